/*
 * Shows a fixed fault detail image decoded at reduced size, and frees its bitmap when the activity
 * is destroyed.
 */
package com.renvarel.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pelberix.cex.base.R;

/**
 * 故障详情
 */
public class FaultDescActivity extends BaseActivity {
	
	ImageView imageView;
	
	Bitmap b;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.renvarel_fault_detail_layout);
		setActivityTitle(R.string.car_fault_str);
		hideShareView();
		
		try {
			imageView = (ImageView) findViewById(R.id.fault_img);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 halves each side, so a 1000 by 800 image decodes to 500 by 400, a
			// quarter of the pixels.
			options.inSampleSize = 2;
			b = BitmapFactory.decodeResource(getResources(), R.drawable.fault_detail, options);
			imageView.setImageBitmap(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Skips a bitmap that failed to decode or was already freed.
		if(null!=b&&!b.isRecycled()){
			b.recycle();
			b = null;
		}
		super.onDestroy();
	}
	
}
