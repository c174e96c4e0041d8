/*
 * Grid adapter over a fixed string array, such as province abbreviations or letters. Each cell is
 * the provice_short_gv layout with its text set to the entry.
 */
package com.rallerex.module.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;

/**
 * 车牌省份简称/城市字母选择网格
 */
public class ProvinceShortAdapter extends BaseAdapter {
	private Context mContext;
	private String[] items;

	public ProvinceShortAdapter(Context context, String[] items) {
		mContext = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The array must not be null.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled cells are reused and only their text is replaced.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.provice_short_gv, null);
		}
		((TextView) convertView.findViewById(R.id.provice_text)).setText(items[position]);
		return convertView;
	}
}
