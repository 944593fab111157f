/*
 * Only fields with a getter and setter each, stored exactly as given with no checks. A string
 * field never set reads null, and an int reads 0.
 */
package com.renritro.activity.bean;

/**
 * One entry of the home grid menu (Env.Menu_List), as the get_menu answer and the built-in menu
 * give it.
 */
public class GetMenuList {
	String pic;
	/**
	 * The three int fields are plain values with no range check here; an entry that never sets
	 * them reads 0 for each.
	 */
	int itemtype;
	int type;
	int sub_type;
	String title;
	String id;
	String url;
	String webTitle;

	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getItemtype() {
		return itemtype;
	}
	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getSub_type() {
		return sub_type;
	}
	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getWebTitle() {
		return webTitle;
	}
	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}
}
