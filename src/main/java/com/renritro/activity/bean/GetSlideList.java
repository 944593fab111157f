/*
 * Three strings stored as given, with no checks; a field never set reads null.
 */
package com.renritro.activity.bean;

/**
 * One banner slide of the home gallery (Env.Slide_List).
 */
public class GetSlideList {
	String pic;
	String url;
	String title;

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
