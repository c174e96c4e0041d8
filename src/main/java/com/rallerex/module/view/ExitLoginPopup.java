/*
 * Full-width popup that asks the user to confirm logging out. The confirm text runs the caller's
 * listener, the cancel text dismisses the popup, and releasing a touch above the ll_exit_login
 * area also dismisses it.
 */
package com.rallerex.module.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;

public class ExitLoginPopup extends PopupWindow{
	private View popView;
	private TextView tvExitLogin;
	private TextView tvExitLoginCancel;
	public ExitLoginPopup(Activity context,View.OnClickListener itemsOnClick){
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = inflater.inflate(R.layout.popup_exit_login, null);
		tvExitLogin = (TextView)popView.findViewById(R.id.exit_login_pop);
		tvExitLoginCancel =(TextView)popView.findViewById(R.id.exit_login_pop_cancel);
		tvExitLoginCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The confirm click does not dismiss the popup here; the caller's listener has to do that
		// if it should close.
		tvExitLogin.setOnClickListener(itemsOnClick);
		//设置pop的视图
		this.setContentView(popView);
		//设置pop的弹出宽和高
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置pop获取焦点  即点击pop外部的时候  谈起pop
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(-100000);
		this.setBackgroundDrawable(dw);
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch with the top of the content block inside popView. For
				// example, with a top of 400 px, releasing at y = 250 dismisses and releasing at y
				// = 500 does not.
				int height = popView.findViewById(R.id.ll_exit_login).getTop();
				int y = (int)event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}
				// Consumes every touch on popView, including taps inside the content block.
				return true;
			}
		});
	}
}
