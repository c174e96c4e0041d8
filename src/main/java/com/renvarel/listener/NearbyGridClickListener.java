/*
 * Callback that receives the Nearby item clicked in a grid.
 */
package com.renvarel.listener;

import com.renvarel.model.Nearby;

public interface NearbyGridClickListener {
	public void onNearbyClick(Nearby nearby);
}
