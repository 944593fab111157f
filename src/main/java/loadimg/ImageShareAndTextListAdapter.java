/*
 * Binds ItemZhareList items to ListView rows through a recycled Holder, in the same way as the
 * discount list adapter. When no non-empty local picture file exists, getView queues a SaveImg
 * download and also asks AsyncImageLoader for the image; the loader callback finds the row by its
 * URL tag. The share time is shown as a relative age by getStandardDate. Binding the last position
 * calls getMore on the activity, which must be a TabActivity3.
 */
package loadimg;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.R;
import com.renritro.activity.TabActivity3;
import com.renritro.activity.bean.ItemZhareList;
import com.renritro.activity.config.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.SaveImg;

public class ImageShareAndTextListAdapter extends ArrayAdapter<ItemZhareList> {

	private Activity mActivity;
	private int selectedPosition = -1;
	/**
	 * Defaults to 0, so images are shown until setType changes it.
	 */
	private int mType;
	/**
	 * The empty list is replaced by the constructor, and again by setZhareList.
	 */
	private List<ItemZhareList> mItemList = new ArrayList<ItemZhareList>();
	private ListView listView;

	public void setSelectedPosition(int position) {
		
		selectedPosition = position;
	}
	
	public void setType(int type){
		this.mType=type;
	}

	private AsyncImageLoader asyncImageLoader;

	public ImageShareAndTextListAdapter(Activity activity,
			List<ItemZhareList> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		mActivity = activity;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		mItemList=imageAndTexts;
		
	}
	
	/**
	 * Only getCount and getItem read this list; the superclass keeps the list it was built with.
	 */
	public void setZhareList(List<ItemZhareList> itemList){
		this.mItemList=itemList;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	public ItemZhareList getItem(int position) {
		return mItemList.get(position);
	}

	/**
	 * Ids are positions, so an item's id changes when items before it are added or removed.
	 */
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder = null;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(
					R.layout.tab3_listview, null);
			viewHolder = new Holder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.xhimg);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.xhtitle);
			viewHolder.xhprice = (TextView) convertView
					.findViewById(R.id.xhprice);
			viewHolder.xhuser = (TextView) convertView.findViewById(R.id.xhuser);
			viewHolder.xhday = (TextView) convertView.findViewById(R.id.xhday);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}

		ItemZhareList imageAndText = getItem(position);
		// 设置图片也可以进行异步加载
		if (mType == 0) {
			viewHolder.imageView.setVisibility(View.VISIBLE);
			String imageUrl = imageAndText.getPic();
			String fName = imageAndText.getPic().trim();
			String[] names = fName.split("/");
			String fileName = fName.substring(fName.lastIndexOf("/") + 1);
			// The cache file name is the last path segment joined by "_" to the text after the
			// last "/". For example, ".../a/7.png" becomes "7.png_7.png".
			File dirFile = new File(Config.ALBUM_PATH + names[names.length - 1]
					+ "_" + fileName);
			// 先把这个view的tag设置为imageurl
			viewHolder.imageView.setTag(imageUrl);
			// A zero-length file, left by a failed download, is loaded again as a missing one.
			if (dirFile.length() != 0) {
				viewHolder.imageView.setImageURI(Uri.fromFile(dirFile));
			} else {
				// The download is queued on every bind that finds no non-empty file, before the
				// memory loader is asked.
				SaveImg saveimg = new SaveImg();
				saveimg.setUrl(fName);
				Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// 通过传进来的imageUrl，去listView里面找有这个imageUrl的view
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								// A view is found only when the callback's imageUrl equals the
								// untrimmed URL set as the tag above.
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				if (cachedImage == null) {
					viewHolder.imageView.setBackgroundResource(R.drawable.abc1);
					viewHolder.imageView.setImageDrawable(null);
				} else {
					viewHolder.imageView.setImageDrawable(cachedImage);
				}
			}
		} else {
			viewHolder.imageView.setVisibility(View.GONE);
		}
		viewHolder.titleView.setText(imageAndText.getTitle());
		viewHolder.xhprice.setText("￥" + imageAndText.getXprice() + "元");
		viewHolder.xhuser.setText(imageAndText.getShareuser());
		// The share time is converted to a string of epoch seconds, as getStandardDate expects.
		viewHolder.xhday.setText(ImageShareAndTextListAdapter.getStandardDate(imageAndText.getSharetime()+""));
		// 隔行设置背景
		if (position % 2 == 1) {
			// Both branches set a background so that recycled rows do not keep the wrong stripe.
			convertView.setBackgroundColor(android.graphics.Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.a17);
		}
		// 判断listview是否滑动到底部
		if (position == this.getCount() - 1) {
			((TabActivity3) mActivity).getMore();
		}
		return convertView;
	}

	/**
	 * Turns epoch seconds into an age text. For 90 minutes ago, time is 5,400,000 ms, giving
	 * minute 90, hour 2 and day 1, so the result is "2小时前". An unparsable string throws from
	 * parseLong.
	 */
	public static String getStandardDate(String timeStr) {
		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - t*1000;
		// time/1000 is already whole-second long division, so this ceil changes nothing. The float
		// divisions below round any part of a unit up.
		long mill = (long) Math.ceil(time/1000);//秒前
        long minute = (long) Math.ceil(time/60/1000.0f);// 分钟前
        long hour = (long) Math.ceil(time/60/60/1000.0f);// 小时
        long day = (long) Math.ceil(time/24/60/60/1000.0f);// 天前
        // Each unit is used only once its ceiling reaches 2; 30 hours gives a day of 2 and so
        // "2天".
        if (day - 1 > 0) {
            sb.append(day + "天");
        } else if (hour - 1 > 0) {
            // An age between 23 and 24 hours has an hour of 24 and a day of 1, and shows as "1天".
            if (hour >= 24) {
                sb.append("1天");
            } else {
                sb.append(hour + "小时");
            }
        } else if (minute - 1 > 0) {
            // An age between 59 and 60 minutes has a minute of 60 and an hour of 1, and shows as
            // "1小时".
            if (minute == 60) {
                sb.append("1小时");
            } else {
                sb.append(minute + "分钟");
            }
        } else if (mill - 1 > 0) {
            if (mill == 60) {
                sb.append("1分钟");
            } else {
                sb.append(mill + "秒");
            }
        } else {
            // Ages of about one second or less, and future times with a negative time, end here.
            sb.append("刚刚");
        }

        if (!sb.toString().equals("刚刚")) {
            sb.append("前");
        }

		return sb.toString();
	}

	public static class Holder {
		/**
		 * Filled once per inflated row and reused while the row is recycled.
		 */
		ImageView imageView;
		TextView titleView;
		TextView xhprice;
		TextView xhuser;
		TextView xhday;
	}

}
