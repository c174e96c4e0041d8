/*
 * Callbacks for preference additions, changes and deletions, each passing the store and the keys
 * affected.
 */
package cw.cex.data;

public interface IPreferenceListener {
    public void OnPreferenceAdded(IPreference pref, String[] keys);

    public void OnPreferenceChanged(IPreference pref, String[] keys);

    public void OnPreferenceDeleted(IPreference pref, String[] keys);
}
