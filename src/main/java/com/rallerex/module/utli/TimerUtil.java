/*
 * Shows a wait dialog and, if stop is not called within about 30 seconds, dismisses it and shows a
 * timeout toast. A daemon Timer posts a message each second to a Handler that counts time down. At
 * zero the Handler cancels the timer and checks is_start to decide whether a timeout occurred.
 */
package com.rallerex.module.utli;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.rallerex.module.dialog.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {
	private Timer timer;
	private TimerTask task;
	private int time=30;
	private boolean is_start=true;
	private Context context;
	private WaitDialog waitDialog;
	
	public TimerUtil(Context context) {
		this.context=context;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so
	 * TimerUtil must be constructed on a looper thread such as the main thread; the dialog and
	 * toast calls then run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// With time 30 and ticks at 0, 1, 2 ... seconds, time reaches 0 at the 29 s tick,
				// so the 30 s tick stops the timer; after stop the countdown still runs to zero
				// but ends silently.
				if(time==0){
					if (null != task) {
						task.cancel();
						task=null;
					}
					if (null != timer) {
						timer.cancel();
						timer=null;
					}
					if(is_start){
						waitDialog.dismiss();
						Util.toastInfo(context, "请求超时请稍候重试…");
					}
				}else{
					time--;
				}
				break;
			default:
				break;
			}
		}
	};

	private void runTask(){
		time=30;
		this.task=new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				TimerUtil.this.handler.sendMessage(message);
			}
		};
	}
	public void start(){
		// Any earlier countdown is cancelled first, so calling start again restarts from 30 with a
		// single timer.
		if (null != timer) {
			timer.cancel();
		}
		timer = null;
		is_start=true;
		timer = new Timer(true);
		runTask();
		timer.schedule(task, 0, 1000);
		if (null == waitDialog) {
			waitDialog=new WaitDialog(context);
		}
		if(!waitDialog.isShowing()){
			waitDialog.show();
		}
	}
	
	public void stop(){
		is_start=false;
		waitDialog.dismiss();
	}

}
