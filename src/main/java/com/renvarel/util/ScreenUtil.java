/*
 * Captures the activity window as a bitmap, then lays a separately taken map snapshot over it at
 * the spot where the map view sits, giving one image for sharing.
 */
package com.renvarel.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelberix.cex.base.R;

public class ScreenUtil {

	/**
	 * 截取当前界面
	 */
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 合成截图与地图快照：地图截图画在界面中地图所在的位置
	 */
	public static Bitmap toConformBitmap(Context context, Bitmap screen, Bitmap mapSnap) {
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(screen, 0, 0, null);
		// Stays {0, 0} when there is no R.id.bmapView view, so the snapshot is then drawn at the
		// top-left corner.
		int[] location = new int[2];
		View mapView = ((Activity) context).findViewById(R.id.bmapView);
		if (mapView != null) {
			mapView.getLocationInWindow(location);
		}
		canvas.drawBitmap(mapSnap, location[0], location[1], null);
		return bitmap;
	}
}
