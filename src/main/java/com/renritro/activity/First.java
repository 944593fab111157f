/*
 * onCreate runs config first so the stored version values and the FileService exist. It then picks
 * the newest saved startup image, records the screen size and a device id in Env, and derives the
 * request key from them. If the network is up, VersionTask fetches the server's system and home
 * versions and starts the three DiscountService downloads when the home version differs from the
 * stored one. It then writes both versions back to files for the next launch. A Timer moves to
 * renritroActivity after 3000 ms whether or not that request has finished.
 */
package com.renritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Env;
import com.renritro.activity.service.DiscountService;
import com.renritro.activity.util.NetUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen: it sets up device info and version data, then opens renritroActivity after three
 * seconds.
 */
public class First extends Activity {
	ImageView first;
	/**
	 * Raw reply of the version request, written in VersionTask and parsed by reJson.
	 */
	private String mResult = "";
	private post mPost;
	private FileService mFileService;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first);
        first = (ImageView) findViewById(R.id.first);
		config();
		setStartUp();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Env.MOBILE_WIDTH_PIXEL = dm.widthPixels;
		Env.MOBILE_HEIGHT_PIXIEL = dm.heightPixels;
		
		getANDROID_ID();
		
		// Key format is SDK-widthxheight-deviceId; it needs the screen size and getANDROID_ID to
		// be set first.
		String key = Config.SDK + "-" + Env.MOBILE_WIDTH_PIXEL + "x" + Env.MOBILE_HEIGHT_PIXIEL + "-" + Env.MOBILE_ANDROID_ID;
		Env.setKey(this, key);
		
		// Sizes the splash image to a 0.56 width-to-height ratio that covers the screen: 720x1280
		// (0.5625) gets height 720/0.56 = 1285, while 480x960 (0.5) gets width 960*0.56 = 537, so
		// one side overflows slightly.
		if (((double) Env.MOBILE_WIDTH_PIXEL/Env.MOBILE_HEIGHT_PIXIEL) >= 0.56) {
			double height = Env.MOBILE_WIDTH_PIXEL/0.56;
			first.getLayoutParams().height = (int)height;
			first.getLayoutParams().width = Env.MOBILE_WIDTH_PIXEL;
		} else {
			double width = Env.MOBILE_HEIGHT_PIXIEL*0.56;
			first.getLayoutParams().width = (int)width;
			first.getLayoutParams().height = Env.MOBILE_HEIGHT_PIXIEL;
		}
        
        // Offline, no version check runs and the Env versions keep their current values.
        if (NetUtil.getInstance(this).checkNetwork()) {
        	new VersionTask().execute();
        }
        
        final Intent it = new Intent(First.this, renritroActivity.class); //你要转向的Activity
        Timer timer = new Timer(); 
        TimerTask task = new TimerTask(){
        	 // Runs on the Timer's thread after 3000 ms, independent of VersionTask.
        	 public void run() {
        		 startActivity(it);
                 finish();
        	 }
        };
        timer.schedule(task, 3000);  //3秒后
    }
	
	/**
	 * Builds Env.MOBILE_ANDROID_ID from "android", the id, model and manufacturer with spaces
	 * removed, and Env.TGQD. A model "X 1" with manufacturer "Y" gives "-X1-Y". When ANDROID_ID is
	 * null, the telephony device id and SIM serial are joined instead.
	 */
	private void getANDROID_ID() {
		String name = "-" + Build.MODEL + "-" + Build.MANUFACTURER;
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		if (id == null) {
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId() + tm.getSimSerialNumber();
		}
		Env.MOBILE_ANDROID_ID = "android" + id + name.replace(" ", "") + "-" + Env.TGQD;
	}
	
	/**
	 * Ensures the album folder exists and copies the saved home version into the local home, menu
	 * and slide version fields. Read or package lookup failures are ignored, leaving those Env
	 * values unchanged.
	 */
	private void config() {
		File dirFile = new File(Config.ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File f = new File(this.getFilesDir(), Config.HOME_VERSION_FILE);
		fs = new FileService(this);
		if (f.exists()) {
			try {
				Env.LOCAL_HOME_VERSION = fs.read(Config.HOME_VERSION_FILE);
				Env.LOCAL_MENU_HOME_VERSION = Env.LOCAL_HOME_VERSION;
				Env.LOCAL_SLIDE_HOME_VERSION = Env.LOCAL_HOME_VERSION;
			} catch (Exception e) {}
		}
		try {
			PackageInfo pinfo = this.getPackageManager().getPackageInfo("com.renritro.activity", PackageManager.GET_CONFIGURATIONS);
			Env.LOCAL_SYS_VERSION = pinfo.versionName;
		} catch (Exception e) {}
	}
	
	//判断接口返回是否正常
	public boolean reJson(){
		// Returns false when mResult is not JSON or lacks data.sys_version or data.home_version.
		// On success it sets Env.SYS_VERSION and Env.HOME_VERSION, which VersionTask then compares
		// and saves.
		JSONObject obj;
		try {
			obj = new JSONObject(mResult);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
		try {
			JSONObject job = obj.getJSONObject("data");
			Env.SYS_VERSION = job.getString("sys_version");
			Env.HOME_VERSION = job.getString("home_version");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private FileService fs;
	
	/**
	 * Shows the newest downloaded startup image. Each file name ends in "." plus a yyyy-MM-dd
	 * HH:mm:ss timestamp, and the latest is reopened as GET_STARTUP_FILE + "." + timestamp. A
	 * missing or empty folder falls back to the bundled a13 drawable, and a name that does not
	 * parse throws and leaves the image as laid out.
	 */
	private void setStartUp() {
		try {
			File f = new File(Config.ALBUM_PATH + "startup/");
			File[] farr = f.listFiles();
			if (farr != null && farr.length > 0) {
				long maxtime = 0;
				String strdate = "";
				for (File file: farr) {
					String date = file.getName().substring(file.getName().lastIndexOf(".")+1);
					Calendar c = Calendar.getInstance() ;
					c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
					if (c.getTimeInMillis() > maxtime) {
						maxtime = c.getTimeInMillis();
						strdate = date;
					}
				}
				 
				if (strdate.length() > 0) {
					first.setImageURI(Uri.fromFile(new File(Config.ALBUM_PATH + "startup/"+ Config.GET_STARTUP_FILE + "." + strdate)));
				}
			} else { 
				first.setImageResource(R.drawable.a13);
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * doInBackground posts with no parameters to Config.GET_VERSION; onPostExecute runs on the UI
	 * thread.
	 */
	private class VersionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				mPost = new post(new String[] {}, new String[] {}, Config.GET_VERSION, First.this);
				mPost.doPostUrl();
				mResult = mPost.doPost();
				reJson();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		} 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A differing home version triggers the three DiscountService downloads. The versions
			// are saved either way, so the next launch's config() compares against this reply.
			if (!Env.LOCAL_HOME_VERSION.equals(Env.HOME_VERSION)) {
				startService(new Intent(DiscountService.GET_STARTUP));
				startService(new Intent(DiscountService.GET_MENU_LIST));
				startService(new Intent(DiscountService.GET_SLIDE_LIST));
			}
			mFileService = new FileService(First.this);
			try {
				mFileService.save(Config.HOME_VERSION_FILE, Env.HOME_VERSION);
				mFileService.save(Config.SYS_VERSION_FILE, Env.SYS_VERSION);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
