/*
 * Wraps one row view and returns its child views by id. The title, the two price views and the
 * image each look up their view once and keep it. The other getters call findViewById again on
 * every call and overwrite their field. baseView must be non-null, since every getter searches it.
 */
package loadimg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritro.activity.R;

public class ViewCache {
	private View baseView;
	private TextView titleView;
	private TextView xpriceView;
	private TextView ypriceView;
	private ImageView imageView;
	private TextView mgl, xhtitle, xhprice, xhuser, xhday, xhpeople, chaozhi_text02;
	private ImageView xhimg;

	/**
	 * No caching here: the lookup is repeated on every call.
	 */
	public ImageView getXhimg() {
		xhimg = (ImageView) baseView.findViewById(R.id.xhimg);
		return xhimg;
	}
	
	public TextView getmgl(){
		mgl=(TextView)baseView.findViewById(R.id.chaozhi_maiguangle);
		return mgl;
	}

	public TextView getXhtitle() {
		xhtitle = (TextView) baseView.findViewById(R.id.xhtitle);
		return xhtitle;
	}
	
	

	public TextView getChaozhi_text02() {
		chaozhi_text02 = (TextView) baseView.findViewById(R.id.chaozhi_text02);
		return chaozhi_text02;
	}

	/**
	 * The R.id.xhprice view is stored in the xhpeople field.
	 */
	public TextView getXhprice() {
		xhpeople = (TextView) baseView.findViewById(R.id.xhprice);
		return xhpeople;
	}

	public TextView getXhuser() {
		xhuser = (TextView) baseView.findViewById(R.id.xhuser);
		return xhuser;
	}

	public TextView getXhday() {
		xhday = (TextView) baseView.findViewById(R.id.xhday);
		return xhday;
	}

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	/**
	 * If the id is absent the field stays null, so each later call searches again.
	 */
	public TextView getTitleView() {
		if (titleView == null) {
			titleView = (TextView) baseView.findViewById(R.id.chaozhi_title);
		}
		return titleView;
	}

	public TextView getXpriceView() {
		if (xpriceView == null) {
			xpriceView = (TextView) baseView.findViewById(R.id.chaozhi_xprice);
		}
		return xpriceView;
	}

	public TextView getYpriceView() {
		if (ypriceView == null) {
			ypriceView = (TextView) baseView.findViewById(R.id.chaozhi_Yprice);
		}
		return ypriceView;
	}

	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.chaozhi_img);
		}
		return imageView;
	}

}
