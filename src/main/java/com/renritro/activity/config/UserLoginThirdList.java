/*
 * Fields stored as given with no checks or conversions, each set through its own setter; an int
 * never set reads 0 and a string reads null.
 */
package com.renritro.activity.config;

/**
 * The user signed in through a third party (Config.userLoginThirdList), filled by
 * data.UserLoginThird.reJson.
 */
public class UserLoginThirdList {
	int userid;
	String pic;
	String username;
	int lastlogin;
	int point;
	int exp;
	String demo;
	int gender;

	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setLastlogin(int lastlogin) {
		this.lastlogin = lastlogin;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public void setDemo(String demo) {
		this.demo = demo;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
