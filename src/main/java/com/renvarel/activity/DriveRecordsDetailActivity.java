/*
 * Shows one drive record: its summary figures go into text views and its route onto a Baidu map.
 * onCreate reads the record from the intent, centres the map on the saved car location and fills
 * in the figures. It then checks the record's endpoints, and only when both are non-zero does it
 * ask the server for the trip's points. The points arrive in packages through
 * OnReceivedMileageAndFuelDay, which places event markers at once and draws the route line with
 * start and end markers on the last package. latLngs and mBaiduMap are shared by the request, the
 * callback and sharing, so initMap must run before anything that uses them.
 */
package com.renvarel.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.pelberix.cex.base.R;
import com.renvarel.model.DriveRecord;
import com.renvarel.model.ShareType;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.ScreenUtil;
import com.renvarel.util.Utils;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.MileageFuelForDayData;
import cw.cex.data.receiver.IMileageAndFuelDayReceiver;
import cw.cex.integrate.CEXContext;
import cw.cex.ui.util.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class DriveRecordsDetailActivity extends BaseActivity implements IMileageAndFuelDayReceiver {

	/**
	 * Marker icons are built once per activity. The callback picks descPic, ascPic, changePic or
	 * stopPic by a point's flag, and startPic and endPic mark the trip's two ends.
	 */
	protected BitmapDescriptor startPic = BitmapDescriptorFactory.fromResource(R.drawable.drive_start);
	protected BitmapDescriptor endPic = BitmapDescriptorFactory.fromResource(R.drawable.drive_end);
	protected BitmapDescriptor ascPic = BitmapDescriptorFactory.fromResource(R.drawable.drive_speed_asc);
	protected BitmapDescriptor descPic = BitmapDescriptorFactory.fromResource(R.drawable.drive_speed_desc);
	protected BitmapDescriptor stopPic = BitmapDescriptorFactory.fromResource(R.drawable.drive_speed_stop);
	protected BitmapDescriptor changePic = BitmapDescriptorFactory.fromResource(R.drawable.drive_speed_change);

	protected DriveRecord driveRecord;

	protected MapView mMapView;
	protected BaiduMap mBaiduMap;
	/**
	 * Route points in map coordinates, collected across every package of one reply so that the
	 * final line covers the whole trip.
	 */
	List<LatLng> latLngs;

	/**
	 * Map centre used at start-up and when the record is rejected: the saved car location, or the
	 * trip's start.
	 */
	double carlat, carlon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.drive_records_detail_title);
		setActivityContentView(R.layout.renvarel_drive_records_detail_layout);
		driveRecord = (DriveRecord) getIntent().getSerializableExtra("driveRecord");
		shareTag = DriveRecordsDetailActivity.class.getSimpleName();
		// initMap must come first, because it sets carlat, carlon, mBaiduMap and latLngs, which
		// invaildRecord and the data callback then use.
		initMap();
		init();
		invaildRecord();
	}

	private void requestData() {
		if (null == driveRecord) {
			return;
		}
		String[] startDates = Utils.getDateAndTime(driveRecord.startTime);
		String[] endDates = Utils.getDateAndTime(driveRecord.endTime);
		IProtocolHelper protocolHelper = (IProtocolHelper) CEXContext.getConnectionDirector();
		// Passes the start's first and second parts, only the end's second part, and 0. Replies
		// come back to this activity through OnReceivedMileageAndFuelDay.
		protocolHelper.requestServerMileageFuelDataHour(this, startDates[0], startDates[1], endDates[1], 0);

		resetTimeOutStatus();
		// The dialog and the timeout check start only after the request is sent. The callback
		// hides the dialog only when the last package arrives.
		showProcessDialog();
		checkNetTimeOut();
	}

	private void init() {

		TextView mileageView = (TextView) findViewById(R.id.mileageInfo);
		// Each figure is shown as value, label and unit on separate lines joined by "\n\r", so a
		// mileage of 12.5 becomes 12.5, then the label, then (km).
		mileageView.setText(String.valueOf(driveRecord.mileage).concat("\n\r").concat("里程").concat("\n\r").concat("(km)"));

		TextView timeView = (TextView) findViewById(R.id.timeInfo);
		timeView.setText(String.valueOf(driveRecord.carTime).concat("\n\r").concat("时长").concat("\n\r").concat("(分钟)"));

		TextView fuelView = (TextView) findViewById(R.id.fuelInfo);
		fuelView.setText(String.valueOf(driveRecord.fuel).concat("\n\r").concat("耗油量").concat("\n\r").concat("(L)"));

		TextView speedInfoView = (TextView) findViewById(R.id.speedInfo);
		speedInfoView.setText(String.valueOf(driveRecord.speed).concat("\n\r").concat("平均时速").concat("\n\r").concat("(km/h)"));

		TextView ascSpeedView = (TextView) findViewById(R.id.ascSpeed);
		ascSpeedView.setText(driveRecord.ascSpeed);

		TextView descSpeedView = (TextView) findViewById(R.id.descSpeed);
		descSpeedView.setText(driveRecord.braking);

		TextView changeRoadView = (TextView) findViewById(R.id.changeRoad);
		changeRoadView.setText(driveRecord.change);

		TextView changeSpeedView = (TextView) findViewById(R.id.changeSpeed);
		changeSpeedView.setText(driveRecord.descSpeed);

		hideShareView();
	}

	private void initMap() {
		SharedPreferences sp = getSharedPreferences("carLocation", Context.MODE_PRIVATE);
		// An empty string marks a missing key. A stored value that is not a number makes
		// parseDouble throw NumberFormatException.
		String latStr = sp.getString("carLocatoin_lat", "");
		String lonStr = sp.getString("carLocatoin_lon", "");
		// Without a saved car location the map starts on the trip's start.
		carlat = latStr.isEmpty() ? driveRecord.fromLatitude : Double.parseDouble(latStr);
		carlon = lonStr.isEmpty() ? driveRecord.fromLongitude : Double.parseDouble(lonStr);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// The camera moves now, before any route data arrives, so the map has a centre while the
		// request runs.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(carlat, carlon));
		mBaiduMap.animateMapStatus(u);
		latLngs = new ArrayList<LatLng>();
	}

	/**
	 * Called once per package of the reply. isDeal is set on every call, but the points are used
	 * only while isTimeOut is false, so packages that arrive after a timeout are dropped.
	 */
	@Override
	public void OnReceivedMileageAndFuelDay(int totalPackage, int nowPackage, MileageFuelForDayData[] data) {
		isDeal = true;
		if (!isTimeOut) {
			Log4Trace.d("totalPackage:" + totalPackage);
			Log4Trace.d("nowPackage:" + nowPackage);
			Log4Trace.d("MileageFuelForDayData.length:" + data.length);

			for (int i = 0; i < data.length; i++) {
				MileageFuelForDayData mileageFuelForDayData = data[i];
				// wgtobaidu takes longitude then latitude and its result is read in that order,
				// which is why LatLng, taking latitude first, gets bd[1] before bd[0].
				double[] bd = Coordinate.wgtobaidu(mileageFuelForDayData.getLongitude(), mileageFuelForDayData.getLatitude());
				LatLng latLng = new LatLng(bd[1], bd[0]);
				latLngs.add(latLng);
				byte flag = mileageFuelForDayData.getDboFlag();
				// Flags 1, 2, 3 and 23 each add a marker at the point. Any other flag leaves the
				// point only in the line.
				switch (flag) {
				case 1:
					mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(descPic));
					break;
				case 2:
					mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(ascPic));
					break;
				case 3:
					mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(changePic));
					break;
				case 23:
					mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(stopPic));
					break;
				default:
					break;
				}
			}

			// Only the last package finishes the work. If nowPackage never reaches totalPackage,
			// the dialog stays up and no line is drawn.
			if (nowPackage == totalPackage) {
				hideProgressDialog();
				// A line needs at least two points. With one point or none, neither the line nor
				// the start and end markers are drawn.
				if (latLngs.size() > 1) {
					Log4Trace.d("latLngs.size():" + latLngs.size());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLngs.get(0));
					mBaiduMap.animateMapStatus(u);
					OverlayOptions polylineOption = new PolylineOptions().points(latLngs).color(getColorID(R.color.map_line_color))
							.width(11);
					mBaiduMap.addOverlay(polylineOption);
					// The start and end markers use the record's stored coordinates, not converted
					// points from the reply.
					mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(driveRecord.fromLatitude, driveRecord.fromLongitude))
							.icon(startPic));
					mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(driveRecord.toLatitude, driveRecord.toLongitude))
							.icon(endPic));
				}
			}
		}
	}

	/**
	 * A pair of exactly 0 latitude and 0 longitude counts as missing. If either end is missing, a
	 * toast is shown, the map returns to the car location and no data is requested, so the
	 * callback never runs.
	 */
	private void invaildRecord() {
		double fromlat = driveRecord.fromLatitude;
		double fromlon = driveRecord.fromLongitude;
		double endlat = driveRecord.toLatitude;
		double endlon = driveRecord.toLongitude;
		if ((fromlat == 0 && fromlon == 0) || (endlat == 0 && endlon == 0)) {
			Toast.makeText(this, getStr(R.string.invalidRecord), Toast.LENGTH_SHORT).show();
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(carlat, carlon));
			mBaiduMap.animateMapStatus(u);
		} else {
			requestData();
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed and released before the base class runs its own teardown.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// MapView needs its host's lifecycle calls passed on; this method and onDestroy do that.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onShare(ShareType shareType) {
		// The map snapshot arrives through a callback, which merges it with a screenshot of the
		// activity into mBitmap for sharing. super.onShare is called right after the snapshot is
		// requested.
		mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
			@Override
			public void onSnapshotReady(Bitmap snapshot) {
				mBitmap = ScreenUtil.toConformBitmap(DriveRecordsDetailActivity.this, ScreenUtil.takeScreenShot(DriveRecordsDetailActivity.this), snapshot);
			}
		});
		super.onShare(shareType);
	}

}
