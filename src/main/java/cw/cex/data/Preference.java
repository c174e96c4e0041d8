/*
 * Keeps string preferences for one CEX number in Android SharedPreferences and passes store
 * changes on to registered IPreferenceListener objects. The constructor opens a private file whose
 * name is a fixed prefix plus the number. SetDataStorageLocation can switch to another file, and
 * it is the only method that registers for change events, so listeners hear nothing until it has
 * been called. When the connection reaches login-OK, the session ID is written under
 * main_sessionID into the current number's store.
 */
package cw.cex.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.Log;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;
import cw.cex.integrate.IDataStorageLocation;
import cw.cex.integrate.KeyValuePair;

import java.util.LinkedList;

public class Preference implements IPreference, IDataStorageLocation,
        OnSharedPreferenceChangeListener, IConnectionDirectorListener {
    /**
     * Listeners are called in the order they were added; the LinkedList allows duplicates, so a
     * listener added twice is called twice, and remove drops only one occurrence.
     */
    private LinkedList<IPreferenceListener> mListenerList = null;

    private SharedPreferences mPref = null;

    /**
     * Prefix of the SharedPreferences file name; for example, cexNumber "123" gives the file
     * Preference_data_123.
     */
    final String PREFERENCE_DATA = "Preference_data_";

    public Preference(String cexNumber) {
        mPref = CEXContext
                .getGlobalConfig()
                .getSavedContext()
                .getSharedPreferences(
                        new StringBuilder(PREFERENCE_DATA).append(cexNumber)
                                .toString(), Context.MODE_PRIVATE);
        mListenerList = new LinkedList<IPreferenceListener>();
    }

    @Override
    public boolean addPreferenceListener(IPreferenceListener listener) {
        return mListenerList.add(listener);
    }

    @Override
    public boolean removePreferenceListener(IPreferenceListener listener) {
        return mListenerList.remove(listener);
    }

    @Override
    public KeyValuePair getPreference(String key) {
        // If no store is open, the value is never set and only the key is filled in.
        KeyValuePair kv = new KeyValuePair();
        kv.setKey(key);
        if (mPref != null)
            kv.setValue(mPref.getString(key, ""));
        return kv;
    }

    @Override
    public boolean setPreference(KeyValuePair keyValue) {
        if (mPref == null || keyValue == null) // 若为空，则返回false
            return false;
        Editor editor = mPref.edit();
        String key = keyValue.getKey("");
        String value = keyValue.getValue();
        editor.putString(key, value);
        // The result of commit is not checked, so returning true means only that the edit was
        // submitted.
        editor.commit();
        return true;
    }

    @Override
    public boolean addPreference(KeyValuePair keyValue) {
        // 与setPreference相同
        return setPreference(keyValue);
    }

    @Override
    public boolean deletePreference(String key) {
        if (mPref == null)
            return false;
        Editor editor = mPref.edit();
        editor.remove(key);
        editor.commit();
        return true;
    }

    private void notifyPreferenceChangeEvent(String[] keys) {
        // Every listener gets the same key array, in the order of registration.
        for (int i = 0; i < mListenerList.size(); i++)
            mListenerList.get(i).OnPreferenceChanged(this, keys);
    }

    @Override
    public void SetDataStorageLocation(String storageLocation) {
        // Unregistering from the old store first stops changes to the old file from reaching the
        // listeners.
        if (mPref != null)
            mPref.unregisterOnSharedPreferenceChangeListener(this);
        // If there is no saved context, mPref keeps the old store, but that store is no longer
        // registered for change events.
        if (CEXContext.getGlobalConfig().getSavedContext() != null) {
            mPref = CEXContext.getGlobalConfig().getSavedContext()
                    .getSharedPreferences(storageLocation, Context.MODE_PRIVATE);
            if (mPref != null)
                mPref.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void OnReceivedServerMessage(IConnectionDirector director,
            String source, int messageType) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // sharepreferences自带的监听改变事件方法调用，该方法中通知调用OnPrefrenceChanged方法
        notifyPreferenceChangeEvent(new String[] { key });
    }

    @Override
    public void OnConnectionStateChanged(IConnectionDirector director,
            int newState, int oldState) {
        // Only the login-OK state is handled; all other state transitions are ignored.
        if (IConnectionDirector.STATE_LOGIN_OK == newState) {
            // 已连接
            KeyValuePair kvp = new KeyValuePair();
            kvp.setKey("main_sessionID");
            String sID = Integer.toString(CEXContext.getConnectionDirector()
                    .getSessionID());
            Log.i("Preference", "SessionID: " + sID);
            kvp.setValue(sID);
            // The write goes through the store that CEXContext returns for the current CEX number,
            // which is not necessarily this object.
            CEXContext.getPreference(CEXContext.getCurrentCexNumber())
                    .setPreference(kvp);
        }
    }

    @Override
    public void CloseAllDatabase() {
    }

    @Override
    public void ClearCache() {
    }
}
