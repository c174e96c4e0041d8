/*
 * Persists app-wide settings in one private SharedPreferences file, reached through the Context
 * stored by setContext or Initialize. While no Context is set, preference reads fall back to their
 * defaults and preference writes are skipped. Users are kept as one comma-joined string under
 * "users", and each user's admin, auto-login and description values sit under prefixed keys.
 * Adding or deleting a user and setting auto-login are synchronized on the instance. Changing the
 * default user notifies the registered listeners, and file paths are built under the files dir.
 */
package cw.cex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelberix.cex.base.R;

import cw.cex.integrate.IGlobalConfig;
import cw.cex.integrate.IGlobalConfigListener;
import cw.cex.integrate.Users;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * App-wide settings kept in the SharedPreferences file "global_config": the device users with
 * their auto-login flags, the default user, the server addresses and the newest version code.
 * Per-device data lives under the app's files dir.
 */
public class GlobalConfig implements IGlobalConfig {
    /**
     * Reported as the default user when none has been stored; it is also written back when the
     * stored default user is deleted.
     */
    public static final String DEFAULT_USER = "_default_";
    private static final String PREFS_NAME = "global_config";
    /**
     * Returned as is by getConfigVersion.
     */
    private static final String CONFIG_VERSION = "1";
    private static final String KEY_USERS = "users";
    /**
     * These prefixes are completed by the user name, e.g. KEY_AUTO_LOGIN + "u1" gives
     * "auto_login_u1".
     */
    private static final String KEY_ADMIN = "admin_";
    private static final String KEY_AUTO_LOGIN = "auto_login_";
    private static final String KEY_DESC = "desc_";
    private static final String KEY_DEFAULT_USER = "default_user";
    private static final String KEY_SERVER_IP = "server_ip";
    private static final String KEY_SERVER_PORT = "server_port";
    private static final String KEY_TEST_SERVER = "test_server";
    private static final String KEY_TEST_SERVER_IP = "test_server_ip";
    private static final String KEY_TEST_SERVER_PORT = "test_server_port";
    private static final String KEY_NEWEST_VERSION_CODE = "newest_version_code";
    private static final String KEY_SERVICE_CENTER_NUMBER = "service_center_number";

    /**
     * Null until setContext or Initialize runs; prefs() then returns null and the helpers fall
     * back to their defaults.
     */
    private Context mContext;
    /**
     * Held only in memory, so it starts as false in every new process.
     */
    private boolean mExit = false;
    /**
     * -1 means no code has been set, and getAppVersionCode then reads the installed package's
     * versionCode.
     */
    private int mVersionCode = -1;
    /**
     * Guarded by its own monitor rather than the instance lock, so registering a listener doesn't
     * wait on user edits.
     */
    private final List<IGlobalConfigListener> mListeners = new LinkedList<IGlobalConfigListener>();

    @Override
    public void setContext(Context c) {
        mContext = c;
    }

    @Override
    public Context getSavedContext() {
        return mContext;
    }

    @Override
    public void Initialize(Context context) {
        mContext = context;
    }

