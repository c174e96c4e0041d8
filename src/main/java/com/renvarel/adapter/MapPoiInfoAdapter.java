/*
 * Lists map points of interest from a PoiInfo list fixed at construction; there is no update
 * method. Each row shows a numbered name and the address. Its nearby-search button hands that
 * row's PoiInfo to the MapPoiInfoListener.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.pelberix.cex.base.R;
import com.renvarel.listener.MapPoiInfoListener;

import java.util.List;

public class MapPoiInfoAdapter extends BaseAdapter {

	private Context context;
	
	private List<PoiInfo> poiInfos;
	
	private MapPoiInfoListener listener;
	
	public MapPoiInfoAdapter(Context context, List<PoiInfo> poiInfos, MapPoiInfoListener listener) {
		super();
		this.context = context;
		this.poiInfos = poiInfos;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return poiInfos.size();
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
		
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_map_poiinfo_item, null);
		}
		
		PoiInfo poiInfo = poiInfos.get(position);
		
		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		// Numbering starts at 1, so position 0 with name X reads 1、X. The number follows the
		// position, so it stays correct when rows are recycled.
		nameTextView.setText((position + 1) + "、" + poiInfo.name);
		
		TextView addressTextView = (TextView) convertView.findViewById(R.id.address);
		addressTextView.setText(poiInfo.address);
		
		TextView searchBtn = (TextView) convertView.findViewById(R.id.search_nearby_btn);
		// The PoiInfo rides on the button's tag. After recycling, a click therefore reports the
		// point bound most recently, not the one from the row's first use.
		searchBtn.setTag(poiInfo);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoiInfo poiInfo = (PoiInfo) v.getTag();
				listener.onNearbyClicked(poiInfo);
			}
		});
		
		return convertView;
	}
}
