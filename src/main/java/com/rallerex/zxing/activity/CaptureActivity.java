/*
 * Scans a device QR code from the camera preview. The camera opens once both the surface exists
 * and the activity is resumed, and it closes in onPause. Each preview frame is decoded; the first
 * frame that gives a PN or SN closes the camera and opens the bind screen with those values.
 */
package com.rallerex.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelberix.cex.base.R;
import com.rallerex.module.home.BindDeviceActivity;
import com.rallerex.module.login.InputNumberActivity;
import com.rallerex.module.utli.UtilErWeiMa;

/**
 * 扫描设备二维码([PN:..][SN:..] 或 [IMEI:..][ICCID:..])，读到后带 "PN"/"SN" 进入绑定页：
 * 从设置进入时为 BindDeviceActivity，否则为注册流程的 InputNumberActivity。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Tells onResume whether the surface already exists. surfaceCreated is not called again for a
	 * surface that survived the pause.
	 */
	private boolean hasSurface = false;
	private String activity;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		// The calling screen's name. It chooses the target screen once a code is read.
		activity = getIntent().getStringExtra("activity");
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Prevents a second open, since surfaceCreated and onResume can both reach this method.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			// Rotates only the on-screen preview to portrait; the frames given to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			closeCamera();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before release, so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 每一帧 NV21 预览数据取亮度平面解码二维码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			// The preview data is NV21 by default, and its first width*height bytes are the
			// luminance plane, so the whole frame is the crop area.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// A frame with no readable code is dropped, and the next frame is tried.
			return;
		} finally {
			// The reader is reset after every attempt, whether it succeeded or not, so no state
			// carries over between frames.
			reader.reset();
		}
		String[] numbers = UtilErWeiMa.analyticalData(text);
		// A decoded code that gives neither PN nor SN is not a device code, and scanning goes on.
		if (numbers[0] == null && numbers[1] == null) {
			return;
		}
		// Closing first stops further frames, so the next screen is opened once.
		closeCamera();
		Intent intent = new Intent();
		// Only a caller name ending in "SettingActivity" leads to BindDeviceActivity; a missing or
		// other name leads to InputNumberActivity.
		if (!TextUtils.isEmpty(activity) && activity.endsWith("SettingActivity")) {
			intent.setClass(this, BindDeviceActivity.class);
		} else {
			intent.setClass(this, InputNumberActivity.class);
		}
		intent.putExtra("PN", numbers[0]);
		intent.putExtra("SN", numbers[1]);
		startActivity(intent);
		finish();
	}
}
