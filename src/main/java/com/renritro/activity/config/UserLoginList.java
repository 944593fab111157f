package com.renritro.activity.config;

/**
 * The user signed in with the shop's own login (Config.userLoginList). A null username means
 * nobody is, and the third-party login is read instead.
 */
public class UserLoginList {
	String username;
	String pic;
	int userid;

	public String getUsername() {
		return username;
	}
	public String getPic() {
		return pic;
	}
	public int getUserid() {
		return userid;
	}
}
