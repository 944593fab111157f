/*
 * getView reuses the recycled row when it is given one and inflates the layout only when it is
 * not, then fills the row's text views from the item's map. getCount and getItem read straight
 * from the current list, and setList swaps that list.
 */
package com.renritro.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Category rows: each row's value under from[i] is shown as the text of view to[i].
 */
public class FenLeiAdpter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private int layout;
	private String[] from;
	private int[] to;

	public FenLeiAdpter(Context context, List<Map<String, Object>> data, int layout, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	/**
	 * Only the reference is replaced; the list view redraws from the new list after
	 * notifyDataSetChanged.
	 */
	public void setList(List<Map<String, Object>> list) {
		data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		// from and to are paired by index, so to needs at least from.length ids. With from
		// {"name"} and to {R.id.title}, a row {name=Shoes} shows Shoes; a missing key shows
		// "null", because String.valueOf of a null Object gives that text.
		for (int i = 0; i < from.length; i++) {
			((TextView) convertView.findViewById(to[i])).setText(String.valueOf(data.get(position).get(from[i])));
		}
		return convertView;
	}
}
