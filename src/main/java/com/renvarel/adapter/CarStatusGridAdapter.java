/*
 * Feeds a grid of car status tiles from a CarStatus list. getCount reads the list size, and
 * getView binds one item into a recycled or newly inflated tile. update swaps in a new list and
 * asks the attached view to redraw. The adapter keeps the caller's list reference rather than a
 * copy of its own.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.model.CarStatus;

import java.util.List;

public class CarStatusGridAdapter extends BaseAdapter {
	
	private Context context;
	
	private List<CarStatus> carStatusList;
	
	public CarStatusGridAdapter(Context context,List<CarStatus> carStatusList) {
		this.context=context;
		this.carStatusList=carStatusList;
	}
	
	@Override
	public int getCount() {
		return carStatusList.size();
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
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		
		// A recycled tile is reused as it is, and every field below is rewritten on each bind, so
		// nothing from the tile's previous position stays visible.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_car_status_grid_item, null);
		}
		CarStatus status = carStatusList.get(position);
		
		RelativeLayout statusLayout = (RelativeLayout) convertView.findViewById(R.id.car_status_layout);
		statusLayout.setBackgroundResource(status.img);
		
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(status.name);
		
		ImageView carStatus = (ImageView) convertView.findViewById(R.id.car_stauts);
		// Only status 1 takes the status_innormal drawable; any other value, including 0, falls to
		// status_normal.
		if(status.status == 1){
			carStatus.setBackgroundResource(R.drawable.status_innormal);
		}else{
			carStatus.setBackgroundResource(R.drawable.status_normal);
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list reference, so the next getCount and getView calls read the new list.
	 */
	public void update(List<CarStatus> carStatusList) {
		this.carStatusList = carStatusList;
		this.notifyDataSetChanged();
	}
}
