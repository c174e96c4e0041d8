/*
 * Lets the user type a keyword, shows live nearby matches, and then opens NearbyMapActivity for
 * the chosen name. A location client records the first fix in latLng, and each edit of the text
 * field sends a nearby search around that point. The result callback rebuilds results as name and
 * address pairs and pushes them to the adapter. Pressing the search button or tapping a result
 * calls search, which closes this screen and starts the map screen with the keyword in the
 * "nearbyName" extra.
 */
package com.renvarel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelberix.cex.base.R;
import com.renvarel.adapter.MapSearchResultAdapter;
import com.renvarel.listener.MapSearchResultListener;
import com.renvarel.model.MapSearchResult;
import com.rallerex.module.SApplication;
import com.rallerex.module.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class NearbySearchActivity extends Activity implements MapSearchResultListener{

	protected LocationClient mLocClient;
	protected WaitDialog mProgressDialog;
	protected ListView searchListView;
	protected TextView searchBtn;
	protected MapSearchResultAdapter mapSearchResultAdapter;
	/**
	 * A single list object shared with the adapter; it is cleared and refilled in place, then
	 * passed to update.
	 */
	protected List<MapSearchResult> results = new ArrayList<MapSearchResult>();
	protected PoiSearch mPoiSearch = null;
	
	protected EditText searchEditText;
	/**
	 * Only the first fix is kept; later reports are ignored, so latLng stays at the starting
	 * position.
	 */
	protected boolean isFirstLoc = true;
	/**
	 * Stays null until the first location fix arrives.
	 */
	public LatLng latLng;
	public MapLocationListenner mapLocationListenner = new MapLocationListenner();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renvarel_nearby_search_activity);
		SApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init(){
		ImageView back_view = (ImageView) findViewById(R.id.back_view);
		searchBtn = (TextView) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = searchEditText.getText().toString();
				// An empty field shows a prompt instead of opening the map.
				if(!TextUtils.isEmpty(name)){
					search(name);
				}else{
					showLongThoast("请输入搜索的关键字!");
				}
			}
		});
		searchListView = (ListView) findViewById(R.id.search_list);
		// This activity is the row click listener, so a tapped result reaches onSearchResultClick.
		mapSearchResultAdapter = new MapSearchResultAdapter(this, results, this);
		searchListView.setAdapter(mapSearchResultAdapter);
		back_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		searchEditText = (EditText) findViewById(R.id.search_view);
		searchEditText.addTextChangedListener(searchWatcher);
		// Starts locating and prepares the search client that the text watcher uses.
		initMapSearch();
	}

	private void initMapSearch(){
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(mapLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}
	
	protected OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		public void onGetPoiResult(PoiResult result) {
			// Any error, including no results, shows one not-found toast and leaves the current
			// list unchanged.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Rebuilds in place: with three hits the list ends with exactly three entries in
				// result order, each holding only the name and address.
				results.clear();
				List<PoiInfo> poiInfos = result.getAllPoi();
				for (PoiInfo poiInfo : poiInfos) {
					MapSearchResult mapSearchResult = new MapSearchResult();
					mapSearchResult.name = poiInfo.name;
					mapSearchResult.address = poiInfo.address;
					results.add(mapSearchResult);
				}
				mapSearchResultAdapter.update(results);
			} else {
				Toast.makeText(NearbySearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult result) {

		}
	};
	
	/**
	 * Finishes this screen before starting the map, so going back from the map does not return
	 * here.
	 */
	private void search(String name){
		finish();
		Intent intent = new Intent(this,NearbyMapActivity.class);
		intent.putExtra("nearbyName", name);
		startActivity(intent);
	}
	
	protected void back(){
		finish();
	}
	
	/**
	 * Hides any showing dialog first, reuses one WaitDialog, and skips show() once the activity is
	 * finishing; exceptions are swallowed.
	 */
	protected void showProcessDialog() {
		
		try {
			hideProgressDialog();

			if (mProgressDialog == null) {
				mProgressDialog = new WaitDialog(this);
			}
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			if(!isFinishing())
				mProgressDialog.show();
		} catch (Exception e) {
			
		}
		
	}
	
	protected void hideProgressDialog() {
		try {
			if(!isFinishing()){
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.hide();
				}
			}
		} catch (Exception e) {
			
		}
		
	}
	
	protected void showThoast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void showLongThoast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	protected String getStr(int id) {
		return getResources().getString(id);
	}

	protected int getColorID(int colorID) {
		return this.getResources().getColor(colorID);
	}
	
	/**
	 * Only afterTextChanged acts; the other two callbacks are empty.
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// Each non-empty edit sends a new search with no radius set, while clearing the
				// field empties the list at once; an exception leaves the list as it was.
				if (!TextUtils.isEmpty(s)) {
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(latLng)
							.keyword(s.toString()));
				} else {
					results.clear();
					mapSearchResultAdapter.update(results);
				}
			} catch (Exception e) {
			}
		}

	};
	
	@Override
	protected void onDestroy() {
		// Releases the dialog and stops location updates before the activity is removed from the
		// application's list.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mLocClient.stop();
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onSearchResultClick(MapSearchResult mapSearchResult) {
		// Picking a suggestion passes only its name on, so the map screen searches again by name
		// rather than using this result's location.
		search(mapSearchResult.name);
	}
	
	/**
	 * Records only the first fix, which becomes the centre for every later search.
	 */
	public class MapLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			if (isFirstLoc) {
				isFirstLoc = false;
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}
}
