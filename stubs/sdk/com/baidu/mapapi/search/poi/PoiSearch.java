// Stand-in for the Baidu search SDK.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Nearby search over the places of a small data file (classpath resource
 * /standin/baidu_pois.json: name, address, lat, lng in bd09ll), by keyword in the name and by
 * distance; the result reaches the listener on the main thread.
 */
public class PoiSearch {

	private static final int PAGE_CAPACITY = 10;
	private static List<PoiInfo> places;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Filters a bundled data file instead of querying Baidu's online service. A place matches only
	 * if its name contains the keyword and it lies within radius metres. Matches are sorted by
	 * distance, and at most ten are kept.
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.location == null) {
			throw new IllegalArgumentException("location can not be null");
		}
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo place : places()) {
			if (place.name.contains(option.keyword)
					&& distance(option.location, place.location) <= option.radius) {
				found.add(place);
			}
		}
		final LatLng centre = option.location;
		found.sort(Comparator.comparingDouble(p -> distance(centre, p.location)));
		result.pois.addAll(found.subList(0, Math.min(PAGE_CAPACITY, found.size())));
		result.error = found.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(result);
			}
		});
		return true;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<PoiInfo> places() {
		if (places != null) {
			return places;
		}
		places = new ArrayList<PoiInfo>();
		try (InputStream in = PoiSearch.class.getResourceAsStream("/standin/baidu_pois.json")) {
			if (in == null) {
				return places;
			}
			JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				PoiInfo place = new PoiInfo();
				place.name = o.getString("name");
				place.address = o.getString("address");
				place.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
				places.add(place);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("bad /standin/baidu_pois.json", e);
		}
		return places;
	}
}
