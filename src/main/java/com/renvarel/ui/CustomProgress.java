/*
 * ProgressBar that animates from 0 up to a target value, one step per period of a java.util.Timer,
 * and stops once the target is reached.
 */
package com.renvarel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgress extends ProgressBar {
	
	int count;

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAnim(final int progress_max, final int progress_current,
			final int run_time) {
		setMax(progress_max);// 设置进度条的最大值
		count = 0;// 用来记录控制进度
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				count++;// 自增
				CustomProgress.this.setProgress(count);// 设置进度条的值
				if (count >= progress_current) {
					timer.cancel();
				}

			}
		}, 0, Math.max(1, run_time / Math.max(1, progress_current)));

	}
}
