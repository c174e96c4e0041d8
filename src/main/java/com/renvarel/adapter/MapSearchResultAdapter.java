/*
 * Lists map search results by name. Each row is tagged with its MapSearchResult, and a click on
 * the row passes that result to the MapSearchResultListener given at construction. update replaces
 * the list reference and calls notifyDataSetChanged, so the rows are rebound from the new results.
 */
package com.renvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.listener.MapSearchResultListener;
import com.renvarel.model.MapSearchResult;

import java.util.List;

public class MapSearchResultAdapter extends BaseAdapter {

	private Context context;
	
	private List<MapSearchResult> results;
	
	private MapSearchResultListener listener;
	
	public MapSearchResultAdapter(Context context,List<MapSearchResult> results, MapSearchResultListener listener) {
		super();
		this.context = context;
		this.results = results;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return results.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.renvarel_map_search_item, null);
		}
		
		MapSearchResult result = results.get(position);
		
		TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		nameTextView.setText(result.name);
		
		// The click handler reads the result from the tag at click time, so a recycled row reports
		// the result of its latest bind. Each bind also installs a fresh listener.
		convertView.setTag(result);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapSearchResult result = (MapSearchResult) v.getTag();
				listener.onSearchResultClick(result);
			}
		});
		
		return convertView;
	}
	
	/**
	 * The adapter holds the caller's list directly, and later changes to that list appear only
	 * after a redraw such as this one.
	 */
	public void update(List<MapSearchResult> results) {
		this.results = results;
		this.notifyDataSetChanged();
	}
}
