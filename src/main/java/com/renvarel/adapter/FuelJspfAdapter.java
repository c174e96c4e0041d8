/*
 * Renders one row per FuelModel. Rows whose value is non-empty and not "-2" get the bar layout,
 * with the day, the month, the raw value text and a bar scaled against Constants.jspfTotal. All
 * other rows get the empty layout with only the day and month. update swaps in a new list, logs
 * its size and triggers a redraw.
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
import com.renvarel.util.Log4Trace;

import java.util.ArrayList;
import java.util.List;

public class FuelJspfAdapter extends BaseAdapter {
	protected Context context;
	protected List<FuelModel> list = new ArrayList<FuelModel>();

	public FuelJspfAdapter(Context ctx, List<FuelModel> list) {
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
		// Only empty text and the exact string "-2" take the empty layout. Unlike the other fuel
		// adapters, "0" still gets the bar layout, drawn zero wide. Other non-numeric text throws
		// from parseDouble below.
		if (!TextUtils.isEmpty(m.value) && !"-2".equals(m.value)) {
			// A fresh row is inflated on every call, so a recycled view of the other layout is
			// never reused.
			view = LayoutInflater.from(context).inflate(
					R.layout.renvarel_fuel_list_item, null);
			TextView day = (TextView) view.findViewById(R.id.day);
			day.setText(m.day);
			TextView month = (TextView) view.findViewById(R.id.month);
			month.setText("" + m.month + "月");
			TextView v = (TextView) view.findViewById(R.id.v);
			v.setText(m.value);
			LinearLayout lineGraph = (LinearLayout) view
					.findViewById(R.id.graph);
			int width;
			if (!TextUtils.isEmpty(m.value)) {
				double h = Double.parseDouble(m.value) / Constants.jspfTotal;
				// For example, with value 45, jspfTotal 90 and scoreWidth 200, the share is 0.5
				// and the bar is 100 wide; fractions are truncated by the int cast.
				width = (int) (Constants.scoreWidth * h);
				lineGraph.getLayoutParams().width = width;
			}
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
		Log4Trace.d("list.size:" + list.size());
		this.notifyDataSetChanged();
	}

}
