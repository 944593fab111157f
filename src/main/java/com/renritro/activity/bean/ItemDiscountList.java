/*
 * Plain mutable holder for one discounted item: nine fields, each with a getter and setter that
 * store the value as given with no checks, so strings stay null and ints zero until set. Env keeps
 * a shared list of these.
 */
package com.renritro.activity.bean;

public class ItemDiscountList {
	/**
	 * Fields are package-private, so other classes in the bean package can also reach them without
	 * the accessors.
	 */
	String id;
	String url;
	String title;
	String yprice;
	String xprice;
	int baoyou;
	String data;
	int mgl;
	String pic;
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
	public String getYprice() {
		return yprice;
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
	public int getBaoyou() {
		return baoyou;
	}
	public void setBaoyou(int baoyou) {
		this.baoyou = baoyou;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getMgl() {
		return mgl;
	}
	public void setMgl(int mgl) {
		this.mgl = mgl;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	

}
