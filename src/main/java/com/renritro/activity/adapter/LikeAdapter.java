/*
 * Binds ItemDetail rows into a ListView. Each row shows a picture, title, current price, original
 * price and a computed discount, with backgrounds alternating between white and a drawable.
 * getView reuses row views through a Holder kept in the view tag. It reads the picture from a file
 * cache under Config.ALBUM_PATH when that file has content; otherwise it queues a SaveImg download
 * on Config.threadPooimg while AsyncImageLoader fetches a drawable to show. The load callback
 * finds its row by URL tag in the ListView given to the constructor. A static helper turns a
 * seconds timestamp into relative-time text.
 */
package com.renritro.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.R;
import com.renritro.activity.config.Config;

import data.ItemDetail;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import loadimg.AsyncImageLoader;

import net.SaveImg;

public class LikeAdapter extends ArrayAdapter<ItemDetail> {
	 
	private int selectedPosition = -1;
	private Activity activity;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * Resource id 0 is passed because getView inflates its own row layout; the Activity given here
	 * is the context that getView later casts back to Activity.
	 */
	public LikeAdapter(Activity activity, List<ItemDetail> imageAndTexts,ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView=listView;
		asyncImageLoader=new AsyncImageLoader();
		this.activity=activity;
		
	}
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDetail imageAndText = getItem(position);
		Holder holder ;
		if (convertView == null) {
			Activity activity = (Activity) getContext();
			holder=new Holder();
			LayoutInflater inflater = activity.getLayoutInflater();
			// With a null parent, the layout params of the row's root element are not applied.
			convertView = inflater.inflate(R.layout.chaozhijingxuan_listiew, null);
			holder.imageView=(ImageView) convertView.findViewById(R.id.chaozhi_img);
			holder.mgl = (TextView) convertView.findViewById(R.id.chaozhi_maiguangle);
			holder.titleView= (TextView) convertView.findViewById(R.id.chaozhi_title);
			holder.xpriceView= (TextView) convertView.findViewById(R.id.chaozhi_xprice);
			holder.ypriceView= (TextView) convertView.findViewById(R.id.chaozhi_Yprice);
			holder.chaozhi_text02=(TextView) convertView.findViewById(R.id.chaozhi_text02);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		String imageUrl = imageAndText.getPic();
		String fName= imageAndText.getPic().trim();
        // The cache name is the last path segment twice, joined by an underscore: a path ending in
        // /p/a.jpg gives ALBUM_PATH + "a.jpg_a.jpg". The same name is passed to the download task
        // below.
        String[] names =fName.split("/");
		String fileName = fName.substring(fName.lastIndexOf("/") + 1);
		File dirFile= new File(Config.ALBUM_PATH+names[names.length-1]+"_"+fileName);
		// Tagged with the untrimmed URL that the callback searches for, so a recycled row now
		// showing another item is not overwritten by a late image.
		holder.imageView.setTag(imageUrl);
		// A zero-length file, left by a failed download, is loaded again as a missing one.
		if (dirFile.length()!=0) {
			BitmapFactory.Options options = new BitmapFactory.Options();  
			// Decodes at half width and height, a quarter of the pixels.
			options.inSampleSize = 2;
		    Bitmap bitmap = BitmapFactory.decodeFile(Config.ALBUM_PATH+names[names.length-1]+"_"+fileName, options);  
		    holder.imageView.setImageBitmap(bitmap);
         }else {
     		 SaveImg saveimg= new SaveImg();
     		 saveimg.setUrl(fName);
     		 Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
 			 Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			 // A null result means no drawable is at hand yet, so placeholder abc1 stays until the
			 // callback sets the image.
			 if (cachedImage == null) {   
				 holder.imageView.setBackgroundResource(R.drawable.abc1); 
				 holder.imageView.setImageDrawable(null);
			    } else {   
			    	holder.imageView.setImageDrawable(cachedImage);
			  }			
		}
        
		// Width zero collapses the mgl text view in every row.
		holder.mgl.setWidth(0);
		holder.titleView.setText(imageAndText.getTitle());
		holder.xpriceView.setText(imageAndText.getXprice() + "元");
		holder.ypriceView.setText(imageAndText.getYprice() + "");
		// For example, 39/78*10 = 5.0 gives "5.0折". Non-numeric prices throw
		// NumberFormatException, as does new BigDecimal on the Infinity or NaN from a zero
		// original price; the row then shows no discount.
		try {
			Double zk=(Double.parseDouble(imageAndText.getXprice())/Double.parseDouble(imageAndText.getYprice()))*10;
			BigDecimal b1 = new BigDecimal(zk);
			// Rounds half up to two decimals, e.g. 7.8/9.9*10 = 7.8787... becomes 7.88.
			double z=b1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
			holder.chaozhi_text02.setText(z + "折");
			// setFlags replaces the paint's flags, so anti-aliasing is set again together with the
			// strike-through.
			holder.ypriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		} catch (Exception e) {
			holder.chaozhi_text02.setText("");
			e.printStackTrace();
		}
		// Odd positions get white and even positions drawable a17, striping the list.
		if (position%2==1) {
			 convertView.setBackgroundColor(Color.WHITE);
		}else {	
			 convertView.setBackgroundResource(R.drawable.a17);
		}
		
		return convertView;
		
	}
	public static class Holder{
		ImageView imageView;
		TextView titleView,xpriceView,ypriceView,mgl,chaozhi_text02;
	}
	
	 /**
	  * 转换为相对时间描述
	  * 
	  * @param dateTime 秒级时间戳
	  * @return String
	  * */
	 public static String getStandardDate(String dateTime) {
	  StringBuffer sb = new StringBuffer();
	  // A non-numeric timestamp throws NumberFormatException to the caller.
	  long t = Long.parseLong(dateTime);
	  // Age in milliseconds; a future timestamp gives a negative age, and every unit then comes
	  // out 0 or less, ending in the 刚刚 branch.
	  long time = System.currentTimeMillis() - (t * 1000);
	  // Here integer division runs before ceil, so seconds are truncated, while the other units
	  // divide by 1000.0f last and round up: 90 s ago gives mill 90, minute 2, hour 1, day 1.
	  long mill = (long) Math.ceil(time / 1000);// 秒前

	  long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前 

	  long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时

	  long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前 

	  // Each test needs its unit above 1, and the largest such unit wins: 90 s gives "2分钟前", 30 s
	  // gives "30秒前", and mill of 1 or less gives "刚刚" with no 前 suffix.
	  if (day - 1 > 0) {
	   sb.append(day + "天");
	  } else if (hour - 1 > 0) {
	   // hour rounds up to 24 just under a day, while day is still 1, so it is shown as 1天.
	   if (hour >= 24) {
	    sb.append("1天");
	   } else {
	    sb.append(hour + "小时");
	   }
	  } else if (minute - 1 > 0) {
	   // For example 59.5 minutes rounds up to minute 60 while hour is still 1, giving "1小时前".
	   if (minute == 60) {
	    sb.append("1小时");
	   } else {
	    sb.append(minute + "分钟");
	   }
	  } else if (mill - 1 > 0) {
	   // mill is 60 only at an age from 60000 to 60059 ms, where minute is still 1, giving "1分钟前".
	   if (mill == 60) {
	    sb.append("1分钟");
	   } else {
	    sb.append(mill + "秒");
	   }
	  } else {// 刚刚
	   sb.append("刚刚");
	  }
	   if (!sb.toString().equals("刚刚")) {
	            sb.append("前");
	        }

	  return sb.toString();
	 } 

}
