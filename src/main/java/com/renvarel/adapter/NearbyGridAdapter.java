/*
 * Feeds a grid of nearby categories, each tile showing a name and an image resource. A click on a
 * tile passes its Nearby item to the NearbyGridClickListener given at construction. The list is
 * fixed at construction, and no method here replaces it.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.listener.NearbyGridClickListener;
import com.renvarel.model.Nearby;

import java.util.List;

public class NearbyGridAdapter extends BaseAdapter {

	private Context context;
	
	private List<Nearby> nearbyList;
 
	private NearbyGridClickListener listener;
	
	public NearbyGridAdapter(Context context,List<Nearby> nearbyList,NearbyGridClickListener listener) {
		this.context = context;
		this.nearbyList = nearbyList;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return nearbyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters in these files, getItem returns the actual item and getItemId
		// returns the position.
		return nearbyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_nearby_grid_item, null);
		}
		
		final Nearby nearby = nearbyList.get(position);
		
		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		nameTextView.setText(nearby.name);
		
		ImageView imgImageView = (ImageView) convertView.findViewById(R.id.img);
		imgImageView.setBackgroundResource(nearby.img);
		
		convertView.setTag(nearby);
		// The handler captures the final nearby from this bind. Each bind installs a new listener,
		// so a recycled tile always reports the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNearbyClick(nearby);
			}
		});
		
		return convertView;
	}
	
}
