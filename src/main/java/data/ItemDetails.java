/*
 * Keeps a locally stored item list in the file xihuan.data. The file holds item JSON objects, each
 * followed by a comma. doFile reads the file into rejson, and reJson wraps that text into an array
 * and appends one ItemDetail per entry to itemDetails. findJson looks an item up by title, and
 * reMoveJson rewrites the file without the items that have a given title.
 */
package data;

import android.app.Activity;
import android.util.Log;

import com.renritro.activity.config.FileService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemDetails {
	
	/** 页面参数 */
	String rejson = "";
	public List<ItemDetail> itemDetails = new ArrayList<ItemDetail>();
	FileService  fileService;
	
	public boolean doFile(Activity xihuan){
		try {
			fileService = new FileService(xihuan);
			rejson = fileService.read("xihuan.data");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Matches on title, not id, and reports only the first hit.
	 */
	public boolean findJson(String it){
				 
		for (int i = 0; i < itemDetails.size(); i++) {
				if(it.equals(itemDetails.get(i).getTitle())){

					return true;
				}
			}
		return false;
	}
	

	/**
	 * Rewrites the file from the current list, keeping every item whose title differs. itemDetails
	 * itself is not changed. The method returns true even when the save fails.
	 */
	public boolean reMoveJson(String it,Activity xihuan){
		
		String json = "";
		 
		for (int i = 0; i < itemDetails.size(); i++) {
				if(!it.equals(itemDetails.get(i).getTitle())){

					// Each item keeps its trailing comma, for example "{A},{B},", which is the
					// format reJson expects.
					json = json+itemDetails.get(i).getData()+",";
				}
			}
		try {
			fileService = new FileService(xihuan);
			fileService.save("xihuan.data", json);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
		return true;
	}
	// 功能：用Json解析出来数据，存入list
	public boolean reJson() {
		JSONArray ja;
		if(rejson==null||rejson.length()<=0){
			return false;
		}
		try {
			// Drops the final comma and wraps the rest, so "{A},{B}," becomes {"data":[{A},{B}]}.
			// The substring below then spans from the first "{" to the last "}".
			rejson = "{\"data\":["+rejson.substring(0,rejson.length()-1)+"]}";
			String jsonString =  rejson.substring(rejson.indexOf("{"),rejson.lastIndexOf("}")+1);
			JSONObject jsonMessa = new JSONObject(jsonString);
			ja = jsonMessa.getJSONArray("data");
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		
		// An entry missing any key is logged and skipped, and the partly filled object is
		// discarded. The method returns false here as well as on failure, so the results are read
		// from itemDetails.
		for (int i = 0; i < ja.length(); i++) {
			ItemDetail itemDetail = new ItemDetail();
			try {
				itemDetail.setData(ja.getJSONObject(i).toString());
				itemDetail.setId(ja.getJSONObject(i).getString("id"));
				itemDetail.setUrl(ja.getJSONObject(i).getString("url"));
				itemDetail.setTitle(ja.getJSONObject(i).getString("title"));
				itemDetail.setYprice(ja.getJSONObject(i).getString("yprice"));
				itemDetail.setXprice(ja.getJSONObject(i).getString("xprice"));
				itemDetail.setPic(ja.getJSONObject(i).getString("pic"));
				itemDetails.add(itemDetail);
			} catch (JSONException e) {
				Log.e("JSON Parser", "Error parsing data " + e.toString());
			}

		}
		return false;

	} 
	 
 
 
}
