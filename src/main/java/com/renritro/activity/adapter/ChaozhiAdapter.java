/*
 * Binds a list of discount items to ListView rows, each showing an image, a title, the current and
 * original prices, a discount figure and a sold-out label. A row's image comes from a non-empty
 * local file under Config.ALBUM_PATH when one exists. Otherwise it comes from AsyncImageLoader,
 * which either returns a drawable at once, and that drawable is then queued for saving through
 * SaveImg, or later calls back with one. The callback finds the row's ImageView by its URL tag.
 * Drawing the last row calls getMore on the hosting activity, so the adapter must be built with a
 * Chaozhijingxuan activity.
 */
package com.renritro.activity.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renritro.activity.Chaozhijingxuan;
import com.renritro.activity.R;
import com.renritro.activity.bean.ItemDiscountList;
import com.renritro.activity.config.Config;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import loadimg.AsyncImageLoader;

import net.SaveImg;

public class ChaozhiAdapter extends ArrayAdapter<ItemDiscountList> {
	private int selectedPosition = -1;
	/** 0 = show item images, any other value hides them **/
	private int mType = 0;
	private ListView listView;
	private Activity activity;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Read by getCount, getItem and getView. It starts as the same list passed to super, but
	 * setDiscountList replaces only this reference, so ArrayAdapter's own add/remove methods still
	 * act on the constructor's list.
	 */
	private List<ItemDiscountList> mItemList;

	public ChaozhiAdapter(Activity activity,
			List<ItemDiscountList> imageAndTexts, ListView listView) {
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		this.activity = activity;
		this.mItemList = imageAndTexts;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * Does not notify observers, so the ListView redraws with the new list only after
	 * notifyDataSetChanged is called.
	 */
	public void setDiscountList(List<ItemDiscountList> list) {
		mItemList = list;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	public ItemDiscountList getItem(int position) {
		return mItemList.get(position);
	}

	public void setType(int type) {
		this.mType = type;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse/create a ViewHolder
		final Holder holder;
		// A fresh row has its child views looked up once and cached in the tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView =inflater.inflate(R.layout.chaozhijingxuan_listiew,null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.chaozhi_img);
			holder.msg1 = (TextView) convertView.findViewById(R.id.chaozhi_maiguangle);
			holder.titleView = (TextView) convertView.findViewById(R.id.chaozhi_title);
			holder.xpriceView = (TextView) convertView.findViewById(R.id.chaozhi_xprice);
			holder.ypriceView = (TextView) convertView.findViewById(R.id.chaozhi_Yprice);
			holder.chaozhi_text02 = (TextView) convertView.findViewById(R.id.chaozhi_text02);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (position <= mItemList.size()) {
			// Get the current valueList item
			final ItemDiscountList item = getItem(position);
			String fName = item.getPic().trim();// URL
			String[] names = fName.split("/");

			String fileName = fName.substring(fName.lastIndexOf("/") + 1);

			File dirFile = new File(Config.ALBUM_PATH
					+ names[names.length - 1] + "_" + fileName);
			if (mType == 0) {
				holder.imageView.setVisibility(View.VISIBLE);
				// Tagging the view with this row's URL lets the loader callback find it. A
				// recycled view that now shows another item carries another tag, so a late image
				// cannot land in the wrong row.
				holder.imageView.setTag(fName);
				// A zero-length file, left by a failed download, is loaded again as a missing one.
				if (dirFile.length() != 0) {
					holder.imageView.setImageURI(Uri.fromFile(dirFile));
				} else {
					String imageUrl = item.getPic();

					Drawable cachedImage = asyncImageLoader.loadDrawable(
							imageUrl, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(
										Drawable imageDrawable, String imageUrl) {
									// Looks up the enclosing fName rather than the callback's own
									// imageUrl argument. If no view currently carries that tag,
									// the image is dropped.
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(fName);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});
					// Until the callback fires, the row shows the abc1 background with no
					// drawable, so a recycled row does not keep the previous item's picture.
					if (cachedImage == null) {
						holder.imageView.setBackgroundResource(R.drawable.abc1);
						holder.imageView.setImageDrawable(null);
					} else {
						holder.imageView.setImageDrawable(cachedImage);
						SaveImg saveimg = new SaveImg();
						saveimg.setUrl(fName);
						Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);
					}
				
				}
			} else {
				holder.imageView.setVisibility(View.GONE);
			}
			// 卖光了
			if (item.getMgl() == 0) {
				holder.msg1.setVisibility(View.VISIBLE);
				// Undoes the zero width that a recycled in-stock row was given.
				holder.msg1.setMaxWidth(Integer.MAX_VALUE);
				holder.msg1.setText("[卖光了]");
			} else {
				// Hides the label by width rather than visibility.
				holder.msg1.setWidth(0);
			}
			
			// 标题
			holder.titleView.setText(item.getTitle());
			
			// 现价
			holder.xpriceView.setText(item.getXprice()+"元");
			// 原价
			holder.ypriceView.setText(item.getYprice() + "");
			try {
				String discount = "1";
				// With xprice "35" and yprice "50", 35/50*10 gives 7.0, which rounds half-up to
				// "7.00" and shows "7.00折". An original price of exactly "0" skips the division
				// and shows "1折".
				if (!item.getYprice().equals("0")) {
					// A non-numeric price, or one such as "0.0" that yields Infinity, throws into
					// the catch, which clears the discount text.
					Double dis=(Double.parseDouble(item.getXprice())/Double.parseDouble(item.getYprice()))*10;
					BigDecimal b = new BigDecimal(dis);  
					discount = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();  
				}

				holder.chaozhi_text02.setText(discount + "折");
				// Reached only when the discount text was set without an exception, so a failed
				// calculation leaves the original price's paint flags unchanged.
				holder.ypriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			} catch (Exception e) {
				holder.chaozhi_text02.setText("");
				e.printStackTrace();
			}

			// Odd positions get a white background and even positions the a17 drawable. Both
			// branches set a value, so recycled rows never keep the other colour.
			if (position % 2 == 1) {
				convertView.setBackgroundColor(Color.WHITE);
			} else {
				convertView.setBackgroundResource(R.drawable.a17);
			}
			// Drawing the last row asks the activity for more items. The cast throws
			// ClassCastException if the adapter was built with any other Activity.
			if (position == getCount() - 1) {
				((Chaozhijingxuan) activity).getMore();
			}
		}
		return convertView;
	}

	public static class Holder {
		ImageView imageView;
		TextView titleView;
		TextView xpriceView;
		TextView ypriceView;
		TextView msg1;
		TextView chaozhi_text02;

	}
}
