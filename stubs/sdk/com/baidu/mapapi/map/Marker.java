// Stand-in for the Baidu map SDK: an image standing on a point, or a plain pin without one.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	/** Where the marker shows: its image's bottom centre sits on the point. */
	RectF bounds(MapView view) {
		PointF p = view.toScreen(position);
		Bitmap bitmap = icon == null ? null : icon.getBitmap(view.getResources());
		float w = bitmap != null ? bitmap.getWidth() : view.dp(20);
		float h = bitmap != null ? bitmap.getHeight() : view.dp(20);
		return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	void draw(Canvas canvas, MapView view) {
		RectF r = bounds(view);
		Bitmap bitmap = icon == null ? null : icon.getBitmap(view.getResources());
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, r.left, r.top, null);
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFE53935);
		canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 5, paint);
	}
}
