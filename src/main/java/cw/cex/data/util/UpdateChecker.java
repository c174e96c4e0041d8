/*
 * Checks in the background whether a newer app build is published. doInBackground downloads a
 * version XML from a base URL read from a string resource and copies the code, name and link found
 * under android_app/current_version. It then fetches version description files into the device
 * data folder and returns the parsed info, or null on failure. onPostExecute runs on the UI
 * thread: on success it stamps the check time in the current user's preferences, then tells each
 * registered listener whether the server code exceeds the installed one.
 */
package cw.cex.data.util;

import android.os.AsyncTask;
import android.util.Log;

import com.pelberix.cex.base.R;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.KeyValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// 用于检查服务器上指定软件的版本号，并与当前的版本号比较，如果发现更新则返回
public class UpdateChecker extends AsyncTask<URL, Integer, UpdateChecker.AppVersionInfo> {
	/**
	 * Preference key under which onPostExecute stores the time of the last successful check, as
	 * milliseconds written as a decimal string.
	 */
	public static final String UPDATE_CHECKED_DAY_KEY = "update_checked_day"; 

	public class AppVersionInfo {
		public int mVersionCode;
		public String mVersionName;
		public String mVersionURL;

		public AppVersionInfo(int verCode, String verName, String verURL) {
			this.mVersionCode = verCode;
			this.mVersionName = verName;
			this.mVersionURL = verURL;
		}
	}

	public interface IUpdateCheckerListener{
		// 更新检查返回结果
		void onUpdateCheckResult(boolean isNeedUpdate, AppVersionInfo newVerInfo);
	}
	
	/**
	 * Read in list order by notifyAllListener.
	 */
	private LinkedList<IUpdateCheckerListener> mListeners = new LinkedList<IUpdateCheckerListener>();
	/**
	 * Download base URL, set at the start of doInBackground; downloadVersionInfoFile builds its
	 * address from it, so it must run after that assignment.
	 */
	private String DOWN_URL = ""; 
	
	public UpdateChecker() {
	}
	
	public boolean addUpdateCheckerListener(IUpdateCheckerListener listener){
		boolean result = false;
		if (listener != null){
			// Removing first keeps a listener from being stored twice and moves a re-added one to
			// the end.
			mListeners.remove(listener);
			result = mListeners.add(listener);
		}
		return result;
	}
	public boolean removeUpdateCheckerListener(IUpdateCheckerListener listener){
		boolean result = false;
		if (listener != null){
			result = mListeners.remove(listener);
		}
		return result;
	}
	
