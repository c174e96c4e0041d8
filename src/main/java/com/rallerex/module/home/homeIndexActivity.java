/*
 * Home screen activity that starts the background service, shows a drive score and a car status as
 * rings with digit images, shows local weather, and runs a looping news carousel. Each resume
 * schedules an update check, then requests this month's mileage/fuel data, the fault code, a
 * location fix and the top news list. Replies come back through the receiver callbacks: score and
 * status are computed there and handed to `handler` for drawing, and news items fill `imaglist`,
 * from which the pager pages are rebuilt. The location fix triggers the weather lookup, which is
 * cached in shared preferences per city and day. `carouselHandler` advances the pager on a timer.
 */
package com.rallerex.module.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.pelberix.cex.base.R;
import com.renvarel.activity.CarActivity;
import com.renvarel.activity.CarStatusActivity;
import com.renvarel.util.Utils;
import com.rallerex.module.api.BaseAPI;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.dialog.SosDialogActivity;
import com.rallerex.module.entity.CityInfo;
import com.rallerex.module.entity.InformationItemInfo;
import com.rallerex.module.information.InformationDetailsActivity;
import com.rallerex.module.information.InformationIndexActivity;
import com.rallerex.module.monitoring.MonitoringIndexActivity;
import com.rallerex.module.query.ViolatedQueryIndexActivity;
import com.rallerex.module.utli.Util;
import com.rallerex.module.utli.UtilLocation;
import com.rallerex.module.view.RoundProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.normetor.juheapi.common.JsonCallBack;
import com.normetor.juheapi.data.weather.WeatherData;
import com.umeng.analytics.MobclickAgent;

import cw.cex.data.IFaultCodeReceiver;
import cw.cex.data.IProtocolHelper;
import cw.cex.data.receiver.IMileageAndFuelMonthReceiver;
import cw.cex.data.receiver.INewsListReceiver;
import cw.cex.data.receiver.IPreferenceReceiver;
import cw.cex.data.util.UpDateTool;
import cw.cex.data.util.UpdateChecker;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;
import cw.cex.logical.CEXService;
import cw.cex.logical.TransferableData;
import cw.cex.ui.util.TimeTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页  
 * 
 */
public class homeIndexActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,IMileageAndFuelMonthReceiver,IFaultCodeReceiver ,UpdateChecker.IUpdateCheckerListener ,INewsListReceiver,IPreferenceReceiver{
	
	
	private TextView tv_sos;
	private LinearLayout tv_setting;
	private ImageView img_t;
	private TextView tvLocationCity;
    
    private ViewPager mPager;//页卡内容
    private List<ImageView> dotList;
    private LinearLayout dot;
    /**
     * Carousel pages, always imaglist.size() + 2 entries: index 0 repeats the last item and the
     * final index repeats the first, so swiping past either end can wrap.
     */
    private ArrayList<View> views = null;
    private TextView temperature_number;
    private TextView temperature_info;
    private TextView car_wash;
    private View jiashipingfen;
    private View chekuangzhishu;
    
    private View view1;
    /**
     * Index into views of the page to show; 1 is the first real item because 0 is the wraparound
     * copy.
     */
    private int currentItem = 1;//当前图片索引 
    
    
    /**
     * Decimal text of pinfen and carStatus, set by handler just before the digit images are drawn
     * from it.
     */
    private String Progress_pingf = "";
    private String Progress_zhishu = "";
    private String Color_w = "#e6e6e6";
    private String Color_n = "#a7a7a7";
    private RoundProgressBar round1;
    private RoundProgressBar round2;
    
    private LinearLayout ll_status_num;
    private LinearLayout ll_status_num_default;
    private LinearLayout ll_grade_num;
    private LinearLayout ll_grade_num_default;
    
    private TextView pbai_tv;
    private TextView pshi_tv;
    private TextView pge_tv;
    private TextView zbai_tv;
    private TextView zshi_tv;
    private TextView zge_tv;
    
    private LinearLayout ll_wdac;
    private LinearLayout ll_cljc;
    private LinearLayout ll_wzcx;
    private LinearLayout ll_rbzx;
    
    private TextView tv_wdac;
    private TextView tv_cljc;
    private TextView tv_wzcx;
    private TextView tv_rbzx;
    
    /**
     * Filled by initData and used to build the first and last day of the current month for the
     * mileage request.
     */
    protected int year;
	protected int month;
	protected int maxDay;
	/**
	 * Message codes: GET_IMAGE and WEATHER_CODE are matched in refresh, and the two *_SUCCESS
	 * codes are matched in handler.
	 */
	private final int GET_IMAGE = 50;
	private final int GET_GRADE_SUCCESS = 1;
	private final int GET_STATUS_SUCCESS = 2;
	/**
	 * Rounded average daily score, written in OnReceivedMileageAndFuelMonth and read in handler.
	 */
	private int pinfen;
	private int carStatus;
	/**
	 * The same list object is handed to myPagerAdapter, so clearing and refilling it here changes
	 * what the adapter sees.
	 */
	private ArrayList<InformationItemInfo> imaglist = new ArrayList<InformationItemInfo>();
	
