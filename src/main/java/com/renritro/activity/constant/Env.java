/*
 * Keeps process-wide mutable state shared across the app: screen size, device id, version strings,
 * and the lists that background tasks fill and screens read, such as Menu_List, which GetMenuTask
 * clears and refills. getKey builds a device key from the stored screen size and Android id, but a
 * key saved earlier with setKey takes its place. getWidth or getHeight must run first for the real
 * size to appear in the key; until then both are zero.
 */
package com.renritro.activity.constant;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renritro.activity.bean.GetMenuList;
import com.renritro.activity.bean.GetSlideList;
import com.renritro.activity.bean.ItemDiscountList;
import com.renritro.activity.bean.ItemTypeList;
import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;

import java.util.ArrayList;
import java.util.List;

/**
 * 公用常量
 */
public class Env {
	public static int MOBILE_WIDTH_PIXEL;
	public static int MOBILE_HEIGHT_PIXIEL;
	public static String MOBILE_ANDROID_ID;
	public static List<GetMenuList> Menu_List = new ArrayList<GetMenuList>();
	public static List<GetSlideList> Slide_List = new ArrayList<GetSlideList>();
	public static List<ItemTypeList> ItemType_list= new ArrayList<ItemTypeList>();
	public static List<ItemDiscountList> itemDiscountList = new ArrayList<ItemDiscountList>();
	public static String SYS_VERSION="";
	public static String HOME_VERSION="";
	public static String LOCAL_HOME_VERSION="";
	public static String LOCAL_MENU_HOME_VERSION="";
	public static String LOCAL_SLIDE_HOME_VERSION="";
	public static String LOCAL_SYS_VERSION="";
	public static String FIRST_CHECK = "";
	public static String TGQD = "QDappchina";
	public static String WX_TYPE= "";
	public static String WX_ACTION= "";
	public static String WX_VALUE= "";
	public static Context mContext = null;
	public static String CurVer = ".v2.6.12";
	
	
	public static String getKey(Context context){
		String Device_ID = "";
		String sdk = Config.SDK;
		// Example: SDK "10", a 1080x1920 screen and Android id "abc" give
		// "10.v2.6.12-1080x1920-abc"; an unset id appears as "null".
		String MobileInfo = CurVer+"-"+MOBILE_WIDTH_PIXEL+"x"+MOBILE_HEIGHT_PIXIEL+"-"+MOBILE_ANDROID_ID;
		Device_ID = sdk+MobileInfo;
		FileService mFileService = new FileService(context);
		try {
			// Replaced by the stored contents of DEVICE_ID_FILE when there are any; read returns
			// null when nothing is stored.
			String stored=mFileService.read(Config.DEVICE_ID_FILE);
			if (stored != null) {
				Device_ID=stored;
			}
		} catch (Exception e1) {
		}
		return Device_ID;
	}
	public static void setKey(Context context,String Device_ID){
		FileService mFileService = new FileService(context);
		try {
			// save opens the file in private mode, so this replaces any key stored before.
			mFileService.save(Config.DEVICE_ID_FILE,Device_ID);
		} catch (Exception e1) {
		}
	}
	public static int getWidth(Context context){
		 // Both getWidth and getHeight refresh both size fields, so either call is enough before
		 // getKey.
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		 MOBILE_WIDTH_PIXEL = dm.widthPixels;
		 MOBILE_HEIGHT_PIXIEL = dm.heightPixels;
		 return MOBILE_WIDTH_PIXEL;
	}
	public static int getHeight(Context context){
		 DisplayMetrics dm = context.getResources().getDisplayMetrics();  
		 MOBILE_WIDTH_PIXEL = dm.widthPixels;
		 MOBILE_HEIGHT_PIXIEL = dm.heightPixels;
		 return MOBILE_HEIGHT_PIXIEL;	 
	}
	
}
