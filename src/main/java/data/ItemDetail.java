/*
 * Holds one product's details, loaded from the server or from a local cache file. doThreadPool
 * posts keys and values to Config.ITEM_DETAIL on a new thread and stores the raw reply in mResult.
 * reJson() then parses that reply, caches it with a timestamp and fills the fields from its "data"
 * object. doFile fills mResult from the cache instead. reJson(String) fills fields from an object
 * that is not wrapped in "data". The cache name joins the first two request values, so values
 * needs at least two entries.
 */
package data;

import android.content.Context;

import com.renritro.activity.config.Config;
import com.renritro.activity.config.FileService;

import java.text.ParseException;
import java.util.Date;

import net.post;

import org.json.JSONException;
import org.json.JSONObject;

// 主要功能：商品信息内容
public class ItemDetail {

	public ItemDetail(Context context){
		mContext = context;
		fileService = new FileService(context);
	}
	/**
	 * Leaves mContext and fileService null, so only the setters and getters are usable.
	 * ItemDetails builds its list entries this way.
	 */
	public ItemDetail(){
	}

	/** 页面参数 */
	Context mContext;	 
	private FileService fileService;

	int itemtype, baoyou;
	String data, url, title, yprice, xprice, sharetime, pic, shareuser,
	shareuserpic, content,id;
	
 
	String[] keys, values;
	private String mResult;
	 
	/**
	 * Returns at once, and mResult is set later on the worker thread. reJson() must wait until the
	 * reply has arrived.
	 */
	public void doThreadPool(){
		try {
			mPost = new post(keys, values, Config.ITEM_DETAIL,mContext);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new Thread() {
			public void run() {
				mPost.doPostUrl();
				mResult = mPost.doPost();
				
			}
		}.start();
		
	}
	// 读取本地缓存文件，成功返回 true
	public boolean doFile() {
		try {
			// For values {"12","3"} the cache file is "123.data".
			String file = fileService.read(values[0]+values[1]+".data");
			// The file holds "<millis>ൺ<reply>" as written by reJson(). Part 0 is the save time
			// and part 1 is the whole reply. A missing file, a bad number or a missing separator
			// all end in false.
			String[] filejsons = file.split("ൺ");
			
			Date curDate = new Date();	
			long curtime = curDate.getTime();
			long filetime = Long.parseLong(filejsons[0]);
			long diftime = curtime-filetime;
			// The age is split into days, hours and minutes. For a difference of 90,000,000 ms:
			// 90,000,000 / 86,400,000 gives day 1, 25 − 24 gives hour 1, and 1500 − 1440 − 60
			// gives min 0.
			long day = diftime/(24*60*60*1000);
			long hour = (diftime/(60*60*1000)-day*24);
			long min = ((diftime/(60*1000))-day*24*60-hour*60);
			
			mResult = filejsons[1]; 
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
	
	/**
	 * Expects the item object itself, not wrapped in "data". Only unparseable text returns false.
	 * A missing key stops filling at that key, keeps the fields set before it, and still returns
	 * true.
	 */
	public boolean reJson(String result){
		JSONObject json;
		try {
			json = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try{
			setData(json.toString());
			setUrl(json.getString("url"));
			setTitle(json.getString("title"));
			setItemtype(json.getInt("itemtype"));
			setYprice(json.getString("yprice"));
			setXprice(json.getString("xprice"));
			setSharetime(json.getString("sharetime"));
			setPic(json.getString("pic"));
			setShareuser(json.getString("shareuser"));
			setShareuserpic(json.getString("shareuserpic"));
			setContent(json.getString("content"));
			setBaoyou(json.getInt("baoyou"));
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
		return true;
	}

	/**
	 * Needs mResult from doThreadPool or doFile. Returns false when mResult isn't JSON or has no
	 * "data" object.
	 */
	public boolean reJson() {
		 
		JSONObject reJson = null;
		JSONObject retmp = null;
		try {
			 
			reJson = new JSONObject(mResult);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {

			retmp = reJson.getJSONObject("data");

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		try {
			try{
				
				Date curDate = new Date();
				long curtime = curDate.getTime();
				// The whole reply, wrapper included, is saved before the fields are filled. This
				// lets doFile hand it back to this method unchanged. A failed save is ignored.
				fileService.save(values[0]+values[1]+".data", curtime+"ൺ"+mResult);
			} catch (Exception e) {
				e.printStackTrace();  
			}
			// Keeps the item's own JSON text. ItemDetails joins these strings when it rewrites its
			// list file.
			setData(retmp.toString());
			setUrl(retmp.getString("url"));
			setTitle(retmp.getString("title"));
			setItemtype(retmp.getInt("itemtype"));
			setYprice(retmp.getString("yprice"));
			setXprice(retmp.getString("xprice"));
			setSharetime(retmp.getString("sharetime"));
			setPic(retmp.getString("pic"));
			setShareuser(retmp.getString("shareuser"));
			setShareuserpic(retmp.getString("shareuserpic"));
			setContent(retmp.getString("content"));
			setBaoyou(retmp.getInt("baoyou"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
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
	public int getItemtype() {
		return itemtype;
	}
	public void setItemtype(int itemtype) {
		this.itemtype = itemtype;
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
	public String getSharetime() {
		return sharetime;
	}
	public void setSharetime(String sharetime) {
		this.sharetime = sharetime;
	}
	public String getShareuser() {
		return shareuser;
	}
	public void setShareuser(String shareuser) {
		this.shareuser = shareuser;
	}
	public String getShareuserpic() {
		return shareuserpic;
	}
	public void setShareuserpic(String shareuserpic) {
		this.shareuserpic = shareuserpic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/** 网络连接 */
	post mPost;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	 
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	 
	public String[] getKeys() {
		return keys;
	}
	public void setKeys(String[] keys) {
		this.keys = keys;
	}
	public String[] getValues() {
		return values;
	}
	public void setValues(String[] values) {
		this.values = values;
	}

}
