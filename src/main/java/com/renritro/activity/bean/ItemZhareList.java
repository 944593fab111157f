/*
 * Plain fields stored as given with no parsing: prices stay text, so any number formatting or
 * comparison happens in the code that reads them. Unset strings read null and sharetime reads 0.
 */
package com.renritro.activity.bean;

/**
 * One shared item of the share list. sharetime is in seconds since the epoch.
 */
public class ItemZhareList {
	String data;
	String id;
	String url;
	String title;
	/**
	 * Seconds, not milliseconds: multiply as a long before making a Date, since 1,000,000,000 ×
	 * 1000 does not fit in an int.
	 */
	int sharetime;
	String shareuser;
	/**
	 * Kept as text, so a price such as "12.50" keeps its digits exactly as received.
	 */
	String yprice;
	String xprice;
	String pic;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public int getSharetime() {
		return sharetime;
	}
	public void setSharetime(int sharetime) {
		this.sharetime = sharetime;
	}
	public String getShareuser() {
		return shareuser;
	}
	public void setShareuser(String shareuser) {
		this.shareuser = shareuser;
	}
	public void setYprice(String yprice) {
		this.yprice = yprice;
	}
	public String getXprice() {
		return xprice;
	}
	public void setXprice(String xprice) {
		this.xprice = xprice;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
}
