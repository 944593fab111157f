/*
 * The id and name are stored as given; id reads 0 until set.
 */
package com.renritro.activity.bean;

/**
 * One category of Env.ItemType_list.
 */
public class ItemTypeList {
	int id;
	String name;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
