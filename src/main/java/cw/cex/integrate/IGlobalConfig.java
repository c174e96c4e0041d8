/*
 * Declares the app-wide configuration service that CEXContext.getGlobalConfig creates once as a
 * GlobalConfig and shares. It holds the Android Context, the device users and the default one,
 * auto-login and exit flags, the installed and newest version codes, per-device data paths, and
 * server and test-server addresses. UpdateChecker reads the saved Context and version codes from
 * it, records a newer build with setNewestVersionCode, and stores description files under
 * getDeviceDataPath("") plus VersionFiles/.
 */
package cw.cex.integrate;

import android.content.Context;

import java.util.List;

public interface IGlobalConfig {

	//将Context传入以便操作配置文件等内容
	void setContext(Context c);
			
	/**
	 * Returns the Context given to setContext; UpdateChecker loads its download base URL from this
	 * Context's resources.
	 */
	Context getSavedContext();
	
	//添加用户名
	boolean addDeviceUserName(String name,int isAdmin,int onOrOff,String desc);
	//清除用户名
	boolean deleteDeviceByUserName(String user);
	
	//初始化
	void Initialize(Context context);
	
	void addIGlobalConfigListener(IGlobalConfigListener listener);
	
	void removeIGlobalConfigListener(IGlobalConfigListener listener);
	
	//设置默认配置名,更新默认配置治配置文件
	boolean setDefaultDevice(String config);
	
	//设置自动登录配置 onOff为1是自动登录模块开启
	boolean setAuto_Login(String userName,int onOrOff);
	
	//获取自动登录配置
	int getAuto_loginFlag(String userName);
	
	//返回自动配置文件列表
	List<String> getAutoLoginUsers();
	
	//获取默认配置名
	String getDefaultDeviceUserName();
	
	//获取配置文件列表
	String[] getAllDeviceUserName();
	List<Users> getAllUsersList();
	//获得默认配置和绝对路径
	String getCEXAbsolutePath(Context context);
	
	//设置程序退出状态
	boolean setExitState(boolean isExit);
	//获取程序是否需要退出,true需要退出
	boolean getExitState();
		
	//获取当前版本号
	int getAppVersionCode();
	
	//设置当前版本号
	void setVersionCode(int versionCode);
	
	//获取当前版本描述
	String getAppVersionName();
	
	//获取当前版本描述的配置文件路径
	String getCurrVerDescFilePath();
	
	//获取配置版本号
	String getConfigVersion();
	
	//获取最新版本号
	int getNewestVersionCode();
	
	//获取最新版本描述的配置文件路径
	String getNewestVerDescFilePath();
		
	//保存最新版本号
	void setNewestVersionCode(int versionCode);
	
	//为每个设备创建默认资源文件
	void createAllFilesForDirector(String deviceName);
	
	/**
	 * 获取每个设备的数据路径
	 * @param deviceName
	 */
	String getDeviceDataPath(String deviceName);
	
	//获取用户所配置的服务中心号码
	String getServiceCenterNumber();	
	//保存用户配置的服务中心号码
	boolean setServiceCenterNumber(String serviceCenterNumber);
	//获取服务端IP地址
	String getServerIP();
	//设置服务端IP地址
	boolean setServerIP(String ipAddress);
	//获取服务端IP端口
	int getServerPort();
	//设置服务端端口号
	boolean setServerPort(int port);
	//获取测试服务器状态
	boolean isTestServer();
	//设置是否使用测试服务器
	boolean setTestServer(boolean isTest);
	//获取测试服务器IP
	String getTestServerIP();
	//设置测试服务器IP
	boolean setTestServerIP(String ipAddress);
	//获取测试服务器端口号
	int getTestServerPort();
	//设置测试服务器端口号
	boolean setTestServerPort(int port);
}