    /**
     * Fetched on each call rather than cached, so a Context set later takes effect at once.
     */
    private SharedPreferences prefs() {
        return mContext == null ? null : mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    private int getInt(String key, int def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getInt(key, def);
    }

    private String defaultServerIP() {
        return mContext == null ? "" : mContext.getString(R.string.server_ip);
    }

    private int defaultServerPort() {
        // The server_port resource must hold digits; otherwise Integer.parseInt throws
        // NumberFormatException.
        return mContext == null ? 0 : Integer.parseInt(mContext.getString(R.string.server_port));
    }

    /**
     * Splits the comma-joined string, e.g. "a,b" gives [a, b]. A missing or empty value gives an
     * empty list rather than [""]. The list is a fresh mutable copy, so callers edit it and join
     * it back.
     */
    private List<String> users() {
        String users = getString(KEY_USERS, "");
        List<String> list = new ArrayList<String>();
        if (!users.equals(""))
            list.addAll(Arrays.asList(users.split(",")));
        return list;
    }

    @Override
    public synchronized boolean addDeviceUserName(String name, int isAdmin, int onOrOff, String desc) {
        SharedPreferences p = prefs();
        // Rejects a null or empty name so that no empty element enters the joined list.
        if (p == null || TextUtils.isEmpty(name))
            return false;
        List<String> users = users();
        // An existing name keeps its place in the list; only its flags and description are
        // overwritten.
        if (!users.contains(name))
            users.add(name);
        // The list and all three per-user keys go through one editor and one commit, so they are
        // written together; the result is commit's success flag.
        return p.edit().putString(KEY_USERS, TextUtils.join(",", users))
                .putInt(KEY_ADMIN + name, isAdmin)
                .putInt(KEY_AUTO_LOGIN + name, onOrOff)
                .putString(KEY_DESC + name, desc)
                .commit();
    }

    @Override
    public synchronized boolean deleteDeviceByUserName(String user) {
        SharedPreferences p = prefs();
        List<String> users = users();
        // An unknown user returns false and nothing is written.
        if (p == null || !users.remove(user))
            return false;
        SharedPreferences.Editor editor = p.edit().putString(KEY_USERS, TextUtils.join(",", users))
                .remove(KEY_ADMIN + user)
                .remove(KEY_AUTO_LOGIN + user)
                .remove(KEY_DESC + user);
        // The default is compared before the commit. Deleting that user resets the default to
        // DEFAULT_USER without notifying the listeners.
        if (user.equals(getDefaultDeviceUserName()))
            editor.putString(KEY_DEFAULT_USER, DEFAULT_USER);
        return editor.commit();
    }

    @Override
    public void addIGlobalConfigListener(IGlobalConfigListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeIGlobalConfigListener(IGlobalConfigListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    @Override
    public boolean setDefaultDevice(String config) {
        SharedPreferences p = prefs();
        if (p == null)
            return false;
        // The old name is read before writing so a change can be detected. Listeners run only when
        // the commit succeeds and the name differs, so setting "u1" twice notifies once.
        String old = getDefaultDeviceUserName();
        boolean ok = p.edit().putString(KEY_DEFAULT_USER, config).commit();
        if (ok && !old.equals(config)) {
            // The listeners are copied under the lock and called outside it, so a listener may add
            // or remove listeners inside OnUserChanged.
            List<IGlobalConfigListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<IGlobalConfigListener>(mListeners);
            }
            for (IGlobalConfigListener l : listeners)
                l.OnUserChanged(old, config);
        }
        return ok;
    }

    @Override
    public synchronized boolean setAuto_Login(String userName, int onOrOff) {
        SharedPreferences p = prefs();
        // Only users already in the list can get a flag; this never adds a name.
        if (p == null || !users().contains(userName))
            return false;
        return p.edit().putInt(KEY_AUTO_LOGIN + userName, onOrOff).commit();
    }

    @Override
    public int getAuto_loginFlag(String userName) {
        // A missing entry reads as 0, and getAutoLoginUsers counts only the value 1 as on.
        return getInt(KEY_AUTO_LOGIN + userName, 0);
    }

    @Override
    public List<String> getAutoLoginUsers() {
        List<String> list = new ArrayList<String>();
        for (String user : users()) {
            if (getAuto_loginFlag(user) == 1)
                list.add(user);
        }
        return list;
    }

    @Override
    public String getDefaultDeviceUserName() {
        return getString(KEY_DEFAULT_USER, DEFAULT_USER);
    }

    @Override
    public String[] getAllDeviceUserName() {
        List<String> users = users();
        return users.toArray(new String[users.size()]);
    }

    @Override
    public List<Users> getAllUsersList() {
        List<Users> list = new ArrayList<Users>();
        for (String user : users())
            list.add(new Users(user, getInt(KEY_ADMIN + user, 0), getAuto_loginFlag(user),
                    getString(KEY_DESC + user, "")));
        return list;
    }

    @Override
    public String getCEXAbsolutePath(Context context) {
        // Uses the passed context rather than the stored one. The path follows the current default
        // user, so with none stored it ends in "/_default_/".
        return context.getFilesDir().getAbsolutePath() + "/" + getDefaultDeviceUserName() + "/";
    }

    @Override
    public boolean setExitState(boolean isExit) {
        mExit = isExit;
        return true;
    }

    @Override
    public boolean getExitState() {
        return mExit;
    }

    private PackageInfo packageInfo() {
        if (mContext == null)
            return null;
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getAppVersionCode() {
        // A negative value falls through to the package's versionCode, which is read again on each
        // call; the result is 0 when the package info can't be read.
        if (mVersionCode < 0) {
            PackageInfo info = packageInfo();
            return info == null ? 0 : info.versionCode;
        }
        return mVersionCode;
    }

    @Override
    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    @Override
    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private String verDescFilePath(int versionCode) {
        // Version code 12 gives <filesDir>/VersionFiles/cwcex_version_desc_12.xml, inside the
        // directory that getDeviceDataPath("") creates.
        return getDeviceDataPath("") + "VersionFiles/cwcex_version_desc_" + versionCode + ".xml";
    }

    @Override
    public String getCurrVerDescFilePath() {
        return verDescFilePath(getAppVersionCode());
    }

    @Override
    public String getConfigVersion() {
        return CONFIG_VERSION;
    }

    @Override
    public int getNewestVersionCode() {
        // Until setNewestVersionCode stores a value, the newest code equals the installed code, so
        // the newest and current description paths match.
        return getInt(KEY_NEWEST_VERSION_CODE, getAppVersionCode());
    }

    @Override
    public String getNewestVerDescFilePath() {
        return verDescFilePath(getNewestVersionCode());
    }

    @Override
    public void setNewestVersionCode(int versionCode) {
        SharedPreferences p = prefs();
        // Without a Context the value is dropped; the commit result is ignored either way.
        if (p != null)
            p.edit().putInt(KEY_NEWEST_VERSION_CODE, versionCode).commit();
    }

    @Override
    public void createAllFilesForDirector(String deviceName) {
        // mkdirs creates any missing parents and leaves an existing directory as it is.
        new File(getDeviceDataPath(deviceName)).mkdirs();
    }

    /** filesDir/ for "", else filesDir/deviceName/; filesDir/VersionFiles/ is created on the way. */
    @Override
    public String getDeviceDataPath(String deviceName) {
        // Unlike the preference helpers, this needs a Context: with none set, getFilesDir is
        // called on null and throws NullPointerException.
        File root = mContext.getFilesDir();
        new File(root, "VersionFiles").mkdirs();
        String path = root.getAbsolutePath() + "/";
        return TextUtils.isEmpty(deviceName) ? path : path + deviceName + "/";
    }

    @Override
    public String getServiceCenterNumber() {
        return getString(KEY_SERVICE_CENTER_NUMBER, "");
    }

    @Override
    public boolean setServiceCenterNumber(String serviceCenterNumber) {
        return putString(KEY_SERVICE_CENTER_NUMBER, serviceCenterNumber);
    }

    private boolean putString(String key, String value) {
        SharedPreferences p = prefs();
        // Short-circuits, so without a Context the result is false and no edit is made.
        return p != null && p.edit().putString(key, value).commit();
    }

    private boolean putInt(String key, int value) {
        SharedPreferences p = prefs();
        return p != null && p.edit().putInt(key, value).commit();
    }

    @Override
    public String getServerIP() {
        return getString(KEY_SERVER_IP, defaultServerIP());
    }

    @Override
    public boolean setServerIP(String ipAddress) {
        return putString(KEY_SERVER_IP, ipAddress);
    }

    @Override
    public int getServerPort() {
        // The resource default is passed as an argument, so it is parsed on every call, even when
        // a port is stored.
        return getInt(KEY_SERVER_PORT, defaultServerPort());
    }

    @Override
    public boolean setServerPort(int port) {
        return putInt(KEY_SERVER_PORT, port);
    }

    @Override
    public boolean isTestServer() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean(KEY_TEST_SERVER, false);
    }

    @Override
    public boolean setTestServer(boolean isTest) {
        SharedPreferences p = prefs();
        return p != null && p.edit().putBoolean(KEY_TEST_SERVER, isTest).commit();
    }

    @Override
    public String getTestServerIP() {
        // The test server uses the same resource defaults as the main server until its own values
        // are set.
        return getString(KEY_TEST_SERVER_IP, defaultServerIP());
    }

    @Override
    public boolean setTestServerIP(String ipAddress) {
        return putString(KEY_TEST_SERVER_IP, ipAddress);
    }

    @Override
    public int getTestServerPort() {
        return getInt(KEY_TEST_SERVER_PORT, defaultServerPort());
    }

    @Override
    public boolean setTestServerPort(int port) {
        return putInt(KEY_TEST_SERVER_PORT, port);
    }
}
