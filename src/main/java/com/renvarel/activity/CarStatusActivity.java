/*
 * Shows the car's status screen: a score animated on an arc and a grid of six status cells. On
 * creation the grid is built and a fault-code request is sent with this activity as receiver. The
 * reply arrives in OnReceiverFaultCode, which parses faults, marks cells by code prefix and saves
 * each fault through Dao. It then animates the score and refreshes the grid. Refresh repeats the
 * request, and a timer drives the animation until it ends or the activity is destroyed.
 */
package com.renvarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.CarStatusGridAdapter;
import com.renvarel.db.Dao;
import com.renvarel.model.CarStatus;
import com.renvarel.model.Fault;
import com.renvarel.ui.ArcProgressbar;

import cw.cex.data.IFaultCodeReceiver;
import cw.cex.data.IProtocolHelper;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 汽车状态
 *
 */
public class CarStatusActivity extends BaseActivity implements IFaultCodeReceiver {

	protected ArcProgressbar arcProgressbar;
	protected TextView gradeTextView;
	protected GridView statusGridView;
	protected CarStatusGridAdapter carStatusGridAdapter;

	protected List<CarStatus> carStatusList;

	/**
	 * Animation counter in arc units, at 3.6 units per score point, so a score of 100 counts up to
	 * 360.
	 */
	protected int mProgress = 1;

	protected int grade = 0;
	/**
	 * Filled by parseFaultCode and emptied in requestData before each request, so a refresh does
	 * not report an earlier reply's faults again.
	 */
	protected List<Fault> faults = new ArrayList<Fault>();
	protected Fault tempFault;
	protected byte tank = 0;

	protected Dao dao;