	private ImageLoader imageLoader;// 图像异步加载类
	private DisplayImageOptions	options;// 加载显示图片的参数设置
	
	/**
	 * Base URL put in front of each image path and checked before a news item opens; it stays
	 * empty until the service reports a non-empty news URL.
	 */
	String image_url = "";
	private UtilLocation utilLocation = null;
	/**
	 * Holds the last weather JSON, the city it was for and the time it was fetched.
	 */
	private SharedPreferences weather;
	private final int WEATHER_CODE = 20;
	
	
	/**
	 * Reuses the image loader singleton but rebuilds the options on each call; a white stub shows
	 * while an image loads, and images are cached in memory and on disk.
	 */
	private void initImageUtil() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.color.white)
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener because the listeners attach to the views it
		// finds; it also creates mHandler, which onResume uses.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_index);
		Intent intents = new Intent(this, CEXService.class);
		this.startService(intents);
		weather =  getSharedPreferences(BaseAPI.WEATHER_PRE, MODE_PRIVATE);
		initView();
		initListener();
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
	}
	
	@Override
	protected void onResume() {
		// A fresh runnable is posted on each resume, so the update check runs 2.5 s after each
		// time the screen becomes visible; a check still pending from an earlier resume is dropped.
		mHandler.removeCallbacks(mRunAutoCheckUpdate);
		mRunAutoCheckUpdate = new Runnable() {
			@Override
			public void run() {
			autoCheckUpdate();
			}
		};
		mHandler.postDelayed(mRunAutoCheckUpdate, 2500);
		// Everything below runs again on each resume, so each return to this screen repeats the
		// network requests and rebuilds the carousel.
		initImageUtil();
		initData();
		initRound();
		super.onResume();
	}
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		int flag = (Integer) param[0];
		
		switch (flag) {
		case WEATHER_CODE:
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String content = param[1].toString();
				try {
					JSONObject json = new JSONObject(content);
					// The raw text is stored before it is shown, so getWeather can show it again
					// later without a request.
					weather.edit().putString(BaseAPI.WEATHER_INFO_PRE, content.toString()).commit();
					showWeather(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;	
		case GET_IMAGE:
			// The list is cleared before parsing, so if a JSONException occurs the list stays
			// empty and the pager is not rebuilt.
			imaglist.clear();
			if (param.length > 0 && param[1] != null && param[1] instanceof String) {
				String content = param[1].toString();
				try {
					JSONArray array = new JSONArray(content);
					if (array.length() > 0){
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							InformationItemInfo iteminfo = new InformationItemInfo();
							iteminfo.setItemid(object.optString("id"));
							iteminfo.setTitle(object.optString("title"));
							iteminfo.setImgurl(object.optString("picture"));
							iteminfo.setDescribe(object.optString("summary"));
							imaglist.add(iteminfo);
						}
					}
					// Real items are present, so the adapter loads their images and taps open
					// their details.
					is_skip = true;
					initViewPager();
					initDot();
					// The first automatic page turn comes 4 s after the pager is rebuilt.
					carouselHandler.sleep(4000);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds the views list and a new adapter over it. For example, 3 items give 5 views: indexes
	 * 1 to 3 show items 1 to 3, index 0 shows item 3 and index 4 shows item 1. The pager starts at
	 * index 1.
	 */
	private void initViewPager(){
		mPager = (ViewPager) findViewById(R.id.viewPager);
		//显示的图片
		views = new ArrayList<View>();
		
		LayoutInflater mInflater=LayoutInflater.from(this);
		int length = imaglist.size() + 2;
		for(int i=0;i<length;i++){
			// The adapter casts each inflated page to ImageView, so the root of this layout has to
			// be an ImageView.
			view1 = mInflater.inflate(R.layout.view_page_item, null);
			views.add(view1);
		}
		mPager.setAdapter(new myPagerAdapter(imaglist));
		mPager.setCurrentItem(1);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		mHandler = new Handler();
		tv_sos = (TextView) findViewById(R.id.home_title_left);
		tv_setting = (LinearLayout) findViewById(R.id.home_top_right_linear);
		ll_grade_num = (LinearLayout) findViewById(R.id.ll_grade_num);
		ll_status_num = (LinearLayout) findViewById(R.id.ll_status_num);
		ll_grade_num_default = (LinearLayout) findViewById(R.id.ll_grade_num_default);
		ll_status_num_default = (LinearLayout) findViewById(R.id.ll_status_num_default);
		//应用图标
		ll_wdac = (LinearLayout) findViewById(R.id.wdac_layout);
		ll_cljc = (LinearLayout) findViewById(R.id.cljc_layout);
		ll_wzcx = (LinearLayout) findViewById(R.id.wzcx_layout);
		ll_rbzx = (LinearLayout) findViewById(R.id.rbzx_layout);
		
		tv_wdac = (TextView) findViewById(R.id.tv_1);
		tv_cljc = (TextView) findViewById(R.id.tv_2);
		tv_wzcx = (TextView) findViewById(R.id.tv_3);
		tv_rbzx = (TextView) findViewById(R.id.tv_4);
		
		round1 = (RoundProgressBar) findViewById(R.id.round1);
		round2 = (RoundProgressBar) findViewById(R.id.round2);
		pbai_tv = (TextView) findViewById(R.id.pbai_tv);
		pshi_tv = (TextView) findViewById(R.id.pshi_tv);
		pge_tv = (TextView) findViewById(R.id.pge_tv);
		
		zbai_tv = (TextView) findViewById(R.id.zbai_tv);
		zshi_tv = (TextView) findViewById(R.id.zshi_tv);
		zge_tv = (TextView) findViewById(R.id.zge_tv);
		//天气
		img_t = (ImageView) findViewById(R.id.temperature_img);
		tvLocationCity = (TextView) findViewById(R.id.tv_location_city);
		temperature_number = (TextView) findViewById(R.id.temperature_number);
		temperature_info = (TextView) findViewById(R.id.temperature_info);
		car_wash = (TextView) findViewById(R.id.car_wash);
		jiashipingfen = findViewById(R.id.jiashipingfen);
		chekuangzhishu = findViewById(R.id.chekuangzhishu);
		dot = (LinearLayout) findViewById(R.id.dot);
	}
	
	/**
	 * Requests this month's mileage/fuel data from day 01 to the last day, the fault code, a
	 * location fix and the news list; replies arrive in the receiver callbacks. For month 3 with
	 * 31 days, ym ends in "-03" and the range runs from ym-01 to ym-31.
	 */
	public void initData(){
		int[] result = Utils.getCurYearAndMonth();
		year = result[0];
		month = result[1];
		maxDay = Utils.getMaxDayOfMonth(year, month);
		String ym;
		if (month < 10 && String.valueOf(month).length() < 2) { 
			ym = year + "-" + "0" + month;	
		}else {
			ym = year + "-" + month;
		}
		// Without a network only a toast is shown: no request is made, the rings are not styled
		// and the carousel is not rebuilt.
		if (!Util.checkNet(homeIndexActivity.this)) { 
            Util.toastInfo(homeIndexActivity.this, getString(R.string.not_network)); 
    	}else {
    		((IProtocolHelper)CEXContext.getConnectionDirector()).requestServerMileageFuelDataDay(this, ym + "-01", ym + "-" + maxDay , 8);
    		((IProtocolHelper)CEXContext.getConnectionDirector()).requestServerFaultCode(this);
    		
    		utilLocation = new UtilLocation();
    		utilLocation.init(this, new MyLocationListener());
    		
    		round1.setRoundWidth(8);
            round2.setRoundWidth(8);
            
            round1.setCricleColorw(Color.parseColor(Color_w));//设置未读完的底部圆的颜色  
            round1.setCricleColor(Color.parseColor(Color_n));//设置底部圆的颜色  
            round2.setCricleColorw(Color.parseColor(Color_w));//设置未读完的底部圆的颜色  
            round2.setCricleColor(Color.parseColor(Color_n));//设置底部圆的颜色  
            round1.setCricleProgressColor(Color.parseColor("#ff6e57"));
            round2.setCricleProgressColor(Color.parseColor("#ffb82d"));
            
            // image_url is only replaced when the service reports a non-empty URL, so an earlier
            // value is kept otherwise.
            BaseAPI.API_SERVER = CEXContext.getConnectionDirector().getNewsWebserviceURL();
            if(BaseAPI.API_SERVER != null && !BaseAPI.API_SERVER.equals("")){
            	image_url = BaseAPI.API_SERVER;
            }
            
            //zixun
            boolean is_succeed = ((IProtocolHelper)CEXContext.getConnectionDirector()).requestServerGetNewsList(homeIndexActivity.this, 1, NEWS_LIST_TYPE_TOP);
    		// The request could not be sent, so three blank items are used with is_skip false,
    		// giving five white pages that do nothing when tapped.
    		if(!is_succeed){
    			Util.toastInfo(homeIndexActivity.this, getString(R.string.home_index_no_service_address));
    			imaglist.clear();
    			for (int i = 0; i < 3; i++) {
    				InformationItemInfo iteminfo = new InformationItemInfo();
					imaglist.add(iteminfo);
    			}
				is_skip = false;
				initViewPager();
				initDot();
				carouselHandler.sleep(4000);
    		}
    	}	
	}
	
	
	
	/**
	 * Draws a score given as decimal text, one image per digit, with grey images for unused
	 * leading places. "87" gives a grey hundreds place, 8 and 7; "5" gives two greys and 5. Any
	 * three-digit text is drawn as 1, 0, 0, and other lengths change nothing.
	 */
	public void carGrade(String sum){
		Log.e("sum的情况", sum);
		if (sum.length() == 3) {
			pbai_tv.setBackgroundResource(R.drawable.pingf1);
			pshi_tv.setBackgroundResource(R.drawable.pingf0);
			pge_tv.setBackgroundResource(R.drawable.pingf0);
		}else if (sum.length() == 2) {
			pbai_tv.setBackgroundResource(R.drawable.huise0);
			Pingf(pshi_tv, sum.subSequence(0, 1).toString().trim());
			Pingf(pge_tv, sum.subSequence(1, 2).toString().trim());
		}else if (sum.length() == 1) {
			pbai_tv.setBackgroundResource(R.drawable.huise0);
			pshi_tv.setBackgroundResource(R.drawable.huise0);
			Pingf(pge_tv, sum);
		}
	}
	
	/**
	 * Same digit layout as carGrade but with the status image set. The two- and one-digit branches
	 * read Progress_zhishu, which handler sets to this same text just before calling.
	 */
	public void carStatus(String status){
		Log.e("status的情况", status);
		if (status.length() == 3) {
			zbai_tv.setBackgroundResource(R.drawable.zhishu1);
			zshi_tv.setBackgroundResource(R.drawable.zhishu0);
			zge_tv.setBackgroundResource(R.drawable.zhishu0);
		}else if (status.length() == 2) {
			zbai_tv.setBackgroundResource(R.drawable.huise0);
			Zhishu(zshi_tv, Progress_zhishu.subSequence(0, 1).toString().trim());
			Zhishu(zge_tv, Progress_zhishu.subSequence(1, 2).toString().trim());
		}else if (status.length() == 1) {
			zbai_tv.setBackgroundResource(R.drawable.huise0);
			zshi_tv.setBackgroundResource(R.drawable.huise0);
			Zhishu(zge_tv, Progress_zhishu);
		}
	}
	
	/**
	 * Turns one digit, "0" to "9", into its score image; any other text leaves the background
	 * unchanged.
	 */
	public void Pingf(TextView view, String number){
		if (number.equals("0")) {
			view.setBackgroundResource(R.drawable.pingf0);
		}else if (number.equals("1")) {
			view.setBackgroundResource(R.drawable.pingf1);
		}else if (number.equals("2")) {
			view.setBackgroundResource(R.drawable.pingf2);
		}else if (number.equals("3")) {
			view.setBackgroundResource(R.drawable.pingf3);
		}else if (number.equals("4")) {
			view.setBackgroundResource(R.drawable.pingf4);
		}else if (number.equals("5")) {
			view.setBackgroundResource(R.drawable.pingf5);
		}else if (number.equals("6")) {
			view.setBackgroundResource(R.drawable.pingf6);
		}else if (number.equals("7")) {
			view.setBackgroundResource(R.drawable.pingf7);
		}else if (number.equals("8")) {
			view.setBackgroundResource(R.drawable.pingf8);
		}else if (number.equals("9")) {
			view.setBackgroundResource(R.drawable.pingf9);
		}
	}
	
	/**
	 * Same mapping as Pingf, using the status image set.
	 */
	public void Zhishu(TextView view, String number){
		if (number.equals("0")) {
			view.setBackgroundResource(R.drawable.zhishu0);
		}else if (number.equals("1")) {
			view.setBackgroundResource(R.drawable.zhishu1);
		}else if (number.equals("2")) {
			view.setBackgroundResource(R.drawable.zhishu2);
		}else if (number.equals("3")) {
			view.setBackgroundResource(R.drawable.zhishu3);
		}else if (number.equals("4")) {
			view.setBackgroundResource(R.drawable.zhishu4);
		}else if (number.equals("5")) {
			view.setBackgroundResource(R.drawable.zhishu5);
		}else if (number.equals("6")) {
			view.setBackgroundResource(R.drawable.zhishu6);
		}else if (number.equals("7")) {
			view.setBackgroundResource(R.drawable.zhishu7);
		}else if (number.equals("8")) {
			view.setBackgroundResource(R.drawable.zhishu8);
		}else if (number.equals("9")) {
			view.setBackgroundResource(R.drawable.zhishu9);
		}
	}
	
	/**天气**/
	public void getWeather(final String cityname) {
		try {
			// lastTime is 0 when no fetch has ever completed.
			long lastTime = weather.getLong(BaseAPI.WEATHER_DAY_PRE, 0);
			boolean isAfter = TimeTool.isAfterDay(TimeTool.dateLongFormatString(lastTime, TimeTool.format1), 
					TimeTool.dateLongFormatString(System.currentTimeMillis(), TimeTool.format1));
			System.out.println("--------isAfter:" + isAfter + "--lasttime:" + lastTime);
			// A new request is made when nothing was fetched yet, the day has changed since the
			// last fetch, or the city differs from the cached one; otherwise the cached JSON is
			// shown again.
			if (lastTime == 0 || isAfter || !cityname.equals(weather.getString(BaseAPI.WEATHER_CITY_PRE, ""))) {
				WeatherData weatherData = WeatherData.getInstance();
				weatherData.getByCitys(cityname, 2, new JsonCallBack() {

					@Override
					public void jsonLoaded(JSONObject jsonObject) {
						// City and time are saved only when a reply arrives, so a failed request
						// leaves the cache as it was.
						weather.edit().putString(BaseAPI.WEATHER_CITY_PRE, cityname).commit();
						weather.edit().putLong(BaseAPI.WEATHER_DAY_PRE, System.currentTimeMillis()).commit();
						System.out.println("--------------天气：" + jsonObject.toString());
						showWeather(jsonObject);
					}
				});
			}else {
				String content = weather.getString(BaseAPI.WEATHER_INFO_PRE, "");
				try {
					if (!TextUtils.isEmpty(content)) {
						JSONObject json = new JSONObject(content);
						showWeather(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initListener() {
		// Both the label TextViews and their enclosing layouts get this listener; onClick decides
		// by view id what each does.
		super.initListener();
		tv_sos.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		round1.setOnClickListener(this);
		round2.setOnClickListener(this);
		tv_wdac.setOnClickListener(this);
		tv_cljc.setOnClickListener(this);
		tv_wzcx.setOnClickListener(this);
		tv_rbzx.setOnClickListener(this);
		ll_wdac.setOnClickListener(this);
		ll_cljc.setOnClickListener(this);
		ll_wzcx.setOnClickListener(this);
		ll_rbzx.setOnClickListener(this);
	}
	
	/**
	 * Makes one dot per page but hides the two wraparound pages, so only the real items show a
	 * dot; index 1 starts red. dotList keeps the first imaglist.size() dots, indexes 0 to n-1, and
	 * onPageSelected marks the one whose index equals currentItem.
	 */
	private void initDot(){
		dotList = new ArrayList<ImageView>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 5, 0); 
		dot.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			ImageView m = new ImageView(this);
			m.setLayoutParams(params);
			if(i == 0){
				m.setVisibility(View.GONE);
			}else if(i == 1){
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_red);
			}else if(i > 1 && i < (views.size() - 1)){
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_white);
			}else{
				m.setVisibility(View.GONE);
			}
			dot.addView(m);
			if(dotList.size() < imaglist.size()){
				dotList.add(m);
			}
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		int pageIndex = position;
		if (position == 0)  
        	pageIndex = imaglist.size();  
        if (position == (imaglist.size() + 1))  
        	pageIndex = 1;
        // Either branch leaves currentItem equal to pageIndex.
        if (position != pageIndex) {
			currentItem = pageIndex;
		}else {
			currentItem = position;
		}
        mPager.setCurrentItem(currentItem,false);
		for (int i = 0; i < dotList.size(); i++) {
			if (i == currentItem) {
				dotList.get(i).setBackgroundResource(R.drawable.dot_red);
			}else {
				dotList.get(i).setBackgroundResource(R.drawable.dot_white);
			}
		} 
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_left:
			Intent sosIntent = new Intent(this, SosDialogActivity.class);
			startActivity(sosIntent);
			break;
			
		case R.id.home_top_right_linear:
			Intent settingIntent = new Intent(this, SettingActivity.class);
			startActivity(settingIntent);
			break;
			
		case R.id.round1:
			Intent gradeIntent = new Intent(this, DriveGradeActivity.class);
			startActivity(gradeIntent);
			break;
			
		case R.id.round2:
			Intent statusIntent = new Intent(this, CarStatusActivity.class);
			startActivity(statusIntent);
			break;
		case R.id.wdac_layout:
			Intent wdac = new Intent(this, CarActivity.class);
			startActivity(wdac);
			break;
		case R.id.tv_1:
			tv_wdac.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case R.id.cljc_layout:
			Intent cljc = new Intent(this, MonitoringIndexActivity.class);
			startActivity(cljc);
			break;
		case R.id.tv_2:
			tv_cljc.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case R.id.wzcx_layout:
			Intent wzcx = new Intent(this, ViolatedQueryIndexActivity.class);
			startActivity(wzcx);
			break;
		case R.id.tv_3:
			tv_wzcx.setTextColor(getResources().getColor(R.color.color_white));
			break;
		case R.id.rbzx_layout:
			Intent rbzx = new Intent(this, InformationIndexActivity.class);
			startActivity(rbzx);
			break;
		case R.id.tv_4:
			tv_rbzx.setTextColor(getResources().getColor(R.color.color_white));
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void OnReceivedMileageAndFuelMonth(TransferableData data) {
		KeyValuePair[] variableKVP = data.getVariableKVPs();
		
		for (int j = 0; j < variableKVP.length; j++)
		{
			KeyValuePair kvp1 = variableKVP[j];
			switch (kvp1.getKey(1))
			{
				case 3:
					float sum = 0;
					int count = 0;
	                byte[] pf = kvp1.getValue(new byte[]{});
	                // The byte array must have at least today's day number plus one entries; index
	                // 0 is never read.
	                for (int i = 1; i <=GetDay(new Date()) ; i++) {
	                	if (pf[i] < 0) {
	                		pf[i] = 0;
	                	}else {
	                		sum += pf[i];
		                	count++;
						}
	                	Log.e("count", count+"");
	                	Log.e("驾驶评分sum", sum+"");
					}
	                // If no day is valid, count is 0 and 0f/0 gives NaN; Math.round then returns
	                // 0, which handler treats as no score.
	                float temp = sum / count;
	                Log.e("temp", temp+"");
	                pinfen = Math.round(temp);
	                // Drawing is passed to handler instead of done here, so the views are touched
	                // on the thread that created the activity.
	                handler.sendEmptyMessage(GET_GRADE_SUCCESS);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void OnReceivedMileageAndFuelMonthPer(int progressValue) {
		
	}

	@Override
	public void OnReceiverFaultCode(TransferableData data) {
		KeyValuePair[] variableKVP = data.getVariableKVPs();
		
		for (int j = 0; j < variableKVP.length; j++)
		{
			KeyValuePair kvp1 = variableKVP[j];
			switch (kvp1.getKey(1)) 
			{
				case 3:
					carStatus = kvp1.getValue(1);
					handler.sendEmptyMessage(GET_STATUS_SUCCESS);
	                Log.e("车况指数", carStatus+"");
	                
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Formats the date as yyyy-MM-dd in the default locale.
	 */
	public String GetDate(Date date){
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    return sdf.format(date);
	}
	
	/**
	 * Gets the day of the month, 1 to 31, by formatting the date as "dd" and parsing the text.
	 */
	public int GetDay(Date date){
		SimpleDateFormat sdf=new SimpleDateFormat("dd", Locale.getDefault());
		String dayStr = sdf.format(date);
		int day = Integer.parseInt(dayStr);
		return day;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Runs from mHandler 2.5 s after a resume. The stored "update_checked_day" value is read as
	 * milliseconds; a missing or unparsable value leaves it at 0, which lets the check go ahead.
	 * The checker runs asynchronously and reports to onUpdateCheckResult.
	 */
	private void autoCheckUpdate() {
		KeyValuePair kvp = CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference("update_checked_day");
		Long checkedTime = Long.valueOf(0);
		Long lastCheckTime = Long.valueOf(0);
		Long currTime = Long.valueOf(System.currentTimeMillis());
		try{
		// Long.parseLong(null) also throws NumberFormatException, so a missing value is caught
		// here as well.
		checkedTime = Long.parseLong(kvp.getValue());
		} catch (NumberFormatException e){
		}
		// 172800000 ms is 48 hours, so no check is made within two days of the stored time.
		if (currTime.longValue() - checkedTime.longValue() <= 172800000L){
		return;
		}
		if (currTime.longValue() - lastCheckTime.longValue() <= 8000L){
		return;
		}
		// Automatic checks are off unless the "auto_check_update" preference has been set to true.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("auto_check_update", false)) {
		return;
		}
		lastCheckTime = Long.valueOf(System.currentTimeMillis());
		
		UpdateChecker checker = new UpdateChecker();
		checker.addUpdateCheckerListener(this);
		checker.execute(new URL[0]);
		}
	
	private Dialog updateDialog;
	private Runnable mRunAutoCheckUpdate;
	private Handler mHandler;
	
	public void onUpdateCheckResult(boolean needUpdate, UpdateChecker.AppVersionInfo verInfo)
	  {
		System.out.println("---------------版本更新");
	    if (verInfo != null)
	    {
	      final String str = verInfo.mVersionURL;
	      if (needUpdate)
	      {
	        String message;
	        try
	        {
	          String path = CEXContext.getGlobalConfig().getNewestVerDescFilePath();
	          File file = new File(path);
	          if (file.exists())
	          {
	            InputStream in = new FileInputStream(file);
	            HashMap<String, String> map = UpDateTool.parse(in);
	            in.close();
	            String key = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
	            if (map.containsKey(key)) {
	              message = map.get(key);
	            } else {
	              message = map.get(getString(R.string.default_language));
	            }
	          }
	          else
	          {
	            message = getString(R.string.update_remind);
	          }
	          // Only one update dialog is kept: one still showing is cancelled before the new one
	          // is built.
	          if ((this.updateDialog != null) && (this.updateDialog.isShowing()))
	          {
	            this.updateDialog.cancel();
	            this.updateDialog = null;
	          }
	          this.updateDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.update) + verInfo.mVersionName).setMessage(message).setPositiveButton(getString(R.string.download_now), new DialogInterface.OnClickListener()
	          {
	            public void onClick(DialogInterface dialog, int which)
	            {
	              dialog.dismiss();
	              // A null version URL cannot be opened, so a download-failed toast is shown
	              // instead.
	              if (str != null)
	              {
	                Uri url = Uri.parse(str);
	                Intent intent = new Intent("android.intent.action.VIEW", url);
	                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is
	                // started from a stored context rather than from this activity.
	                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                CEXContext.getGlobalConfig().getSavedContext().startActivity(intent);
	              }
	              else
	              {
	                Toast.makeText(homeIndexActivity.this, homeIndexActivity.this.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
	              }
	            }
	          }).setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
	          {
	            public void onClick(DialogInterface dialog, int which)
	            {
	              dialog.dismiss();
	            }
	          }).create();
	          
	          this.updateDialog.show();
	        }
	        catch (IOException e)
	        {
	          e.printStackTrace();
	        }
	      }
	    }
	  }

	@Override
	public void onDestroy() {
		// Closing the dialog, stopping location and clearing both handlers keeps callbacks from
		// reaching this activity after it is destroyed.
		if(updateDialog != null && updateDialog.isShowing()){
			updateDialog.dismiss();
		}
		if (utilLocation != null) {
			utilLocation.stopListener();
		}
		// Carousel ticks all use what 0, so this cancels any pending page turn.
		carouselHandler.removeMessages(0);
		mHandler.removeCallbacks(mRunAutoCheckUpdate);
		super.onDestroy();
	}

	@Override
	public void onReceivedServerNewsList(TransferableData data) {
		imaglist.clear();
		KeyValuePair[] variableKVP = data.getVariableKVPs();
		for (int i = 0; i < variableKVP.length; i++) {
			KeyValuePair kvp = variableKVP[i];
			switch (kvp.getKey((short) 1)) {
			case 1: {
				try {
					Log.e("joe", "============> " + kvp.getValue());
					JSONArray array = new JSONArray(kvp.getValue());
					if (array.length() > 0){
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = array.getJSONObject(j);
							InformationItemInfo iteminfo = new InformationItemInfo();
							iteminfo.setItemid(object.optString("id"));
							iteminfo.setTitle(object.optString("title"));
							iteminfo.setImgurl(object.optString("picture"));
							iteminfo.setDescribe(object.optString("summary"));
							imaglist.add(iteminfo);
						}
					}
					is_skip = true;
					initViewPager();
					initDot();
					carouselHandler.sleep(4000);
				} catch (JSONException e) {
					e.printStackTrace();
					imaglist.clear();
	    			for (int k = 0; k < 3; k++) {
	    				InformationItemInfo iteminfo = new InformationItemInfo();
						imaglist.add(iteminfo);
	    			}
					is_skip = false;
					initViewPager();
					initDot();
					carouselHandler.sleep(4000);
				}
				break;
			}
				
			default:
				break;
			}
		}
	}
	/**
	 * 根据圆环半径调整驾驶评分和车况指数的上边距
	 */
	private void initRound(){
		// Posting the work delays it until after the current layout pass has been queued. The
		// global-layout listener then sets negative top margins once, pulling the labels up by the
		// drive view's height minus the two ring radii.
		handler.post(new Runnable() {
			@Override
			public void run() {
				final View drive = findViewById(R.id.drive);
				drive.getViewTreeObserver().addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								drive.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								// The labels are pulled up by the drive view's height minus the
								// sum of round2's outer and inner radius. For a 200 px view and
								// radii 80 and 60, the top margin is -60.
								float heigth = round2.getRadius() + round2.getInnerRadius();
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) jiashipingfen
										.getLayoutParams();
								lp.setMargins(5, (int) -(drive.getHeight() - heigth), 5, 0);

								jiashipingfen.setLayoutParams(lp);

								RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) chekuangzhishu
										.getLayoutParams();
								lp2.setMargins(5, (int) -(drive.getHeight() - heigth), 5, 0);

								chekuangzhishu.setLayoutParams(lp2);
							}
						});

			}
		});
	}
	
	/**
	 * Passed to the news list request as the list type; it is set when the object is built, before
	 * initData ever reads it.
	 */
	private int NEWS_LIST_TYPE_TOP = 1;
	
	@Override
	public void OnReceivedPreference(TransferableData data) {
	}
	
	/**
	 * True when the pages hold items from a real response: the adapter then loads their images and
	 * taps open their details. False gives plain white pages.
	 */
	private boolean is_skip = false;
	
	/**
	 * Uses only the first fix with a usable city name: it requests weather, stores the city info
	 * in the application object, shows the name and then stops listening.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// Empty names and the literal text "null" are treated as no city, and the listener
				// keeps waiting.
				if (!TextUtils.isEmpty(location.getCity()) && !location.getCity().equals("null")) {
					CityInfo info = new CityInfo();
					// Weather is looked up and cached under the full name, before any trimming.
					getWeather(location.getCity());
					
					String city;
					// If the name contains 市, its last character is dropped for display, so a name
					// ending in 市 is shown without it.
					if (Utils.containsAny(location.getCity(), "市")) {
						city = location.getCity().substring(0, location.getCity().length() - 1);
					}else {
						city = location.getCity();
					}
					
					info.setCity_name(city);
					info.setLon(location.getLongitude());
					info.setLat(location.getLatitude());
					info.setProvince(location.getProvince());
					app.setLocationCityInfo(info);
					tvLocationCity.setText(city);
					utilLocation.stopListener();
				}
			}else {
				Util.toastInfo(homeIndexActivity.this, getString(R.string.home_index_cannot_location));
			}
		}
	}
	
	/**
	 * Only a reply whose resultcode is "200" is shown and cached; other replies are ignored. The
	 * icon is found by drawable name "weather_id_" plus the fa code, and both branches use fa. If
	 * no drawable has that name, getIdentifier returns 0 and the background is cleared.
	 */
	private void showWeather(JSONObject json){
		try {
			if (json.optString("resultcode").equals("200")) {
				weather.edit().putString(BaseAPI.WEATHER_INFO_PRE, json.toString()).commit();
				JSONObject today = json.getJSONObject("result").getJSONObject("today");
				JSONObject weather_id = today.getJSONObject("weather_id");
				String fa = weather_id.optString("fa");
				String fb = weather_id.optString("fb");
				int resID;
				if (fa.equals(fb)) {
					resID = getResources().getIdentifier("weather_id_" + fa, "drawable", getPackageName());
					img_t.setBackgroundResource(resID);
				}else {
					resID = getResources().getIdentifier("weather_id_" + fa, "drawable", getPackageName());
					img_t.setBackgroundResource(resID);
				}
				temperature_number.setText(today.optString("temperature"));
				temperature_info.setText(today.optString("weather"));
				car_wash.setText(today.optString("wash_index")+"洗车");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created when the activity is constructed, so its messages are handled on that thread. A
	 * value of 0 or less leaves the default placeholder layouts showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_GRADE_SUCCESS:
				if (pinfen > 0) {
					ll_grade_num.setVisibility(View.VISIBLE);
					ll_grade_num_default.setVisibility(View.GONE);
					Progress_pingf = pinfen+"";
					// Integer.valueOf here just turns the text back into pinfen.
					round1.setProgress(Integer.valueOf(Progress_pingf));
					carGrade(Progress_pingf.trim());
				}
				break;
			
			case GET_STATUS_SUCCESS:
				if (carStatus > 0) {
					ll_status_num.setVisibility(View.VISIBLE);
					ll_status_num_default.setVisibility(View.GONE);
					Progress_zhishu = carStatus+"";                
					round2.setProgress(carStatus);
					carStatus(Progress_zhishu.trim());
				}
			break;

			default:
			break;

			}
		}
	};
	
	CarouselHandler carouselHandler = new CarouselHandler();

	/**
	 * Each tick shows currentItem, queues the next tick 3 s later and then moves the index on,
	 * resetting to 1 once it reaches views.size(). onPageSelected also rewrites currentItem
	 * whenever the page changes, so the two together decide which page comes next.
	 */
	class CarouselHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);
			carouselHandler.sleep(3000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			}else {
				currentItem++;
			}
		}

		/**
		 * Removing the pending what-0 message first keeps one tick queued at a time; calling this
		 * again restarts the delay.
		 */
		public void sleep(long delayMillis) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
	
	
	/**
	 * Serves the prebuilt views list; the page count comes from views, not from the item list.
	 */
	class myPagerAdapter extends PagerAdapter {
		ArrayList<InformationItemInfo> list;

		public myPagerAdapter(ArrayList<InformationItemInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			try {
				((ViewPager) container).removeView(views.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				((ViewPager) container).addView(views.get(position));

				if (is_skip) {
					if (views.get(position) != null && list.size() > 0) {
						if (position == 0) {
							imageLoader.displayImage(image_url + "/" + list.get(list.size() - 1).getImgurl(),
									(ImageView) views.get(position), options);
						} else if (position == views.size() - 1) {
							imageLoader.displayImage(image_url + "/" + list.get(0).getImgurl(),
									(ImageView) views.get(position), options);
						} else {
							imageLoader.displayImage(image_url + "/" + list.get(position - 1).getImgurl(),
									(ImageView) views.get(position), options);
						}
					} else if (views.get(position) != null){
						if (position == 0) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 1) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 2) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 3) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 4) {
							views.get(position).setBackgroundResource(R.color.white);
						}
					}
				} else {
					if (views.get(position) != null) {
						if (position == 0) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 1) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 2) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 3) {
							views.get(position).setBackgroundResource(R.color.white);
						} else if (position == 4) {
							views.get(position).setBackgroundResource(R.color.white);
						}
					}
				}
					
				// Tap mapping matches the image mapping above. BaseAPI.API_SERVER is set to
				// image_url before the check, so the details screen only opens when a server URL
				// is known.
				views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						if (is_skip) {
							if (list.size() > 0) {
								Intent intent = new Intent(homeIndexActivity.this, InformationDetailsActivity.class);
								if (position == 0) {
									intent.putExtra("details", imaglist.get(imaglist.size() - 1) );
								} else if (position == views.size() - 1) {
									intent.putExtra("details", imaglist.get(0) );
								} else {
									intent.putExtra("details", imaglist.get(position - 1) );
								}
								BaseAPI.API_SERVER = image_url;
								if(BaseAPI.API_SERVER != null && BaseAPI.API_SERVER.length() > 0){
									startActivity(intent);
								}
							}
						}

					}
				});

				return views.get(position);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			return null;
		}

		

	}

}
