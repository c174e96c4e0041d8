/*
 * Feeds a list widget from a list of Fault records: each row is inflated once, reused by the
 * framework, and filled with the fault's code, name and time strings. update swaps in a new list
 * and triggers a redraw.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.model.Fault;

import java.util.List;

/**
 * 历史故障列表：故障码、故障名称和故障时间
 */
public class FaultsAdapter extends BaseAdapter {

	private Context context;

	private List<Fault> faults;

	public FaultsAdapter(Context context, List<Fault> faults) {
		this.context = context;
		this.faults = faults;
	}

	@Override
	public int getCount() {
		return faults.size();
	}

	@Override
	public Object getItem(int position) {
		return faults.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so a row's id changes whenever update reorders the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled row is offered; a reused row keeps its old text until the
		// three setText calls below overwrite it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_history_faults_list_item, null);
		}
		Fault fault = faults.get(position);
		((TextView) convertView.findViewById(R.id.code)).setText(fault.getFaultCode());
		((TextView) convertView.findViewById(R.id.name)).setText(fault.getFaultName());
		((TextView) convertView.findViewById(R.id.time)).setText(fault.getFaultTime());
		return convertView;
	}

	public void update(List<Fault> faults) {
		this.faults = faults;
		this.notifyDataSetChanged();
	}
}
