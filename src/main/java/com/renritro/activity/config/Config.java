/*
 * Holds app-wide settings as public static fields that any class can read and reassign: server
 * endpoints, names of cache files kept in app-private storage, an external-storage folder for
 * saved images, two thread pools and shared login state. Values are set at class load, so a change
 * made at runtime lasts only for the process and is seen by every caller.
 */
package com.renritro.activity.config;

import android.os.Build;
import android.os.Environment;

import net.ThreadPool;

/*
 * 使用配置文件
 */
public class Config {
	/**
	 * Read from the device at class load; Env.getKey puts it at the front of the generated device
	 * key.
	 */
	public static String SDK = Build.VERSION.RELEASE;
	public static String token = "ABC1234567890";
	public static String HOME_VERSION="0.1";
	public static int GroupSelect=1;
	public static String CZJXDATA="2004-03-26 13:31:40";
	public static String FXDATA="2004-03-26 13:31:40";
	/**
	 * Ends with a slash, so FileService.saveFile appends a file name straight onto it; the path is
	 * computed once, when Config is first used.
	 */
	public static String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/goodshop/";
	public static String HOME_VERSION_FILE="HOME_VERSION_FILE.DATA";
	public static String SYS_VERSION_FILE="SYS_VERSION_FILE.DATA";
	public static String ITEM_TYPE="http://www.goodshop.example/api/item_type";
	public static String GET_SLIDE="http://www.goodshop.example/api/get_slide";
	public static String GET_SLIDE_FILE="GET_SLIDE_FILE.DATA";
	public static String GET_MENU="http://www.goodshop.example/api/get_menu";
	public static String GET_MENU_FILE="GET_MENU_FILE.DATA";
	public static String DEVICE_ID_FILE="DEVICE_ID_FILE.DATA";
	public static String USER_LOGIN="http://www.goodshop.example/api/user_login";
	public static String USER_SNS="http://www.goodshop.example/api/user_sns";
	public static String ITEM_DISCOUNT="http://www.goodshop.example/api/item_discount";
	public static String ITEM_SHARE="http://www.goodshop.example/api/item_share";
	public static String ITEM_DETAIL="http://www.goodshop.example/api/item_detail";
	public static String USER_REG="http://www.goodshop.example/api/user_reg";
	public static String GET_VERSION="http://www.goodshop.example/api/get_android_version";
	public static String FUN_SHARE="http://www.goodshop.example/api/fun_share";
	public static String GET_STARTUP="http://www.goodshop.example/api/get_startup";
	public static String WX_SHARE="http://www.goodshop.example/api/weixin_share";
	
	public static String GET_STARTUP_FILE= "startup_file";
	public static String USER_LOGIN_THIRD= "http://www.goodshop.example/api/user_login_third";

	/**
	 * 线程池
	 */
	public static ThreadPool threadPool = new ThreadPool(8);
	/**
	 * A second, smaller pool of four threads, separate from the eight-thread pool above.
	 */
	public static ThreadPool threadPooimg = new ThreadPool(4);
	public static UserLoginList  userLoginList  = new UserLoginList();
	public static UserLoginThirdList  userLoginThirdList  = new UserLoginThirdList();
	public static int LASTPOS =1;
	
	
	/**
	 * Package-private, so only classes in com.renritro.activity.config can reach it. It stays null
	 * until something assigns it.
	 */
	static String ANDROID_ID= null;
	

}
