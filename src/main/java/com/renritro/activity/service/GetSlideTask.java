/*
 * Keeps Env.Slide_List in step with a cached JSON file and, when no cache was read, a reply from
 * Config.GET_SLIDE. handleDataSet picks the source and broadcasts. reJson replaces the list and
 * writes the parsed string back to the same file.
 */
package com.renritro.activity.service;

import android.content.Context;
import android.content.Intent;

import com.renritro.activity.bean.GetSlideList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;

import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the slide list into Env.Slide_List and broadcasts Constant.SLIDE_ACTION. All work is
 * in handleDataSet, so it runs even without a network connection.
 */
public class GetSlideTask extends NetworkTask implements Runnable {
	
	private Context mContext;
	private FileService mFileService;
	private post mPost;
	private String mResult;
	
	public GetSlideTask(Context context, DiscountService.Spawn spawn) {
		super(context, spawn);
		mContext = context;
	}

	@Override
	protected void handleDataSet() {
		// Created here because reJson also saves through it, so reJson must not be called before
		// handleDataSet has run.
		mFileService = new FileService(mContext);
	    try {
	    	
	    	mResult = mFileService.read(Config.GET_SLIDE_FILE);
	    	// A non-empty cache wins and no request is made. An empty string while HOME_VERSION
	    	// equals LOCAL_SLIDE_HOME_VERSION takes neither branch, which leaves the list
	    	// unchanged, but the broadcast still goes out.
	    	if(mResult != null && mResult.length()>0){
	    		this.reJson();
	    	}else if(mResult == null || !Env.HOME_VERSION.equals(Env.LOCAL_SLIDE_HOME_VERSION)){
	    		mPost = new post(new String[]{}, new String[]{}, Config.GET_SLIDE , mContext);
				mPost.doPostUrl();
				mResult = mPost.doPost();
	    		this.reJson();	
	    		// Recorded whatever reJson returned; it is the value later runs compare against
	    		// when the cache read is empty.
	    		Env.LOCAL_SLIDE_HOME_VERSION = Env.HOME_VERSION;		
	    	}
	    	
	    	// Sent whenever no exception escaped, including when parsing failed, so receivers must
	    	// cope with an unchanged list.
	    	Intent intent = new Intent();
	    	intent.setAction(Constant.SLIDE_ACTION);
	    	mContext.sendBroadcast(intent);
	    	
		} catch (Exception e) {
			e.printStackTrace();    						
		}
	}
	
	/**
	 * Returns false on malformed JSON or a missing data, pic, url or title field, leaving the list
	 * and file untouched; returns true once the list is replaced, even if saving the file then
	 * fails.
	 */
	public boolean reJson(){
		   
        JSONArray jsonObjs = null;  
        JSONObject jsonObj = null;
        
		try {
			jsonObj = new JSONObject(mResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
        try {  
            jsonObjs = jsonObj.getJSONArray("data");          

            // Swapped in only after every entry has parsed, so unparseable JSON leaves the
            // previous list in place.
            List<GetSlideList> slides = new ArrayList<GetSlideList>();
            for (int i = 0; i < jsonObjs.length(); i++){
            	GetSlideList gsl = new GetSlideList();
                gsl.setPic(jsonObjs.getJSONObject(i).getString("pic"));
                gsl.setUrl(jsonObjs.getJSONObject(i).getString("url"));
                gsl.setTitle(jsonObjs.getJSONObject(i).getString("title"));
                slides.add(gsl);
            }
            Env.Slide_List.clear();
            Env.Slide_List.addAll(slides);
            

        } catch (JSONException e) {  
            e.printStackTrace();  
            return false;
        }
        
    	try {  
           mFileService.save(Config.GET_SLIDE_FILE, mResult);
        } catch (Exception e) {  
            e.printStackTrace();  
        }
  
		return true;
	}    

	@Override
	protected void handleCommunication() {
	}

}
