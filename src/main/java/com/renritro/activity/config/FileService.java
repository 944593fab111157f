/*
 * Reads and writes small text files in the app's private storage through the held Context, and
 * writes images as JPEG under Config.ALBUM_PATH on external storage. Text is encoded and decoded
 * with the platform default charset on both sides, so a string saved here reads back the same on
 * the same device. Each method catches its own failures, so read hands back null rather than
 * throwing.
 */
package com.renritro.activity.config;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Class FileService is a service that manages your files.
 */
public class FileService {
	Context context;
	
	public FileService(Context context){
		this.context = context;
	}
	
	public void saveFile(Bitmap bm,  String fileName ) throws IOException{
		try{
			// The folder is created on first use; any failure below is caught and dropped, so the
			// caller gets no signal that the image was not written.
			File dirFile = new File(Config.ALBUM_PATH); 
			if(!dirFile.exists()){ 
	            dirFile.mkdirs(); 
	        } 
	      File myCaptureFile = new File(Config.ALBUM_PATH +fileName); 
	      try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) { 
	      	// Quality 80 of 100; try-with-resources closes the stream even if compress throws.
	      	bm.compress(Bitmap.CompressFormat.JPEG, 80, bos); 
	      	bos.flush(); 
	      }
		} catch(Exception e) {	
            }

	}
		/**
	 * Save.
	 * 
	 * @param fileName
	 *            the file name
	 * @param content
	 *            the content
	 * @throws Exception
	 *             the exception
	 */
	public void save(String fileName, String content) throws Exception {

		try {
			FileOutputStream fileOutputStream = null;
			fileOutputStream = context.openFileOutput(fileName,Context.MODE_PRIVATE);
			fileOutputStream.write(content.getBytes());
			fileOutputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void saveadd(String fileName, String content) throws Exception {

		try {
			FileOutputStream fileOutputStream = null;
			fileOutputStream = context.openFileOutput(fileName,Context.MODE_APPEND);
			fileOutputStream.write(content.getBytes());
			fileOutputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the string
	 * @throws Exception
	 *             the exception
	 */
	public String read(String fileName) throws Exception {
		try {
			FileInputStream fileInputStream = context.openFileInput(fileName);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = 0; // number of bytes read
			// read returns -1 at end of stream, which ends the loop.
			while ((length = fileInputStream.read(buffer)) > 0) {
				byteArrayOutputStream.write(buffer, 0, length);
			}
			fileInputStream.close();
			return byteArrayOutputStream.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any failure, including a file never saved; Env.getKey and GetMenuTask treat
		// null as nothing cached.
		return null;
	}	
}
