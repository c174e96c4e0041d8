/*
 * Shows a letter-indexed list of cities and returns the one the user taps to the calling activity.
 * onCreate asks ProjectAPI for cities under the NET_GET_CITY request code. When refresh is called
 * with that code, it parses the province/city JSON into list and tempList and then calls initCity.
 * initCity marks the location city, puts hot cities at the front and installs the adapter; if
 * nothing was parsed, it fetches cities from ViolationsDate and builds the list in showCity.
 * bindMenuLetter turns each row's letter label into the index used by the side letter bar and the
 * floating overlay, and typing in the search box swaps in a second adapter over searchlist, filled
 * from tempList.
 */
package com.rallerex.module.query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.api.ProjectAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.entity.CityInfo;
import com.rallerex.module.utli.CharacterParser;
import com.rallerex.module.utli.Util;
import com.rallerex.module.view.ClearEditText;
import com.normetor.juheapi.common.JsonCallBack;
import com.normetor.juheapi.data.violation.ViolationsDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：CityListActivity 类描述：城市列表类
 */
public class CityListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to Get_City and matched against param[0] in refresh, so both uses must keep the same
	 * value.
	 */
	private static final int NET_GET_CITY = 100;
	private ListView listView;
	private MyLetterListView letterListView;
	/**
	 * Maps each letter label to the position of the first row of its run; it is rebuilt by
	 * bindMenuLetter or searchbindMenuLetter for whichever list is showing.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Sized to the indexed list; only the first row of each run holds a label and the rest stay
	 * null, so it is read only at positions taken from alphaIndexer.
	 */
	private String[] sections;
	private Handler handler;
	private OverlayThread overlayThread;
	private ListAdapter adapter;

	/**
	 * Rows of the default view in this order: optional location row, then hot cities, then the
	 * cities sorted by letter.
	 */
	private ArrayList<CityInfo> list = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> searchlist = new ArrayList<CityInfo>();
	/**
	 * Cities without the relabelled location and hot copies; getData searches only this list.
	 */
	private ArrayList<CityInfo> tempList = new ArrayList<CityInfo>();
	private ClearEditText et_query_city;
	private ListAdapter searchadapter;
	/**
	 * Either "default" or "search"; getView and ItemClick read it to decide header display and
	 * which list a tapped position refers to.
	 */
	private String type = "default";
	/**
	 * Result code given to setResult together with the chosen city.
	 */
	private final int RESULT_CITY_CODE = 20;// 请求城市码

	private TextView overlay;
	/**
	 * Copies of the 北京, 上海, 广州 and 深圳 entries relabelled "热门", so they form their own section
	 * before the alphabetical rows.
	 */
	private ArrayList<CityInfo> hotCity = new ArrayList<CityInfo>();
	ProjectAPI api = new ProjectAPI();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);

		listView = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		initView();

		initListener();

		// LetterListViewListener reads alphaIndexer and posts to handler, so both must exist
		// before the user can touch the letter bar.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();

		// initCity hides this dialog once the city data has been handled.
		showProcessDialog();
		// 聚合请求城市列表数据
		api.Get_City(this, "example_user", "zh_cn", "001", NET_GET_CITY);
	}

	@Override
	public void initView() {
		super.initView();

		setTitle("查询城市");
		displayRight();
		et_query_city = (ClearEditText) findViewById(R.id.et_query_city);
	}

	/** 初始化城市列表 */
	public void initCity() {
		// Both adapters keep references to the live lists, so later add or clear calls on list or
		// searchlist show after notifyDataSetChanged.
		adapter = new ListAdapter(this, list); // 1.初始化列表
		initOverlay(); // 2.初始化悬浮的字母
		searchadapter = new ListAdapter(this, searchlist);
		listView.setAdapter(adapter);
		bindMenuLetter(); // 绑定首字母
		adapter.notifyDataSetChanged();
		hideProgressDialog();
		try {
			// A non-empty list means refresh parsed cities; an empty one starts the fallback fetch
			// in the else branch.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					/**
					 * 获取用户当前确定的城市
					 */
					if (list.get(i).getCity_name().trim()
							.equals(app.getLocationCityInfo().getCity_name().trim())) {
						// Names are trimmed on both sides before matching. The matching row is
						// copied with letter "定位" and stored as the app's location city, which is
						// then inserted at index 0 below.
						CityInfo citylocatiom_info = new CityInfo(list.get(i)
								.getCity_name(), list.get(i).getCity_code(),
								list.get(i).getAbbr(),
								list.get(i).getEngine(), list.get(i)
										.getEngineno(), list.get(i).getClassb(),
								list.get(i).getClassa(), list.get(i)
										.getClassno(), list.get(i).getRegist(),
								list.get(i).getRegistno());
						isHaveLocCity = true;
						citylocatiom_info.setLetter("定位");
						app.setLocationCityInfo(citylocatiom_info);
					}

					/** 获取热门城市 */
					if (list.get(i).getCity_name().equals("北京")
							|| list.get(i).getCity_name().equals("上海")
							|| list.get(i).getCity_name().equals("广州")
							|| list.get(i).getCity_name().equals("深圳")) {
						// Each hot city is copied rather than moved, so it also keeps its normal
						// alphabetical row.
						CityInfo hotCitys = new CityInfo(list.get(i)
								.getCity_name(), list.get(i).getCity_code(),
								list.get(i).getAbbr(),
								list.get(i).getEngine(), list.get(i)
										.getEngineno(), list.get(i).getClassb(),
								list.get(i).getClassa(), list.get(i)
										.getClassno(), list.get(i).getRegist(),
								list.get(i).getRegistno());
						hotCitys.setLetter("热门");
						hotCity.add(hotCitys);
					}

				}
				if (isHaveLocCity) {
					app.getLocationCityInfo().setLetter("定位");
					list.add(0, app.getLocationCityInfo());
				}
				// With a location row the hot cities go in at index 1, otherwise at 0; for
				// example, a location match and two hot cities give [location, hot, hot, ...rest].
				list.addAll(isHaveLocCity ? 1 : 0, hotCity);
				// The inserts shift every position, so the letter index must be rebuilt before the
				// list redraws.
				bindMenuLetter();
				adapter.notifyDataSetChanged();
				
			} else {
				
				// The callback sets isDeal and shows cities only while isTimeOut is still false,
				// so an answer that arrives after the timeout is dropped.
				resetTimeOutStatus();
				showProcessDialog();
				checkNetTimeOut();
				
				ViolationsDate v = ViolationsDate.getInstance();
				v.getCitys("", new JsonCallBack() {

					@Override
					public void jsonLoaded(JSONObject jsonObj) {
						isDeal = true;
						if (!isTimeOut) {
							hideProgressDialog();
							showCity(jsonObj);
						}
					}});
				
			}

			et_query_city.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String searchindex = et_query_city.getText().toString()
							.trim();
					// The search box is trimmed first, so input made only of spaces counts as
					// empty and restores the default list.
					if (searchindex.length() > 0) {
						searchlist.clear();
						// searchlist is filled before the adapter swap and index rebuild, so both
						// see the search results; the letter bar is hidden because search rows
						// have no headers.
						getData(searchindex);
						listView.setAdapter(searchadapter);
						searchbindMenuLetter();
						searchadapter.notifyDataSetChanged();
						type = "search";
						letterListView.setVisibility(View.GONE);
					} else {
						// Swapping back to the default adapter also rebuilds alphaIndexer from
						// list, because searchbindMenuLetter had replaced it.
						listView.setAdapter(adapter);
						type = "default";
						bindMenuLetter();
						adapter.notifyDataSetChanged();
						letterListView.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initListener() {
		super.initListener();
		button_left.setOnClickListener(this);

		listView.setOnItemClickListener(new ItemClick());

	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			Log.e("rivo", "s" + s);
			// Letters with no run in the current list have no entry here and are ignored.
			if (alphaIndexer.get(s) != null) {
				
				int position = alphaIndexer.get(s);
				listView.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide before posting it again restarts the 1.5 second timer
				// with each touch, so the overlay stays up while the finger moves.
				handler.removeCallbacks(overlayThread);

				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CityInfo> list;

		public ListAdapter(Context context, List<CityInfo> list) {

			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// This calls the outer bindMenuLetter, which indexes the outer list field whichever
			// list this adapter wraps.
			bindMenuLetter();
		}

		public int getCount() {

			return this.list.size();
		}

		public Object getItem(int position) {

			return this.list.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);

				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(this.list.get(position).getCity_name());
			String currentStr = this.list.get(position).getLetter();
			// A row shows its letter header only when its label differs from the row above; the
			// first row compares against " ", so it shows its header unless its own label is " ".
			String previewStr = (position - 1) >= 0 ? this.list
					.get(position - 1).getLetter() : " ";
			if (type.equals("default")) {
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
				} else {
					holder.alpha.setVisibility(View.GONE);
				}
			} else if (type.equals("search")) {
				holder.alpha.setVisibility(View.GONE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}

	/**
	 * For labels [定位, 热门, 热门, b, b, c] this gives alphaIndexer {定位:0, 热门:1, b:3, c:5} and sections
	 * with those labels at 0, 1, 3 and 5 and null elsewhere. A label that shows up again after a
	 * gap is mapped to its later run.
	 */
	public void bindMenuLetter() {
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).getLetter();
			String previewStr = (i - 1) >= 0 ? list.get(i - 1).getLetter()
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = list.get(i).getLetter();
				Log.e("name", "name" + name);
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	/**
	 * Same scan as bindMenuLetter but over searchlist, so letter touches map to search positions.
	 */
	public void searchbindMenuLetter() {
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[searchlist.size()];
		for (int i = 0; i < searchlist.size(); i++) {
			String currentStr = searchlist.get(i).getLetter();
			String previewStr = (i - 1) >= 0 ? searchlist.get(i - 1)
					.getLetter() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = searchlist.get(i).getLetter();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	private void filterData(String filterStr) {
		List<CityInfo> filterDateList = new ArrayList<CityInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = list;
		} else {
			filterDateList.clear();
			for (CityInfo slide : list) {
				String name = slide.getCity_name();
				if (name.indexOf(filterStr.toString()) != -1
						|| new CharacterParser().getSelling(name)
								.startsWith(filterStr.toString())) {
					filterDateList.add(slide);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, new PinyinComparator());
		adapter.notifyDataSetChanged();
	}

	/** 初始化悬浮的字母 */
	private void initOverlay() {
		try {
			// The overlay is added straight to the window, not focusable and not touchable, so it
			// floats over the list without taking input.
			overlay = (TextView) LayoutInflater.from(this).inflate(
					R.layout.city_overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					android.graphics.PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to handler by the letter listener to hide the overlay after the delay.
	 */
	private class OverlayThread implements Runnable {

		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	/** 根据拼音排序 */
	public class PinyinComparator implements Comparator<CityInfo> {

		/**
		 * Rows labelled "@" sort before others and "#" after; any other labels compare as strings,
		 * for example "b" before "c".
		 */
		public int compare(CityInfo o1, CityInfo o2) {
			// 这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
			if (o1.getLetter().equals("@") || o2.getLetter().equals("#"))
				return -1;
			else if (o1.getLetter().equals("#") || o2.getLetter().equals("@"))
				return 1;
			else
				return o1.getLetter().compareTo(o2.getLetter());
		}

	}

	@Override
	public void onClick(View v) {
		// In initListener button_left is registered with this listener, and a click closes the
		// activity without setting a result.
		finish();
	}

	@Override
	public void onDestroy() {
		// The activity leaves the SApplication registry before the superclass teardown runs.
		SApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// param[0] must be an Integer; any other value throws, which the outer catch absorbs
			// before initCity still runs.
			int action = ((Integer) param[0]).intValue(); // 得到handler发的message的what的值
			switch (action) {
			case NET_GET_CITY:
				// Cleared before parsing, so an earlier response never leaves rows behind.
				list.clear();
				if (param.length > 0 && param[1] != null
						&& param[1] instanceof String) {
					String content = (String) param[1];

					JSONObject jsonObject = new JSONObject(content);
					// The value is unused, but getString throws when "error" is missing, which
					// skips parsing and leaves list empty.
					jsonObject.getString("error");
					String data = jsonObject.getString("data");

					try {
						JSONArray provincearray = new JSONArray(data);
						if (provincearray.length() > 0) {
							for (int i = 0; i < provincearray.length(); i++) {

								JSONObject object = provincearray
										.getJSONObject(i);
								String provincecode = object
										.optString("code");
								String provincename = object
										.optString("name");
								String citys = object.optString("citys");

								// Each province parses in its own try, so a bad citys array drops
								// only that province's cities.
								try {
									JSONArray cityarray = new JSONArray(citys);
									for (int j = 0; j < cityarray.length(); j++) {
										JSONObject objectcity = cityarray
												.getJSONObject(j);
										CityInfo iteminfo = new CityInfo();
										iteminfo.setProvince_code(provincecode);
										iteminfo.setProvince_name(provincename);
										iteminfo.setCity_code(objectcity.optString("code"));
										iteminfo.setCity_name(objectcity.optString("name"));
										// abbr is set to the city name. Neither pinyin nor letter
										// is set on this path.
										iteminfo.setAbbr(objectcity.optString("name"));
										iteminfo.setRule(objectcity.optString("rule"));
										list.add(iteminfo);
										tempList.add(iteminfo);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every parse attempt, including failed ones; an empty list makes initCity take
		// the fallback path.
		initCity();
	}

	class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view,
				int position, long id) {
			Intent intent = new Intent();
			// The tapped position is read from the list behind the adapter that type says is
			// showing.
			if (type.equals("default")) {
				intent.putExtra("city", list.get(position));
			} else if (type.equals("search")) {
				intent.putExtra("city",
						searchlist.get(position));
			}
			setResult(RESULT_CITY_CODE, intent);
			finish();
		}
	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread even when inform posts from a worker.
	 */
	Handler handlerlog = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				hideProgressDialog();
				Util.toastInfo(
						CityListActivity.this,
						"获取城市失败");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The worker thread sleeps 600 ms and then sends state as an empty message; only state 2 has
	 * an effect, a failure toast.
	 */
	public void inform(final int state) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handlerlog.sendEmptyMessage(state);
			}
		}).start();
	}

	CityInfo shenzhenCityInfo = null;
	boolean isHaveLocCity= false;

	/** 解析城市信息 */
	public void json(JSONObject json, String sign) {
		try {
			JSONArray citys = json.getJSONObject(sign).getJSONArray("citys");
			for (int i = 0; i < citys.length(); i++) {

				JSONObject citys_json = citys.getJSONObject(i);
				Log.e("城市列表信息", "" + json);
				CityInfo cityInfo = new CityInfo(
						citys_json.optString("city_name"),
						citys_json.optString("city_code"),
						citys_json.optString("abbr"),
						citys_json.optInt("engine"),
						citys_json.optInt("engineno"),
						citys_json.optInt("classb"),
						citys_json.optInt("classa"),
						citys_json.optInt("classno"),
						citys_json.optInt("regist"),
						citys_json.optInt("registno"));
				cityInfo.setPinyin(PingYinUtil.getPingYin(citys_json
						.optString("city_name")));
				// The letter is the first character of the pinyin, for example "beijing" gives
				// "b"; PinyinComparator later sorts on this label.
				cityInfo.setLetter(cityInfo.getPinyin().substring(0, 1));
				
				/**
				 * 获取用户当前确定的城市
				 */
				if (citys_json.optString("city_name").equals(app.getLocationCityInfo().getCity_name())) {
					// This match uses the exact name without trimming and updates the app's
					// location CityInfo in place.
					isHaveLocCity = true;
					app.getLocationCityInfo().setCity_name(cityInfo.getCity_name());
					app.getLocationCityInfo().setCity_code(cityInfo.getCity_code());
					app.getLocationCityInfo().setClassa(cityInfo.getClassa());
					app.getLocationCityInfo().setClassb(cityInfo.getClassb());
					app.getLocationCityInfo().setClassno(cityInfo.getClassno());
					app.getLocationCityInfo().setEngine(cityInfo.getEngine());
					app.getLocationCityInfo().setEngineno(cityInfo.getEngineno());
					app.getLocationCityInfo().setLetter("定位");
				}

				/** 获取热门城市 */
				if (citys_json.optString("city_name").equals("北京")
						|| citys_json.optString("city_name").equals("上海")
						|| citys_json.optString("city_name").equals("广州")
						|| citys_json.optString("city_name").equals("深圳")) {
					// Built from the same JSON fields as cityInfo but without pinyin, and labelled
					// "热门".
					CityInfo hotcity = new CityInfo(
							citys_json.optString("city_name"),
							citys_json.optString("city_code"),
							citys_json.optString("abbr"),
							citys_json.optInt("engine"),
							citys_json.optInt("engineno"),
							citys_json.optInt("classb"),
							citys_json.optInt("classa"),
							citys_json.optInt("classno"),
							citys_json.optInt("regist"),
							citys_json.optInt("registno"));
					hotcity.setLetter("热门");
					hotCity.add(hotcity);
				}
				
				// Every city, including hot ones and the location city, also goes into tempList
				// under its pinyin letter.
				tempList.add(cityInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends to searchlist without clearing it; the text watcher clears searchlist first.
	 */
	public void getData(String keyword) {
		if (tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				Log.e("Alex -- 全拼 ", i + "----" + tempList.get(i).getPinyin());
				// City names match case-sensitively. Pinyin matches ignore case, so "bei" or "BEI"
				// both find 北京. Only tempList is searched; refresh and json fill it.
				if (tempList.get(i).getCity_name().contains(keyword)
						|| tempList.get(i).getPinyin().toLowerCase()
								.contains(keyword.toLowerCase())) {
					searchlist.add(tempList.get(i));
				}
			}

		}
	}

	private void showCity(JSONObject json) {
		try {
			// Any other resultcode leads to inform(2), which hides the dialog and shows a failure
			// toast after the delay.
			if (json.optString("resultcode").equals("200")) {
				JSONObject object = json.getJSONObject("result");

				// Provinces are read by a fixed list of keys in this order; a key absent from
				// result is skipped by json's catch.
				json(object, "BJ");
				json(object, "CQ");
				json(object, "SH");
				json(object, "ZJ");
				json(object, "HB");// 湖北省
				json(object, "JL");
				json(object, "LN");
				json(object, "SD");
				json(object, "HN");
				json(object, "JS");
				json(object, "SX");
				json(object, "GD");
				json(object, "FB");
				json(object, "HLJ");
				json(object, "YN");// 云南省
				json(object, "XS");
				json(object, "HAN");
				json(object, "GZ");
				json(object, "XJ");
				json(object, "GS");
				json(object, "NX");
				json(object, "HUN");
				json(object, "XZ");
				json(object, "NMG");

				// Only tempList is sorted; the location and hot rows are added in front of it
				// afterwards and keep their place.
				Collections.sort(tempList, new PinyinComparator());

				if (isHaveLocCity) {
					list.add(app.getLocationCityInfo());
				}
				if (hotCity.size() > 0) {
					list.addAll(hotCity);
				}
				list.addAll(tempList);
				
				/**
				 * 将城市列表传入SApplication
				 */
				SApplication.setCityInfoList(list);

				// The index is rebuilt after list is filled, so letter touches match the new
				// positions.
				bindMenuLetter();
				adapter.notifyDataSetChanged();

			} else {
				inform(2);// 请求失败提示信息
			}
		} catch (Exception e) {

		}
	}
}