	@Override
	protected AppVersionInfo doInBackground(URL... params) {
		// Defaults stand when the XML omits an element; a missing curr_ver_code leaves 0, which
		// does not exceed a positive installed version code.
		AppVersionInfo verInfo = new AppVersionInfo(0, "v1.0", "");
		HttpURLConnection urlConnection = null;
		try {
			Log.i("UpdateChecker", "Start check the new version...");
			DOWN_URL = CEXContext.getGlobalConfig().getSavedContext().getResources().getString(R.string.updateChecker_DOWN_URL);
			URL url = new URL(DOWN_URL + "cwcex_version.xml");
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, null);
			int eventType = xpp.getEventType();
			String tagName = "";
			// haveAppTag turns on at an android_app start tag and haveCurverTag at a later
			// current_version start tag; once set, haveCurverTag stays on, and only then is
			// element text copied into verInfo.
			boolean haveAppTag = false;
			boolean haveCurverTag = false;
			Log.i("UpdateChecker", "Begin to analyze the version data.");
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = xpp.getName();
					if (!haveCurverTag) {
						if (tagName.equalsIgnoreCase("android_app"))
							haveAppTag = true;
						else {
							if (haveAppTag) {
								if (tagName.equalsIgnoreCase("current_version"))
									haveCurverTag = true;
							}
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (tagName.equalsIgnoreCase("android_app"))
						break;
					// Clearing the name on each end tag keeps whitespace between elements from
					// matching, e.g. <curr_ver_code>12</curr_ver_code> sets mVersionCode to 12 and
					// the newline after it is ignored.
					tagName = "";
				} else if (eventType == XmlPullParser.TEXT) {
					if (haveCurverTag) {
						if (tagName.equalsIgnoreCase("curr_ver_code"))
							verInfo.mVersionCode = Integer.parseInt(xpp.getText());
						else if (tagName.equalsIgnoreCase("curr_ver_name"))
							verInfo.mVersionName = xpp.getText();
						else if (tagName.equalsIgnoreCase("curr_ver_url"))
							verInfo.mVersionURL = xpp.getText();
					}
				} else {
					tagName = "";
				}
				eventType = xpp.next();
				}
			Log.i("UpdateChecker", "Analyze the version data completed.");
		} catch (MalformedURLException e) {
			// Each failure listed here makes the result null, which onPostExecute reports to
			// listeners as no update.
			verInfo = null;
			e.printStackTrace();
		} catch (IOException e) {
			verInfo = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			verInfo = null;
			e.printStackTrace();
		}catch (NullPointerException e) {
			verInfo = null;
			e.printStackTrace();
		}finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		
		if (verInfo != null) {
			int curVerCode = CEXContext.getGlobalConfig().getAppVersionCode();
			// 如果服务器上的版本大于当前版本
			if(verInfo.mVersionCode > curVerCode){
				// The newest code is saved only when its description file was downloaded just now;
				// an already present file makes this return false and skips the save.
				if(downloadVersionInfoFile(verInfo.mVersionCode))
					CEXContext.getGlobalConfig().setNewestVersionCode(verInfo.mVersionCode);
			}
		}
		// Runs whether or not the check succeeded, so the installed version's description file is
		// fetched if it is absent.
		downloadVersionInfoFile(CEXContext.getGlobalConfig().getAppVersionCode());
		return verInfo;
	}

	// 下载版本描述文件，文件已存在时不重新下载并返回false
	private boolean downloadVersionInfoFile(int versionCode) {
		boolean result = false;
		// For version 12 the name is cwcex_version_desc_12.xml, fetched from DOWN_URL and saved in
		// the VersionFiles folder of the device data path.
		String verDescFileName = "cwcex_version_desc_" + Integer.toString(versionCode)+".xml";
		File verDescFile = new File(CEXContext.getGlobalConfig().getDeviceDataPath("")+"VersionFiles/"+verDescFileName);
		if(!verDescFile.exists()){
			HttpURLConnection connVerDesc = null;
			try {
				URL url = new URL(DOWN_URL + verDescFileName);
				connVerDesc = (HttpURLConnection) url.openConnection();
				
				if (connVerDesc != null && !connVerDesc.equals("")) {
					try (InputStream inVerDesc = new BufferedInputStream(connVerDesc.getInputStream());
							OutputStream osToFile = new BufferedOutputStream(new FileOutputStream(verDescFile))) {
						int strByte;
						while((strByte = inVerDesc.read()) != -1)
							osToFile.write((byte)strByte);
					}
					// Set only after the whole body has been copied and both streams closed by
					// try-with-resources.
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 下载中断时删除不完整的文件，下次检查重新下载
				verDescFile.delete();
				result = false;
			}finally {
				if (connVerDesc != null)
					connVerDesc.disconnect();
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(AppVersionInfo result) {
		if (result == null) {
			notifyAllListener(false, result);
		} else {
			Log.i("UpdateChecker", "verCode:" + Integer.valueOf(result.mVersionCode).toString()
					+ " verName:" + result.mVersionName + " verURL:"+ result.mVersionURL);
			// Stored only for a non-null result, so a failed check keeps the previous timestamp.
			CEXContext.getPreference(CEXContext.getCurrentCexNumber())
			.setPreference(new KeyValuePair(UPDATE_CHECKED_DAY_KEY, Long.valueOf(System.currentTimeMillis()).toString()));
			// Compared again because doInBackground returns the parsed info even when it is not
			// newer.
			if(result.mVersionCode > CEXContext.getGlobalConfig().getAppVersionCode())
				notifyAllListener(true, result);
			else
				notifyAllListener(false, result);
			
			super.onPostExecute(result);
		}
	}
	
	private void notifyAllListener( boolean isNeedUpdate, AppVersionInfo verInfo){
		// Every listener receives the same verInfo object, which is null when the check failed.
		for(int i=0;i<mListeners.size();i++){
			mListeners.get(i).onUpdateCheckResult(isNeedUpdate, verInfo);
		}
	}
}
