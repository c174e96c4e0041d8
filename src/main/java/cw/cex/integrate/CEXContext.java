/*
 * Static registry that hands out the shared parts of the CEX core, creating each lazily on first
 * request. Preferences and connection directors are cached in maps keyed by CEX number, while the
 * global config, alarm manager, statistics and alarm DAO are single instances. The current CEX
 * number is the global config's default device user name, so the no-argument getConnectionDirector
 * and getStatistics both go through getGlobalConfig. Deleting the current user's director starts
 * the directors again through CreateConnectiondirector.
 */
package cw.cex.integrate;

import android.content.Context;

import com.rallerex.module.db.AlarmDao;

import cw.cex.data.AlarmInfoManage;
import cw.cex.data.GlobalConfig;
import cw.cex.data.IAlarmInfoManage;
import cw.cex.data.IPreference;
import cw.cex.data.IStatistics;
import cw.cex.data.Preference;
import cw.cex.data.Statistics;
import cw.cex.logical.ConnectionDirector;
import cw.cex.logical.CreateConnectiondirector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * CEX核心组件公开管理类，经由此类将CEX核心中按照输出接口约定将所有操作公开向外。
 * 
 */
public class CEXContext {
	/**
	 * Holds the Preference created last; lookups go through preferenceMap instead.
	 */
	private static IPreference mPreference = null;
	private static Map<String, Object> preferenceMap = new HashMap<String, Object>();

	private static IConnectionDirector mConnectionDirector = null;
	private static IGlobalConfig mGlobalConfig = null;
	private static Map<String, Object> directorMap = new HashMap<String, Object>();
	private static IAlarmInfoManage mALAlarmInfoManage = null;
	private static IStatistics mStatistics = null;
	private static AlarmDao alarmDao = null;

	// 获取配置管理
	public static IPreference getPreference(String cexNumber) {
		if (preferenceMap == null) {
			preferenceMap = new HashMap<String, Object>();
		}
		// Each number is mapped once, so repeated calls with the same number share one Preference.
		if (preferenceMap.get(cexNumber) == null) {
			mPreference = new Preference(cexNumber);
			preferenceMap.put(cexNumber, mPreference);
		}
		return (IPreference) preferenceMap.get(cexNumber);

	}

	// 获取当前用户的IConnectionDirector管理
	public static IConnectionDirector getConnectionDirector() {
		String cexNumber = getCurrentCexNumber();

		return getConnectionDirector(cexNumber);
	}
	// 获取IConnectionDirector管理,cexNumber为net-number
	public static IConnectionDirector getConnectionDirector(String cexNumber) {
		// A number with no entry first gets a new ConnectionDirector, then the stored one is
		// returned.
		if (directorMap == null || directorMap.get(cexNumber) == null) {
			addConnectionDirector(cexNumber);
		}
		return (IConnectionDirector) directorMap.get(cexNumber);
	}
	// 获取系统配置管理
	public static IGlobalConfig getGlobalConfig() {
		if (mGlobalConfig == null)
			mGlobalConfig = new GlobalConfig();
		return mGlobalConfig;
	}
	// 添加IConnectionDirector
	public static boolean addConnectionDirector(String cexNumber) {
		if (directorMap == null)
			directorMap = new HashMap<String, Object>();
		// Replaces any director already mapped to the same number.
		mConnectionDirector = new ConnectionDirector(cexNumber);
		directorMap.put(cexNumber, mConnectionDirector);
		return true;
	}
	// 删除IConnectionDirector
	public static boolean deleteConnectionDirector(String cexNumber){
		if (directorMap == null) {
			return false;
		}else{
			directorMap.remove(cexNumber);
			// 当前用户的连接被删除后（退出登录、登录失败），注册和找回密码页面使用的新连接按启动时的方式准备好
			if (cexNumber.equals(getCurrentCexNumber())) {
				new CreateConnectiondirector().startAllDirector(getGlobalConfig());
			}
			return true;
		}
	}
	// 获取当前CexNumber 
	public static String getCurrentCexNumber() {
		return getGlobalConfig().getDefaultDeviceUserName();
	}
	
	public static void CreateSeriesDirector(){
		
	}
	
	public static List<IConnectionDirector> getAllIConnectionDiretor(){
		List<IConnectionDirector> iconnectionDiretors = new ArrayList<IConnectionDirector>();
		Set set = directorMap.entrySet();
		Iterator<Map.Entry> iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, IConnectionDirector> mapentry = iterator.next();
			// Entries keyed by the empty string are left out of the list.
			if (!mapentry.getKey().equals("")) {
				iconnectionDiretors.add(mapentry.getValue());
			}
		}
		return iconnectionDiretors;
	}
	
	public static List<String> getAllOnLineUsers(){
		List<String> onLineUsers = new ArrayList<String>();
		List<IConnectionDirector> connectionDirectors = getAllIConnectionDiretor();
		for (int i = 0; i < connectionDirectors.size(); i++) {
			// A director counts as online unless it is in STATE_STOPPED or STATE_INITIAL or has no
			// number; error states such as STATE_NETWORK_ERR are included.
			if (connectionDirectors.get(i).getConnectionState()!= IConnectionDirector.STATE_STOPPED
					&& connectionDirectors.get(i).getConnectionState()!= IConnectionDirector.STATE_INITIAL
					&& connectionDirectors.get(i).getCexNumber() != null)
				onLineUsers.add(connectionDirectors.get(i).getCexNumber());
		}
		return onLineUsers;
	}
	
	// 获取系统安防，报警，事件输出接口
	public static IAlarmInfoManage getAlarmManage() {
		if (mALAlarmInfoManage == null)
			mALAlarmInfoManage = new AlarmInfoManage();
		return mALAlarmInfoManage;
	}
	
	// 获取统计输出接口
	public static IStatistics getStatistics() {
		// Built at the first call with the current number at that moment; a later change of
		// default user does not rebuild it.
		if (mStatistics == null)
			mStatistics = new Statistics(getCurrentCexNumber());
		return mStatistics;
	}
	
	public static AlarmDao getAlarmDao(Context context){
		// The context is used only on the first call; later calls return the same DAO whatever
		// argument is passed.
		if(alarmDao == null)
			alarmDao = new AlarmDao(context);
		return alarmDao;
	}
}
