/*
 * Shows a map centred on the device's location and runs one nearby keyword search for the name
 * passed in the "nearbyName" extra, drawing the hits as markers and also listing them. On the
 * first location fix the listener centres the map, sets the shared Constants.latLng if it is
 * unset, and starts the search around it. The search callback then replaces poiInfos, sets total,
 * and rebuilds the overlay and the list adapter. Tapping a marker sets index and fills the address
 * panel, whose arrow buttons step index within 0..total-1. Choosing an entry from the panel or the
 * list writes its location into Constants.latLng and finishes the activity.
 */
package com.renvarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelberix.cex.base.R;
import com.renvarel.adapter.MapPoiInfoAdapter;
import com.renvarel.listener.MapPoiInfoListener;
import com.renvarel.util.Constants;
import com.rallerex.module.SApplication;
import com.rallerex.module.dialog.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class NearbyMapActivity extends Activity implements MapPoiInfoListener {
	
	/**
	 * Cleared by the first location callback, so the map is recentred and the search sent only
	 * once even though the location client keeps reporting.
	 */
	protected boolean isFirstLoc = true;

	protected BaiduMap mBaiduMap;
	protected MapView mMapView;
	protected UiSettings mUiSettings;
	protected LocationClient mLocClient;
	protected PoiSearch mPoiSearch = null;
	protected TextView rightView;
	protected WaitDialog mProgressDialog;
	/**
	 * Created at field initialisation so it already exists when initMap registers it with the
	 * location client.
	 */
	public MapLocationListenner mapLocationListenner = new MapLocationListenner();
	protected ListView resultListView;
	/**
	 * Starts empty and is replaced wholesale by the search result list rather than filled in
	 * place; index and total refer to whichever list is current.
	 */
	protected List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	protected MapPoiInfoAdapter mapPoiInfoAdapter;
	/**
	 * Tracks whether the map or the list is visible; toggleRightView flips it together with the
	 * view visibilities and the button label.
	 */
	protected boolean showMap = true;
	protected TextView addressView,nameView;
	protected ImageView ascIndexView,descIndexView;
	protected RelativeLayout searchNearbyLayout;
	protected LinearLayout addressLayout;
	
	/**
	 * total is the size of the last result list and index is the position of the entry shown in
	 * the address panel; the arrow buttons keep index between 0 and total-1.
	 */
	protected int total,index;
	private String name;
	
	/**
	 * NORMAL mode shows the location marker without moving the camera as the device moves.
	 */
	protected MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renvarel_nearby_map_activity);
		// May be null or empty when the extra is absent, in which case the location listener sends
		// no search.
		name = getIntent().getStringExtra("nearbyName");
		SApplication.getInstance().addActivity(this);
		init();
	}
	
	private void init(){
		nameView = (TextView) findViewById(R.id.name);
		addressView = (TextView) findViewById(R.id.address);
		descIndexView = (ImageView) findViewById(R.id.desc_index_btn);
		ascIndexView = (ImageView) findViewById(R.id.asc_index_btn);
		searchNearbyLayout = (RelativeLayout) findViewById(R.id.search_nearby_layout);
		searchNearbyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the entry currently shown in the panel, as chosen by a marker tap or the
				// arrow buttons, and hands its location back through Constants.latLng before
				// closing.
				PoiInfo poiInfo = poiInfos.get(index);
				Constants.latLng = poiInfo.location;
				finish();
			}
		});
		descIndexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one entry; at index 0 the tap does nothing, so the panel never wraps
				// around.
				if(index!=0){
					index--;
					showAddressInfo(index);
				}
			}
		});
		ascIndexView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With total 10, index 9 is the last entry and a further tap is ignored.
				if(index!=total-1){
					index++;
					showAddressInfo(index);
				}
			}
		});
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		// Consume touches so they do not reach the map below
		addressLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		// The search field on this screen does not search; tapping it closes the activity like the
		// back button.
		findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
				
			}
		});
		rightView = (TextView) findViewById(R.id.right);
		resultListView = (ListView) findViewById(R.id.result_list);
		// Runs after the list view is found, because initMap's search callback later attaches an
		// adapter to it.
		initMap();
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleRightView();
			}
		});
	}
	
	/**
	 * Marks the panel as holding content so toggleRightView can restore it on return to the map.
	 * The shown number is 1-based, so index 0 appears as "1、" followed by the name. Only the text
	 * is set; the caller makes the panel visible.
	 */
	private void showAddressInfo(int index){
		isShowAddr = true;
		PoiInfo poiInfo = poiInfos.get(index);
		nameView.setText((index+1)+"、"+poiInfo.name);
		addressView.setText(poiInfo.address);
	}
	
	/**
	 * Switching to the list hides the address panel; switching back shows it again only if
	 * isShowAddr says a POI was selected and not cleared by a map tap.
	 */
	private void toggleRightView(){
		try {
			if(showMap){
				mMapView.setVisibility(View.GONE);
				resultListView.setVisibility(View.VISIBLE);
				rightView.setText("地图");
				showMap = false;
				addressLayout.setVisibility(View.INVISIBLE);
			}else{
				mMapView.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
				rightView.setText("列表");
				showMap = true;
				if(isShowAddr){
					addressLayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Builds a new adapter over the current poiInfos each time, since the search replaces the list
	 * object instead of changing it, and passes this activity as the listener that receives
	 * onNearbyClicked.
	 */
	private void initList(){
		resultListView = (ListView) findViewById(R.id.result_list);
		mapPoiInfoAdapter = new MapPoiInfoAdapter(this, poiInfos, this);
		resultListView.setAdapter(mapPoiInfoAdapter);
	}
	
	private void initMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);

        // Turns on the location marker in mCurrentMode with direction shown (true); null keeps the
        // default marker icon.
        mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, null));
        
        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				System.out.println("------------result:"+result.error);
				// A not-found result leaves the previous markers and list as they are.
				if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					poiInfos = result.getAllPoi();
					total = poiInfos.size();
					// Old markers are cleared before the new overlay is added, and the overlay
					// also becomes the marker click listener so taps reach
					// MyPoiOverlay.onPoiClick; zoomToSpan then fits the camera around all hits.
					mBaiduMap.clear();
					PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(result);
					overlay.addToMap();
					overlay.zoomToSpan();
					initList();
					return;
				}
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
					// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
					String strInfo = "在";
					// Builds one message naming every suggested city, each followed by a comma.
					for (CityInfo cityInfo : result.getSuggestCityList()) {
						strInfo += cityInfo.city;
						strInfo += ",";
					}
					strInfo += "找到结果";
					Toast.makeText(NearbyMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
				}
			}
			
			public void onGetPoiDetailResult(PoiDetailResult result) {
				
			}
		};
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        
		mBaiduMap.setMyLocationEnabled(true);
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			// A tap on empty map hides the panel and clears isShowAddr, so switching views does
			// not bring it back.
			public void onMapClick(LatLng arg0) {
				isShowAddr = false;
				addressLayout.setVisibility(View.INVISIBLE);
			}
		});
		
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(mapLocationListenner);
		// Asks for GPS, bd09ll coordinates and a report every 1000 ms; repeat reports only move
		// the location marker.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	/**
	 * Routes marker taps to the address panel: i is the marker's position in the result's POI
	 * list, the same list stored in poiInfos, so it can be used as index. Returning true marks the
	 * tap as handled.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public boolean onPoiClick(int i) {
			index = i;
			showAddressInfo(index);
            addressLayout.setVisibility(View.VISIBLE);
			return true;
		}
	}

	/**
	 * Every fix updates the location marker; only the first fix moves the camera and triggers the
	 * search.
	 */
	public class MapLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is set to null in onDestroy, so callbacks arriving after that stop here.
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// A location already held in Constants.latLng takes priority, so the search is
				// centred on it; only when it is null does the current fix become the centre.
				if(Constants.latLng==null){
					Constants.latLng = ll;
				}
				if(Constants.latLng!=null && !TextUtils.isEmpty(name)){
					// Searches within radius 5000 of that centre for the passed-in name; the
					// answer arrives in onGetPoiResult.
					mPoiSearch.searchNearby(new PoiNearbySearchOption().location(Constants.latLng)
							.keyword(name).radius(5000));
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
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
	
	/**
	 * hide() keeps the dialog object for reuse; it is dismissed only in onDestroy.
	 */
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
	 * MapView needs its own pause and resume calls to follow the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Stops location updates before the map is destroyed, then nulls mMapView so any late location
	 * callback returns early.
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Called from the list adapter when a row is chosen, with the same outcome as choosing from
	 * the address panel.
	 */
	@Override
	public void onNearbyClicked(PoiInfo poiInfo) {
		Constants.latLng = poiInfo.location;
		finish();
	}

	/**
	 * Set when a POI fills the address panel and cleared by a plain map tap.
	 */
	boolean isShowAddr = false;
}
