/*
 * Fixed broadcast action names; GetMenuTask sends MENU_ACTION after refreshing the menu list.
 */
package com.renritro.activity.constant;

public class Constant {
	public static final String  SLIDE_ACTION="com.renritro.slide_finish";
	public static final String  MENU_ACTION="com.renritro.menu_finish";
	public static final String  ITEMTYPE_ACTION="com.renritro.itemtype_finish";
	public static final String  APP_ID="YOUR_WECHAT_APP_ID";

}
