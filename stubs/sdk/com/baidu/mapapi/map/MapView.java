// Stand-in for the Baidu map SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain view that draws what its BaiduMap holds on a plain background (no map tiles), and
 * passes taps to the marker and map click listeners.
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty here, whereas the real MapView pauses and resumes its map rendering along with the
	 * activity.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Only the overlays are cleared, whereas the real MapView's onDestroy releases the whole map.
	 */
	public void onDestroy() {
		map.clear();
	}

	float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	/** Pixels per degree of longitude; each zoom level doubles it. */
	private double scale() {
		return 256 * Math.pow(2, map.zoom - 1) / 360;
	}

	private double latFactor() {
		return 1 / Math.cos(Math.toRadians(map.center.latitude));
	}

	PointF toScreen(LatLng point) {
		double s = scale();
		return new PointF((float) (getWidth() / 2.0 + (point.longitude - map.center.longitude) * s),
				(float) (getHeight() / 2.0 - (point.latitude - map.center.latitude) * s * latFactor()));
	}

	private LatLng fromScreen(float x, float y) {
		double s = scale();
		return new LatLng(map.center.latitude - (y - getHeight() / 2.0) / (s * latFactor()),
				map.center.longitude + (x - getWidth() / 2.0) / s);
	}

	private void fit() {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (LatLng p : map.fitPoints) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLon = Math.min(minLon, p.longitude);
			maxLon = Math.max(maxLon, p.longitude);
		}
		map.center = new LatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
		double s = Math.min(0.8 * getWidth() / (maxLon - minLon), 0.8 * getHeight() / ((maxLat - minLat) * latFactor()));
		map.zoom = Math.max(3, Math.min(19, 1 + Math.log(s * 360 / 256) / Math.log(2)));
		map.fitPoints = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (map.fitPoints != null && !map.fitPoints.isEmpty() && getWidth() > 0 && getHeight() > 0) {
			fit();
		}
		boolean satellite = map.mapType == BaiduMap.MAP_TYPE_SATELLITE;
		canvas.drawColor(satellite ? 0xFF3E4E36 : 0xFFF2EFE9);
		// Streets as a plain grid: green while the traffic layer is on.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(dp(4));
		paint.setColor(map.traffic ? 0xFF43A047 : satellite ? 0xFF7A8270 : 0xFFFFFFFF);
		float step = dp(64);
		for (float x = step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (float y = step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (Overlay overlay : map.overlays) {
			overlay.draw(canvas, this);
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			drawMyLocation(canvas, map.myLocationData);
		}
		if (map.uiSettings.compassEnabled) {
			float cx = dp(28), cy = dp(28);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(cx, cy, dp(16), paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(3));
			paint.setColor(0xFFD32F2F);
			canvas.drawLine(cx, cy, cx, cy - dp(12), paint);
			paint.setColor(0xFF616161);
			canvas.drawLine(cx, cy, cx, cy + dp(12), paint);
		}
	}

	private void drawMyLocation(Canvas canvas, MyLocationData data) {
		PointF p = toScreen(new LatLng(data.latitude, data.longitude));
		float accuracy = (float) (data.accuracy / (111320 * Math.cos(Math.toRadians(data.latitude))) * scale());
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x332196F3);
		canvas.drawCircle(p.x, p.y, accuracy, paint);
		if (map.myLocationConfiguration != null && map.myLocationConfiguration.enableDirection) {
			double a = Math.toRadians(data.direction);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(dp(3));
			paint.setColor(0xFF0D47A1);
			canvas.drawLine(p.x, p.y, p.x + (float) Math.sin(a) * dp(18), p.y - (float) Math.cos(a) * dp(18), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(p.x, p.y, dp(8), paint);
		paint.setColor(0xFF2196F3);
		canvas.drawCircle(p.x, p.y, dp(6), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the end of a touch acts, as a tap, so drags and pinches never pan or zoom the map
		// as they do on the real MapView.
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		float x = event.getX(), y = event.getY();
		for (int i = map.overlays.size() - 1; i >= 0; i--) {
			Overlay overlay = map.overlays.get(i);
			if (overlay instanceof Marker marker && marker.bounds(this).contains(x, y)) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
				return true;
			}
		}
		if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(fromScreen(x, y));
		}
		return true;
	}
}
