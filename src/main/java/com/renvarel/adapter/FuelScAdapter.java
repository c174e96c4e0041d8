/*
 * Renders one row per FuelModel. The decision and the bar length come from oriValue, while the
 * label shows value as given. A non-empty, non-zero oriValue gets the bar layout, scaled against
 * Constants.scTotal. Anything else gets the empty layout with only the day and month. update swaps
 * in a new list and triggers a redraw.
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

public class FuelScAdapter extends BaseAdapter {
	protected Context context;
	protected List<FuelModel> list = new ArrayList<FuelModel>();

	public FuelScAdapter(Context ctx, List<FuelModel> list) {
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

		// The test reads oriValue, not value, so a row can show a label while its layout is chosen
		// by the other field. oriValue must be empty or numeric text, or parseDouble throws.
		if (!TextUtils.isEmpty(m.oriValue)
				&& Double.parseDouble(m.oriValue) != 0) {
			view = LayoutInflater.from(context).inflate(
					R.layout.renvarel_fuel_list_item, null);
			TextView day = (TextView) view.findViewById(R.id.day);
			day.setText(m.day);
			TextView month = (TextView) view.findViewById(R.id.month);
			month.setText("" + m.month + "月");
			TextView v = (TextView) view.findViewById(R.id.v);
			// The label is value unchanged, with no unit appended.
			v.setText(m.value);
			LinearLayout lineGraph = (LinearLayout) view
					.findViewById(R.id.graph);
			int width;
			if (!TextUtils.isEmpty(m.oriValue)) {
				double h = Double.parseDouble(m.oriValue) / Constants.scTotal;
				// The width is oriValue / scTotal times scoreWidth, cut to int. For example, with
				// oriValue 50, scTotal 200 and scoreWidth 200, the bar is 50 wide.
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
		this.notifyDataSetChanged();
	}

}
