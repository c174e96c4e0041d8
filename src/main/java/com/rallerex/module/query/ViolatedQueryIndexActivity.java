/*
 * Lets the user build a plate prefix from a province character and a letter, enter the plate,
 * frame and engine numbers, and then opens QueryRecordActivity with a QueryInfo. Each prefix
 * change sets proviceshortname and cityshortname, shows a progress dialog and calls api.Get_City
 * with NET_GET_CITY; prefix changes come from the two bottom popups or, at start-up, from the
 * located province. The reply comes back through refresh, which finds the matching city, keeps its
 * code and rule, and passes the rule to display. A city chosen in CityListActivity is applied
 * through onActivityResult instead. onClick validates the query against whichever path ran last.
 */
package com.rallerex.module.query;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.api.ProjectAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.entity.CityInfo;
import com.rallerex.module.entity.QueryInfo;
import com.rallerex.module.utli.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViolatedQueryIndexActivity extends BaseActivity implements
		OnClickListener {

	// 输入车牌号
	private EditText etLicenseNum;
	// 输入车架后6位
	private EditText etLast6Num;
	// 输入电动机号
	private EditText etMotor;
	// 车架的输入框
	private LinearLayout llFrameNumber;
	// 电动机号码的输入框
	private LinearLayout llMotorNumber;
	// 查询按钮
	private TextView tvQueryBtn;
	/**
	 * Opens CityListActivity when tapped, and shows the name of the city chosen there.
	 */
	private TextView tvDisplayCity;
	private TextView tvQueryCity;

	// 当前城市返回的数据
	private CityInfo cityinfo = null;

	/**
	 * Request code for CityListActivity. onActivityResult does not compare against it; it only
	 * checks for RESULT_CITY_CODE as the result code.
	 */
	private final int QUERY_CITY_CODE = 30;
	private final int RESULT_CITY_CODE = 20;

	// 车架是否可见
	private boolean isShowetLast6Num;
	// 电机号是否可见
	private boolean isShowetMotor;
	// 网络请求Api
	ProjectAPI api = new ProjectAPI();
	/**
	 * Request code passed to Get_City, which comes back as param[0] in refresh.
	 */
	private final static int NET_GET_CITY = 0x2711;
	private TextView tvproviceshortname;
	private TextView tvcityshortname;
	private LinearLayout llproviceicon;
	private LinearLayout llcityicon;
	/**
	 * cityshortname is the prefix matched against city names, such as "川A", or just "京" for the
	 * four municipalities. citycode is only replaced when a city matches, so a failed lookup keeps
	 * the previous code.
	 */
	private String proviceshortname = "";
	private String cityshortname = "";
	private String citycode = "";

	private View poplayout;
	private GridView popgridview;
	// 创建popwindow
	private PopupWindow mPop;

	/**
	 * Province characters for the grid; a click at position i uses popitems[i].
	 */
	private final String[] popitems = { "川", "鄂", "贵", "甘", "桂", "赣", "黑", "沪",
			"吉", "冀", "晋", "京", "津", "辽", "鲁", "蒙", "闽", "宁", "琼", "青", "陕",
			"苏", "皖", "湘", "新", "粤", "渝" };
	/**
	 * Letters A to X for the city-letter grid.
	 */
	private final String[] cityshortitems = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V","W","X" };

	private View popcitylayout;
	private GridView popcitygridview;
	// 创建popwindow
	private PopupWindow mPopCity;
	private String default_province = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.violatedquery_index);
		initView();
		initListener();
		// Both popup layouts are inflated once here, while their PopupWindow wrappers are created
		// later by initPopWindow and initCityPopWindow.
		poplayout = View.inflate(this, R.layout.provice_short_popwindows, null);
		popgridview = (GridView) poplayout.findViewById(R.id.gridview);
		TextView tv1 = (TextView) poplayout.findViewById(R.id.layout1);
		TextView tv2 = (TextView) poplayout.findViewById(R.id.layout2);
		TextView tv3 = (TextView) poplayout.findViewById(R.id.layout3);
		TextView tv4 = (TextView) poplayout.findViewById(R.id.layout4);
		TextView tv5 = (TextView) poplayout.findViewById(R.id.layout5);

		// The five fixed labels share one behaviour: a label other than "取消" becomes the province,
		// the prefix is rebuilt and a new lookup starts. The popup closes either way.
		tv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvproviceshortname
							.setText(((TextView) arg0).getText().toString());

					proviceshortname = tvproviceshortname.getText().toString();
					// A municipality uses its character alone as the prefix. Any other province
					// gets the current letter appended, so "川" with letter "B" gives "川B".
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					// The dialog is hidden in refresh when the NET_GET_CITY reply arrives.
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);

				}
				// mPop already exists here, because these labels can only be tapped after
				// initPopWindow has created and shown it.
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
		tv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvproviceshortname
							.setText(((TextView) arg0).getText().toString());

					proviceshortname = tvproviceshortname.getText().toString();
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);

				}
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
		tv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvproviceshortname
							.setText(((TextView) arg0).getText().toString());

					proviceshortname = tvproviceshortname.getText().toString();
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);
				}
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
		tv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvproviceshortname
							.setText(((TextView) arg0).getText().toString());

					proviceshortname = tvproviceshortname.getText().toString();
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);

				}
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});
		tv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvproviceshortname
							.setText(((TextView) arg0).getText().toString());

					proviceshortname = tvproviceshortname.getText().toString();
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);

				}
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});

		// One adapter class serves both grids, each with its own string array.
		ProvinceShortAdapter adapter = new ProvinceShortAdapter(this, popitems);
		popgridview.setAdapter(adapter);
		popgridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Same steps as the label handlers, but the text comes from popitems by grid
				// position.
				if (!popitems[arg2].equals("取消")) {
					tvproviceshortname.setText(popitems[arg2].toString());

					proviceshortname = tvproviceshortname.getText().toString();
					if (proviceshortname.equals("京")
							|| proviceshortname.equals("津")
							|| proviceshortname.equals("沪")
							|| proviceshortname.equals("渝")) {
						cityshortname = proviceshortname;
					} else {
						cityshortname = proviceshortname
								+ tvcityshortname.getText().toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);
				}
				if (mPop.isShowing()) {
					mPop.dismiss();
				}
			}
		});

		// The letter popup has three fixed labels and a grid, all of which set tvcityshortname.
		popcitylayout = View.inflate(this, R.layout.city_short_popwindows, null);
		popcitygridview = (GridView) popcitylayout
				.findViewById(R.id.citygridview);
		TextView citytv1 = (TextView) popcitylayout
				.findViewById(R.id.citylayout1);
		TextView citytv2 = (TextView) popcitylayout
				.findViewById(R.id.citylayout2);
		TextView citytv3 = (TextView) popcitylayout
				.findViewById(R.id.citylayout3);

		citytv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvcityshortname.setText(((TextView) arg0).getText()
							.toString());
					// For a municipality the letter stays on its label but is left out of the
					// prefix. onClick still puts that letter into the plate.
					if (!tvproviceshortname.getText().toString().equals("京")
							&& !tvproviceshortname.getText().toString()
									.equals("津")
							&& !tvproviceshortname.getText().toString()
									.equals("沪")
							&& !tvproviceshortname.getText().toString()
									.equals("渝")) {
						cityshortname = tvproviceshortname.getText()
								.toString()
								+ tvcityshortname.getText().toString();
					} else {
						cityshortname = tvproviceshortname.getText()
								.toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);
				}
				if (mPopCity.isShowing()) {
					mPopCity.dismiss();
				}
			}
		});
		citytv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvcityshortname.setText(((TextView) arg0).getText()
							.toString());
					if (!tvproviceshortname.getText().toString().equals("京")
							&& !tvproviceshortname.getText().toString()
									.equals("津")
							&& !tvproviceshortname.getText().toString()
									.equals("沪")
							&& !tvproviceshortname.getText().toString()
									.equals("渝")) {
						cityshortname = tvproviceshortname.getText()
								.toString()
								+ tvcityshortname.getText().toString();
					} else {
						cityshortname = tvproviceshortname.getText()
								.toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);
				}
				if (mPopCity.isShowing()) {
					mPopCity.dismiss();
				}
			}
		});
		citytv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!((TextView) arg0).getText().equals("取消")) {
					tvcityshortname.setText(((TextView) arg0).getText()
							.toString());
					if (!tvproviceshortname.getText().toString().equals("京")
							&& !tvproviceshortname.getText().toString()
									.equals("津")
							&& !tvproviceshortname.getText().toString()
									.equals("沪")
							&& !tvproviceshortname.getText().toString()
									.equals("渝")) {
						cityshortname = tvproviceshortname.getText()
								.toString()
								+ tvcityshortname.getText().toString();
					} else {
						cityshortname = tvproviceshortname.getText()
								.toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);

				}
				if (mPopCity.isShowing()) {
					mPopCity.dismiss();
				}
			}
		});

		ProvinceShortAdapter cityadapter = new ProvinceShortAdapter(this,
				cityshortitems);
		popcitygridview.setAdapter(cityadapter);
		popcitygridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!cityshortitems[arg2].equals("取消")) {
					tvcityshortname.setText(cityshortitems[arg2]
							.toString());
					if (!tvproviceshortname.getText().toString().equals("京")
							&& !tvproviceshortname.getText().toString()
									.equals("津")
							&& !tvproviceshortname.getText().toString()
									.equals("沪")
							&& !tvproviceshortname.getText().toString()
									.equals("渝")) {
						cityshortname = tvproviceshortname.getText()
								.toString() + tvcityshortname.getText().toString();
					} else {
						cityshortname = tvproviceshortname.getText()
								.toString();
					}
					showProcessDialog();
					api.Get_City(ViolatedQueryIndexActivity.this,
							"APP_KEY_PLACEHOLDER", "zh_cn", "001", NET_GET_CITY);
				}
				if (mPopCity.isShowing()) {
					mPopCity.dismiss();
				}
			}
		});

		// Start-up defaults to the province from the located city and letter "A", so the first
		// request searches for e.g. "川A" (a municipality such as "京" alone) before the user has
		// picked anything.
		cityinfo = new CityInfo();
		// The province short form from the location info seeds the province label before the user
		// picks anything.
		default_province = app.getLocationCityInfo()
				.getProvince_short();
		System.out.println("-----default_province: " + default_province);
		tvproviceshortname.setText(default_province);
		proviceshortname = default_province;
		cityshortname = proviceshortname.equals("京") || proviceshortname.equals("津")
				|| proviceshortname.equals("沪") || proviceshortname.equals("渝") ? proviceshortname : proviceshortname+"A";
		showProcessDialog();
		api.Get_City(ViolatedQueryIndexActivity.this, "APP_KEY_PLACEHOLDER", "zh_cn",
				"001", NET_GET_CITY);
	}

	@Override
	public void initView() {
		super.initView();
		// Title and input views must be bound here, before initListener and the popup handlers use
		// them.
		displayRight();
		setTitle(getString(R.string.violate_query_title));
		etLicenseNum = (EditText) findViewById(R.id.et_query_license_number);
		etLast6Num = (EditText) findViewById(R.id.et_vehicle_frame_number);
		etMotor = (EditText) findViewById(R.id.et_motor_number);
		llFrameNumber = (LinearLayout) findViewById(R.id.ll_frame_number);
		llMotorNumber = (LinearLayout) findViewById(R.id.ll_motor_number);
		tvQueryBtn = (TextView) findViewById(R.id.tv_violate_query_btn);
		tvproviceshortname = (TextView) findViewById(R.id.proviceshortname);
		llproviceicon = (LinearLayout) findViewById(R.id.provicelinearlayout);
		llcityicon = (LinearLayout) findViewById(R.id.citylinearlayout);
		tvcityshortname = (TextView) findViewById(R.id.cityshortname);
		tvDisplayCity = (TextView) findViewById(R.id.tv_city);
	}

	@Override
	public void initListener() {
		super.initListener();
		// All five clickable views go to this activity's onClick, which tells them apart by view
		// id.
		button_left.setOnClickListener(this);
		tvQueryBtn.setOnClickListener(this);
		llproviceicon.setOnClickListener(this);
		llcityicon.setOnClickListener(this);
		tvDisplayCity.setOnClickListener(this);
	}

	/**
	 * 初始化popwindow
	 */
	private void initPopWindow() {
		// Created only once and then reused. Its width is set to the full display width.
		if (mPop == null) {
			// 加载popwindow的布局样式
			mPop = new PopupWindow(poplayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPop.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			// 触摸background
			mPop.setBackgroundDrawable(new BitmapDrawable());
			mPop.setOutsideTouchable(true);

			// 响应返回键必须的语句
			mPop.setFocusable(true);
		}
		// An open popup is closed so that the showAtLocation call in onClick starts from a
		// dismissed window.
		if (mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	/**
	 * 初始化popwindow
	 */
	private void initCityPopWindow() {
		// Same lazy setup as initPopWindow, for the letter popup.
		if (mPopCity == null) {
			// 加载popwindow的布局样式
			mPopCity = new PopupWindow(popcitylayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mPopCity.setWidth(getWindowManager().getDefaultDisplay().getWidth());
			// 触摸background
			mPopCity.setBackgroundDrawable(new BitmapDrawable());
			mPopCity.setOutsideTouchable(true);

			// 响应返回键必须的语句
			mPopCity.setFocusable(true);
		}
		if (mPopCity.isShowing()) {
			mPopCity.dismiss();
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// param[0] is the request code and param[1] is the response body, expected to be a String.
		int action = (Integer) param[0];
		switch (action) {
		case NET_GET_CITY:// 查询当前城市
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String content = param[1].toString();
				// Every reply clears the three inputs, so changing the prefix discards numbers
				// already typed.
				etMotor.setText("");
				etLast6Num.setText("");
				etLicenseNum.setText("");
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only error "0" is handled. Any other value, or a parse failure, just leaves
					// the screen unchanged apart from hiding the dialog.
					String error = jsonObject.getString("error");
					if (error.equals("0")) {
						String data = jsonObject.getString("data");
						JSONArray provincearray = new JSONArray(data);
						if (provincearray.length() > 0) {
							for (int i = 0; i < provincearray.length(); i++) {
								JSONObject object = provincearray
										.getJSONObject(i);
								object.optString("code");
								object.optString("name");
								String proviceshortname1 = object
										.optString("shortname");
								// "citys" holds the province's cities as a JSON array in string
								// form, which is parsed below.
								String citys = object.optString("citys");
								// Only the province whose shortname equals the selected character
								// is searched.
								if (proviceshortname1.equals(proviceshortname)) {
									try {
										JSONArray cityarray = new JSONArray(
												citys);
										for (int j = 0; j < cityarray.length(); j++) {
											JSONObject objectcity = cityarray
													.getJSONObject(j);
											String cityname = objectcity
													.optString("name");

											// The first city in array order whose name contains
											// the prefix wins, so prefix "京" matches the first
											// name containing "京".
											if (cityname.equals(cityshortname)
													|| cityname
															.contains(cityshortname)) {
												citycode = objectcity
														.optString("code");
												String rule = objectcity
														.optString("rule");
												cityinfo.setRule(rule);
												display(rule);
												break;
											}else{
												// The not-found toast appears only after the last
												// city has been checked without a match.
												if (j==cityarray.length()-1) {
													Util.toastInfo(ViolatedQueryIndexActivity.this, "该城市的简称不存在，请重新选择！");
												}
											}
										}
										// After the selected province has been searched, the
										// province loop stops.
										break;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reached on every NET_GET_CITY reply, whether or not anything matched.
			hideProgressDialog();

			break;
		default:
			break;
		}
	}

	private void display(String rule) {
		// The rule is split on a literal '|', which must be escaped because split takes a regex.
		// Only fields 3 and 4 are used.
		String[] arr = rule.split("\\|");
		for (int i = 0; i < arr.length; i++) {
			if (i == 3) {// 电动机号处理
				// Field 3 controls the engine number. "0" hides it. "99" shows it with a
				// full-number hint and stores 0, meaning no length check. Any other N asks for the
				// last N characters, so "6" requires exactly 6.
				isShowetMotor = !arr[i].equals("0");
				cityinfo.setEngineno(arr[i].equals("99") ? 0 : Integer.parseInt(arr[i]));

				if (arr[i].equals("0")) {
					llMotorNumber.setVisibility(View.GONE);

				} else {
					if (llMotorNumber.getVisibility() == View.GONE) {
						llMotorNumber.setVisibility(View.VISIBLE);
					}
					if (arr[i].equals("99")) {
						etMotor.setHint(getString(R.string.violate_query_city_motor_number_no_full));
					} else {
						etMotor.setHint("请输入发动机号后"+arr[i]+"位");
					}
				}
			} else if (i == 4) {// 车架号处理
				// Field 4 follows the same rule for the frame number. "99" stores classno 0, so a
				// non-empty value of any length is accepted.
				isShowetLast6Num = !arr[i].equals("0");
				cityinfo.setClassno(arr[i].equals("99") ? 0 : Integer.parseInt(arr[i]));
				if (arr[i].equals("0")) {
					llFrameNumber.setVisibility(View.GONE);
				} else {
					if (llFrameNumber.getVisibility()==View.GONE) {
						llFrameNumber.setVisibility(View.VISIBLE);
					}
					if (arr[i].equals("99")) {
						etLast6Num.setHint(getString(R.string.violate_vehicle_frame_number_no_full));
					} else {
						etLast6Num.setHint("请输入车架号后" + arr[i] + "位");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:

			finish();
			break;
		case R.id.provicelinearlayout:
			initPopWindow();
			// Both popups open at the bottom, anchored on the R.id.rl view.
			mPop.showAtLocation(findViewById(R.id.rl), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.citylinearlayout:
			initCityPopWindow();
			mPopCity.showAtLocation(findViewById(R.id.rl), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_city:
			// The chosen city comes back through onActivityResult.
			startActivityForResult(new Intent(this, CityListActivity.class), QUERY_CITY_CODE);
			break;
		case R.id.tv_violate_query_btn:// 点击查询

			// The city sent with the query is the prefix, not the text shown in tvDisplayCity.
			String city = cityshortname;
			String licen = etLicenseNum.getText().toString().trim();
			String lastnum = "";
			String motor = "";
			// 如果车架号的输入框不是隐藏，就的到输入框的内容
			if (etLast6Num.getVisibility() != View.INVISIBLE) {
				lastnum = etLast6Num.getText().toString().trim();
			}
			//如果电动机的输入框不是隐藏，就的到输入框的内容
			if (etMotor.getVisibility() != View.INVISIBLE) {
				motor = etMotor.getText().toString().trim();
			}
			if (city.length() == 0 || city == null) {
				Util.toastInfo(ViolatedQueryIndexActivity.this,
						getString(R.string.violate_query_no_choose_city));
				return;
			} else if (licen.length() == 0) {
				Util.toastInfo(ViolatedQueryIndexActivity.this,
						getString(R.string.violate_query_license_number_hint));
				return;
			}
			// When both numbers are required and both are empty, one combined message is shown
			// instead of two.
			if(isShowetLast6Num && isShowetMotor && (motor.length()==0 && lastnum.length()==0)){
				Util.toastInfo(this,getString(R.string.violate_query_no_fdjcj));
				return;
			}
			// The frame number is checked before the engine number. Its length is only enforced
			// when classno is non-zero, so with classno 6 the input "12345" is rejected.
			if (isShowetLast6Num) {// 如果车架号的输入框在界面可见
				if (lastnum.length() == 0) {
					Util.toastInfo(
							this,
							getString(R.string.violate_vehicle_frame_number_last_six_hint));
					return;
				}else if(cityinfo.getClassno()!=0 && lastnum.length()!=cityinfo.getClassno()){
					Util.toastInfo(
							this,
							getString(R.string.violate_vehicle_frame_number_last_six_hint2));
					return;
				}
			}
			if (isShowetMotor) {// 如果电动机号的输入框在界面可见
				if (motor.length() == 0) {
					Util.toastInfo(
							ViolatedQueryIndexActivity.this,
							getString(R.string.violate_query_city_motor_number_hint));
					return;
				}else if(cityinfo.getEngineno()!=0 && motor.length()!=cityinfo.getEngineno()){
					Util.toastInfo(
							ViolatedQueryIndexActivity.this,
							getString(R.string.violate_query_city_motor_number_hint2));
					return;
				}
			}
			
			// Both branches give the province character plus the letter. For example "川A" comes
			// from cityshortname, and "京" with letter "A" gives "京A" from the labels. The plate
			// becomes "川A12345".
			String proname="";
			if (!tvproviceshortname.getText().toString().equals("京")
					&& !tvproviceshortname.getText().toString()
							.equals("津")
					&& !tvproviceshortname.getText().toString()
							.equals("沪")
					&& !tvproviceshortname.getText().toString()
							.equals("渝")) {
				proname = cityshortname;
			} else {
				proname = tvproviceshortname.getText()
						.toString()
						+ tvcityshortname.getText().toString();
			}
			// The query is handed over under the extra key "query".
			QueryInfo info = new QueryInfo();
			info.setCity(city);
			info.setCity_code(citycode);
			info.setChepaihao(proname+licen);
			info.setChejiahao(lastnum);
			info.setFadongji(motor);
			info.setRule(cityinfo.getRule());
			Intent intent = new Intent(this, QueryRecordActivity.class);
			intent.putExtra("query", info);
			startActivity(intent);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, and the city is read from the "city" extra.
		if (resultCode == RESULT_CITY_CODE) {
			CityInfo info = (CityInfo) data.getSerializableExtra("city");
			// Replacing cityinfo drops the rule taken from refresh. cityshortname and citycode
			// keep their last values.
			cityinfo = info;
			tvDisplayCity.setText(cityinfo.getCity_name());
			// getClassa and getEngine switch the fields on or off. getClassno and getEngineno give
			// the required length, where 0 means a full number of any length.
			if (cityinfo.getClassa() == 0) {
				llFrameNumber.setVisibility(View.GONE);
				isShowetLast6Num = false;
			} else {
				isShowetLast6Num = true;
				llFrameNumber.setVisibility(View.VISIBLE);
				if (cityinfo.getClassno() != 0) {
					etLast6Num.setHint(getString(R.string.violate_vehicle_frame_number_last_six_hint1)+cityinfo.getClassno()+"位");
				} else {
					etLast6Num
							.setHint(getString(R.string.violate_vehicle_frame_number_no_full));
				}
			}

			if (cityinfo.getEngine() == 0) {
				isShowetMotor = false;
				llMotorNumber.setVisibility(View.GONE);
			} else {
				isShowetMotor = true;
				llMotorNumber.setVisibility(View.VISIBLE);
				if (cityinfo.getEngineno() != 0) {
					etMotor.setHint(getString(R.string.violate_query_city_motor_number_hint1)+cityinfo.getEngineno()+"位");
				}else{
					etMotor.setHint(getString(R.string.violate_query_city_motor_number_no_full));
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		// The activity is removed from the application's activity list before the normal teardown
		// runs.
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
