/*
 * Builds the shared category list in handleDataSet, which NetworkTask runs on every execution
 * whether or not the network is ready; handleCommunication does nothing. Each entry pairs a
 * numeric id with a name made of a Chinese label and an English label.
 */
package com.renritro.activity.service;

import android.content.Context;
import android.content.Intent;

import com.renritro.activity.bean.ItemTypeList;
import com.renritro.activity.config.FileService;
import com.renritro.activity.constant.Constant;
import com.renritro.activity.constant.Env;

/**
 * Fills Env.ItemType_list from a fixed table with no network call, then broadcasts
 * Constant.ITEMTYPE_ACTION.
 */
public class ItemTypeTask extends NetworkTask implements Runnable {
	
	private Context mContext;
	private FileService mFileService;
	private String mResult;
	
	public ItemTypeTask(Context context, DiscountService.Spawn spawn) {
		super(context, spawn);
		mContext = context;
	}

	@Override
	protected void handleDataSet() {	    
	    try {
	    	
			mFileService = new FileService(mContext);
			
			// Cleared first, so running the task again replaces the twelve entries instead of
			// appending a second copy.
			Env.ItemType_list.clear();
	    	ItemTypeList TypeList1 = new ItemTypeList();
	    	// Insertion order, not id order, decides the list's order: ids run 1, 4, 5, 10, 6, 7,
	    	// 8, 9, 2, 3, 11, with 99 last.
	    	TypeList1.setId(1);
	    	TypeList1.setName("女装 MADAM");
    	    Env.ItemType_list.add(TypeList1);
	    	
    	    ItemTypeList TypeList2 = new ItemTypeList();
    	    TypeList2.setId(4);
    	    TypeList2.setName("男装 GENTLEMAN");
    	    Env.ItemType_list.add(TypeList2);
    	    
    	    ItemTypeList TypeList3 = new ItemTypeList();
    	    TypeList3.setId(5);
    	    TypeList3.setName("鞋帽 SHOES");
    	    Env.ItemType_list.add(TypeList3);
    	    
    	    ItemTypeList TypeList4 = new ItemTypeList();
    	    TypeList4.setId(10);
    	    TypeList4.setName("内衣 UNDERWEAR");
    	    Env.ItemType_list.add(TypeList4);
    	    
    	    ItemTypeList TypeList5 = new ItemTypeList();
    	    TypeList5.setId(6);
    	    TypeList5.setName("箱包 BAGS");
    	    Env.ItemType_list.add(TypeList5);
    	    
    	    ItemTypeList TypeList6 = new ItemTypeList();
    	    TypeList6.setId(7);
    	    TypeList6.setName("美容 BEAUTY");
    	    Env.ItemType_list.add(TypeList6);
    	    
    	    ItemTypeList TypeList7 = new ItemTypeList();
    	    TypeList7.setId(8);
    	    TypeList7.setName("食品 FOOD");
    	    Env.ItemType_list.add(TypeList7);
    	    
    	    ItemTypeList TypeList8 = new ItemTypeList();
    	    TypeList8.setId(9);
    	    TypeList8.setName("母婴 CHILDREN");
    	    Env.ItemType_list.add(TypeList8);
    	    
    	    ItemTypeList TypeList9 = new ItemTypeList();
    	    TypeList9.setId(2);
    	    TypeList9.setName("家居 LIVING");
    	    Env.ItemType_list.add(TypeList9);
    	    
    	    ItemTypeList TypeList10 = new ItemTypeList();
    	    TypeList10.setId(3);
    	    TypeList10.setName("数码 DIGITAL");
    	    Env.ItemType_list.add(TypeList10);
    	    
    	    ItemTypeList TypeList11 = new ItemTypeList();
    	    TypeList11.setId(11);
    	    TypeList11.setName("家电 ELECTRICAL");
    	    Env.ItemType_list.add(TypeList11);
    	    
    	    ItemTypeList TypeList12 = new ItemTypeList();
    	    // 99 sits apart from the run 1 to 11, so code that matches on ids must not assume they
    	    // are contiguous.
    	    TypeList12.setId(99);
    	    TypeList12.setName("其他 OTHER");
    	    Env.ItemType_list.add(TypeList12);
    	    
    	    // Sent only after all twelve entries are added. Any exception before this point is
    	    // swallowed by the empty catch, so no broadcast is sent and the list may hold fewer
    	    // entries.
    	    Intent intent = new Intent();
	    	intent.setAction(Constant.ITEMTYPE_ACTION);
	    	mContext.sendBroadcast(intent);
		
	    	
		} catch (Exception e) {
            
		}
	}
	
	/**
	 * Left empty because the list needs no server data, so the network check in execute has no
	 * effect for this task.
	 */
	@Override
	protected void handleCommunication() {	   	    
		
	}
	

}
