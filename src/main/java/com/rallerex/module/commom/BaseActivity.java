/*
 * Base of the module's screens: it adds itself to SApplication's activity stack in onCreate and
 * leaves it in onDestroy, and it reports resume and pause to the CEX statistics. A screen calls
 * initView() after setting its layout, so that the title views are found; each of them may be
 * null. For a request, a screen calls showProcessDialog() and then checkNetTimeOut(). The reply
 * path calls hideProgressDialog(), which also cancels the pending time-out.
 */
package com.rallerex.module.commom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.dialog.ShareDialogActivity;
import com.rallerex.module.dialog.WaitDialog;

import cw.cex.integrate.CEXContext;

/**
 * Base screen of the rallerex pages: registers with SApplication's activity stack, binds the
 * title_bar views in initView() when the layout has them (the right button shares unless the
 * screen sets its own listener), and keeps the wait dialog with its
 * 30 s request time-out (isDeal / isTimeOut). Subclasses set their own content view.
 */
public class BaseActivity extends Activity implements IBaseActivity {
	protected SApplication app;
	protected View button_left;
	protected View button_right;
	protected View title_left;
	private TextView tvTitle;
	private WaitDialog mProgressDialog;
	/**
	 * While this is false, the time-out runnable marks isTimeOut and closes the dialog when it
	 * fires. While it is true, the runnable does nothing. resetTimeOutStatus() clears it.
	 */
	protected boolean isDeal = false;
	protected boolean isTimeOut = false;
	/**
	 * The Handler is created along with the activity on the main thread, so the time-out runnable
	 * runs there and can touch the dialog and show a toast.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = SApplication.getInstance();
		app.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CEXContext.getStatistics().setOnResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CEXContext.getStatistics().setOnPause(this);
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Drops a pending time-out, so that it cannot dismiss a dialog or show a toast after the
		// screen is gone.
		handler.removeCallbacks(timeOutRunable);
		app.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Typed View, as before API 26, so that calls such as showAtLocation(findViewById(id), ...)
	 * in the subclasses are not ambiguous.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public void initView() {
		title_left = findViewById(R.id.top_left_linear);
		button_left = findViewById(R.id.title_Left);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		button_right = findViewById(R.id.title_right);
		// 右上角按钮默认打开分享，页面设置自己的监听时替换它
		setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaseActivity.this, ShareDialogActivity.class));
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void refresh(Object... param) {
	}

	protected void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	protected void displayRight() {
		if (button_right != null) {
			button_right.setVisibility(View.VISIBLE);
		}
	}

	protected void setRight(String text) {
		if (button_right != null) {
			((TextView) button_right).setText(text);
		}
	}

	protected void setRightListener(View.OnClickListener listener) {
		if (button_right != null) {
			button_right.setOnClickListener(listener);
		}
	}

	protected void back() {
		this.finish();
	}

	protected String getStr(int id) {
		return getResources().getString(id);
	}

	protected void showProcessDialog() {
		// Dismisses any earlier dialog and also removes the pending time-out, so checkNetTimeOut()
		// must come after this call or its timer is lost.
		hideProgressDialog();
		mProgressDialog = new WaitDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Showing a dialog window for an activity that is already finishing can fail, so the
		// dialog is only created in that case.
		if (!isFinishing()) {
			mProgressDialog.show();
		}
	}

	protected void hideProgressDialog() {
		handler.removeCallbacks(timeOutRunable);
		// While finishing, the dismiss is skipped here; onDestroy dismisses the dialog in every
		// case.
		if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private Runnable timeOutRunable = new Runnable() {
		@Override
		public void run() {
			if (!isDeal) {
				isTimeOut = true;
				hideProgressDialog();
				Toast.makeText(BaseActivity.this, getStr(R.string.request_timeout), Toast.LENGTH_LONG).show();
			}
		}
	};

	protected void checkNetTimeOut() {
		handler.removeCallbacks(timeOutRunable);
		// 30000 ms is 30 s. The earlier removeCallbacks keeps one timer at most, so a second call
		// restarts the full 30 s.
		handler.postDelayed(timeOutRunable, 30000L);
	}

	protected void resetTimeOutStatus() {
		// The chained assignment sets both flags to false.
		isTimeOut = isDeal = false;
	}
}
