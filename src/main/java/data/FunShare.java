/*
 * Sends a share record to Config.FUN_SHARE with keys and values supplied by the caller.
 * doThreadPool builds the request on the calling thread, then posts it and parses the reply on a
 * new thread.
 */
package data;

import android.content.Context;

import com.renritro.activity.config.Config;

import java.text.ParseException;

import net.post;

import org.json.JSONException;
import org.json.JSONObject;

public class FunShare {

	  Context mContext;	 
	  String[] values,keys;
     
	  
	public FunShare(Context context, String[] keys, String[] values) {
		mContext = context;
		this.keys = keys;
		this.values = values;
	}

	public void doThreadPool(){
		try {
			// On ParseException only the stack trace is printed, and the thread is still started.
			mPost = new post(keys, values, Config.FUN_SHARE,mContext);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				mPost.doPostUrl();
			     reJson();
			}
		}.start();
		
	}

	/**
	 * Only checks that the reply parses as a JSON object. The parsed object is discarded, and the
	 * thread ignores the result.
	 */
	public boolean reJson() {
		try {
			new JSONObject(mPost.doPost());

		} catch (JSONException e) {
		    e.printStackTrace();
		    return false;
		}
	return true;
	}

	/** 网络连接 */
	post mPost;

}
