/*
 * Tests the nearby-places screens under a fixed GPS fix: the category grid of NearbyActivity, the
 * map and list of NearbyMapActivity, and the live keyword search of NearbySearchActivity. Before
 * each test the shared Constants.latLng is cleared and a last known location is granted and set,
 * so no position carries over between tests. Screens are built with Robolectric and polled with
 * waitUntil until their results fill the lists. The rows helpers switch the map screen to list
 * mode when needed and read names from the visible children. Native graphics mode lets tapPin find
 * markers by drawing the map into a bitmap.
 */
package com.renvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.pelberix.cex.base.R;
import com.renvarel.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;

/** Nearby places around a phone in Shenzhen Futian, searched in the stand-in's POI data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest extends AppTest {

    @Before
    public void locateInShenzhen() {
        // Constants.latLng is static and outlives a single test, so it is reset here.
        Constants.latLng = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix timestamped now, at 22.54 N, 114.06 E, is set as the last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void eachCategoryOpensItsPlacesNearby() {
        NearbyActivity nearby = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        GridView grid = nearby.findViewById(R.id.nearyGrid);
        // The grid must hold eight categories, all laid out as children.
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            // Each cell's name label must arrive as nearbyName. At least one place must come back
            // for it, and every place name must contain that category word.
            String category = text(grid.getChildAt(i), R.id.name);
            grid.getChildAt(i).performClick();
            Intent next = shadowOf(nearby).getNextStartedActivity();
            assertEquals(category, next.getStringExtra("nearbyName"));
            List<String> places = rows(openMap(next));
            assertTrue(category, !places.isEmpty());
            for (String place : places) {
                assertTrue(place, place.contains(category));
            }
        }
    }

    @Test
    public void mapShowsPlacesAsMarkersAndInPanelAndListAndSearchesAroundAPlace() {
        NearbyMapActivity map = openMap(mapIntent("加油站"));
        TextView right = map.findViewById(R.id.right);
        tapPin(map.findViewById(R.id.bmapView));
        assertEquals(View.VISIBLE, map.findViewById(R.id.address_layout).getVisibility());
        // Three presses of desc_index_btn must end on the first place, and three of asc_index_btn
        // on the third of three places. The index therefore stops at each end rather than
        // wrapping.
        for (int i = 0; i < 3; i++) {
            map.findViewById(R.id.desc_index_btn).performClick();
        }
        assertEquals("1、福华路加油站", text(map, R.id.name));
        assertEquals("深圳市福田区福华三路与金田路交汇处", text(map, R.id.address));
        for (int i = 0; i < 3; i++) {
            map.findViewById(R.id.asc_index_btn).performClick();
        }
        assertEquals("3、梅林加油站", text(map, R.id.name));

        // The first click on right switches to list mode: the map view becomes GONE and right
        // reads 地图. The second click returns to the map with the panel still visible.
        right.performClick();
        assertEquals("地图", right.getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.bmapView).getVisibility());
        assertEquals(List.of("1、福华路加油站", "2、彩田路加油站", "3、梅林加油站"), rows(map));
        right.performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.address_layout).getVisibility());

        // The third click goes back to the list. The search_nearby_btn on the third row must
        // finish this map screen, and a fresh map screen for 餐厅 is then built and checked for
        // three ordered results.
        right.performClick();
        ListView list = map.findViewById(R.id.result_list);
        list.getChildAt(2).findViewById(R.id.search_nearby_btn).performClick();
        assertTrue(map.isFinishing());
        assertEquals(List.of("1、莲花山客家餐厅", "2、潮汕牛肉火锅餐厅", "3、粤香楼餐厅"),
                rows(openMap(mapIntent("餐厅"))));
    }

    @Test
    public void listToggleWorksBeforeTheFirstFixAndSearch() {
        // With no last known location the screen has no position. The list toggle must still work,
        // and the list is shown even before any results arrive.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, mapIntent("加油站")).setup().get();
        TextView right = map.findViewById(R.id.right);
        right.performClick();
        assertEquals("地图", right.getText().toString());
        assertEquals(View.VISIBLE, map.findViewById(R.id.result_list).getVisibility());
        right.performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.bmapView).getVisibility());
    }

    @Test
    public void typingSearchesLiveAndSearchOrRowOpensTheMap() {
        NearbySearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_view)).setText("银行");
        ListView list = search.findViewById(R.id.search_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(List.of("招商银行深圳福田支行", "中国银行深圳益田支行"), rows(list));
        // Clicking a row must finish the search screen and start the map with that row's name.
        list.getChildAt(1).performClick();
        assertEquals("中国银行深圳益田支行", openedMap(search));

        search = openSearch();
        ((EditText) search.findViewById(R.id.search_view)).setText("酒店");
        // search_btn sends the typed keyword itself as nearbyName.
        search.findViewById(R.id.search_btn).performClick();
        assertEquals("酒店", openedMap(search));
    }

    @Test
    public void keywordWithNoPlacesSaysNoneFound() {
        NearbySearchActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_view)).setText("机场");
        // The toast is the only sign that the empty search has finished, so the wait is on it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
    }

    private static Intent mapIntent(String name) {
        return new Intent(RuntimeEnvironment.getApplication(), NearbyMapActivity.class).putExtra("nearbyName", name);
    }

    /** Opens the map and waits for the search's result list. */
    private static NearbyMapActivity openMap(Intent intent) {
        // The result list gets its adapter only once results exist, so the wait is on the adapter
        // being set.
        NearbyMapActivity map = Robolectric.buildActivity(NearbyMapActivity.class, intent).setup().get();
        waitUntil(() -> ((ListView) map.findViewById(R.id.result_list)).getAdapter() != null);
        return map;
    }

    private static NearbySearchActivity openSearch() {
        NearbySearchActivity search = Robolectric.buildActivity(NearbySearchActivity.class).setup().get();
        // Waits until the screen has a position before any keyword is typed.
        waitUntil(() -> search.latLng != null);
        return search;
    }

    private static String openedMap(Activity from) {
        // Requires that the screen is finishing and that the next started activity is
        // NearbyMapActivity. Returns the name passed to that activity.
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NearbyMapActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("nearbyName");
    }

    /** The names in the map's result list, shown as a user would see them. */
    private static List<String> rows(NearbyMapActivity map) {
        ListView list = map.findViewById(R.id.result_list);
        // When the list is hidden, the screen is taken to be in map mode, and one click on right
        // switches it to the list.
        if (list.getVisibility() != View.VISIBLE) {
            map.findViewById(R.id.right).performClick();
        }
        return rows(list);
    }

    private static List<String> rows(ListView list) {
        // Laid-out children can lag behind the adapter. Waiting until the counts match makes
        // reading the children cover every result.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.name));
        }
        return names;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first red pin drawn on the map. */
    private static void tapPin(MapView map) {
        // Draws the whole map into a bitmap and scans it row by row, left to right. It taps the
        // first pixel equal to 0xFFE53935 with a down and an up event at that point, and fails if
        // no pixel matches.
        Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(shot));
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (shot.getPixel(x, y) == 0xFFE53935) {
                    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                    map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        throw new AssertionError("no pin on the map");
    }
}