	protected Timer gradeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.car_status_str);
		setActivityContentView(R.layout.renvarel_car_status_layout);
		init();
		requestData();
	}

	private void requestData() {
		faults.clear();
		IProtocolHelper iProtocolHelper = (IProtocolHelper) CEXContext
				.getConnectionDirector();
		iProtocolHelper.requestServerFaultCode(this);
		resetTimeOutStatus();
		showProcessDialog();
		checkNetTimeOut();
	}

	private void init() {
		dao = new Dao(this);
		initGrade();
		initStatusGrid();
		initBottom();
		hideShareView();
	}

	private void initBottom() {
		findViewById(R.id.descr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toDescrActivity();
			}
		});

		findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toHistoryActivity();
			}
		});

		findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

	}

	private void refresh() {
		requestData();
	}

	private void toHistoryActivity() {
		Intent intent = new Intent(this, FaultHistoryActivity.class);
		startActivity(intent);
	}

	private void toDescrActivity() {
		Intent intent = new Intent(this, FaultDescActivity.class);
		startActivity(intent);
	}

	private void initStatusGrid() {
		statusGridView = (GridView) findViewById(R.id.status_griid);
		carStatusList = getCarStatusList();
		carStatusGridAdapter = new CarStatusGridAdapter(this, carStatusList);
		statusGridView.setAdapter(carStatusGridAdapter);
	}

	/**
	 * 初始化列表内容
	 */
	private List<CarStatus> getCarStatusList() {
		// Order is fixed: OnReceiverFaultCode addresses cells by index 0 to 5, so reordering here
		// changes which cell each fault marks.
		List<CarStatus> data = new ArrayList<CarStatus>();
		CarStatus _1 = new CarStatus();
		_1.name = getStr(R.string.fault1);
		_1.img = R.drawable.status_dpdy;
		CarStatus _2 = new CarStatus();
		_2.name = getStr(R.string.fault2);
		_2.img = R.drawable.status_sxwd;
		CarStatus _3 = new CarStatus();
		_3.name = getStr(R.string.fault3);
		_3.img = R.drawable.status_dlxt;
		CarStatus _4 = new CarStatus();
		_4.name = getStr(R.string.fault4);
		_4.img = R.drawable.status_csxt;
		CarStatus _5 = new CarStatus();
		_5.name = getStr(R.string.fault5);
		_5.img = R.drawable.status_dpxt;
		CarStatus _6 = new CarStatus();
		_6.name = getStr(R.string.fault6);
		_6.img = R.drawable.status_wlxt;
		data.add(_1);
		data.add(_2);
		data.add(_3);
		data.add(_4);
		data.add(_5);
		data.add(_6);
		return data;
	}

	private void initGrade() {
		arcProgressbar = (ArcProgressbar) findViewById(R.id.status_circle);
		gradeTextView = (TextView) findViewById(R.id.grade);
		// Runs only when grade already holds a positive score, and values above 100 are clamped.
		if (grade > 0) {
			if (grade > 100) {
				grade = 100;
			}
			setGrade(grade);

		}
	}

	private void setGrade(final int g) {
		// An animation still running is stopped first, so only one timer counts mProgress.
		if (gradeTimer != null) {
			gradeTimer.cancel();
		}
		mProgress = 1;
		arcProgressbar.reset();
		// Built here so that messages sent from the timer thread are handled on the looper of the
		// thread that calls setGrade.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4643) {
					arcProgressbar.setProgress(mProgress);
					// Converts arc units back to a score, e.g. mProgress 100 shows (int) 27.77 =
					// 27.
					gradeTextView.setText((int) (mProgress / 3.6) + "");
				} else if (msg.what == 4644) {
					// The final message writes g itself, so the label ends on the exact score
					// whatever truncation happened during the count.
					gradeTextView.setText(g + "");
				}
			}

		};
		// 定时器，循环发送消息
		final Timer timer = gradeTimer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				// One unit is added per 5 ms tick, so a score of 100 takes about 360 ticks, near
				// 1.8 seconds.
				if (mProgress < (int) (3.6f * g)) {
					msg.what = 4643;
					mProgress++;
				} else {
					msg.what = 4644;
					// 停止定时任务
					timer.cancel();
				}
				handler.sendMessage(msg);
			}
		}, 0, 5);

	}

	@Override
	public void OnReceiverFaultCode(TransferableData transferableData) {
		isDeal = true;
		// A reply after the timeout changes nothing here beyond setting isDeal.
		if (!isTimeOut) {
			// Cells are marked afresh from this reply, so a fault that has cleared shows normal.
			for (CarStatus carStatus : carStatusList) {
				carStatus.status = 0;
			}
			for (KeyValuePair keyValuePair : transferableData
					.getVariableKVPs()) {
				// Key 0 holds the fault list, key 2 a value stored as the status of cell 1, and
				// key 3 the score. Other keys are ignored.
				switch (keyValuePair.getKey(0)) {
				case 0:
					// parseFaultCode appends to and returns the same faults list. If the reply has
					// no key 0, the list stays empty from requestData.
					faults = parseFaultCode(keyValuePair);
					break;
				case 2:
					tank = keyValuePair.getValue((byte) 0);
					carStatusList.get(1).status = tank;
					break;
				case 3:
					byte grade = keyValuePair.getValue((byte) 0);
					this.grade = grade;
					break;

				}

			}
			// 显示异常
			for (Fault fault : faults) {
				String faultCode = fault.getFaultCode();
				Log.i("lxh", "--------------故障时间  "+fault.getFaultOccurTime());
				if (!TextUtils.isEmpty(faultCode)) {
					// The code's first letter picks the cell: P is cell 2, B is 3, C is 4 and U is
					// 5. Each match is named and saved, and other letters are neither shown nor
					// saved.
					if (faultCode.startsWith("P")) {
						carStatusList.get(2).status = 1;
						fault.setFaultName(getStr(R.string.fault3_err));
						dao.saveFault(fault);
						// These four codes also mark cell 0 and are stored again as a separate
						// Fault with the same code and time but the cell 0 name.
						if ("P0560".equals(faultCode) || "P0561".equals(faultCode)
								|| "P0562".equals(faultCode)
								|| "P0563".equals(faultCode)) {
							carStatusList.get(0).status = 1;
							Fault fault2 = new Fault(
									CEXContext.getCurrentCexNumber());
							fault2.setFaultOccurTime(fault.getFaultOccurTime());
							fault2.setFaultCode(faultCode);
							fault2.setFaultName(getStr(R.string.fault1_err));
							dao.saveFault(fault2);

						}
						
					} else if (faultCode.startsWith("B")) {
						carStatusList.get(3).status = 1;
						fault.setFaultName(getStr(R.string.fault4_err));
						dao.saveFault(fault);
					} else if (faultCode.startsWith("C")) {
						carStatusList.get(4).status = 1;
						fault.setFaultName(getStr(R.string.fault5_err));
						dao.saveFault(fault);
					} else if (faultCode.startsWith("U")) {
						carStatusList.get(5).status = 1;
						fault.setFaultName(getStr(R.string.fault6_err));
						dao.saveFault(fault);
					}

				}

			}

			// Runs after every accepted reply and restarts the animation from 1 even if the score
			// is unchanged.
			setGrade(this.grade);
			carStatusGridAdapter.update(carStatusList);
			hideProgressDialog();
		}

	}

	private List<Fault> parseFaultCode(KeyValuePair faultCode) {
		int i = 0;
		KeyValuePair subKeyValuePair = null;
		// Reads sub-pairs by index until getSubKVP returns null. A code (key 1) must come before
		// its time (key 2), because the time is written into tempFault, the last fault created.
		while ((subKeyValuePair = faultCode.getSubKVP(i)) != null) {
			switch (subKeyValuePair.getKey(0)) {
			case 1:
				tempFault = new Fault(CEXContext.getCurrentCexNumber());
				tempFault.setFaultCode(subKeyValuePair.getValue());
				faults.add(tempFault);
				break;
			case 2:
				tempFault.setFaultOccurTime(subKeyValuePair.getValue());
				break;
			default:
				break;
			}
			i++;
		}
		return faults;
	}

	@Override
	protected void onDestroy() {
		// Stops the animation so no more ticks are sent after the activity is gone.
		if (gradeTimer != null) {
			gradeTimer.cancel();
		}
		super.onDestroy();
	}
}
