/*
 * Shows mileage and fuel figures for one month on two pager pages: month totals on one and a
 * per-day breakdown on the other. The user moves the month with the arrow buttons or a date
 * picker, and never past the month that was current when the screen opened. Each month change goes
 * through requestData, which clears the old day map and totals, resets both pages and asks the
 * connection director for day data covering the whole month. Replies arrive in chunks through
 * OnReceivedMileageAndFuelMonth, which parses them into mHashMap keyed by date. On the last chunk
 * each day is scaled by the correction factors and summed, and update() pushes the totals and the
 * map to the pages.
 */
package com.renvarel.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.adapter.FuelNavPagerAdapter;
import com.renvarel.fragment.FuelDayFragment;
import com.renvarel.fragment.FuelMonthFragment;
import com.renvarel.model.FuelMFSpeedTimePairData;
import com.renvarel.model.FuelMFdboData;
import com.renvarel.model.FuelMileageAndFuelData;
import com.renvarel.util.Constants;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.MileageFuelUtil;
import com.renvarel.util.Utils;
import com.rallerex.module.utli.Util;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IMileageAndFuelMonthReceiver;
import cw.cex.data.util.DateTools;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;
import cw.cex.ui.util.DatePickerPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FuelActivity extends BaseFragmentActivity implements IMileageAndFuelMonthReceiver{
	
	protected Context context;
	/** 用于导航的view标签 */
	protected TextView monthNav;
	protected  TextView dayNav;
	
	/** viewPage帮助类 */
	protected ViewPager navViewPager;
	protected List<Fragment> navViews;
	/** 当前的月view */
	protected  FuelMonthFragment monthView;
	/** 当前的天view */
	protected  FuelDayFragment dayView;
	/** 当前的主view */
	protected   int currentNav = 0;
	/** 年的字符串*/
	protected  String yearStr;
	/** 月的字符串*/
	protected  String monthStr;
	protected MileageFuelUtil mileageFuelUtil;
	protected Resources resources;
	/** 当前的年份*/
	protected int year;
	/** 当前的月份 */
	protected int month;
	/**
	 * Year and month at the time the screen opened; ascMonth and the date picker use them as the
	 * upper bound, while year and month move.
	 */
	protected  int curYear;
	protected  int curMonth;
	/** 油耗系数 */
	protected  float fuelFactor = 1f;
	/**	里程系数*/
	protected  float mileageFactor = 1f;
	
	/**
	 * Running sums over all days of the last completed reply; update() divides totalTime by 60 to
	 * get hours.
	 */
	protected double totalFuel = 0;
	protected double totalMileage = 0;
	protected double totalTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragments are restored: init() builds the pages anew, and update() must reach the
		// ones on screen.
		super.onCreate(null);
		context = this;
		setActivityTitle(R.string.fuel_str);
		setActivityContentView(R.layout.renvarel_fuel_layout);
		mileageFuelUtil = new MileageFuelUtil();
		init();
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int windowWidth = dm.widthPixels; 
		// Screen width less 185 dp, stored in shared Constants; on a 1080-pixel-wide screen where
		// 185 dp converts to 555 px, 525 is stored.
		int scoreWidth = windowWidth - Utils.dip2px(context, 185.0F) ;
		Constants.scoreWidth = scoreWidth;
		// The factors are read before the posted requestData runs, so every reply is scaled with
		// them.
		initFuelFactor();
		// Asked once the pager has laid out its fragments, which update() fills.
		navViewPager.post(new Runnable() {
			@Override
			public void run() {
				requestData();
			}
		});
	}
	/**
	 * Overwrites the default factors of 1 with the values the connection director reports;
	 * OnReceivedMileageAndFuelMonth multiplies each day's mileage and fuel by them.
	 */
	private void initFuelFactor() {
		IConnectionDirector iConnectionDirector = CEXContext.getConnectionDirector();
		fuelFactor = iConnectionDirector.getFuelCorrectionFactor();
		mileageFactor = iConnectionDirector.getMileageCorrectionFactor();
		Log4Trace.d("油耗系数:"+fuelFactor);
		Log4Trace.d("里程系数:"+mileageFactor);
	}
	/**
	 * 请求数据
	 */
	private void requestData(){
		
		// Dropping the old map stops days of the previously shown month from mixing into the new
		// request; any failure in reset is ignored so the request still goes out.
		if(mHashMap != null){
			mHashMap.clear();
		}
		try {
			reset();			
		} catch (Exception e) {
		}
		this.totalFuel = 0;
		this.totalMileage = 0;
		this.totalTime = 0;
		// ym is the zero-padded year-month prefix: month 3 gives "-03", month 11 stays "-11"; with
		// maxDay 30 the range asked for is ym-01 to ym-30.
		maxDay = Utils.getMaxDayOfMonth(year, month);
		if(month < 10 && String.valueOf(month).length() < 2){
			ym = year+"-"+"0"+month;
		}else{
			ym = year+"-"+month;
		}
		IProtocolHelper iProtocolHelper = (IProtocolHelper) CEXContext.getConnectionDirector();
		iProtocolHelper.requestServerMileageFuelDataDay(this, ym+"-01", ym+"-"+maxDay, 0);
		// The timeout state is reset before the check starts; a reply that comes after a timeout
		// is dropped in OnReceivedMileageAndFuelMonth.
		resetTimeOutStatus();	
		showProcessDialog();
		checkNetTimeOut();
	}
	/**
	 * Pages are added month first, day second, so a currentNav of 0 means the month page and 1 the
	 * day page everywhere in the class.
	 */
	private void init(){
		hideShareView();
		int[] result = Utils.getCurYearAndMonth();
		curYear = result[0];
		curMonth = result[1];
		year = result[0];
		month = result[1];
		yearStr = getStr(R.string.year_str);
		monthStr = getStr(R.string.month_str);
		((TextView)findViewById(R.id.month_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month).append(monthStr).toString());
		
		findViewById(R.id.asc_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelActivity.this.ascMonth();
			}
		});
		
		findViewById(R.id.desc_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelActivity.this.descMonth();
			}
		});
		//导航初始化
		monthNav = (TextView) findViewById(R.id.month_nav);
		dayNav = (TextView) findViewById(R.id.day_nav);
		monthNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelActivity.this.toMonthTab();
			}
		});
		dayNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelActivity.this.toDayTab();
			}
		});
		navViewPager= (ViewPager) findViewById(R.id.navViewPager);
		navViews = new ArrayList<Fragment>();
		monthView = new FuelMonthFragment();
		dayView = new FuelDayFragment();
		FragmentManager fm = getSupportFragmentManager();
		navViews.add(monthView);
		navViews.add(dayView);
		navViewPager.setAdapter(new FuelNavPagerAdapter(fm,navViews));
		navViewPager.setCurrentItem(currentNav);
		navViewPager.setOnPageChangeListener(new FuelOnPageChangeListener());
		
		findViewById(R.id.month_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FuelActivity.this.showDateTimePicker();
			}
		});
	}
	/** 切换到月tab */
	private void toMonthTab(){
		// Acts only when the month tab is not already shown; the tab styling is set before the
		// pager moves.
		if(currentNav != 0){
			switchMonth();
			currentNav = 0;
			navViewPager.setCurrentItem(currentNav);
		}
	}
	/** 切换到天tab */
	private void toDayTab(){
		if(currentNav != 1){
			switchDay();
			currentNav = 1;
			navViewPager.setCurrentItem(currentNav);
		}
	}
	/** 切换为day */
	private void switchDay() {
		monthNav.setBackgroundResource(R.drawable.renvarel_fuel_left_nav_txt);
		monthNav.setTextColor(getColorID(R.color.fuel_txt_color));
		dayNav.setBackgroundResource(R.drawable.renvarel_fuel_right_nav_press_txt);
		dayNav.setTextColor(getColorID(R.color.fuel_txt_press_color));
	}
	/** 切换为month  */
	private void switchMonth() {
		monthNav.setBackgroundResource(R.drawable.renvarel_fuel_left_nav_press_txt);
		monthNav.setTextColor(getColorID(R.color.fuel_txt_press_color));
		dayNav.setBackgroundResource(R.drawable.renvarel_fuel_right_nav_txt);
		dayNav.setTextColor(getColorID(R.color.fuel_txt_color));
	}
	/** 切换到下一个月，不超过当前月 */
	private void ascMonth() {
		// Blocked once the shown month equals the opening month, with a toast instead of a
		// request.
		if(curYear != year || curMonth != month){
			int[] result = Utils.getAscYearAndMonth(year, month);
			year = result[0];
			month = result[1];
			((TextView)findViewById(R.id.month_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month).append(monthStr).toString());
			requestData();
		}else{
			Util.toastInfo(this, getString(R.string.over_current_month));
		}
	}
	/** 切换到上一个月 */
	private void descMonth() {
		// Has no lower bound, so earlier months can always be requested.
		int[] result = Utils.getDescYearAndMonth(year, month);
		year = result[0];
		month = result[1];
		((TextView)findViewById(R.id.month_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month).append(monthStr).toString());
		requestData();
	}
	/**
	 * Day entries keyed by "yyyy-MM-dd" strings; the same key form is built from the grade record
	 * in putHashMap.
	 */
	HashMap<String, FuelMileageAndFuelData> mHashMap = null;
	String ym;
	String[] mDate = null;
	int maxDay;
	@Override
	public void OnReceivedMileageAndFuelMonth(TransferableData data) {
		// isDeal is set even when the reply is then dropped because the request already timed out.
		isDeal = true;
		if (isTimeOut != false) {
             return;
		}
		// Fixed pairs hold the start date at index 0, end date at 1, total chunk count at 2 and
		// this chunk's number at 3, counted from 1.
		String fromTime = data.getFixedKVPs()[0].
				getValue("");
		String endTime = data.getFixedKVPs()[1].
				getValue("");
		int curChunk =  data.getFixedKVPs()[3].getValue(0);
		int totalChunk = data.getFixedKVPs()[2].getValue(0);
		
        Log4Trace.d("fromTime:"+fromTime);
        Log4Trace.d("endTime:"+endTime);
        Log4Trace.d("curChunk:"+curChunk);
        Log4Trace.d("totalChunk:"+totalChunk);
		
		Log4Trace.d("data.getVariableKVPs().length:" +
				data.getVariableKVPs().length);
		// First of several chunks: a map is built with an empty entry for every day of the range
		// before data is put in.
		if (curChunk == 1 && curChunk != totalChunk) {
			mHashMap = new HashMap<String, FuelMileageAndFuelData>();
			mDate = DateTools.getADays(fromTime, endTime);
			for (int i = 0; i < mDate.length; i++) {
				mHashMap.put(mDate[i], new FuelMileageAndFuelData());
			}
			putHashMap(data);
		}
		if (curChunk < totalChunk) {
			putHashMap(data);
		} else if (curChunk == totalChunk) {
			// Reached for a single-chunk reply, or when no map was built yet; an empty date range
			// returns here without calling update, so the pages stay as reset.
			if (mHashMap == null || mHashMap.size() == 0) {
				mHashMap = new HashMap<String, FuelMileageAndFuelData>();
				mDate = DateTools.getADays(fromTime, endTime);
				if (mDate.length > 0) {
					for (int i = 0; i < mDate.length; i++) {
						mHashMap.put(mDate[i],
								new FuelMileageAndFuelData(mDate[i], null, null));
					}
				}else {
					return;
				}
			}
			putHashMap(data);
			// Per day, fuel is scaled and divided by 100: a raw 850 with factor 1 gives 8.5; a raw
			// mileage of 120 with factor 1.05 gives 126. Any exception for one day is caught, so
			// that day is left out of the totals while the others go on.
			for (String day : mHashMap.keySet()) {
				FuelMileageAndFuelData mileageAndFuelData = mHashMap
						.get(day);
				if (mileageAndFuelData == null) {
					continue;
				}
				try{
					double time = MileageFuelUtil.getCountTime(mileageAndFuelData);
					mileageAndFuelData.setTime((int)time);
					double mileage = mileageAndFuelData.getmDbo().getMileage()*mileageFactor;
					mileage = Utils.formatDouble(mileage);
					mileageAndFuelData.setMileage(mileage+"");
					double fuel = Utils.formatDouble((mileageAndFuelData.getmDbo().getFuel()*fuelFactor)/100);
					mileageAndFuelData.setFuel(fuel+"");
					// Average fuel per 100 km: 8.5 fuel over 120 km gives 8.5/(120/100) ≈ 7.08. A day
					// without mileage has no average.
					if(fuel > 0 && mileage > 0){
						double avFuel = fuel/(mileage/100);
						avFuel = Utils.formatDouble(avFuel);
						mileageAndFuelData.setAvFuel(avFuel+"");
					}
					totalFuel += fuel;
					totalMileage += mileage;
					totalTime += time;
				}catch(Exception e){
				}
			}
			update();
			hideProgressDialog();
		}
	}
	/**填充数据*/
	private void putHashMap(TransferableData data) {
		for (int i = 0; i < data.mVariableKVPs.length; i++) {
			KeyValuePair tmpkvp = data.mVariableKVPs[i];
			int key = data.mVariableKVPs[i].getKey(0);
			if(key == 3){
				byte[] gradeData = tmpkvp.getValue(new byte[0]);
				if(gradeData == null || gradeData.length < 34 || mHashMap == null){
					continue;
				}
				// Bytes 32 and 33 give a two-digit year and month, printed after "20"; bytes 1 to
				// 31 are the grades of days 1 to 31, and -1 marks a day without a grade.
				short dataYear = gradeData[32];
				short dataMonth = gradeData[33];
				for(int j = 1; j< 32 ;j++){
					String date = String.format(Locale.getDefault(),"20%02d-%02d-%02d",dataYear,dataMonth,j);
					short curDayGrade = gradeData[j];
					// Day numbers past the month's end build dates that are not keys in the map,
					// so they are skipped here.
					if(curDayGrade != -1 && mHashMap.get(date) != null){
						mHashMap.get(date).setGrade(curDayGrade);
					}
				}
			}else{
				String dataDate =   data.mVariableKVPs[i].getSubKVP(0).getValue("");
				if(mHashMap == null || mHashMap.get(dataDate) == null){
					// Only this record is skipped; later records of the chunk are still read.
					continue;
				}
				mHashMap.get(dataDate).setmDate(dataDate);
				byte[] bytes = data.mVariableKVPs[i].getSubKVP(1).getValue(new byte[0]);
				switch (key) {
				case 1:// 时速时间对
					ArrayList<FuelMFSpeedTimePairData> MFstDataList = parseSpeedTimePairReceive(bytes);
					mHashMap.get(dataDate).setmSTlist(MFstDataList);
					break;
				case 2:// 里程油耗
					FuelMFdboData dboData = parseDBHPair(bytes);
					mHashMap.get(dataDate).setmDbo(dboData);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * 解析里程油耗数据，超过16字节或不足10字节时返回null
	 * 
	 * @param data
	 * @return
	 */
	private FuelMFdboData parseDBHPair(byte[] data) {
		FuelMFdboData dboData = null;
		// Payloads of 10 to 16 bytes are read; any other length yields null, which is stored on
		// the day as its mileage-fuel part.
		if (data == null || data.length > 16 || data.length < 10) {
			return dboData;
		}
		double mileage = 0;
		// Without the fractional bytes the mileage is the whole-number part alone.
		int intMileage = Utils.byteArrayToShort(new byte[] { data[0], data[1] });
		mileage = intMileage;
		// Bytes 2–3 are the raw fuel; bytes 4 to 9 are single-byte counts, each given a leading 0
		// byte before conversion.
		short fuel = Utils.byteArrayToShort(new byte[] { data[2], data[3] });
		short acc = Utils.byteArrayToShort(new byte[] { 0, data[4] });
		short dec = Utils.byteArrayToShort(new byte[] { 0, data[5] });
		short change = Utils.byteArrayToShort(new byte[] { 0, data[6] });
		short hight = Utils.byteArrayToShort(new byte[] { 0, data[7] });
		short match = Utils.byteArrayToShort(new byte[] { 0, data[8] });
		short overspeed = Utils.byteArrayToShort(new byte[] { 0, data[9] });
		// Bytes 10–11, when present, are the fraction in thousandths: 42 becomes "0.042", so 120
		// whole units become 120.042. A text that does not parse as a number throws, is caught,
		// and the mileage keeps its whole-number value.
		if (data.length >= 12) {
			short mileageRadix = Utils.byteArrayToShort(new byte[] { data[10],
					data[11] });
			try {

				String strRadix = "0."
						+ String.format("%1$03d", mileageRadix);
				float mileagef = Float.valueOf(strRadix);
				mileage = intMileage + mileagef;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dboData =  new FuelMFdboData();
		dboData.setMileage(mileage);
		dboData.setFuel(fuel);
		dboData.setAcc(acc);
		dboData.setDec(dec);
		dboData.setChange(change);
		dboData.setHight(hight);
		dboData.setMatch(match);
		dboData.setOverspeed(overspeed);
		return dboData;
	}
	/**
	 * 解析时速时间对数据，每5字节一组
	 * 
	 * @return
	 */
	private ArrayList<FuelMFSpeedTimePairData> parseSpeedTimePairReceive(
			byte[] data) {
		int time;
		short speed;
		ArrayList<FuelMFSpeedTimePairData> stDataList = new ArrayList<FuelMFSpeedTimePairData>();
		// Each 5-byte group is one speed byte then a 4-byte time; an empty payload or one whose
		// length is not a multiple of 5 gives an empty list.
		if (data != null && data.length > 0 && data.length % 5 == 0) {
			for (int i = 0; i < data.length; i += 5) {
				speed = Utils.byteArrayToShort(new byte[] { 0, data[i] });
				time = Utils.byteArrayToInt(new byte[] { data[i + 1], data[i + 2],
						data[i + 3], data[i + 4] });
				FuelMFSpeedTimePairData stData = new FuelMFSpeedTimePairData();
				stData.setSpeed(speed);
				// Integer division by 60, so 125 becomes 2.
				stData.setTime(time / 60);
				stDataList.add(stData);
			}
			return stDataList;
		}else{
			return stDataList;
		}
		
	}
	
	@Override
	public void OnReceivedMileageAndFuelMonthPer(int progressValue) {
		
	}
	/**
	 * 更新
	 */
	public void update(){
		// Average speed is mileage over hours rounded half up, and average fuel is per 100 km: 300
		// km in 360 minutes is 6 hours, so 50; 24 fuel over 300 km gives 8. With zero mileage or
		// hours both stay 0.
		double hour = Utils.formatDouble(totalTime/60);
		int avSpeed = 0;
		double	avFuel = 0;
		if(totalMileage != 0 && hour != 0){
			avSpeed = new BigDecimal(totalMileage/hour).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			double mileage100 = totalMileage/100;
			avFuel = Utils.formatDouble(totalFuel/mileage100);
		}
		monthView.update(avFuel+"", Utils.formatDouble(totalMileage)+"", avSpeed+"", Utils.formatDouble(totalFuel)+"");
		dayView.update(mHashMap, year, month);
	}
	/**
	 * Zeroes both pages while a new month is being fetched.
	 */
	public void reset(){
		monthView.update("0", "0", "0", "0");
		dayView.reset();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 按滑动来切换
	 */
	public class FuelOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			currentNav =navViewPager.getCurrentItem();
			if(currentNav == 0){
				switchMonth();
			}else if(currentNav == 1){
				switchDay();
			}
		}
	}
	/**
	 * Only one picker is kept; an open one is dismissed before a new one is shown.
	 */
	DatePickerPopWindow timer;
	private void showDateTimePicker() {
		if(timer != null){
			timer.dismiss();
		}
		timer = new DatePickerPopWindow(this);
		timer.showAtLocation((View) findViewById(R.id.fuel_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);		
		timer.hideDay();
		timer.setCancle(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timer.dismiss();
			}
		});
		timer.setSelect(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timer.dismiss();
				// A month after the opening month is refused with a toast and leaves year and
				// month unchanged.
				if(timer.getYear() > curYear || (timer.getYear() == curYear && timer.getMonth() > curMonth )){
					Util.toastInfo(FuelActivity.this, getString(R.string.over_current_month));
				}else{			
					year = timer.getYear();
					month = timer.getMonth();
					((TextView)findViewById(R.id.month_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month).append(monthStr).toString());
					requestData();
				}
			}
		});
		// Jumps straight back to the opening month and requests it.
		timer.setBtnNowListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timer.dismiss();
				year = curYear;
				month = curMonth;
				((TextView)findViewById(R.id.month_txt)).setText(new StringBuilder().append(year).append(yearStr).append(month).append(monthStr).toString());
				requestData();
			}
		});
	}
}
