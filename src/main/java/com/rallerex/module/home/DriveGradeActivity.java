/*
 * Shows a driving report for one selected month or day. It asks the connection director for
 * per-day mileage and fuel records over the chosen date range, receives them in numbered chunks,
 * and decodes each chunk into a map keyed by yyyy-MM-dd strings. When the last chunk arrives, it
 * applies the mileage and fuel correction factors, sums mileage, fuel, time and grade, and fills
 * the counters, the digit images and the progress ring. Each new query must call requestData
 * before getFuelDataDay, because the receiver adds to the totals with += rather than replacing
 * them. The arrow buttons, the tab switch and the date picker all go through that same pair of
 * calls.
 */
package com.rallerex.module.home;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelberix.cex.base.R;
import com.renvarel.listener.OnShareListener;
import com.renvarel.model.FuelMFSpeedTimePairData;
import com.renvarel.model.FuelMFdboData;
import com.renvarel.model.FuelMileageAndFuelData;
import com.renvarel.model.ShareType;
import com.renvarel.ui.ShareDialog;
import com.renvarel.util.Log4Trace;
import com.renvarel.util.MileageFuelUtil;
import com.renvarel.util.ScreenUtil;
import com.renvarel.util.ShareUtil;
import com.renvarel.util.Utils;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.WaitDialog;
import com.rallerex.module.utli.Util;
import com.rallerex.module.view.RoundProgressBar;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IMileageAndFuelMonthReceiver;
import cw.cex.data.util.DateTools;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.TransferableData;
import cw.cex.ui.util.DatePickerPopWindow;
import cw.cex.ui.util.TimeTool;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 驾驶评分界面：按月或按日显示驾驶评分、里程、油耗、时长以及各类驾驶行为的次数。
 */
