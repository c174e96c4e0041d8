/*
 * Callback reporting a change from one user name to another.
 */
package cw.cex.integrate;

public interface IGlobalConfigListener {
	void OnUserChanged(String oldUserName, String newUserName);
}
