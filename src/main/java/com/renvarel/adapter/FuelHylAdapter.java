/*
 * Renders one row per FuelModel. A non-empty, non-zero value gets the bar layout with the day, the
 * month, the value in litres and a bar scaled against Constants.hylTotal. Any other value gets the
 * empty layout, which shows only the day and month. update swaps in a new list and triggers a
 * redraw.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.model.FuelModel;
import com.renvarel.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class FuelHylAdapter extends BaseAdapter {
	protected Context context;
	protected List<FuelModel> list = new ArrayList<FuelModel>();

	public FuelHylAdapter(Context ctx, List<FuelModel> list) {
		context = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		FuelModel m = list.get(position);
		// value must be empty or numeric text, because parseDouble throws on anything else. A
		// fresh row is inflated on every call instead of reusing view, so a bar row is never
		// recycled into an empty row or the other way round.
		if (!TextUtils.isEmpty(m.value) && Double.parseDouble(m.value) != 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.renvarel_fuel_list_item, null);
			TextView day = (TextView) view.findViewById(R.id.day);
			day.setText(m.day);
			TextView month = (TextView) view.findViewById(R.id.month);
			month.setText("" + m.month + "月");
			TextView v = (TextView) view.findViewById(R.id.v);
			int width;
			LinearLayout lineGraph = (LinearLayout) view
					.findViewById(R.id.graph);
			if (!TextUtils.isEmpty(m.value)) {
				double h = (Double.parseDouble(m.value) / Constants.hylTotal);
				// The width is the value's share of hylTotal times scoreWidth, truncated to int.
				// For example, with value 30, hylTotal 60 and scoreWidth 200, the bar is 100 wide.
				width = (int) (Constants.scoreWidth * h);
				lineGraph.getLayoutParams().width = width;
			}
			v.setText("" + m.value + "L");
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.renvarel_fuel_list_empty_item, null);
			TextView day = (TextView) view.findViewById(R.id.day);
			day.setText(m.day);
			TextView month = (TextView) view.findViewById(R.id.month);
			month.setText("" + m.month + "月");
		}

		return view;
	}

	public void update(List<FuelModel> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
