/*
 * Fetches the third-party login user's profile from Config.USER_LOGIN_THIRD and copies it into the
 * shared Config.userLoginThirdList record. doThreadPool sends the request and parses the reply on
 * a new thread, so the record is updated off the calling thread once the reply arrives.
 */
package data;

import com.renritro.activity.IE;
import com.renritro.activity.config.Config;

import java.text.ParseException;

import net.post;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginThird {

	/** 页面参数 */
	IE ie;
	public UserLoginThird(IE ie){
		this.ie = ie;
	}


	private post mPost;

	public void doThreadPool() {
		try {
			// The key and value arrays are empty, so the request carries no parameters.
			mPost = new post(new String[]{}, new String[]{}, Config.USER_LOGIN_THIRD, ie);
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
		JSONObject retmp;
		try {
			reJson = new JSONObject(mPost.doPost());
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Fields are written in order. A missing key returns false with the earlier fields already
		// written, and the later fields and gender stay unchanged.
		try {

			retmp = reJson.getJSONObject("data");
			Config.userLoginThirdList.setUserid(retmp.getInt("userid"));
			Config.userLoginThirdList.setPic(retmp.getString("pic"));
			Config.userLoginThirdList.setUsername(retmp.getString("username"));
			Config.userLoginThirdList.setLastlogin(retmp.getInt("lastlogin"));
			Config.userLoginThirdList.setPoint(retmp.getInt("point"));
			Config.userLoginThirdList.setExp(retmp.getInt("exp"));
			Config.userLoginThirdList.setDemo(retmp.getString("demo"));

		} catch (JSONException e) {
			e.printStackTrace();
			return false;  
		}
		try {
			// Gender is optional. If it is absent or not an int, it becomes 3.
			Config.userLoginThirdList.setGender(retmp.getInt("gender"));
		} catch (JSONException e) {
			Config.userLoginThirdList.setGender(3);
			e.printStackTrace();
		}

		return true;
	}
}
