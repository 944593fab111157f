/*
 * Fills a GridView menu with one icon and caption per GetMenuList entry. A caption matching one of
 * a fixed set of titles gets a bundled drawable. Any other caption takes its picture from a file
 * cache under Config.ALBUM_PATH; when that file is missing or empty, placeholder a2 is shown while
 * SaveImg is queued on Config.threadPooimg and AsyncImageLoader fetches a drawable. The load
 * callback finds its cell by URL tag in the GridView given to the constructor. Cell views are
 * recycled through a Holder kept in the view tag.
 */
package com.renritro.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritro.activity.R;
import com.renritro.activity.bean.GetMenuList;
import com.renritro.activity.config.Config;

import java.io.File;
import java.util.List;

import loadimg.AsyncImageLoader;

import net.SaveImg;

public class MenuAdapter extends BaseAdapter{
  public static int count=0;
  Activity activity;
  private Context context;
  public List<GetMenuList> getMenuList;
  GridView gridView;
  private AsyncImageLoader asyncImageLoader;
	/**
	 * Keeps the caller's list reference itself, so getCount and getItem follow later changes to
	 * that list; the grid redraws only after notifyDataSetChanged.
	 */
	public MenuAdapter(Activity activity, List<GetMenuList> getMenuList,GridView gridView) {
		this.getMenuList=getMenuList;
       // Cells are inflated below with this application context rather than with the Activity.
       this.context=activity.getApplicationContext();
       this.gridView=gridView;
       asyncImageLoader=new AsyncImageLoader();
	}
	@Override
	public int getCount() {
		   return getMenuList.size();
	}
	@Override
	public Object getItem(int position) {
		return getMenuList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an entry's id changes when entries before it are added or
		// removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView==null) {
			// With a null parent, the layout params of the cell's root element are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.menu, null);
			holder=new Holder();
			holder.menuview=(ImageView) convertView.findViewById(R.id.menuimg);
			holder.textview=(TextView) convertView.findViewById(R.id.menutext);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		// Any exception while binding, such as a null pic reaching trim(), is caught and logged,
		// and the cell is still returned with whatever it already showed.
		try {
            String imageUrl =getMenuList.get(position).getPic();
            String mText=getMenuList.get(position).getTitle();
            holder.textview.setText(getMenuList.get(position).getTitle());
            // Untagged, so a late picture for the cell's earlier entry no longer finds it.
            holder.menuview.setTag(null);
              // A null or empty caption skips all image work, so a recycled cell keeps its
              // previous picture.
              if (mText != null && mText.length() > 0) {
                  // Captions matching these titles use bundled icons and never touch the network
                  // or the file cache.
                  if (mText.equals("独家优惠")) {
                      holder.menuview.setImageResource(R.drawable.djyh);
                  } else if (mText.equals("9.9包邮")) {
                      holder.menuview.setImageResource(R.drawable.jjby);
                  } else if (mText.equals("20元封顶")) {
                      holder.menuview.setImageResource(R.drawable.esfd);
                  } else if (mText.equals("优品折扣")) {
                      holder.menuview.setImageResource(R.drawable.ypzk);
                  } else if (mText.equals("签到领钱")) {
                      holder.menuview.setImageResource(R.drawable.qdlq);
                  } else if (mText.equals("会员中心")) {
                      holder.menuview.setImageResource(R.drawable.hyzx);
                  } else if (mText.equals("购物有奖")) {
                      holder.menuview.setImageResource(R.drawable.gwyj);
                  } else if (mText.equals("意见反馈")) {
                      holder.menuview.setImageResource(R.drawable.yjfk);
                  } else if (mText.equals("免费试用")) {
                      holder.menuview.setImageResource(R.drawable.mfsy);
                  } else if (mText.equals("疯狂一折")) {
                      holder.menuview.setImageResource(R.drawable.fkyz);
                  } else if (mText.equals("爆款专场")) {
                      holder.menuview.setImageResource(R.drawable.bkzc);
                  } else if (mText.equals("晒货区")) {
                      holder.menuview.setImageResource(R.drawable.shq);
                  } else if (mText.equals("真人兽")) {
                      holder.menuview.setImageResource(R.drawable.zrs);
                  } else if (mText.equals("特价情报")) {
                      holder.menuview.setImageResource(R.drawable.tjqb);
                  } else if (mText.equals("购物分享")) {
                      holder.menuview.setImageResource(R.drawable.gwfx);
                  }else{
                      // The cache name is the last path segment twice, joined by an underscore: a
                      // path ending in /p/a.jpg gives ALBUM_PATH + "a.jpg_a.jpg", and the same
                      // name is passed to the download task.
                      String fName= imageUrl.trim();
                      String[] names = fName.split("/");
                      String fileName = fName.substring(fName.lastIndexOf("/") + 1);
                      File dirFile = new File( Config.ALBUM_PATH + names[names.length- 1] + "_" + fileName);
                      // A present, non-empty file is shown straight from disk by its URI.
                      if (dirFile.exists() && dirFile.length() != 0) {
                          holder.menuview.setImageURI(Uri.fromFile(dirFile));
                      }else {
                          // An empty file is deleted before the download is queued again.
                          if (dirFile.exists()) {
                              dirFile.delete();
                          }
                          holder.menuview.setImageResource(R.drawable.a2);
                          SaveImg saveimg= new SaveImg();
                          saveimg.setUrl(fName);
                          Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
                          // The tag is set only in this branch, so in the callback only cells
                          // still waiting on this URL match.
                          holder.menuview.setTag(imageUrl);
                          Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
                              @Override
                              public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                                  ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
                                  if (imageViewByTag != null) {
                                      imageViewByTag.setImageDrawable(imageDrawable);
                                  }
                              }
                          });
                          // A null result means no drawable is at hand yet, so placeholder a2
                          // stays until the callback sets the image.
                          if (cachedImage == null) {
                              holder.menuview.setImageResource(R.drawable.a2);
                          } else {
                              holder.menuview.setImageDrawable(cachedImage);
                          }

                      }

                  }
              }

        } catch (Exception e) {
            e.printStackTrace();
        }

	        return convertView;
	}
	public static class Holder{
		ImageView menuview;
		TextView textview;
	}
}
