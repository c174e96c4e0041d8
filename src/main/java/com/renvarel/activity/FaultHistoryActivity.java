/*
 * Lists the locally stored faults for one day and the current device number. year, month and day
 * hold the day being shown, and the cur fields hold the day the screen opened. Buttons step one
 * day back or forward, and a date pop-up can pick any day up to today. Every change ends in
 * setDayText, which rewrites the label and reloads the list from Dao.
 */
package com.renvarel.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FaultsAdapter;
import com.renvarel.db.Dao;
import com.renvarel.model.Fault;
import com.renvarel.util.Utils;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.util.DatePickerPopWindow;
import cw.cex.ui.util.TimeTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FaultHistoryActivity extends BaseActivity {
	
	/**
	 * The day being shown. Every path that changes it calls setDayText afterwards.
	 */
	protected int year, month, day;
	protected int curYear, curMonth, curDay;
	protected ListView listView;
	protected TextView tipView;
	protected List<Fault> faults;
	protected FaultsAdapter faultsAdapter;
	protected String yearStr, monthStr, dayStr;
	protected Dao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.car_history_fault);
		setActivityContentView(R.layout.renvarel_fault_history_layout);
		hideShareView();
		dao = new Dao(this);
		init();
	}

	DatePickerPopWindow timer;
	
	private void init() {
		listView = (ListView) findViewById(R.id.list);
		faults = new ArrayList<Fault>();
		faultsAdapter = new FaultsAdapter(this, faults);
		listView.setAdapter(faultsAdapter);
		tipView = (TextView) findViewById(R.id.tip);
		// getCurDay returns year, month and day in that order. Both the forward limit and the
		// shown day start from it.
		int[] result = Utils.getCurDay();
		curYear = result[0];
		curMonth = result[1];
		curDay = result[2];
		year = result[0];
		month = result[1];
		day = result[2];
		yearStr = getStr(R.string.year_str);
		monthStr = getStr(R.string.month_str);
		dayStr = getStr(R.string.day_str);
		setDayText();
		findViewById(R.id.asc_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ascDay();
			}
		});
		findViewById(R.id.desc_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				descDay();
			}
		});
		findViewById(R.id.day_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDateTimePicker();
			}
		});
	}
	
	private void ascDay() {
		// Forward steps stop at today: when the shown day equals curYear, curMonth and curDay,
		// nothing happens. Going back has no such limit.
		if (year != curYear || month != curMonth || day != curDay) {
			int[] result = Utils.getAscDay(year, month, day);
			year = result[0];
			month = result[1];
			day = result[2];
			setDayText();
		}
	}
	
	private void descDay() {
		int[] result = Utils.getDescDay(year, month, day);
		year = result[0];
		month = result[1];
		day = result[2];
		setDayText();
	}
	
	private void setDayText() {
		// The label reads year, yearStr, month, monthStr, day and dayStr with no separators.
		showProcessDialog();
		((TextView) findViewById(R.id.day_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month)
				.append(monthStr).append(day).append(dayStr).toString());
		// This local list hides the field. The adapter gets the new result, and an empty result
		// hides the list and shows the tip instead.
		List<Fault> faults = dao.getFaults(year, month, day, CEXContext.getCurrentCexNumber());
		faultsAdapter.update(faults);
		if (faults.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.INVISIBLE);
		} else {
			listView.setVisibility(View.INVISIBLE);
			tipView.setVisibility(View.VISIBLE);
		}
		hideProgressDialog();
	}
	
	private void showDateTimePicker() {
		// An open pop-up is dismissed first, so only one exists and timer always refers to the
		// visible one.
		if (timer != null) {
			timer.dismiss();
		}
		timer = new DatePickerPopWindow(this);
		timer.showAtLocation((View) findViewById(R.id.fault_history), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		timer.setCancle(new View.OnClickListener() {
			public void onClick(View v) {
				timer.dismiss();
			}
		});
		timer.setSelect(new View.OnClickListener() {
			public void onClick(View v) {
				timer.dismiss();
				// A result of 1 from compare_date, which compares the picked day with today's
				// formatted date, rejects the pick with a toast and keeps the shown day.
				if (TimeTool.compare_date(timer.getYMD(),
						TimeTool.format(TimeTool.format)) == 1) {
					Toast.makeText(FaultHistoryActivity.this, getStr(R.string.over_current_time), Toast.LENGTH_SHORT).show();
				} else {
					year = timer.getYear();
					month = timer.getMonth();
					day = timer.getDays();
					setDayText();
				}
			}
		});
		
		timer.setBtnNowListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.dismiss();
				// Jumps to today's calendar date, not to curYear, curMonth and curDay, which stay
				// as init set them.
				year = TimeTool.GetYear(new Date());
				month = TimeTool.GetMonth(new Date());
				day = TimeTool.GetDay(new Date());
				setDayText();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// The pop-up is dismissed so that it is not left showing after the activity is gone.
		if (timer != null) {
			timer.dismiss();
		}
		super.onDestroy();
	}
}
