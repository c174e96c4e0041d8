/*
 * Shows one vehicle's violation records. initData reads a QueryInfo from the intent extra "query"
 * and picks one of four ProjectAPI calls, each tagged with QUERY_CODE. refresh receives the reply
 * string, and showRecord parses its data array into listitem. Each outcome is posted to the
 * handler as a message code. The handler then either fills in the header totals and redraws the
 * list through the shared listitem and adapter pair, or shows an error toast and finishes the
 * activity.
 */
package com.rallerex.module.query;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.api.ProjectAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.entity.QueryInfo;
import com.rallerex.module.entity.ViolatedInfo;
import com.rallerex.module.entity.ViolatedListItemInfo;
import com.rallerex.module.utli.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private ViolateInfoAdapter adapter;
	private TextView tvLicense, tvTimes, tvScore, tvFine, tvQueryCity;
	private LinearLayout llMainContent, llRemind;
	private ListView lvViolateInfo;
	/**
	 * Request code handed to every ProjectAPI call in initData and matched in refresh; it is
	 * separate from the handler message codes below.
	 */
	private final int QUERY_CODE = 80;
	private static final int QUERY_SUCCESS = 0;
	private static final int QUERY_FAIL = 1;
	private static final int SHOW_OVER = 2;
	private static final int QUERY_NULL = 3;
	/**
	 * Each value from 4 to 16 equals the numeric server error code that refresh maps onto it, so
	 * error "4" becomes message 4 and error "16" becomes message 16.
	 */
	private static final int QUERY_FAIL_100001 = 4;
	private static final int QUERY_FAIL_100002 = 5;
	private static final int QUERY_FAIL_100003 = 6;
	private static final int QUERY_FAIL_100004 = 7;
	private static final int QUERY_FAIL_100005 = 8;
	private static final int QUERY_FAIL_100006 = 9;
	private static final int QUERY_FAIL_100007 = 10;
	private static final int QUERY_FAIL_100008 = 11;
	private static final int QUERY_FAIL_100009 = 12;
	private static final int QUERY_FAIL_100010 = 13;
	private static final int QUERY_FAIL_100011 = 14;
	private static final int QUERY_FAIL_200001 = 15;
	private static final int QUERY_FAIL_200002 = 16;

	private ViolatedInfo Violated = null;
	ProjectAPI api = new ProjectAPI();
	/**
	 * Shared with the adapter by reference: showRecord appends to it and the QUERY_SUCCESS branch
	 * tells the adapter to redraw.
	 */
	List<ViolatedListItemInfo> listitem = new ArrayList<ViolatedListItemInfo>();

	/**
	 * Header totals: sumTimes is set to the row count, while sumMoney and sumCode are added to
	 * once per row in the QUERY_SUCCESS branch.
	 */
	private int sumTimes = 0;
	private int sumMoney = 0;
	private int sumCode = 0;
	private String carNum;
	private ArrayList<String> list;
	private String queryCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violated_query_record);
		initView();
		initListener();
		initData();
	}

	@Override
	public void initView() {
		super.initView();
		displayRight();
		setTitle(getStr(R.string.violate_query_title));
		tvLicense = (TextView) findViewById(R.id.tv_license_plate_num);
		tvQueryCity = (TextView) findViewById(R.id.tv_city);
		tvTimes = (TextView) findViewById(R.id.tv_violated_times);
		tvFine = (TextView) findViewById(R.id.tv_fine_money);
		tvScore = (TextView) findViewById(R.id.tv_deduction_code1);
		llMainContent = (LinearLayout) findViewById(R.id.ll_mian_content);
		llRemind = (LinearLayout) findViewById(R.id.ll_remind);
		lvViolateInfo = (ListView) findViewById(R.id.lv_violated);
		// The adapter keeps this same list instance, so rows parsed later by showRecord appear
		// without creating a new adapter.
		adapter = new ViolateInfoAdapter(QueryRecordActivity.this, listitem);
		lvViolateInfo.setAdapter(adapter);

	}

	/**
	 * Builds the request from the QueryInfo extra; which overload is called depends on whether
	 * getFadongji and getChejiahao are empty strings, giving four cases.
	 */
	public void initData() {
		try {
			QueryInfo q = (QueryInfo) getIntent().getSerializableExtra("query");
			carNum = q.getChepaihao();// to display the carNum
			queryCity = q.getCity();
			if (q != null) {
				// The progress dialog and timeout check start before the request, so the dialog is
				// already up when refresh or the handler hides it.
				resetTimeOutStatus();
				showProcessDialog();
				checkNetTimeOut();
				if (q.getFadongji().length() == 0) {
					// Both fields empty: only getRule and getChepaihao are sent.
					if (q.getChejiahao().length() == 0) {
						api.Get_IllegalRecord(this, "chainwaytest", "zh_cn",
								q.getRule(), q.getChepaihao(), "02", QUERY_CODE);
					} else {
						// Only getChejiahao present: the NoEnginecode overload carries it.
						api.Get_IllegalRecordByNoEnginecode(this, "chainwaytest",
								"zh_cn", q.getRule(), q.getChepaihao(), "02",
								q.getChejiahao(), QUERY_CODE);
					}
				} else {
					if (q.getChejiahao().length() == 0) {
						// Only getFadongji present: the NoClassa overload carries it.
						api.Get_IllegalRecordByNoClassa(this, "chainwaytest",
								"zh_cn", q.getRule(), q.getChepaihao(), "02",
								q.getFadongji(), QUERY_CODE);
					} else {
						api.Get_IllegalRecord(this, "chainwaytest", "zh_cn",
								q.getRule(), q.getChepaihao(), "02",
								q.getFadongji(), q.getChejiahao(), QUERY_CODE);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while building the request is only printed and no message is posted.
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on replies whose param[0] is QUERY_CODE, expecting the reply body as a String in
	 * param[1].
	 */
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		switch (flag) {
		case QUERY_CODE:
			hideProgressDialog();
			if (param.length > 0 && param[1] != null
					&& param[1] instanceof String) {
				String content = param[1].toString();
				JSONObject json;
				try {
					json = new JSONObject(content);
					// An error value of "0" means success; any other value is parsed as an integer
					// and translated into a handler message.
					String error = json.getString("error");
					if (error.equals("0")) {
						// The result is unused, but getString throws JSONException when isdefault
						// is absent, so such a reply falls to the outer catch and posts nothing.
						json.getString("isdefault");
						// json返回的结果，作进一步处理
						String data;
						try {
							// A missing data key is reported as QUERY_NULL, which toasts and
							// closes the screen.
							data = json.getString("data");
							showRecord(data);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(QUERY_NULL);
						}
					} else {
						// Error codes 4 to 16 each get their own message; anything else, for
						// example "1" or "99", becomes the generic QUERY_FAIL.
						switch (Integer.valueOf(error)) {
						case 4:
							handler.sendEmptyMessage(QUERY_FAIL_100001);
							break;
						case 5:
							handler.sendEmptyMessage(QUERY_FAIL_100002);
							break;
						case 6:
							handler.sendEmptyMessage(QUERY_FAIL_100003);
							break;
						case 7:
							handler.sendEmptyMessage(QUERY_FAIL_100004);
							break;
						case 8:
							handler.sendEmptyMessage(QUERY_FAIL_100005);
							break;
						case 9:
							handler.sendEmptyMessage(QUERY_FAIL_100006);
							break;
						case 10:
							handler.sendEmptyMessage(QUERY_FAIL_100007);
							break;
						case 11:
							handler.sendEmptyMessage(QUERY_FAIL_100008);
							break;
						case 12:
							handler.sendEmptyMessage(QUERY_FAIL_100009);
							break;
						case 13:
							handler.sendEmptyMessage(QUERY_FAIL_100010);
							break;
						case 14:
							handler.sendEmptyMessage(QUERY_FAIL_100011);
							break;
						case 15:
							handler.sendEmptyMessage(QUERY_FAIL_200001);
							break;
						case 16:
							handler.sendEmptyMessage(QUERY_FAIL_200002);
							break;
						default:
							handler.sendEmptyMessage(QUERY_FAIL);
							break;
						}
					}
				} catch (JSONException e) {
					// Unparseable content is only printed; no message is posted, so no toast or
					// finish follows.
					e.printStackTrace();
				}

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Created without an explicit Looper, so it runs on the thread that constructs the activity,
	 * which is the main thread; every view update below therefore happens on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String sumTime;
			String sumMon;
			String sumCod;
			switch (msg.what) {
			case QUERY_SUCCESS:
				hideProgressDialog();
				adapter.notifyDataSetChanged();
				// 统计总数
				int len = listitem.size();
				// With an empty list the header views are left untouched. Example: rows with money
				// 200 and 100 and points 3 and 6 give sumTimes 2, sumMoney 300 and sumCode 9, each
				// number wrapped in a coloured font tag and rendered by Html.fromHtml.
				if (len > 0) {
					sumTimes = len;
					for (int i = 0; i < len; i++) {
						sumMoney += listitem.get(i).getMoney();
						sumCode += listitem.get(i).getFen();
					}
					sumTime = "违章<font color=#ffb53d>" + String.valueOf(sumTimes)
							+ "</font>次";
					sumMon = "罚<font color=#ffb53d>"
							+ String.valueOf(sumMoney) + "</font>元";
					sumCod = "扣<font color=#ffb53d>" + String.valueOf(sumCode)
							+ "</font>分";
					tvLicense.setText(carNum);
					tvQueryCity.setText(queryCity);
					tvTimes.setText(Html.fromHtml(sumTime));
					tvFine.setText(Html.fromHtml(sumMon));
					tvScore.setText(Html.fromHtml(sumCod));
				}
				break;
			// QUERY_NULL and every failure case follow the same steps: hide the dialog, toast a
			// string resource, then finish.
			case QUERY_NULL:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_null));
				finish();
				break;
			case QUERY_FAIL:

				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error));
				finish();
				break;
			// The message number selects the string resource with the matching suffix: error 4
			// shows violate_vehicle_error_100001, and so on up to error 16 with
			// violate_vehicle_error_200002.
			case QUERY_FAIL_100001:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100001));
				finish();
				break;
			case QUERY_FAIL_100002:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100002));
				finish();
				break;
			case QUERY_FAIL_100003:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100003));
				finish();
				break;
			case QUERY_FAIL_100004:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100004));
				finish();
				break;
			case QUERY_FAIL_100005:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100005));
				finish();
				break;
			case QUERY_FAIL_100006:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100006));
				finish();
				break;
			case QUERY_FAIL_100007:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100007));
				finish();
				break;
			case QUERY_FAIL_100008:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100008));
				finish();
				break;
			case QUERY_FAIL_100009:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100009));
				finish();
				break;
			case QUERY_FAIL_100010:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100010));
				finish();
				break;
			case QUERY_FAIL_100011:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_100011));
				finish();
				break;
			case QUERY_FAIL_200001:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_200001));
				finish();
				break;
			case QUERY_FAIL_200002:
				hideProgressDialog();
				Util.toastInfo(QueryRecordActivity.this,
						getResources().getString(R.string.violate_vehicle_error_200002));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initListener() {
		super.initListener();
		// onClick closes the screen only when the clicked view's id is R.id.title_Left.
		button_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_Left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		// Unregisters from the application's activity list before the framework teardown in
		// super.onDestroy.
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Parses the data value as a JSON array, appends one ViolatedListItemInfo per element to
	 * listitem, then posts QUERY_SUCCESS; a value that is not an array throws JSONException, which
	 * is printed and posts nothing.
	 */
	private void showRecord(String jsons) {
		try {
			JSONArray json = new JSONArray(jsons);
			if (json != null) {
				for (int i = 0; i < json.length(); i++) {
					JSONObject object = json.getJSONObject(i);
					int fen = 0;
					int money = 0;
					// point and money default to 0 when missing, empty or "-"; otherwise they are
					// parsed as integers, so point "3" gives fen 3 and money "200" gives money
					// 200.
					if (!TextUtils.isEmpty(object.optString("point"))
							&& !object.optString("point").equals("-")) {
						fen = Integer.parseInt(object.optString("point"));
					}
					if (!TextUtils.isEmpty(object.optString("money"))
							&& !object.optString("money").equals("-")) {
						money = Integer.parseInt(object.optString("money"));
					}
					// Constructor order is date, area, act, id, fen, money, handled; the adapter
					// later reads act, date, area, money and fen back through the getters.
					listitem.add(new ViolatedListItemInfo(object
							.optString("date"),
							object.optString("area"),
							object.optString("act"),
							object.optString("id"), fen, money, object
							.optString("handled")

							));
				}
				handler.sendEmptyMessage(QUERY_SUCCESS);
			} else {
				handler.sendEmptyMessage(QUERY_NULL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
