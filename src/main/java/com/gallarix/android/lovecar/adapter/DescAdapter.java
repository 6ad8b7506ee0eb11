/*
 * Shows the strings of the select_desc_type array resource as a list, one row per string, with the
 * text in the row's desc_title view. A row handed in for reuse is rebound rather than inflated
 * again, and getItem and getItemId both return the position itself.
 */
package com.gallarix.android.lovecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvirio.R;

import org.json.JSONException;

public class DescAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private String[] desc = null;

	public DescAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		desc = context.getResources().getStringArray(R.array.select_desc_type);
	}

	@Override
	public int getCount() {
		return desc.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.listview_desc_item, null);

		} else {
			v = convertView;
		}
		try {
			bindView(v, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return v;

	}

	private void bindView(View v, int position) throws JSONException {
		int tLength = desc.length;
		// A position past the array leaves the row's text as it was.
		if (position < tLength) {
			TextView item_title = (TextView) v.findViewById(R.id.desc_title);
			item_title.setText(desc[position]);
		}
	}
}
