/*
 * The header is inflated and measured once in the constructor, then hidden with a top padding of
 * minus its height. onTouchEvent records where a drag starts while the top row is visible, turns
 * the drag distance into a state and a padding, and on release either starts the refresh or hides
 * the header again. setState is the one place that sets the arrow, progress bar and tip text for a
 * state. A refresh stays in REFRESHING until the owner calls onRefreshComplete.
 */
package com.renritro.activity.config;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renritro.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView whose row 0 is a pull-to-refresh header (layout head). Pulling it down past its
 * height and letting go shows it refreshing and calls OnRefreshListener.onRefresh;
 * onRefreshComplete hides it again and shows the time of the update.
 */
public class MyListView extends ListView {
	/**
	 * setState sends PULL_TO_REFRESH to its default branch, so it shows the same tip as DONE.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/** The header moves a third of the finger's way. */
	private static final int RATIO = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	/**
	 * The header's natural height: a top padding of minus this value hides it, and a drag reaching
	 * this value arms the refresh.
	 */
	private int headContentHeight;
	private int startY;
	/**
	 * True while startY belongs to the current gesture; it is set on the first down or move with
	 * row 0 visible and cleared on every up.
	 */
	private boolean isRecored;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Both specs of 0 are UNSPECIFIED, so the header measures to its natural height before it
		// is attached.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		// Added in the constructor, before any adapter can be set, and not selectable, so taps on
		// it are not item clicks.
		addHeaderView(headView, null, false);
		setState(DONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the top row is visible; otherwise a drag in mid-list would
			// be counted as a pull.
			if (getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that scrolls the list back to the top starts counting from that point, not
			// from where the finger went down.
			if (!isRecored && getFirstVisiblePosition() == 0) {
				isRecored = true;
				startY = (int) event.getY();
			}
			// During a refresh, moves leave the header alone, so it stays fully shown at padding
			// 0.
			if (isRecored && state != REFRESHING) {
				// With a 60 px header, a 240 px drag gives offset 80, which is at least 60, so the
				// header is armed; a 90 px drag gives 30, a pull with padding 30 − 60 = −30, half
				// shown; an upward drag gives a negative offset, which is DONE.
				int offset = ((int) event.getY() - startY) / RATIO;
				if (offset >= headContentHeight) {
					setState(RELEASE_TO_REFRESH);
				} else if (offset > 0) {
					setState(PULL_TO_REFRESH);
				} else {
					setState(DONE);
				}
				// DONE already got its hiding padding from setState.
				if (state != DONE) {
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The listener runs right here on the touch thread; the state stays REFRESHING until
			// onRefreshComplete, so moves are ignored until then.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			isRecored = false;
			break;
		}
		// The event always goes on to ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(event);
	}

	private void setState(int newState) {
		state = newState;
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextview.setText(R.string.app_list_footer_refresh_down);
			break;
		case REFRESHING:
			// Padding 0 shows the whole header while loading.
			headView.setPadding(0, 0, 0, 0);
			tipsTextview.setText(R.string.app_list_footer_loading);
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			// falls through: the header waits for the next pull
		default:
			tipsTextview.setText(R.string.app_list_header_refresh_down);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Call this on the main thread once loading ends; until then the header stays open and drags
	 * are ignored.
	 */
	public void onRefreshComplete() {
		setState(DONE);
		// The tip is the label followed by the current local time, formatted as in 2024-05-01
		// 09:30.
		lastUpdatedTextView.setText(getContext().getString(R.string.app_list_header_refresh_last_update)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
