/*
 * Runs as a sticky Android service. On creation it initializes the global config, starts the
 * connection directors, listens for connectivity broadcasts and starts AlarmService. Each start
 * command calls serviceEnd on every listener in the static list. On destruction it tears down the
 * context's default connection director and stops AlarmService. The list is static, so listeners
 * added before the service exists reach it.
 */
package cw.cex.logical;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.rallerex.module.service.AlarmService;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;
import cw.cex.integrate.IGlobalConfig;
import cw.cex.integrate.IGlobalConfigListener;
import cw.cex.integrate.IServiceEndListener;

import java.util.LinkedList;

public class CEXService extends Service
{
	// handle network change
	private NetworkChangedReceiver mNetworkChangedReceiver = null;
	
	// Listeners notified when a start command is received
	private static LinkedList<IServiceEndListener> mListener = null;
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
    	Log.i("CWCEX", "CEXService.onStartCommand");
    	// onCreate always creates the list first, so in practice every start command notifies all
    	// listeners; START_STICKY is returned either way.
    	if ( mListener != null )
    	{
    		for (int i=0; i < mListener.size(); i++)
    		{
    			mListener.get(i).serviceEnd();
    		}
        	return START_STICKY;	
    	}
    	// Run till we are explicitly stopped.
        return START_STICKY;
    }
	
    @Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is driven only through
		// startService.
		return null;
	}

    @Override
	public void onCreate()
    {
    	super.onCreate();

		Log.i("CWCEX", "CEXService.onCreate");
		Log.i("CWCEX", "Service thread: " + Thread.currentThread().toString());

		if ( mListener == null )
		{
			mListener = new LinkedList<IServiceEndListener>();
		}
		// Config must be initialized before startAllDirector, which reads auto-login users and
		// server addresses from it.
		final IGlobalConfig gConfig = CEXContext.getGlobalConfig();
		gConfig.Initialize(getApplicationContext());			
		// startAllDirector spawns its own worker thread, so the directors are set up off this one.
		CreateConnectiondirector cc = new CreateConnectiondirector();
		cc.startAllDirector(CEXContext.getGlobalConfig());
		
        // Register to receive broadcasts about network connectivity
        mNetworkChangedReceiver = new NetworkChangedReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangedReceiver, intentFilter);
        // One receiver is registered for two actions, and its onReceive acts only on
        // CONNECTIVITY_ACTION. The single unregisterReceiver in onDestroy removes both
        // registrations.
        registerReceiver(mNetworkChangedReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		/**
		 * 开启定时服务                                                            
		 */
        Intent alarmIntent = new Intent(this,AlarmService.class);
        this.startService(alarmIntent);       
	}
    
    @Override
    public void onDestroy()
    {       	
    	Log.i("CWCEX", "CEXService.onDestroy");
    	
    	IGlobalConfig globalConfig = CEXContext.getGlobalConfig();
    	IConnectionDirector connDirector = CEXContext.getConnectionDirector();
		// Stop listening to any network changes
		if ( mNetworkChangedReceiver != null )
		{
			// Unregistering first keeps connectivity broadcasts from triggering heartbeats or
			// re-logins while the director is torn down below.
			unregisterReceiver(mNetworkChangedReceiver);
			mNetworkChangedReceiver = null;
		}               
		connDirector.stop();
		// Remove listeners
		globalConfig.removeIGlobalConfigListener((IGlobalConfigListener)connDirector);
		connDirector.removeConnectionDirectorListener((IConnectionDirectorListener)CEXContext.getPreference(CEXContext.getCurrentCexNumber()));
		// Stop our thread
		((ConnectionDirector)connDirector).stopBackgroundThread();
		connDirector.deleteConnectionDirector();
		// Exit cw dynamic library gracefully
		((ConnectionDirector)connDirector).exitLib();				

	     //停止定时服务
	    Intent intent = new Intent(this,AlarmService.class);
	    this.stopService(intent);
		
    	super.onDestroy();
    	
    	Log.i("CWCEX", "CEXService destroy complete");
    }
    
	/**
	 * A listener added twice is stored twice and gets serviceEnd twice per start command;
	 * removeListener drops one occurrence.
	 */
	public static void addListener(IServiceEndListener listener)
	{
		if ( mListener == null )
		{
			mListener = new LinkedList<IServiceEndListener>();
		}
		mListener.add(listener);
	}
	public static void removeListener(IServiceEndListener listener)
	{
		if ( mListener != null )
		{
			mListener.remove(listener);			
		}
	}    
}
