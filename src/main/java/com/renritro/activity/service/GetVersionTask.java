/*
 * Fetches the server's sys_version and home_version into Env and stores each in its own file.
 * handleDataSet only builds the request. handleCommunication runs only when the network is ready;
 * it sends the request, parses the reply through reJson and then saves.
 */
package com.renritro.activity.service;

import android.content.Context;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;

import java.text.ParseException;

import net.post;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersionTask extends NetworkTask implements Runnable {
	
	private Context mContext;
	private FileService mFileService;
	private post mPost;
	private String mResult;
	
	public GetVersionTask(Context context, DiscountService.Spawn spawn) {
		super(context, spawn);
		mContext = context;
	}

	@Override
	protected void handleDataSet() {
		mFileService = new FileService(mContext);
	    try {
	    	
	    	mPost = new post(new String[]{}, new String[]{}, Config.GET_VERSION , mContext);
			
		} catch (ParseException e) {
			e.printStackTrace();    						
		}
	}
	
	@Override
	protected void handleCommunication() {
	    try {
	    		mPost.doPostUrl();
				mResult = mPost.doPost();
				this.reJson();	 
				
		    	// Saved even when reJson returned false, which writes the Env values as they stood
		    	// before. GetSlideTask compares this Env.HOME_VERSION with
		    	// LOCAL_SLIDE_HOME_VERSION.
		    	mFileService.save(Config.HOME_VERSION_FILE, Env.HOME_VERSION);
		    	mFileService.save(Config.SYS_VERSION_FILE, Env.SYS_VERSION);
				   						
		    	
		} catch (Exception e) {
			e.printStackTrace();    						
		}
	}
	
	/**
	 * Returns false, leaving both Env values unchanged, when the reply is not JSON or data is not
	 * an object; if only home_version is missing, SYS_VERSION has already been updated.
	 */
	public boolean reJson(){
		   
        JSONObject jsonObjs = null;  
        JSONObject jsonObj = null;
        
		try {
			jsonObj = new JSONObject(mResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
        try {  
            jsonObjs = jsonObj.getJSONObject("data");          
            
            Env.SYS_VERSION = jsonObjs.getString("sys_version");
            Env.HOME_VERSION = jsonObjs.getString("home_version");
            
        } catch (JSONException e) {  
            e.printStackTrace();  
            return false;
        }
        
		return true;
	}    

}
