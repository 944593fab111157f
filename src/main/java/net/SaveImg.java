/*
 * setUrl must come before save, which opens the URL, decodes the stream into a Bitmap and hands it
 * to FileService.saveFile under fileName.
 */
package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renritro.activity.config.FileService;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one picture into the album folder; run by ThreadPool.
 */
public class SaveImg {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Any failure, network or file, is only printed, so nothing is thrown to the thread that runs
	 * save.
	 */
	void save(String fileName) {
		try {
			InputStream is = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			// The FileService is built with a null context, so only the path-based saveFile is
			// used here.
			new FileService(null).saveFile(bitmap, fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
