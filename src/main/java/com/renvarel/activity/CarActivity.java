/*
 * Shows the user's car on a Baidu map next to the phone's own position, with buttons for the
 * traffic layer, the satellite layer and other car screens. onCreate builds the views, starts the
 * location client and asks the connection director for the car's coordinate. The reply arrives in
 * OnReceivedAppCarCoordinate, which sets the marker icon, locState, latitude and longitude, then
 * looks up the address and moves the marker. A 30-second runnable on the inherited handler races
 * that reply, and the shared timeout flag decides whether the car button asks again or only
 * recentres.
 */
package com.renvarel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.pelberix.cex.base.R;
import com.renvarel.util.Log4Trace;
import com.rallerex.module.SApplication;
import com.rallerex.module.entity.CityInfo;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IAppCarCoordinateReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;
import cw.cex.ui.util.Coordinate;
import cw.cex.ui.util.TimeTool;

/**
 * 我的爱车
 * 
 */
public class CarActivity extends BaseActivity implements
		IAppCarCoordinateReceiver {
	/** 定位图层 */
	protected MapView mMapView;
	/**
	 * Taken from mMapView in location(), so it stays null until location() has run; the click
	 * handlers, the reply path and the timeout runnable all use it.
	 */
	protected BaiduMap mBaiduMap;
	protected UiSettings mUiSettings;
	/** 定位相关 */
	protected LocationClient mLocClient;
	/** 第一次定位 */
	protected boolean isFirstLoc = true;
	PoiSearch mPoiSearch = null;
	/** 定位 */
	public MapLocationListenner mapLocationListenner = new MapLocationListenner();
	/**
	 * Passed to the location layer configuration in location(); NORMAL shows the position dot
	 * without making the map follow each fix.
	 */
	protected MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * location() sets this to the stopped-car image, and each reply may swap it for the stopped or
	 * running image before carLocation() draws the marker with it.
	 */
	protected BitmapDescriptor mCurrentMarker;
	/** 地图模式 */
	protected int mapType = BaiduMap.MAP_TYPE_NORMAL;
	/** 是否显示实时路况图层 */
	protected boolean isTraffic = false;
	/** 请求的爱车位置 */
	protected double latitude;
	/**
	 * Before a reply, latitude and longitude hold the city position already converted by init(). A
	 * reply overwrites both with the raw values from the fixed pairs, which carLocation() and
	 * setCarLocation() then pass through wgtobaidu again.
	 */
	protected double longitude;
	/** 获得数据的时间 */
	protected String car_time;
	/** 状态栏显示 */
	protected RelativeLayout carInfoLayout;
	protected TextView time_txt;
	protected TextView location_txt;
	/** 定位状态 */
	private boolean locState = true;
	/** 车辆地点标志 */
	protected Marker marker;
	/** 当前位置 */
	protected LatLng pLatLng;
	/**
	 * init() reads person_lat and person_lon from these private preferences, and carLocation()
	 * writes the car's converted coordinates into them.
	 */
	SharedPreferences carLocationSp;
	Handler mHandler;
	SApplication app;
	/** 个人位置 */
	protected ImageView personView;
	/** 交通视图 */
	protected ImageView roadView;
	/** 地图模式视图 */
	protected ImageView mapModeView;
	/** 车辆位置 */
	protected ImageView carView;
	/** 爱车信息刷新 */
	protected TextView refreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化页面
		setActivityTitle(R.string.my_car);
		setActivityContentView(R.layout.renvarel_car_layout);
		// init() must run before location() because location() centres the map on pLatLng, which
		// init() sets.
		init();
		location();
		// The request goes out after location() so that mBaiduMap exists when the reply or the
		// timeout uses it.
		requestData();
	}

	private void init() {
		mHandler = new Handler();
		carLocationSp = getSharedPreferences("carLocation", Context.MODE_PRIVATE);
		///当前位置设置
		CityInfo city = SApplication.getInstance().getLocationCityInfo();
		// wgtobaidu takes longitude then latitude and returns them in the same order, so index 0
		// goes to longitude and index 1 to latitude.
		double[] lonlat = Coordinate.wgtobaidu(city.getLon(), city.getLat());
		longitude = lonlat[0];
		latitude = lonlat[1];
		// The saved person position is used only when both strings are non-empty; otherwise the
		// map starts on the converted city position.
		if (!TextUtils.isEmpty(carLocationSp.getString("person_lat", ""))
				&& !TextUtils.isEmpty(carLocationSp.getString("person_lon", ""))) {
			double plat = Double.parseDouble(carLocationSp.getString("person_lat", ""));
			double plon = Double.parseDouble(carLocationSp.getString("person_lon", ""));
			pLatLng = new LatLng(plat, plon);
		} else {
			pLatLng = new LatLng(latitude, longitude);
		}
		// // 初始化布局
		roadView = (ImageView) findViewById(R.id.road);
		roadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips isTraffic and the map's traffic layer together, and the pressed
				// image marks the layer as on.
				if (isTraffic) {
					isTraffic = false;
					mBaiduMap.setTrafficEnabled(false);
					roadView.setBackgroundResource(R.drawable.map_road_condition);
				} else {
					isTraffic = true;
					mBaiduMap.setTrafficEnabled(true);
					roadView.setBackgroundResource(R.drawable.map_road_condition_pressed);
				}
			}
		});
		mapModeView = (ImageView) findViewById(R.id.map_mode);
		mapModeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the normal and satellite map types and switches the button image
				// to match.
				if (mapType == BaiduMap.MAP_TYPE_NORMAL) {
					mapType = BaiduMap.MAP_TYPE_SATELLITE;
					mapModeView.setBackgroundResource(R.drawable.map_3d);
					mBaiduMap.setMapType(mapType);
				} else {
					mapType = BaiduMap.MAP_TYPE_NORMAL;
					mapModeView.setBackgroundResource(R.drawable.map_2d);
					mBaiduMap.setMapType(mapType);
				}
			}
		});
		personView = (ImageView) findViewById(R.id.person);
		personView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pLocation();
			}
		});
		carView = (ImageView) findViewById(R.id.car);
		carView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// timeout starts true and is set true again only by the timeout runnable, so a tap
				// asks for the car again until a reply has arrived. After a reply it only
				// recentres on the stored position.
				if (timeout) {
					requestData();
				} else {
					carLocation();
				}
			}
		});
		refreshView = (TextView) findViewById(R.id.refresh_btn);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh always sends a new request, whatever the timeout state.
				requestData();
			}
		});
		carInfoLayout = (RelativeLayout) findViewById(R.id.car_info_layout);
		time_txt = (TextView) findViewById(R.id.time_txt);
		location_txt = (TextView) findViewById(R.id.location_txt);
		// 初始化标题
		setRightTitleView();
		// 驾驶记录
		findViewById(R.id.drive_records).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toDriveRecordsActivity();
					}
				});
		// 加油记录
		findViewById(R.id.fuelLayout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toFuelActivity();
					}
				});
		// 车辆详情
		findViewById(R.id.cars_info).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toCarInfosActivity();
					}
				});
	}

	/**
	 * When locState is set, the old marker is removed and a new one is drawn at the converted car
	 * position, the map pans there and the coordinates are saved. Otherwise the map only pans to
	 * the person. The LatLng takes bd[1] as latitude and bd[0] as longitude.
	 */
	private void carLocation() {
		if (locState) {
			// Removing the previous marker keeps a single car marker on the map across refreshes.
			if (marker != null)
				marker.remove();
			double[] bd = Coordinate.wgtobaidu(longitude, latitude);
			LatLng ll = new LatLng(bd[1], bd[0]);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
					.position(ll).icon(mCurrentMarker));
			mBaiduMap.animateMapStatus(u);
			// The converted values are saved as strings by concatenating them with "".
			carLocationSp.edit().putString("carLocatoin_lat", bd[1] + "").commit();
			carLocationSp.edit().putString("carLocatoin_lon", bd[0] + "").commit();
		} else {
			// With no valid car fix, the person position is the only place to centre on.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pLatLng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	/*****************************************************
	 * 连接控制器
	 *****************************************************/
	private void requestData() {
		// Passing this activity as the receiver makes the answer come back through
		// OnReceivedAppCarCoordinate.
		IProtocolHelper iProtocolHelper = (IProtocolHelper) CEXContext
				.getConnectionDirector();
		iProtocolHelper.requestServerCarCoordinate(this);
		// The status reset and the progress dialog come from BaseActivity, and both happen before
		// the timer is armed.
		resetTimeOutStatus();
		showProcessDialog();
		// Removing any pending runnable before posting keeps one timer of 30*1000 ms, restarted
		// from the latest request, even after repeated taps.
		if(timeOutRunable != null){
			handler.removeCallbacks(timeOutRunable);
		}
		handler.postDelayed(timeOutRunable, 30*1000);
	}
	
	/**
	 * Starts true, becomes false when a reply is handled, and becomes true again when the timer
	 * fires without one. The car button reads it.
	 */
	boolean timeout = true;
	/**
	 * Runs 30 s after a request. If isDeal is still false, no reply has been handled, so it marks
	 * the timeout, closes the dialog, reports the error and recentres on the person.
	 */
	Runnable timeOutRunable = new Runnable() {

		@Override
		public void run() {
			if (!isDeal) {
				timeout = true;
				hideProgressDialog();
				showTimeOutError();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pLatLng);
				mBaiduMap.animateMapStatus(u);
			}
		}
	};

	@Override
	public void OnReceivedAppCarCoordinate(TransferableData data) {
		// isDeal tells a timer that is already running that this reply was handled. Removing the
		// runnable as well keeps it from firing at all.
		isDeal = true;
		timeout = false;
		if(timeOutRunable != null){
			handler.removeCallbacks(timeOutRunable);
		}
		try {
			hideProgressDialog();
			// 获取定长键值对方法
			Log4Trace.d("data.getFixedKVPs().length:"
					+ data.getFixedKVPs().length);
			// 获取变长键值对方法
			Log4Trace.d("data.getVariableKVPs().length:"
					+ data.getVariableKVPs().length);
			// 设置图标样式，只取第一个车辆控制状态
			for (KeyValuePair keyValuePair : data.getVariableKVPs()) {
				// Only the first pair with key 1 is used. Its byte value 0 picks the stopped-car
				// icon and any other value the running one. locState here still holds the previous
				// reply's value, because the fixed pairs are read afterwards.
				int key = keyValuePair.getKey(0);
				Log4Trace.d("key:" + key);
				if (key == 1) {// 车辆控制状态
					byte showIcon = keyValuePair.getValue((byte) 0);
					Log4Trace.d("车辆启动状态:" + showIcon);
					if(locState){
						if (showIcon == 0) {
							mCurrentMarker = BitmapDescriptorFactory
									.fromResource(R.drawable.car_stop);
						} else {
							mCurrentMarker = BitmapDescriptorFactory
									.fromResource(R.drawable.car_run);
						}
					}
					break;
				}
			}
			// Fixed pairs are read by position. At index 0, a value of 0 clears locState and any
			// other value sets it. Indexes 1 and 2 give longitude and latitude, index 6 gives the
			// terminal's GPS time as UTC, shown in local time, and index 7 gives a speed that is
			// only logged.
			for (int i = 0; i < data.getFixedKVPs().length; i++) {
				KeyValuePair everyKeyValue = data.getFixedKVPs()[i];
				switch (i) {
				case 0:
					byte state = everyKeyValue.getValue((byte) 0);
					if (state == 0) {
						locState = false;
					}else {
						locState = true;
					}
					System.out.println("定位状态："+state);
				case 1:
					// 车辆当前经度。
					longitude = everyKeyValue.getValue(0.0);
					Log4Trace.d("longitude:" + longitude);
					break;
				case 2:
					// 车辆当前纬度。
					latitude = everyKeyValue.getValue(0.0);
					Log4Trace.d("latitude:" + latitude);
					break;
				case 6:
					// 终端GPS当前时间。
					car_time = everyKeyValue.getValue();
					Log4Trace.d("time:" + car_time);
					time_txt.setText(getStr(R.string.alarm_time) + TimeTool.UTCToLocalTime(car_time));
					break;
				case 7:
					// 车辆峰值定位速度。
					float speed = everyKeyValue.getValue(0.0f);
					Log4Trace.d("speed:" + speed);
				default:
					break;
				}
			}
			// Both calls use the values just read: setCarLocation starts the address lookup and
			// carLocation draws the marker.
			setCarLocation();
			carLocation();
		} catch (Exception e) {

		}
	}

	/*****************************************************
	 * 监听器
	 *****************************************************/
	public class MapLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// A fix arrives about every 1000 ms, as set in location(), and updates the position
			// dot. The fix radius serves as its accuracy.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.direction(location.getDirection()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix replaces pLatLng. The client asks for bd09ll, so these
			// coordinates are used without conversion, unlike the car's.
			if (isFirstLoc) {
				isFirstLoc = false;
				// 人当前位置
				pLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				Log4Trace.d("人当前位置的经度:" + pLatLng.longitude);
				Log4Trace.d("人当前位置的纬度:" + pLatLng.latitude);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	/** 获取设置车辆位置的地址 */
	private void setCarLocation() {
		try {
			if (locState) {
				// For a valid position, the raw car coordinates are converted the same way as in
				// carLocation() and reverse-geocoded. The listener then fills location_txt when
				// the result arrives.
				GeoCoder geoCoder = GeoCoder.newInstance();
				ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
				double[] bd = Coordinate.wgtobaidu(longitude, latitude);
				LatLng latLng = new LatLng(bd[1], bd[0]);
				reverseGeoCodeOption.location(latLng);
				geoCoder.reverseGeoCode(reverseGeoCodeOption);
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						// An empty address or the literal text "null" leaves the previous address
						// on screen.
						if (!TextUtils.isEmpty(result.getAddress())
								&& !result.getAddress().equals("null")) {
							location_txt.setText(result.getAddress());
						}
						Log4Trace.d("onGetReverseGeoCodeResult:"
								+ result.getAddress());
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					}
				});

			} else {
				// With no valid car fix, the no-location string replaces any earlier address.
				location_txt.setText(getStr(R.string.no_LocationData));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************
	 * 标题栏
	 *****************************************************/
	private void setRightTitleView() {
		TextView right_view = (TextView) findViewById(R.id.right_view);
		right_view.setText(getStr(R.string.nearby));
	}

	/**
	 * Overrides the base class's right-button hook to open the nearby-services screen.
	 */
	@Override
	protected void right() {
		// 附近服务
		Intent intent = new Intent(CarActivity.this, NearbyActivity.class);
		startActivity(intent);
	}

	/** 跳转到驾驶记录界面 */
	private void toDriveRecordsActivity() {
		Intent intent = new Intent();
		intent.setClass(CarActivity.this, DriveRecordsActivity.class);
		startActivity(intent);
	}
	/** 车辆详情 */
	private void toCarInfosActivity() {
		Intent intent = new Intent();
		intent.setClass(CarActivity.this, CarInfosActivity.class);
		startActivity(intent);
	}

	/** 跳转到加油记录界面 */
	private void toFuelActivity() {
		Intent intent = new Intent();
		intent.setClass(CarActivity.this, FuelActivity.class);
		startActivity(intent);
	}

	/*****************************************************
	 * Life cycle
	 *****************************************************/
	private void location() {
		// Prepares the map and its position layer, centres on pLatLng and then starts the location
		// client, so the first fixes land on a map that is already set up.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.car_stop);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(mapType);
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setOverlookingGesturesEnabled(true);
		mUiSettings.setCompassEnabled(true);
		mPoiSearch = PoiSearch.newInstance();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// The true flag enables the direction arrow, and a null icon keeps the default position
		// marker.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		// 设置人当前位置
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pLatLng);
		mBaiduMap.animateMapStatus(u);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(mapLocationListenner);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; each one goes to mapLocationListenner.
		option.setScanSpan(1000);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/** 人地点 */
	private void pLocation() {
		if (pLatLng != null) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pLatLng);
			mBaiduMap.animateMapStatus(u);
		}
	}

	@Override
	protected void onPause() {
		// The MapView is told about pause and resume so that it follows the activity's lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before the map is destroyed, and mMapView is then nulled
		// so the listener's guard ignores further fixes. This screen's own timeout is removed too,
		// as BaseActivity only removes its own.
		handler.removeCallbacks(timeOutRunable);
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
