/*
 * Callback that receives the MapSearchResult of a clicked search entry.
 */
package com.renvarel.listener;

import com.renvarel.model.MapSearchResult;

public interface MapSearchResultListener {

	public void onSearchResultClick(MapSearchResult searchResult);

}
