/*
 * Static device and session state shared by all requests, plus the calls that fill and use it.
 * initialize stores the Context, reads the device identifiers and, while the SESSION preference
 * isInit is not 1, sends a one-time encrypted device report on a background thread. request also
 * runs its HTTP call on a new thread and reports to a ReplyHandler with message code 1 and the
 * JSON, 0 when no JSON came back, or 2 when offline. initLocation and getCellInfo supply the
 * location and cell-tower values that BaseRequest attaches to each call.
 */
package com.normetor.juheapi.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommonFun {
	/**
	 * Written from the location listener callback and read when each ApiRequest is built, so it
	 * may still be null if no fix has arrived.
	 */
	public  static Location location;
	protected static String imei;
	protected static String openId;
	private static Context appContext;
	protected static String packageName;
	

	/**
	 * Call once with a Context before any request; every other static method throws
	 * NoContextException while appContext is null.
	 */
	public static void initialize(Context context){
		// Must be set before initLocation, which throws NoContextException while appContext is
		// null.
		appContext = context;
		try {
			initLocation();
		} catch (NoContextException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sp = context.getSharedPreferences("SESSION", context.MODE_PRIVATE);
		// The default of 0 means the device report has not been marked as sent.
		int init = sp.getInt("isInit", 0);
		DeviceInfo deviceInfo = new DeviceInfo(context);
		openId = deviceInfo.getMetaData("com.normetor.juheapi.openid");
		imei = deviceInfo.getImei();
		// Falls back to deviceInfo.getAndroidId() when the first identifier is null or empty.
		if (imei == null || imei.equals("")){
			imei = deviceInfo.getAndroidId();
		}
		packageName = deviceInfo.getPackageName();
		//首次初始化时上报设备信息
		if(init != 1){
			SharedPreferences.Editor editor = sp.edit();
			// Builds an unencoded query such as "imei=X&openid=Y&type=android&os=..."; os, model,
			// sim and network are left out when null, while a null openId is written as
			// "openid=null".
			StringBuffer sb = new StringBuffer();
			sb.append("imei=" + imei);
			sb.append("&openid=" + openId);
			sb.append("&type=android");
			String os = Build.VERSION.RELEASE;
			if(os != null)
			sb.append("&os="+os);
			String model = Build.MODEL;
			if(model != null)
			sb.append("&model="+model);
			String sim = deviceInfo.getSimOperatorName();
			if (sim != null)
			sb.append("&sim=" + sim);
			String network = deviceInfo.getNetworkTypeName();
			if (network != null)
			sb.append("&network="+ network);
			String dt = sb.toString();
			
			try {
				final String params = LibJuheSDK.Encrypt(dt);
				final HttpTransport.Method method = HttpTransport.Method.get;
				final InitCallback callback = new InitCallback(editor);
				if(appContext == null)
					throw new NoContextException();
				// When offline the report is skipped and nothing here changes isInit, so a later
				// initialize will try again.
				if (isNetworkAvailable()){
					new Thread(new Runnable(){
						public void run() {
							HttpTransport.send("http://sdk.juhe.cn/initapi?", params, method, callback);
						}
					}).start();
				}
			} catch (NoContextException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected static void request(JsonCallBack jsonCallBack, final ApiRequest op) throws NoContextException{
		if(appContext == null)
			throw new NoContextException();
		final ReplyHandler handler = new ReplyHandler(jsonCallBack);
		if(isNetworkAvailable()){
			new Thread(new Runnable(){
				public final void run() {
					// The fetch and encryption run on the new thread, so the caller's thread is
					// not blocked by the network call.
					JSONObject json = HttpTransport.fetchJson("http://sdk.juhe.cn/api?", LibJuheSDK.Encrypt(op.toQuery()));
					if (json != null) {
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = json;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}else{
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Only mobile and Wi-Fi connections are checked, mobile first; any other connection type
	 * counts as no network.
	 */
	private static boolean isNetworkAvailable() throws NoContextException{
		if(appContext == null)
			throw new NoContextException();
		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
            return true;
        else{
        	info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        	if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
                return true;
        }
        return false;
	}
	
	/**
	 * Seeds location from the network provider's last known fix, which may be null, then waits for
	 * one fresh fix and unregisters after it. Each BaseRequest constructor calls this again,
	 * adding another one-shot listener. Does nothing if the device has no network provider.
	 */
	protected static void initLocation() throws NoContextException{
		if (appContext == null)
			throw new NoContextException();
        final LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> names =  locationManager.getAllProviders();
        if (names.contains(LocationManager.NETWORK_PROVIDER)){
        	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			LocationListener moblieLocationListener = new LocationListener(){
					public void onLocationChanged(Location loc){
						location = loc;
						locationManager.removeUpdates(this);
					}
					public void onProviderDisabled(String provider){
					}
					public void onProviderEnabled(String provider){
					}
					public void onStatusChanged(String provider,int status,Bundle extras){
					}
			};
			// Asks for updates every 100 ms with no minimum distance; the calling thread needs a
			// Looper for the listener callbacks.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 0, moblieLocationListener);
        }
	}
	
	/**
	 * Returns mnc, cid and lac for a GSM cell, sid, nid and bid for a CDMA cell, and an empty map
	 * when the cell location is null or of another type.
	 */
	protected static Map<String, Integer> getCellInfo() throws NoContextException{
		if (appContext == null)
			throw new NoContextException();
		Map<String, Integer> map = new HashMap<String, Integer>();
		TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		CellLocation cl = tm.getCellLocation();
		if (cl instanceof GsmCellLocation){
			try{
				// Takes the digits after the three-digit country code, for example "46000" gives
				// 0.
				map.put("mnc", Integer.valueOf(tm.getNetworkOperator().substring(3)));
				map.put("cid", (((GsmCellLocation)cl).getCid()));
				map.put("lac", (((GsmCellLocation)cl).getLac()));
			}catch(Exception e){
					e.printStackTrace();
			}
		}
		else if (cl instanceof CdmaCellLocation){
			map.put("sid", (((CdmaCellLocation)cl).getSystemId()));
			map.put("nid", (((CdmaCellLocation)cl).getNetworkId()));
			map.put("bid", (((CdmaCellLocation)cl).getBaseStationId()));
		}
		return map;
	}
	
}
