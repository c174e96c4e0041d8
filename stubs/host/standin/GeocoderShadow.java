// Stand-in for the host's geocoding service (android.location.Geocoder), answering from geocoder.json.
package standin;

import android.location.Address;
import android.location.Geocoder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's geocoding service behind android.location.Geocoder: reverse geocoding
 * answers with the nearest street of geocoder.json within 20 km, or nothing.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    private static final double MAX_KM = 20;

    @Implementation
    protected static boolean isPresent() {
        // Always true, whereas the real Geocoder.isPresent() is false on devices without a
        // geocoding backend.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws Exception {
        List<Address> found = new ArrayList<Address>();
        JSONArray places;
        try (InputStream in = GeocoderShadow.class.getResourceAsStream("/standin/geocoder.json")) {
            places = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        JSONObject best = null;
        double bestKm = MAX_KM;
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            double km = distanceKm(latitude, longitude, p.getDouble("lat"), p.getDouble("lon"));
            if (km <= bestKm) {
                bestKm = km;
                best = p;
            }
        }
        if (best != null && maxResults > 0) {
            Address a = new Address(Locale.SIMPLIFIED_CHINESE);
            a.setAdminArea(best.getString("province"));
            a.setLocality(best.getString("city"));
            a.setSubLocality(best.getString("district"));
            a.setThoroughfare(best.getString("street"));
            a.setAddressLine(0, best.getString("province") + best.getString("city") + best.getString("district") + best.getString("street"));
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            found.add(a);
        }
        return found;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
