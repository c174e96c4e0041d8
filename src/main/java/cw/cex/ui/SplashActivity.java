/*
 * Shows the waiting screen, initialises the map, messaging, crash handler and helper libraries,
 * and starts CEXService with this activity registered as its end listener. When serviceEnd is
 * called, it deregisters and, after a 1.5 second delay, inspects every connection director. The
 * default device user name, whether any director is active and whether any is already logged in
 * decide between the login screen and the home screen. The already-logged-in case also sets the
 * current number's auto-login value to 0 and restarts all directors first.
 */
package cw.cex.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.baidu.mapapi.SDKInitializer;
import com.pelberix.cex.base.R;
import com.renvarel.util.Constants;
import com.rallerex.module.SApplication;
import com.rallerex.module.commom.BaseActivity;
import com.rallerex.module.home.homeIndexActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.normetor.juheapi.common.CommonFun;

import cw.cex.exception.CrashHandler;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IServiceEndListener;
import cw.cex.logical.CEXService;
import cw.cex.logical.CreateConnectiondirector;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity implements  IServiceEndListener{

	Handler handler;

	/**
	 * Only checkLogin sets this, and nothing clears it, so once true it stays true for this
	 * activity.
	 */
	private boolean isAlreadyLogin = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cex_waiting);		
		
		handler = new Handler();
		init();
		// 注册监听事件
		CEXService.addListener(this);
		// The listener is added before the service is started, so an end notification sent after
		// startup reaches this activity.
		Intent intents = new Intent(this,CEXService.class);
		startService(intents);
	}

	private void init(){
		// A failure in any step is printed and ignored, the remaining steps in the block are
		// skipped, and startup continues.
		try {
			SDKInitializer.initialize(getApplicationContext());
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
			api.registerApp("YOUR_WEIXIN_APP_ID");
			Constants.weixinApi = api;
			CrashHandler crashHandler = CrashHandler.getInstance();
			crashHandler.init(getApplicationContext());
			CommonFun.initialize(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Waits 1500 ms before reading connection state and navigating.
	 */
	private void startHandler(){
		// 异步延迟跳转
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.i("splash", "-------------页面跳转");
				// Both checks below read the same director list, and checkLogin must run before
				// goHome because goHome reads isAlreadyLogin.
				String username = CEXContext.getGlobalConfig().getDefaultDeviceUserName();
				// 判断是否有连接处于非断开状态
				boolean exitflag = checkExitState(CEXContext.getAllIConnectionDiretor());
				// 这里还要做个操作 就是用户是否被登陆 
				checkLogin(CEXContext.getAllIConnectionDiretor());
				goHome(exitflag,username);
			}
		}, 1500);
	}
	

	@Override
	public void onDestroy() {
		SApplication.getInstance().removeActivity(this);
		CEXService.removeListener(this);
		super.onDestroy();
	}

	/**
	 * Returns true as soon as one director is in a state other than stopped or initial; an empty
	 * list gives false.
	 */
	public boolean checkExitState(List<IConnectionDirector> list){
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getConnectionState() != IConnectionDirector.STATE_STOPPED
						&& list.get(i).getConnectionState() != IConnectionDirector.STATE_INITIAL){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void checkLogin(List<IConnectionDirector> list){
		for (int i = 0; i < list.size(); i++) {
			// The first director found in the logged-in state ends the scan; only the flag is
			// changed.
			if( list.get(i).getConnectionState()  == IConnectionDirector.STATE_ALREADY_LOGIN){
				isAlreadyLogin = true;
				break;
			}
		}
	}
	
	
    private void goHome(boolean exitflag,String username){
    	System.out.println("----------goHome  :"+username);
    	// A user name of "_default_" or an empty one sends the user straight to the login screen.
    	if(username.equals("_default_") || username.equals("")){
    		Intent i = new Intent(SplashActivity.this, LoginActivity.class);
    		startActivity(i);
    		finish();
    	}else{
    		System.out.println("有用户！");
    		// Login opens if no connection is active, the auto-login user list is empty, or a
    		// director is already logged in. For example, an active connection, two auto-login
    		// users and no logged-in director lead to the home screen.
    		if(!exitflag 
	    			 || CEXContext.getGlobalConfig().getAutoLoginUsers().size() < 1
	    			 || isAlreadyLogin){
	    			//如果有用户账号
	    			//断开情况时跳转到登录界面
    			System.out.println("没有自动登录用户");
	    		if(isAlreadyLogin){
	    			System.out.println("--------用户已被登录！");
	    			// Sets the auto-login value for the current number to 0 and restarts all
	    			// directors before the login screen opens.
	    			CEXContext.getGlobalConfig().setAuto_Login(CEXContext.getCurrentCexNumber(), 0);
	    			CreateConnectiondirector cc = new CreateConnectiondirector();
	    			cc.startAllDirector(CEXContext.getGlobalConfig());
	    		}
	    		Intent it = new Intent(this, LoginActivity.class);				
	    		startActivity(it);
	    		finish();
	    	}else{
	    		System.out.println("自动登录");
	    		// 进入主界面
				Intent it = new Intent(this, homeIndexActivity.class);
				startActivity(it);
				finish();
	    	}
    	}
    }
	
	
	/**
	 * Scans all installed packages for this app's own package name and returns its version name,
	 * or empty text if none matches.
	 */
	public String getVersionName() {
		String version = "";
		String packname = this.getPackageName();
		@SuppressWarnings("unchecked")
		ArrayList<PackageInfo> packageInfoList = (ArrayList<PackageInfo>) this.getPackageManager().getInstalledPackages(0);
		for(int i =0;i<packageInfoList.size();i++){
			if(packageInfoList.get(i).packageName.equals(packname)){
				version= packageInfoList.get(i).versionName;
				break;
			}
		}
		return version;
	}

	
	@Override
	public void serviceEnd() {
		// Removing the listener here means later end notifications no longer reach this activity.
		CEXService.removeListener(this);
		startHandler();
	}
}
