/*
 * Sets up connection directors from the global config, and stops them. Both start methods run on a
 * new thread and follow the same order. They fetch the director and preference by name, register
 * the preference as the director's listener, start its background thread and create it. They then
 * resolve the server host to an IP and set user, password, session ID and version before start().
 * isTestServer picks the test or production host and port. stopAllConnection runs on the caller's
 * thread and stops the directors of device users in an online state.
 */
package cw.cex.logical;

import android.util.Log;

import cw.cex.data.IPreference;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;
import cw.cex.integrate.IGlobalConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CreateConnectiondirector
{
	public class User
	{
		public String mUserName = "";
		public int mStatusFlag = 0;
	}

	/**
	 * get all Auto Login User and create User file then create it's own
	 * ConnectionDirector
	 * 
	 */
	public void startAllDirector(final IGlobalConfig gConfig)
	{
		// All work, including DNS lookups, runs on a new thread, so this method returns at once. An
		// auto-login user whose server host does not resolve is not started; the director's
		// listeners get state 3 instead.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				IGlobalConfig config = gConfig;
				List<String> auto_list = config.getAutoLoginUsers();
				Log.i("lxh", "Auto Login User size is :" + auto_list.size());
				// With no auto-login users, only the current CEX number's director is prepared; it
				// gets a server address and version but no credentials and is not started. If the
				// host does not resolve here, ip stays empty and is passed to setServerAddress as
				// is.
				if (auto_list.size() == 0){
					String name = CEXContext.getCurrentCexNumber();
					IConnectionDirector director = CEXContext.getConnectionDirector(name);
					director.stop();
					IPreference pref = CEXContext.getPreference(name);
					director.addConnectionDirectorListener((IConnectionDirectorListener) pref);
					((ConnectionDirector) director).startBackgroundThread();
					director.createConnectionDirector();
					
					String ip = "";
					if (config.isTestServer())
					{
						try {
							InetAddress adr = InetAddress.getByName(config.getTestServerIP());
							ip = adr.getHostAddress();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						director.setServerAddress(ip, config.getTestServerPort());						
					}
					else
					{
						try {
							InetAddress adr = InetAddress.getByName(config.getServerIP());
							ip = adr.getHostAddress();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						}
						director.setServerAddress(ip, config.getServerPort());						
					}
					((ConnectionDirector) director).setSoftVersion(config.getAppVersionName());
				}
				else {
					for (int i = 0; i < auto_list.size(); i++){
						String userName = auto_list.get(i);
						IConnectionDirector director = CEXContext.getConnectionDirector(userName);
						config.createAllFilesForDirector(userName);
						director.stop();
						IPreference pref = CEXContext.getPreference(userName);
						// Registering the preference before the host lookup lets the reportState
						// calls in the catch blocks reach it.
						director.addConnectionDirectorListener((IConnectionDirectorListener) pref);
						((ConnectionDirector) director).startBackgroundThread();
						director.createConnectionDirector();
						
						String ip = "";
						if (config.isTestServer())
						{
							try {
								InetAddress adr = InetAddress.getByName(config.getTestServerIP());
								ip = adr.getHostAddress();
							} catch (UnknownHostException e) {
								e.printStackTrace();
								((ConnectionDirector) director).reportState(IConnectionDirector.STATE_LOGIN_ERR_NORESPONSE);
								// continue skips the rest of this user's setup, leaving the
								// director created with its background thread running but not
								// started; the next user is still tried.
								continue;
							}
							director.setServerAddress(ip, config.getTestServerPort());						
						}
						else
						{
							try {
								InetAddress adr = InetAddress.getByName(config.getServerIP());
								ip = adr.getHostAddress();
							} catch (UnknownHostException e) {
								e.printStackTrace();
								((ConnectionDirector) director).reportState(IConnectionDirector.STATE_LOGIN_ERR_NORESPONSE);
								continue;
							}
							director.setServerAddress(ip, config.getServerPort());						
						}
						director.setUserName(userName);
						director.setPassword((pref.getPreference(IPreference.KEY_PASSWORD))
								.getValue());
						// Session ID falls back to 0 on any exception while reading or parsing
						// main_sessionID: "1234" gives 1234, "abc" gives 0.
						int sid = 0;
						try
						{
							sid = Integer.parseInt((pref.getPreference("main_sessionID")).getValue());
						}
						catch (Exception e) {}
						director.setSessionID(sid);
						((ConnectionDirector) director).setSoftVersion(config.getAppVersionName());
						director.start(); // start director
					}				
				}
			}
		}).start();
	}
	
	/**
	 * Logs in a user given explicitly; unlike startAllDirector, it does not stop the director
	 * first and it sets start type 0. A server host that does not resolve is reported to the
	 * director's listeners as state 3.
	 */
	public void StartNewDirector(final String name, final String password)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				IConnectionDirector director = CEXContext.getConnectionDirector(name);
				IPreference pref = CEXContext.getPreference(name);
				director.addConnectionDirectorListener((IConnectionDirectorListener) pref);
				((ConnectionDirector) director).startBackgroundThread();
				director.createConnectionDirector();
				
				String ip = "";
				if (CEXContext.getGlobalConfig().isTestServer())
				{
					try {
						InetAddress adr = InetAddress.getByName(CEXContext.getGlobalConfig().getTestServerIP());
						ip = adr.getHostAddress();
					} catch (UnknownHostException e) {
						e.printStackTrace();
						((ConnectionDirector) director).reportState(IConnectionDirector.STATE_LOGIN_ERR_NORESPONSE);
						// Returning ends the worker thread with the director created but not
						// started.
						return;
					}
					director.setServerAddress(ip, CEXContext.getGlobalConfig().getTestServerPort());						
				}
				else
				{
					try {
						InetAddress adr = InetAddress.getByName(CEXContext.getGlobalConfig().getServerIP());
						ip = adr.getHostAddress();
					} catch (UnknownHostException e) {
						e.printStackTrace();
						((ConnectionDirector) director).reportState(IConnectionDirector.STATE_LOGIN_ERR_NORESPONSE);
						return;
					}
					director.setServerAddress(ip, CEXContext.getGlobalConfig().getServerPort());						
				}
				director.setStartType(0);
				director.setUserName(name);
				director.setPassword(password);
				// Same session ID fallback to 0 as in startAllDirector; the password comes from
				// the caller, not the preference.
				int sid = 0;
				try
				{
					sid = Integer.parseInt((pref.getPreference("main_sessionID")).getValue());
				}
				catch (Exception e) {}
				director.setSessionID(sid);
				((ConnectionDirector) director).setSoftVersion(CEXContext.getGlobalConfig().getAppVersionName());
				director.start(); // start director
			}
		}).start();
	}
	
	/**
	 * Returns true only if at least one director was stopped; a null or empty name array, or no
	 * user in an online state, gives false. Example: users a and b, with a in STATE_LOGIN_OK and b
	 * in any other state, stops only a and returns true.
	 */
	public boolean stopAllConnection(IGlobalConfig globCongig)
	{
		String[] allUserName = globCongig.getAllDeviceUserName();
		List<String> onLineUser = new ArrayList<String>();
		boolean ret = false;
		if (null != allUserName && allUserName.length > 0){
			for (int i = 0; i < allUserName.length; i++){
				int state = CEXContext.getConnectionDirector(allUserName[i]).getConnectionState();
				// connection states 2 and 4 count as online
				if (IConnectionDirector.STATE_LOGIN_OK == state || IConnectionDirector.STATE_LOGIN_ERR_USER_PASS == state ){
					onLineUser.add(allUserName[i]);
				}
			}
		}
		if (null != onLineUser && onLineUser.size() > 0 ){
			for (int i = 0; i < onLineUser.size(); i++){
				CEXContext.getConnectionDirector(onLineUser.get(i)).stop();
				ret = true;
			}
		}
		return ret;
	}
}
