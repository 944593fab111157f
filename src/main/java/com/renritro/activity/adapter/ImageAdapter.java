/*
 * Supplies a Gallery with full-width banner images, each overlaid with up to five indicator dots.
 * Each URL maps to a file under Config.ALBUM_PATH. A non-empty file is shown directly. Otherwise a
 * SaveImg download is queued and AsyncImageLoader is asked for the drawable, and whatever it
 * returns immediately or through its callback replaces the a588 placeholder. The string "a588" in
 * the URL list is not loaded; it shows the bundled a588 drawable instead. setDotNumber and
 * setSelectPositon store the dot count and the selected index that getView reads when it draws
 * each banner, so both should be set before the gallery redraws.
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
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renritro.activity.R;
import com.renritro.activity.config.Config;
import com.renritro.activity.constant.Env;

import java.io.File;
import java.util.List;

import loadimg.AsyncImageLoader;

import net.SaveImg;

public class ImageAdapter extends BaseAdapter {
	private List<String> imageUrls;
	Activity activity;
	private Context context;
	Gallery mGallery;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * The selected banner index, from 0 to dotNumber-1. Only the dot switch in getView reads it.
	 */
	private int selectPos;
	/**
	 * Number of dot slots shown, from 1 to 5. Any other value, including the default 0, leaves the
	 * dot layouts as inflated.
	 */
	private int dotNumber;
	public ImageAdapter(List<String> imageUrls, Activity activity,
			Gallery mGallery) {
		this.imageUrls = imageUrls;
		this.activity = activity;
		// Rows are inflated, and Env.getWidth is called, with the application context rather than
		// the activity.
		this.context = activity.getApplicationContext();
		this.mGallery = mGallery;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return imageUrls.size();
	}

	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list used by getCount, getItem and getView without notifying observers.
	 */
	public void setUrls(List<String> urls) {
		imageUrls = urls;
	}

	public void setDotNumber(int number) {
		dotNumber = number;
	}
	/**
	 * 设置当前图片位置
	 * 
	 * @param position
	 */
	public void setSelectPositon(int position) {
		// No range check is made here. A value outside 0..dotNumber-1 reaches the dot switch in
		// getView, where cases 4 and 5 then leave every dot as it was.
		selectPos=position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item, null);
			holder = new Holder();
			holder.slide = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			holder.layout1=(RelativeLayout)convertView.findViewById(R.id.layout1);
			holder.layout2=(RelativeLayout)convertView.findViewById(R.id.layout2);
			holder.layout3=(RelativeLayout)convertView.findViewById(R.id.layout3);
			holder.layout4=(RelativeLayout)convertView.findViewById(R.id.layout4);
			holder.layout5=(RelativeLayout)convertView.findViewById(R.id.layout5);
			holder.dot1=(ImageView)convertView.findViewById(R.id.dot1);
			holder.dot2=(ImageView)convertView.findViewById(R.id.dot2);
			holder.dot3=(ImageView)convertView.findViewById(R.id.dot3);
			holder.dot4=(ImageView)convertView.findViewById(R.id.dot4);
			holder.dot5=(ImageView)convertView.findViewById(R.id.dot5);
			holder.dots1=(ImageView)convertView.findViewById(R.id.dot1_sel);
			holder.dots2=(ImageView)convertView.findViewById(R.id.dot2_sel);
			holder.dots3=(ImageView)convertView.findViewById(R.id.dot3_sel);
			holder.dots4=(ImageView)convertView.findViewById(R.id.dot4_sel);
			holder.dots5=(ImageView)convertView.findViewById(R.id.dot5_sel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String imageUrl = imageUrls.get(position);
		// This sentinel entry never touches the file system or the loader.
		if ("a588".equals(imageUrl)) {
			holder.slide.setImageResource(R.drawable.a588);
		} else {

			String fName = imageUrl.trim();// URL
			String[] names = fName.split("/");
			String fileName = fName.substring(fName.lastIndexOf("/") + 1);

			File dirFile = new File(Config.ALBUM_PATH
					+ names[names.length - 1] + "_" + fileName);
			// A zero-length file counts as missing, so a failed earlier download is fetched again.
			if (dirFile.exists() && dirFile.length() != 0) {
				holder.slide.setImageURI(Uri.fromFile(dirFile));
			} else {
				holder.slide.setImageResource(R.drawable.a588);
				// Removes the empty file before a new download is queued into the same name.
				if (dirFile.exists()) {
					dirFile.delete();
				}
				holder.slide.setImageResource(R.drawable.a588);
				SaveImg saveimg = new SaveImg();
				saveimg.setUrl(fName);
				Config.threadPooimg.execute(saveimg, names[names.length - 1] + "_" + fileName);

				// The callback looks up the view by the URL string it receives. That matches this
				// tag only when the loader passes back the same string it was given.
				holder.slide.setTag(imageUrl);
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) mGallery
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});

				// With nothing cached, the placeholder stays until the callback sets the real
				// drawable.
				if (cachedImage == null) {
					holder.slide.setImageResource(R.drawable.a588);
				} else {
					holder.slide.setImageDrawable(cachedImage);
				}
			}
		}
		// Every dot layout and the image get the value from Env.getWidth as width and
		// width*150/320 as height, using integer division. A width of 720 gives 108000/320 = 337.
		holder.layout1.getLayoutParams().width=Env.getWidth(context);
		holder.layout1.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		holder.layout2.getLayoutParams().width=Env.getWidth(context);
		holder.layout2.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		holder.layout3.getLayoutParams().width=Env.getWidth(context);
		holder.layout3.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		holder.layout4.getLayoutParams().width=Env.getWidth(context);
		holder.layout4.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		holder.layout5.getLayoutParams().width=Env.getWidth(context);
		holder.layout5.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		holder.slide.getLayoutParams().width=Env.getWidth(context);
		holder.slide.getLayoutParams().height=(Env.getWidth(context)*150)/320;
		// FIT_XY stretches the picture to fill that box exactly, whatever its own aspect ratio.
		holder.slide.setScaleType(ImageView.ScaleType.FIT_XY);
		// Of the five slots, the first dotNumber layouts are made visible. In each visible slot,
		// exactly one of the plain dot (dotN) or the selected dot (dotsN) is shown. The selected
		// one sits in slot dotNumber - selectPos: with 5 dots, selectPos 0 selects slot 5 and
		// selectPos 4 selects slot 1. Dots inside hidden layouts are not touched.
		switch (dotNumber) {
		// With a single slot, its selected dot is always shown, whatever selectPos holds.
		case 1:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			holder.layout3.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);
			holder.dots1.setVisibility(View.VISIBLE);
			holder.dot1.setVisibility(View.GONE);
			break;
		case 2:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.GONE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);
			// Any selectPos other than 0 falls to the else branch and selects slot 1.
			if (selectPos==0) {
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				holder.dots2.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.GONE);
			}else {
				holder.dots1.setVisibility(View.VISIBLE);
				holder.dot1.setVisibility(View.GONE);
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.GONE);
			holder.layout5.setVisibility(View.GONE);
			// Any selectPos other than 0 or 1 falls to the else branch and selects slot 1.
			if (selectPos==0) {
				holder.dots3.setVisibility(View.VISIBLE);
				holder.dot3.setVisibility(View.GONE);
				
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
			}else if (selectPos==1) {
				holder.dots2.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.GONE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
			}else {
				holder.dots1.setVisibility(View.VISIBLE);
				holder.dot1.setVisibility(View.GONE);
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
			}
			break;
		case 4:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.GONE);
			// Only selectPos 0 to 3 are handled. Any other value leaves the recycled view's dots
			// as they were.
			if (selectPos==0) {
				holder.dots4.setVisibility(View.VISIBLE);
				holder.dot4.setVisibility(View.GONE);
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
			}else if (selectPos==1) {
				holder.dots3.setVisibility(View.VISIBLE);
				holder.dot3.setVisibility(View.GONE);
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
			}else if (selectPos==2) {
				holder.dots2.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.GONE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
			}else if (selectPos==3) {
				holder.dots1.setVisibility(View.VISIBLE);
				holder.dot1.setVisibility(View.GONE);
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.VISIBLE);
			holder.layout3.setVisibility(View.VISIBLE);
			holder.layout4.setVisibility(View.VISIBLE);
			holder.layout5.setVisibility(View.VISIBLE);
			// Only selectPos 0 to 4 are handled. Any other value leaves the recycled view's dots
			// as they were.
			if (selectPos==0) {
				holder.dots5.setVisibility(View.VISIBLE);
				holder.dot5.setVisibility(View.GONE);
				
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
			}else if (selectPos==1) {
				holder.dots4.setVisibility(View.VISIBLE);
				holder.dot4.setVisibility(View.GONE);
				
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots5.setVisibility(View.GONE);
				holder.dot5.setVisibility(View.VISIBLE);
			}else if (selectPos==2) {
				holder.dots3.setVisibility(View.VISIBLE);
				holder.dot3.setVisibility(View.GONE);
				
				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
				
				holder.dots5.setVisibility(View.GONE);
				holder.dot5.setVisibility(View.VISIBLE);
			}else if (selectPos==3) {
				holder.dots2.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.GONE);
				
				holder.dots1.setVisibility(View.GONE);
				holder.dot1.setVisibility(View.VISIBLE);
				
				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
				
				holder.dots5.setVisibility(View.GONE);
				holder.dot5.setVisibility(View.VISIBLE);
			}else if (selectPos==4) {
				holder.dots1.setVisibility(View.VISIBLE);
				holder.dot1.setVisibility(View.GONE);

				holder.dots2.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.VISIBLE);

				holder.dots3.setVisibility(View.GONE);
				holder.dot3.setVisibility(View.VISIBLE);
				holder.dots4.setVisibility(View.GONE);
				holder.dot4.setVisibility(View.VISIBLE);
				
				holder.dots5.setVisibility(View.GONE);
				holder.dot5.setVisibility(View.VISIBLE);
			}
			break;

		// A dotNumber of 0 or above 5 changes no dot or layout visibility.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Cached child views of one banner row: the image, the five plain dots, the five selected dots
	 * and the five layouts that hold them, numbered by slot.
	 */
	public static class Holder {
		ImageView slide;
		ImageView dot1,dot2,dot3,dot4,dot5;
		ImageView dots1,dots2,dots3,dots4,dots5;
		RelativeLayout layout1, layout2, layout3, layout4, layout5;
	}

}
