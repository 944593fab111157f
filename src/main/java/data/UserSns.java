/*
 * Requests per-user status flags from Config.USER_SNS and stores them in status. doThreadPool
 * posts the request and parses the reply on a new thread, so status stays null until that thread
 * finishes.
 */
package data;

import android.content.Context;

import com.renritro.activity.config.Config;

import java.text.ParseException;

import net.post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSns {
	
	/** 页面参数 */
	String activityName = "otherTabActivity2.3";
	String activityVer = "otherTabActivity2.3";
	int[] status ;
	
	private Context mContext;	
	public int[] getStatus() {
		return status;
	}


	public void setStatus(int[] status) {
		this.status = status;
	}

	public UserSns(Context context, String[] keys, String[] values){
		 
		this.keys = keys;
		this.values = values;
		mContext = context;
		 
	}


	String[] keys,values;

	public void doThreadPool() {
		try {
			mPost = new post(keys, values, Config.USER_SNS,mContext);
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

	public boolean reJson() {
		JSONObject reJson;
		String r = mPost.doPost();
		try {
			reJson = new JSONObject(r);

		} catch (JSONException e) {
			
			e.printStackTrace();
			return false;
		}
		JSONArray ja;
		try {
			ja = reJson.getJSONArray("data");
			status = new int[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				
				 // Entry i is read under the key i+1. For example, data [{"1":0},{"2":1}] gives
				 // status {0,1}. An entry without its key returns false and leaves the array
				 // partly filled.
				 this.status[i] = ja.getJSONObject(i).getInt(i+1+"");
			} 

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	/** 网络连接 */
	private post mPost;

}
