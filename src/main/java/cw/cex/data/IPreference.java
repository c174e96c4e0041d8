/*
 * Contract for a store of string key-value preferences with listeners for changes; the constants
 * are the key names that callers share when they read or write entries.
 */
package cw.cex.data;

import cw.cex.integrate.KeyValuePair;

public interface IPreference {
    public boolean addPreferenceListener(IPreferenceListener listener);

    public boolean removePreferenceListener(IPreferenceListener listener);

    /**
     * Returns a KeyValuePair whose key is always the one asked for; in Preference a key that is
     * absent from an open store gives an empty-string value.
     */
    public KeyValuePair getPreference(String key);

    public boolean setPreference(KeyValuePair keyValue);

    /**
     * In Preference this is the same call as setPreference, so adding an existing key overwrites
     * its value.
     */
    public boolean addPreference(KeyValuePair keyValue);

    public boolean deletePreference(String key);

    /**
     * 用户版本
     */
    public final String KEY_VERSION = "version";

    /**
     * 车牌号码
     */
    public final String KEY_LICENCE_PLATE_NUM = "licencePlateNumver";

    /**
     * VIN号
     */
    public final String KEY_VIN = "VIN";

    /**
     * 绑定OBD设备号
     */
    public final String KEY_DEVICE_ID = "OBDDeviceID";

    /**
     * 生产日期
     */
    public final String KEY_MANUFACTURE_DATA = "manufactureDate";

    /**
     * 用户名
     */
    public final String KEY_USER_NAME = "userName";

    /**
     * 用户密码
     */
    public final String KEY_PASSWORD = "password";

    /**
     * 用户昵称
     */
    public final String KEY_NICK_NAME = "userNickName";

    /**
     * 用户电话号码
     */
    public final String KEY_TELPHONE_NUMBER = "telphone_number";

    /**
     * android手机的SN码
     */
    public final String KEY_SN = "OBDSN";
    
    public final String KEY_BIND_STATUS = "BINDSTATUS";
}