public class DriveGradeActivity extends BaseActivity implements OnClickListener,
IMileageAndFuelMonthReceiver,OnShareListener {

	private LinearLayout llTop;// 顶部月/日切换栏
	private TextView tvMonthly, tvM, tvTime, tvAverageSpeed, tvOilNum, tvDate;// 月，日
	private TextView tvCircleOverspeed, tvCircleSpeedup, tvCircleBrake,
			tvCircleSwerve, tvCircleChangeLane,
			tvCircleFatiqueDrive, tvEveryday;
	private LinearLayout tvLastBtn, tvNextBtn;
	private RoundProgressBar round;// 进度条
	private TextView bai_tv, shi_tv, ge_tv;
	/**
	 * Score as a decimal string. initRound reads it digit by digit, so its length (1 to 3) decides
	 * which digit images are drawn.
	 */
	private String Progress = "0";// 进度条的值。
	/**
	 * Ring colours parsed in initData: Color_w goes to setCricleColorw and Color_n to
	 * setCricleColor.
	 */
	private String Color_w = "#e6e6e6";
	private String Color_n = "#a7a7a7";
	/**
	 * Compared with equals() in onClick and the date picker; any value other than "month" or "day"
	 * makes the arrow buttons do nothing.
	 */
	private String type = "month";//有两个值day month

	/**
	 * image_layout is the no-data view and center_layout the results view. loadData shows one of
	 * them, and requestData hides both while a query is pending.
	 */
	private LinearLayout image_layout, center_layout;

	/** 油耗系数。 */
	protected float fuelFactor = 1.0f;
	/** 里程系数。 */
	protected float mileageFactor = 1.0f;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drivegrade);
		// Order matters. Views must exist before listeners attach to them, the factors must be
		// read before any response is scaled, and requestData clears the screen before initData
		// sends the first month query.
		initView();
		initListener();
		initFuelFactor();
		requestData();
		initData();
	};

	/**
	 * Reads both correction factors once. OnReceivedMileageAndFuelMonth multiplies every day's
	 * mileage and fuel by them, so a factor of 1.0 leaves the server values unchanged.
	 */
	private void initFuelFactor() {
		IConnectionDirector iConnectionDirector = CEXContext
				.getConnectionDirector();
		fuelFactor = iConnectionDirector.getFuelCorrectionFactor();
		mileageFactor = iConnectionDirector.getMileageCorrectionFactor();

		Log4Trace.d("油耗系数:" + fuelFactor);
		Log4Trace.d("里程系数:" + mileageFactor);
	}

	// 初始化控件
	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getString(R.string.drivergrade_title));
		llTop = (LinearLayout) findViewById(R.id.top_layout);
		tvMonthly = (TextView) findViewById(R.id.month_grade);
		tvEveryday = (TextView) findViewById(R.id.day_grade);
		tvCircleOverspeed = (TextView) findViewById(R.id.tv_circle_overspeed);
		tvCircleSpeedup = (TextView) findViewById(R.id.tv_circle_speed_up);
		tvCircleBrake = (TextView) findViewById(R.id.tv_circle_brake);
		tvCircleSwerve = (TextView) findViewById(R.id.tv_circle_swerve);
		tvCircleChangeLane = (TextView) findViewById(R.id.tv_circle_change_lane);
		tvCircleFatiqueDrive = (TextView) findViewById(R.id.tv_circle_fatique_drive);
		tvM = (TextView) findViewById(R.id.tv_m_content);
		tvTime = (TextView) findViewById(R.id.tv_time_length_content);
		tvAverageSpeed = (TextView) findViewById(R.id.tv_average_speed_content);
		tvOilNum = (TextView) findViewById(R.id.tv_oil_number_content);
		tvDate = (TextView) findViewById(R.id.tv_drive_grede_date);
		tvLastBtn = (LinearLayout) findViewById(R.id.tv_left_drive_grede);
		tvNextBtn = (LinearLayout) findViewById(R.id.tv_right_drive_grede);
		round = (RoundProgressBar) findViewById(R.id.round);
		bai_tv = (TextView) findViewById(R.id.bai_tv);
		shi_tv = (TextView) findViewById(R.id.shi_tv);
		ge_tv = (TextView) findViewById(R.id.ge_tv);
		image_layout = (LinearLayout) findViewById(R.id.image_layout);
		center_layout = (LinearLayout) findViewById(R.id.center_layout);
		tvDate.setOnClickListener(this);
		
		// Unit suffixes placed after the year, month and day numbers in tvDate. initData and
		// onClick use them, so they must be loaded here first.
		yearStr = getStr(R.string.year_str);
		monthStr = getStr(R.string.month_str);
		dayStr = getStr(R.string.day_str);
	}

	// 实例化监听
	@Override
	public void initListener() {
		super.initListener();
		// button_left and button_right come from BaseActivity's title bar; onClick maps their ids
		// to finish() and to the share dialog.
		button_left.setOnClickListener(this);
		tvMonthly.setOnClickListener(this);
		tvEveryday.setOnClickListener(this);
		tvLastBtn.setOnClickListener(this);
		tvNextBtn.setOnClickListener(this);
		button_right.setOnClickListener(this);
	}
	
	/**
	 * Sends no request. It clears the day map, zeroes the totals, counters and text fields, and
	 * hides both result layouts so that a new query starts from a blank screen.
	 */
	private void requestData() {
		if(mHashMap!=null)
		{
			mHashMap.clear();
		}
		Progress = "0";
		
		round.setProgress(0);
		initRound(Progress);
		// These calls override the digit image that initRound("0") just set, so all three digits
		// stay gray until loadData runs.
		bai_tv.setBackgroundResource(R.drawable.huise0);
		shi_tv.setBackgroundResource(R.drawable.huise0);
		ge_tv.setBackgroundResource(R.drawable.huise0);
		
		totalFuel = 0;
		totalMileage = 0;
		totalTime = 0;
		totalGrade = 0;
		
		setSumAndbg(tvCircleOverspeed, (short) 0);
		setSumAndbg(tvCircleSpeedup, (short) 0);
		setSumAndbg(tvCircleBrake,(short) 0);
		setSumAndbg(tvCircleSwerve, (short) 0);
		setSumAndbg(tvCircleChangeLane, (short) 0);
		setSumAndbg(tvCircleFatiqueDrive, (short) 0);
		tvM.setText("0.0");
		tvAverageSpeed.setText("0.0");
		tvOilNum.setText("0.0");
		tvTime.setText("00:00");

		image_layout.setVisibility(View.GONE);
		center_layout.setVisibility(View.GONE);
	}

	// 初始化进度圈样式和当前日期，并请求本月数据
	public void initData() {
		round.setRoundWidth(8);

		round.setCricleColorw(Color.parseColor(Color_w));
		round.setCricleColor(Color.parseColor(Color_n));
		round.setCricleProgressColor(Color.parseColor("#ff6e57"));

		// getCurDay returns {year, month, day}. The selected and the current dates both start from
		// it, and the cur_ values later cap forward navigation.
		int[] result = Utils.getCurDay();
		
		select_year = result[0];
		select_month = result[1];
		select_day = result[2];
		
		cur_year = result[0];
		cur_month = result[1];
		cur_day = result[2];
		
		tvDate.setText(select_year + yearStr + select_month + monthStr);

		// Type 1 requests the whole selected month; type 2 would request only select_day.
		getFuelDataDay(1);
	}



	/**
	 * ③ 设置进度
	 */
	public void initRound(String Progress) {
		Log.e("sum的情况", Progress);
		// Length 3 is drawn as 1, 0, 0 without reading the digits. For "85", the hundreds image
		// turns gray, the tens shows 8 and the ones shows 5. For "7", only the ones image is set.
		if (Progress.length() == 3) {

			bai_tv.setBackgroundResource(R.drawable.pingf1);
			shi_tv.setBackgroundResource(R.drawable.pingf0);
			ge_tv.setBackgroundResource(R.drawable.pingf0);

		} else if (Progress.length() == 2) {
			bai_tv.setBackgroundResource(R.drawable.huise0);
			Pingf(shi_tv, Progress.subSequence(0, 1).toString().trim());
			Pingf(ge_tv, Progress.subSequence(1, 2).toString().trim());

		} else if (Progress.length() == 1) {

			bai_tv.setBackgroundResource(R.drawable.huise0);
			shi_tv.setBackgroundResource(R.drawable.huise0);
			Pingf(ge_tv, Progress);

		}

	}

	/**
	 * ④ 设置背景
	 */
	public void Pingf(TextView view, String number) {
		// Any string other than a single digit from 0 to 9 leaves the view's background as it was.
		if (number.equals("0")) {
			view.setBackgroundResource(R.drawable.pingf0);
		} else if (number.equals("1")) {
			view.setBackgroundResource(R.drawable.pingf1);
		} else if (number.equals("2")) {
			view.setBackgroundResource(R.drawable.pingf2);
		} else if (number.equals("3")) {
			view.setBackgroundResource(R.drawable.pingf3);
		} else if (number.equals("4")) {
			view.setBackgroundResource(R.drawable.pingf4);
		} else if (number.equals("5")) {
			view.setBackgroundResource(R.drawable.pingf5);
		} else if (number.equals("6")) {
			view.setBackgroundResource(R.drawable.pingf6);
		} else if (number.equals("7")) {
			view.setBackgroundResource(R.drawable.pingf7);
		} else if (number.equals("8")) {
			view.setBackgroundResource(R.drawable.pingf8);
		} else if (number.equals("9")) {
			view.setBackgroundResource(R.drawable.pingf9);
		}
	}

	/**
	 * select_ fields hold the date being shown, and cur_ fields hold the date captured in
	 * initData. onClick and the picker compare them to stop navigation past the current day or
	 * month.
	 */
	protected int select_year = 0;
	protected int select_month = 0;
	protected int select_day = 0;
	protected int cur_year = 0;
	protected int cur_month = 0;
	protected int cur_day = 0;
	
	protected String yearStr;
	protected String monthStr;
	protected String dayStr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		case R.id.title_right:
			// A new dialog is built on every tap, so isShowing() is false here and the else branch
			// shows it. The user's choice comes back through onShare.
			ShareDialog dialog = new ShareDialog(this,this);
			if(dialog.isShowing())
			{
				dialog.dismiss();
			}else
			{
				dialog.show();
			}
			break;
		case R.id.month_grade:
			llTop.setBackgroundResource(R.drawable.month_grade);
			tvMonthly.setTextColor(getResources().getColor(R.color.color_white));
			tvEveryday.setTextColor(getResources().getColor(R.color.color_title));
			type = "month";
			requestData();
			// Switching tabs jumps back to the current month. select_day is left as it was in
			// month mode.
			select_year = cur_year;
			select_month = cur_month;
			getFuelDataDay(1);
			tvDate.setText(select_year + yearStr + select_month + monthStr);
			break;
		case R.id.day_grade:
			llTop.setBackgroundResource(R.drawable.day_grade);
			tvMonthly.setTextColor(getResources().getColor(R.color.color_title));
			tvEveryday.setTextColor(getResources().getColor(R.color.color_white));
			type = "day";
			requestData();
			select_year = cur_year;
			select_month = cur_month;
			select_day = cur_day;
			getFuelDataDay(2);
			tvDate.setText(select_year + yearStr + select_month + monthStr + select_day + dayStr);
			break;
			
		case R.id.tv_drive_grede_date:
			showDateTimePicker();
			break;
			
		case R.id.tv_right_drive_grede:
			// 右边按钮触发事件，查询下一个月
			if (type.equals("month")) {
				// Forward stepping is allowed only while the selected year and month come before
				// cur_year and cur_month.
				if(select_year > cur_year)
				{
					Util.toastInfo(this, getString(R.string.over_current_month));
					return;
				}else if(select_year == cur_year && select_month == cur_month)
				{
					Util.toastInfo(this, getString(R.string.over_current_month));
					return;
				}
				
				// getAscYearAndMonth returns {year, month} of the next month. The screen is then
				// reset and the whole new month is requested.
				int[] result_next = Utils.getAscYearAndMonth(select_year, select_month);
				select_year = result_next[0];
				select_month = result_next[1];
				
				tvDate.setText(select_year + yearStr + select_month + monthStr);
				requestData();
				getFuelDataDay(1);
				
			} else if (type.equals("day")) {
				// Day mode stops only at exactly the current date. Any other date steps forward
				// through getAscDay's {year, month, day}.
				if (select_year == cur_year && select_month == cur_month && select_day == cur_day) {

					Toast.makeText(this, getStr(R.string.over_current_time),
							Toast.LENGTH_SHORT).show();

					return;

				}
				int[] result_next = Utils.getAscDay(select_year, select_month, select_day);
				select_year = result_next[0];
				select_month = result_next[1];
				select_day = result_next[2];
				
				tvDate.setText(select_year + yearStr + select_month + monthStr + select_day + dayStr);
				
				requestData();
				getFuelDataDay(2);
			}

			break;
		case R.id.tv_left_drive_grede:
			// 左边按钮点击事件：查询上一个月的信息；
			if (type.equals("month")) {
				// Backward steps have no lower bound in either mode.
				int[] result_last = Utils.getDescYearAndMonth(select_year, select_month);
				select_year = result_last[0];
				select_month = result_last[1];
				
				tvDate.setText(select_year + yearStr + select_month + monthStr);
				requestData();
				getFuelDataDay(1);
			} else if (type.equals("day")) {
				int[] result_last = Utils.getDescDay(select_year, select_month, select_day);
				select_year = result_last[0];
				select_month = result_last[1];
				select_day = result_last[2];
				
				tvDate.setText(select_year + yearStr + select_month + monthStr + select_day + dayStr);
				requestData();
				getFuelDataDay(2);
			}
			
			break;
			
		default:
			break;
		}
	}

	

	// 比较时间大小
	public int compare_date(String DATE1, String DATE2) {
		// Parses both yyyy-MM-dd strings and returns 1 if DATE1 is later, -1 if it is earlier and
		// 0 if they are equal. A parse failure is printed and also returns 0, so it looks the same
		// as equal dates.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {

				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {

				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	private String ym = "";
	/**
	 * Day records for the current query, keyed by yyyy-MM-dd strings from DateTools.getADays. It
	 * is null until the first response, cleared by requestData and filled by putHashMap.
	 */
	HashMap<String, FuelMileageAndFuelData> mHashMap = null;
	/**
	 * Days of the queried range, in order. loadData walks this array and looks up each entry in
	 * mHashMap.
	 */
	String[] mDate = null;
	
	private int maxDay = 0;
	/**
	 * The parameter type (1 for month, 2 for day) shadows the type field. Without a network, it
	 * only shows a toast, and the screen keeps the zeros set by requestData.
	 */
	public void getFuelDataDay(int type)
	{
		if(!Util.checkNet(this)){
			Util.toastInfo(this, getString(R.string.not_network));
			return;
		}
		maxDay = Utils.getMaxDayOfMonth(select_year, select_month);
		// Zero-pads the month and day so the range matches yyyy-MM-dd keys: month 3 becomes "03"
		// and month 11 stays "11".
		if(select_month<10 && String.valueOf(select_month).length()<2)
		{
			ym = select_year + "-" + "0"+select_month ;
		}else
		{
			ym = select_year + "-" +select_month ;
		}
		String ymd = "";
		if(select_day<10 && String.valueOf(select_day).length()<2)
		{
			ymd = ym + "-0"+select_day ;
		}else
		{
			ymd = ym + "-" +select_day ;
		}
		
		// Starts the timeout tracking before the request. The receiver checks isTimeOut and drops
		// a response that arrives after it is set.
		resetTimeOutStatus();
		showProcessDialog();
		checkNetTimeOut();
		IProtocolHelper p = (IProtocolHelper) CEXContext.getConnectionDirector();
		if(type==1)
		{
			// A month query spans day 01 through maxDay, so a 30-day month asks for ym-01 to
			// ym-30. A day query uses the same date for both ends.
			p.requestServerMileageFuelDataDay(this, ym+"-01", ym+"-"+maxDay, 0);
		}else
		{
			p.requestServerMileageFuelDataDay(this, ymd, ymd, 0);
		}
	}
	


	/**
	 * 按 TimeTool.format4 格式获取当前系统时间
	 * 
	 * @return
	 */
	public String format() {
		SimpleDateFormat format =  new SimpleDateFormat(TimeTool.format4,Locale.getDefault());
		String time = format.format(new Date());
		return time;

	}

	@Override
	public void OnReceivedMileageAndFuelMonth(TransferableData data) {
		// Fixed KVPs carry the range start, the range end, the chunk count and the current chunk
		// number at indexes 0, 1, 2 and 3.
		String fromTime = data.getFixedKVPs()[0].getValue("");
		String endTime = data.getFixedKVPs()[1].getValue("");
		
		Log.e("joe--", "fromTime --- " + fromTime);
		Log.e("joe--", "endTime --- " + endTime);

		int curChunkNum = data.getFixedKVPs()[3].getValue(0);
		int chunkCount = data.getFixedKVPs()[2].getValue(0);
		System.out.println("当前包：" + curChunkNum + " 总包：" + chunkCount);
		Log4Trace.d("data.getVariableKVPs().length:" + data.getVariableKVPs().length);

		// On the first of several chunks, an empty record is created for every day in the range
		// before decoding, so that putHashMap can find each date key. A single-chunk response
		// skips this and builds the map in the last-chunk branch instead, with each record given
		// its date.
		if(curChunkNum == 1 && curChunkNum!=chunkCount)
		{
			mHashMap = new HashMap<String, FuelMileageAndFuelData>();
			mDate = DateTools.getADays(fromTime, endTime);
			for(int i=0;i<mDate.length;i++)
			{
				mHashMap.put(mDate[i], new FuelMileageAndFuelData());
			}
			
			// 数据处理
			putHashMap(data);
		}
		
		// Middle chunks only add records. Nothing is shown until the last chunk arrives.
		if (curChunkNum < chunkCount) {
			// 数据处理
			putHashMap(data);

		} else if (curChunkNum == chunkCount) {
			
			// isDeal marks the response as handled. If isTimeOut is already set, the decoded data
			// is never shown.
			isDeal = true;
			if (!isTimeOut) {
				
				hideProgressDialog();
				
				if(mHashMap == null || mHashMap.size()==0)
				{
					mHashMap = new HashMap<String, FuelMileageAndFuelData>();
					mDate = DateTools.getADays(fromTime, endTime);
					// An empty range returns here with no further UI update, so the screen keeps
					// requestData's zeros.
					if(mDate.length<=0)
					{
						return;
					}
					for(int i=0;i<mDate.length;i++)
					{
						mHashMap.put(mDate[i], new FuelMileageAndFuelData(mDate[i],null,null));
					}
				}
				
				// 数据处理
				putHashMap(data);
				
				// Counts only days graded above 0, so days without a grade do not pull the average
				// down.
				int svcDayCnt = 0;
				for(String day : mHashMap.keySet())
				{
					FuelMileageAndFuelData mileageAndFuelData = mHashMap.get(day);
					if (mileageAndFuelData != null) {
						try {
							// 打印当天日志
							Log4Trace.d(day + "=>驾驶评分:" + mileageAndFuelData.getGrade());

							// getCountTime derives the day's driving time from its record. The day
							// keeps it truncated to an int, while totalTime adds the unrounded
							// value.
							double time = MileageFuelUtil.getCountTime(mileageAndFuelData);
							// 设置当天时长
							mileageAndFuelData.setTime((int) time);
							
							// 设置当天公里数
							double mileage = mileageAndFuelData.getmDbo().getMileage() * mileageFactor;
							mileage = Utils.formatDouble(mileage);
							mileageAndFuelData.setMileage(mileage+"");
							
							// Raw fuel is multiplied by fuelFactor and divided by 100: a raw 350
							// with factor 1.0 gives 3.5, and that value is summed into totalFuel.
							double fuel = mileageAndFuelData.getmDbo().getFuel()* fuelFactor / 100f;
							fuel = Utils.formatDouble(fuel);
							
							// 设置当天耗油量
							mileageAndFuelData.setFuel(fuel+"");
							// 有油耗时计算当天平均油耗（升/百公里）
							if (fuel > 0 && mileage > 0) {
								// Litres per 100 km: 3.5 over 50 km gives 3.5 / 0.5 = 7.0. The
								// guard skips days where fuel or mileage is 0, so no division by
								// zero happens.
								double avFuel = fuel / (mileage / 100) ;
								avFuel = Utils.formatDouble(avFuel);
								
								mileageAndFuelData.setAvFuel(avFuel+"");
							} 
							
							// 计算总油耗
							totalFuel += fuel;
							// 计算总里程
							totalMileage += mileage;
							// 计算总时长
							totalTime += time; 
							// 累计有评分的天数和分数
							if(mileageAndFuelData.getGrade()>0)
							{
								svcDayCnt++;
								totalGrade += mileageAndFuelData.getGrade();
							}
						} catch (Exception e) {
							// If getmDbo() returns null, the exception lands here, and that day
							// adds nothing more to the totals.
							e.printStackTrace();
						}
					}
				}
				
				// 计算平均分数。
				totalGrade /= svcDayCnt;
				
				// loadData reads the totals computed above and walks the mDate order.
				loadData(mHashMap);
				
				hideProgressDialog();
				Log4Trace.d("总里程:" + totalMileage + "公里");				
				Log4Trace.d("总油耗:" + totalFuel + "升");
				Log4Trace.d("总时间:" + totalTime + "分钟");
				Log4Trace.d("=>驾驶评分:" + totalGrade);
			}
		}
	}

	public void loadData(HashMap<String, FuelMileageAndFuelData> map)
	{
		if (map != null && map.size() > 0) {
			if (mDate.length <= 0)
				return;
			short overSpeedCount = 0;
			short accCount = 0;
			short decCount = 0;
			short changeCount = 0;
			short brakingCount = 0;
			
			for (int i = 0; i < mDate.length; i++) {
				// Records whose dbo is null add nothing to the behaviour counters.
				FuelMFdboData dboData = map.get(mDate[i]).getmDbo();
				if (dboData != null) {
					overSpeedCount += dboData.getOverspeed();
					accCount += dboData.getAcc();
					decCount += dboData.getDec();
					changeCount += dboData.getChange();
					brakingCount += dboData.getBraking();
				}
			}
			// Only when every counter and every total is 0 does the no-data image replace the
			// results.
			if(overSpeedCount<=0 
				&& accCount<=0
				&& decCount <=0
				&& changeCount <=0
				&& brakingCount<=0
				&& totalMileage<=0
				&& totalFuel<=0
				&& totalTime<=0)
			{
				image_layout.setVisibility(View.VISIBLE);
				center_layout.setVisibility(View.GONE);
				return ;
			}else
			{
				center_layout.setVisibility(View.VISIBLE);
				image_layout.setVisibility(View.GONE);
			}
			
			setSumAndbg(tvCircleOverspeed, overSpeedCount);
			setSumAndbg(tvCircleSpeedup, accCount);
			setSumAndbg(tvCircleBrake,brakingCount);
			// The dec total is shown in the swerve circle, and the braking total in the brake
			// circle.
			setSumAndbg(tvCircleSwerve, decCount);
			setSumAndbg(tvCircleChangeLane, changeCount);
			
			//疲劳驾驶的个数统计暂时缺少。
			setSumAndbg(tvCircleFatiqueDrive, (short) 0);
			
			tvM.setText(getscale(totalMileage) + "");
			
			// totalTime is in minutes, so /60 gives hours. For example, 90.0 km over 120 minutes
			// gives 90.0 / 2.0 = 45, rounded to a whole number by getscale1.
			if (getscale(totalMileage) != 0 && (totalTime / 60) != 0) {
				tvAverageSpeed.setText(getscale1(getscale(totalMileage)/(totalTime / 60))+"");
			}else
			{
				tvAverageSpeed.setText("0.0");
			}
			
			tvOilNum.setText(getscale(totalFuel) + "");
			tvTime.setText(remainTimeStr(totalTime));
			
			// 设置进度
			if (totalGrade >= 0) {
				// The average grade is rounded to an int for the ring and turned back into a
				// string for the digit images: 84.6 becomes 85, which is drawn as 8 and 5.
				round.setProgress((int)Math.round(totalGrade));
				initRound(String.valueOf((int)Math.round(totalGrade)).trim());
			}
			
			Log.e("joe", "驾驶评分 ： " + totalGrade);
		}
		
	}

	protected double totalFuel = 0;
	protected double totalMileage = 0;
	protected double totalTime = 0;
	protected double totalGrade = 0; 
	
	/**
	 * Rounds half up to one decimal through BigDecimal, e.g. 12.36 gives 12.4.
	 */
	public double getscale(double sum) {
		BigDecimal bg = new BigDecimal(sum);
		double f = bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f;
		
	}

	/**
	 * Rounds half up to a whole number, e.g. 44.5 gives 45.
	 */
	public long getscale1(double sum) {
		BigDecimal bg = new BigDecimal(sum);
		long f = (long)bg.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f;
		
	}
	
	/**
	 * Zero gets the gray circle, and any other value gets the red one.
	 */
	public void setSumAndbg(TextView tv, short sum) {
		tv.setText(sum + "");
		if (sum == 0) {
			tv.setBackgroundResource(R.drawable.drive_grade_circle_gray);
		} else {
			tv.setBackgroundResource(R.drawable.drive_grade_circle_red);
		}

	}

	public void setbg() {

	}

	/**
	 * Rounds to whole minutes, then prints hours and minutes, each padded to two digits: 135.4
	 * gives 135 and "02:15", and 0 gives "00:00".
	 */
	public static String remainTimeStr(double periodTimeInMinutes) {
		String timeStr = "";
		int minute = Math.round((float)periodTimeInMinutes);
		String minuteStr = (minute / 60) + "";
		if (String.valueOf(minuteStr).length() == 2) {
			minuteStr = (minute / 60) + "";
		} else {
			minuteStr = "0" + (minute / 60);
		}
		String second = (minute % 60) + "";
		if (String.valueOf(second).length() == 2) {
			second = (minute % 60) + "";
		} else {
			second = "0" + (minute % 60);
		}
		timeStr = String.format("%s:%s", minuteStr, second);

		return timeStr;
	}

	/**
	 * 把值添加到map中
	 * 
	 * @param data
	 */
	private void putHashMap(TransferableData data) {
		// Each variable KVP is either a grade block (key 3) or a per-day record (keys 1 and 2)
		// whose sub KVP 0 is the date and sub KVP 1 the payload.
		for (int i = 0; i < data.mVariableKVPs.length; i++) {
			KeyValuePair tmpkvp = data.mVariableKVPs[i];
			int key = data.mVariableKVPs[i].getKey(0);
			
			Log4Trace.d("key:" + key);
			if(key==3)
			{
				byte[] b = tmpkvp.getValue(new byte[0]);
				// Grade block layout: bytes 1 to 31 hold the grades for days 1 to 31, byte 32 the
				// two-digit year and byte 33 the month. A block shorter than 34 bytes, or one that
				// arrives with no map yet, is skipped.
				if(b == null || b.length < 34 || mHashMap == null)
				{
					continue;
				}
				short curYear = (short) b[32];
				short curMon = (short) b[33];
				for(int j=1;j<32;j++)
				{
					// Builds "20" plus the two-digit year, month and day to match the map keys.
					// Days past the month's end produce keys absent from the map and are skipped,
					// as are grades of 0 or less.
					String date = String.format(Locale.getDefault(), "20%02d-%02d-%02d", curYear, curMon, j);
					// 设置驾驶评分
					short curDayGrade = (short) b[j];
					FuelMileageAndFuelData dayData = mHashMap.get(date);
					if(curDayGrade>0 && dayData != null)
					{
						dayData.setGrade(curDayGrade);
					}
				}
			}else
			{
				String dataDate = data.mVariableKVPs[i].getSubKVP(0).getValue("");
				// A record whose date is not in the map is skipped; the records after it are
				// still read.
				if(mHashMap!= null && mHashMap.get(dataDate)!=null)
				{
					mHashMap.get(dataDate).setmDate(dataDate);
				}else
				{
					continue;
				}
				// Key 1 stores a speed-time list and key 2 a dbo record; any other key only stamps
				// the date.
				byte[] bytes = data.mVariableKVPs[i].getSubKVP(1).getValue(new byte[0]);

				switch (key) {
				case 1:
					// speedtime
					ArrayList<FuelMFSpeedTimePairData> MFstDataList = parseSpeedTimePairReceive(bytes);
					mHashMap.get(dataDate).setmSTlist(MFstDataList);
					break;
				case 2:
					// dboh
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
	 * 解析dboh
	 * 
	 * @param data
	 * @return
	 */
	private FuelMFdboData parseDBHPair(byte[] data) {
		// Layout: bytes 0-1 hold the whole mileage and 2-3 the raw fuel, then one byte each for
		// acc, dec, change, hight, match and overspeed at indexes 4 to 9. Lengths outside 10 to 16
		// return null, which putHashMap stores as the day's dbo.
		if (data == null || data.length < 10 || data.length > 16)
			return null;

		int index = 0;
		byte b1 = data[index];
		byte b2 = data[index + 1];
		int intMileage = Utils.byteArrayToShort(new byte[] { b1, b2 });
		Log4Trace.d("里程:" + intMileage);
		index += 2;
		byte b3 = data[index];
		byte b4 = data[index + 1];
		short fuel = Utils.byteArrayToShort(new byte[] { b3, b4 });
		index += 2;
		byte b5 = data[index];
		// Single bytes are padded with a leading zero byte before conversion.
		short acc = Utils.byteArrayToShort(new byte[] { 0, b5 });
		index += 1;
		byte b6 = data[index];
		short dec = Utils.byteArrayToShort(new byte[] { 0, b6 });
		index += 1;
		byte b7 = data[index];
		short change = Utils.byteArrayToShort(new byte[] { 0, b7 });
		index += 1;
		byte b8 = data[index];
		short hight = Utils.byteArrayToShort(new byte[] { 0, b8 });
		index += 1;
		byte b9 = data[index];
		short match = Utils.byteArrayToShort(new byte[] { 0, b9 });
		index += 1;
		byte b10 = data[index];
		short overspeed = Utils.byteArrayToShort(new byte[] { 0, b10 });
		index += 1;
		short braking = 0;
		// 数据不少于12字节时才解析里程小数部分和刹车次数，解析出错时保留已得到的值。
		double mileage = intMileage;
		try {
			// Mileage is reported as a whole part plus thousandths. Without the 12-byte tail,
			// mileage is the whole part alone.
			if (data.length >= 12) {
				byte b11 = data[index];
				byte b12 = data[index + 1];
				// Bytes 10-11 hold thousandths: 5 gives "0.005" and 250 gives "0.250", added to
				// the whole part.
				short mileageRadix = Utils.byteArrayToShort(new byte[] { b11, b12 });
				index += 2;
	
				// 计算里程小数部分的值。
				String strRadix = "0." + String.format("%1$03d", mileageRadix);
				float mileagef = Float.valueOf(strRadix);
				Log4Trace.d("里程小数点:" + mileagef);
				mileage = intMileage + mileagef;
				
				// 刹车次数位于第14个字节
				byte b13 = data[index + 1];
				braking = Utils.byteArrayToShort(new byte[] { 0, b13 });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		FuelMFdboData dboData = new FuelMFdboData();
		dboData.setMileage(mileage);
		dboData.setFuel(fuel);
		dboData.setAcc(acc);
		dboData.setDec(dec);
		dboData.setChange(change);
		dboData.setHight(hight);
		dboData.setMatch(match);
		dboData.setOverspeed(overspeed);
		dboData.setBraking(braking);
		
		return dboData;
	}

	/**
	 * 解析SpeedTime
	 * 
	 * @param data
	 */
	private ArrayList<FuelMFSpeedTimePairData> parseSpeedTimePairReceive(byte[] data) {
		ArrayList<FuelMFSpeedTimePairData> stDataList = new ArrayList<FuelMFSpeedTimePairData>();
		// Each record is 5 bytes: speed in byte 0 and a 4-byte time in bytes 1 to 4. An empty
		// array, or one whose length is not a multiple of 5, returns an empty list; 10 bytes give
		// 2 records.
		if (data == null || data.length <= 0 || data.length % 5 != 0) {
			return stDataList;
		}

		for (int i = 0; i < data.length; i += 5) {
			byte b1 = data[i];
			short speed = Utils.byteArrayToShort(new byte[] { 0, b1 });

			byte b2 = data[i + 1];
			byte b3 = data[i + 2];
			byte b4 = data[i + 3];
			byte b5 = data[i + 4];
			int time = Utils.byteArrayToInt(new byte[] { b2, b3, b4, b5 });
			
			FuelMFSpeedTimePairData stData = new FuelMFSpeedTimePairData();
			stData.setSpeed(speed);
			// Time is integer-divided by 60, so 125 becomes 2 and anything under 60 becomes 0.
			stData.setTime(time / 60);

			stDataList.add(stData);
		}
		
		return stDataList;
	}

	@Override
	public void OnReceivedMileageAndFuelMonthPer(int percent) {
		
	}



	@Override
	public void onShare(ShareType type) {
		// Called by the ShareDialog opened from the title bar. Weibo takes its own authorization
		// path.
		switch (type) {
		case weixin:
			ShareUtil.toWeiXin(this);
			break;
		case friends:
			ShareUtil.toFriends(this);
			break;
		case weibo:
			weibo();// 微博分享
			break;

		default:
			break;
		}
	}
	
	protected SsoHandler mSsoHandler;
	protected IWeiboShareAPI mWeiboShareAPI;
	
	double mileage = 0;

	/**
	 * Registers the share API, then runs SSO authorization. A screenshot of this activity is sent
	 * as an image message only after onComplete; errors and cancel do nothing.
	 */
	protected void weibo() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		WeiboAuth mWeiboAuth = new WeiboAuth(this,
				"YOUR_WEIBO_APP_KEY", "http://www.drive-app.example",
				"email,direct_messages_read,direct_messages_write," 
			    	+"friendships_groups_read,friendships_groups_write,statuses_to_me_read," 
			    	+"follow_app_official_microblog,invitation_write");
		
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException arg0) {
				
			}
			
			@Override
			public void onComplete(Bundle arg0) {
				Log4Trace.d("onComplete");
		        
				// 截取当前界面并以图片形式分享到微博
				WeiboMessage weiboMessage = new WeiboMessage();
				ImageObject iobj = new ImageObject();
		        iobj.setImageObject(ScreenUtil.takeScreenShot(DriveGradeActivity.this));
		        weiboMessage.mediaObject = iobj;
		        
		        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		        // The transaction is tagged with the current millisecond time.
		        request.transaction = "img"+System.currentTimeMillis();
		        request.message = weiboMessage;
		        
		        mWeiboShareAPI.sendRequest(request);
		        Log4Trace.d("微博分享");
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	private WaitDialog dialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the wait dialog if it is still showing when the activity is destroyed.
		if(dialog!=null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	DatePickerPopWindow timer;
	/**
	 * Closes any earlier popup before creating a new one. The listeners below reach the new
	 * instance through the timer field.
	 */
	private void showDateTimePicker() {

		if (timer != null) {
			timer.dismiss();
		}

		timer = new DatePickerPopWindow(this);
		
		timer.showAtLocation(findViewById(R.id.drive_grade_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		timer.setCancle(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timer.dismiss();
			}
		});
		
		// Month mode hides the day column, so only a year and month are picked.
		if(type.equals("month"))
			timer.hideDay();
		
		timer.setSelect(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timer.dismiss();
				System.out.println("------------ymd:"+timer.getYMD());
				if(type.equals("day")){
					// Day mode rejects a picked date that TimeTool.compare_date reports as later
					// than today (result 1).
					if(TimeTool.compare_date(timer.getYMD(), TimeTool.format(TimeTool.format))==1){
						
						Toast.makeText(DriveGradeActivity.this, getStr(R.string.over_current_time), Toast.LENGTH_SHORT).show();
					}
					else{
						select_year = timer.getYear();
						select_month = timer.getMonth();
						select_day = timer.getDays();
						requestData();
						tvDate.setText(timer.getYear() + yearStr + timer.getMonth() + monthStr+timer.getDays()+dayStr);
						getFuelDataDay(2);
					}
				}if(type.equals("month")){
					// Accepts an earlier year, or the current year with a month not past
					// cur_month. If cur_month is 5, picking month 6 of the current year shows the
					// toast instead.
					if(timer.getYear() <= cur_year && (timer.getYear() != cur_year || timer.getMonth() <= cur_month))
					{
						select_year = timer.getYear();
						select_month = timer.getMonth();
						requestData();
						tvDate.setText(timer.getYear() + yearStr + timer.getMonth() + monthStr);
						getFuelDataDay(1);
					}else
					{
						Util.toastInfo(DriveGradeActivity.this,getString(R.string.over_current_month));
					}
					
				}
			}
		});
		
		timer.setBtnNowListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// "Now" resets to the current date in the active mode and requests it.
				timer.dismiss();
				requestData();
				select_year = cur_year;
				select_month = cur_month;
				select_day = cur_day;
				
				if(type.equals("month"))
				{
					tvDate.setText(select_year + yearStr + select_month + monthStr);
					getFuelDataDay(1);
				}
				else if(type.equals("day")){
					tvDate.setText(select_year + yearStr + select_month + monthStr+select_day+dayStr);
					getFuelDataDay(2);
				}
			}
		});
	}
	
}
