/*
 * Callback that ShareDialog calls with the ShareType of the row that was picked.
 */
package com.renvarel.listener;

import com.renvarel.model.ShareType;

public interface OnShareListener {
	public void onShare(ShareType shareType);
}
