/*
 * Downloads the startup images the server lists into the startup folder under Config.ALBUM_PATH.
 * All work happens in handleCommunication, so nothing runs without a network connection. It posts
 * to Config.GET_STARTUP, reJson walks the data array, and save fetches each image and writes it as
 * a PNG through saveFile. Each entry's sx_time becomes the file extension, so one file is kept per
 * distinct sx_time.
 */
package com.renritro.activity.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;

import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStartUpTask extends NetworkTask {
	
	private Context mContext;
	private FileService mFileService;
	private post mPost;
	private String mResult;

	public GetStartUpTask(Context context, DiscountService.Spawn spawn) {
		super(context, spawn);
		mContext = context;
	}


	@Override
	protected void handleDataSet() {
		
	}

	@Override
	protected void handleCommunication() {
		mFileService = new FileService(mContext);
	    try {
    		mPost = new post(new String[]{}, new String[]{}, Config.GET_STARTUP , mContext);
			mPost.doPostUrl();
			mResult = mPost.doPost();
		    this.reJson();
		} catch (ParseException e) {
			e.printStackTrace();    						
		}
	}
	
	public boolean reJson(){
		   
        JSONArray jsonObjs = null;  
        JSONObject jsonObj = null;
        String filepath=Config.ALBUM_PATH+"startup/";
		try {
			jsonObj = new JSONObject(mResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
        try {  
            jsonObjs = jsonObj.getJSONArray("data");          

            for (int i = 0; i < jsonObjs.length(); i++){
            	String pic = jsonObjs.getJSONObject(i).getString("pic");            	
            	String sx_time = jsonObjs.getJSONObject(i).getString("sx_time");
            	String target = filepath+Config.GET_STARTUP_FILE+"."+sx_time;
            	// An sx_time with enough ../ segments to climb out of the folder is skipped rather
            	// than written.
            	if(!isInsideDir(filepath, target)) continue;
            	this.save(pic,target); 
            	           	
            }
            
            // Reached only when every entry parsed; a failed download inside save does not change
            // the result. A JSONException part way through leaves earlier images already saved.
            return true;
        } catch (JSONException e) {  
            e.printStackTrace();     
        }
		return false;
	}

	/**
	 * Compares canonical paths, so . and .. segments and symbolic links are resolved first. The
	 * appended separator stops a sibling such as startup2 from matching startup, and the folder
	 * itself does not count as inside.
	 */
	private static boolean isInsideDir(String base, String target) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(target).getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
    public void save(String path,String savepath){
    	
        Bitmap bitmap = null;
        InputStream is = null;
		File file = new File(savepath);
		// A non-empty file counts as already downloaded, so each target name is fetched once; an
		// empty leftover is deleted and fetched again.
		if(file.exists() && file.length() > 0){
		}else{		
			if(file.exists()) file.delete();
			
	        URL myFileUrl = null;
			try {
				myFileUrl = new URL(path);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return;
			}
	        try {
	            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
	            // Five seconds applies to connecting only; no read timeout is set.
	            conn.setConnectTimeout(5000);
	            conn.setDoInput(true);
	            conn.connect();
	            is = conn.getInputStream();
	            bitmap = BitmapFactory.decodeStream(is);
	            is.close();
	        } catch (IOException e) {
	
	        }	
	        
	        try {
	        	// Errors here and in the download above are swallowed. A failed image leaves at
	        	// most an empty file, which the check above deletes and retries on the next run.
	        	saveFile(bitmap,savepath);
			} catch (IOException e) {
			}
			
		}
    }
    
	/**
	 * 将位图bm保存到fileName指定的文件中
	 * @param bm
	 * @param fileName
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException{
		// mkdir creates only the last folder level, so Config.ALBUM_PATH must already exist; any
		// failure here, including in compress, is caught and ignored.
		try{
            File dirFile = new File(Config.ALBUM_PATH+"startup/");
            if(!dirFile.exists()){
                dirFile.mkdir();
            }
			File myCaptureFile = new File(fileName); 
	        // try-with-resources closes the stream even when compress throws; PNG is lossless, so
	        // the quality value of 100 has no effect.
	        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) { 
	        	bm.compress(Bitmap.CompressFormat.PNG, 100, bos); 
	        	bos.flush(); 
	        }
		}catch(Exception e){
		}
	}

}
