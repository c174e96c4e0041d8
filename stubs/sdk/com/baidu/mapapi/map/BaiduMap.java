// Stand-in for the Baidu map SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what is put on a MapView (map type, traffic, overlays, my-location data, centre and zoom)
 * and redraws the view on each change.
 */
public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	final MapView view;
	final UiSettings uiSettings = new UiSettings();
	final List<Overlay> overlays = new ArrayList<Overlay>();
	int mapType = MAP_TYPE_NORMAL;
	boolean traffic;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	MyLocationData myLocationData;
	LatLng center = new LatLng(39.915, 116.404);
	double zoom = 12;
	/** Points the next drawing fits the view to, once the view has a size. */
	List<LatLng> fitPoints;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.invalidate();
	}

	/**
	 * Unlike the real map, nothing animates: the new centre, or the fit to the points, simply
	 * shows on the next drawing.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
			fitPoints = null;
		} else {
			fitPoints = update.points;
		}
		view.invalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void snapshot(final SnapshotReadyCallback callback) {
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new Handler(Looper.getMainLooper()).post(() -> callback.onSnapshotReady(bitmap));
	}
}
