/*
 * Covers the car screens after sign-in: the map with the car marker and the phone's own location,
 * and the car information page. It also covers the status grid, which marks faulty cells and saves
 * faults through Dao, the fault description picture, and the fault history by day. Map state is
 * read through the reflective field helper. Expected times and days are computed from
 * LocalDate.now(), mostly one day back. started, open and pick are package-visible so other screen
 * tests can reuse them.
 */
package com.renvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.Bd09ll;
import com.baidu.mapapi.model.LatLng;
import com.pelberix.cex.base.R;
import com.renvarel.db.Dao;
import com.renvarel.model.Fault;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.util.Coordinate;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class CarScreensTest extends AppTest {

    /** What SplashActivity does at start for the map SDK. */
    @Before
    public void initMapSdk() {
        // Runs before each test so the map SDK is initialised before any map activity is built.
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /** A field of the object, private or package-private (the map stand-in has no getters). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Walks from the object's class up the superclass chain; the first class declaring the
        // name wins, so a subclass field hides a superclass one.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                // The field exists but could not be read, which fails the test rather than moving
                // on.
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }

    static void assertAt(double lat, double lon, LatLng p) {
        // A 1e-9 degree tolerance is roughly 0.1 mm on the ground, so only rounding differences
        // pass.
        assertEquals(lat, p.latitude, 1e-9);
        assertEquals(lon, p.longitude, 1e-9);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent started(Activity from, int button) {
        from.findViewById(button).performClick();
        // Consumes the started intent; null when the click started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Activity from, int button, Class<T> screen) {
        Intent next = started(from, button);
        // Fails with the actual class name before trying to build the wrong screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static CarStatusActivity statusScreen() {
        signIn("13800138000", "123456");
        CarStatusActivity status = Robolectric.buildActivity(CarStatusActivity.class).setup().get();
        // Waits for the expected grade, so the status reply is handled and its faults saved before
        // callers use the screen.
        waitUntil(() -> text(status, R.id.grade).equals("72"));
        return status;
    }

    @Test
    public void carMapShowsTheCarAndMeAndOpensItsScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and a fresh GPS fix are set before the screen is built, so the phone's
        // position exists when the screen first reads it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(39.908);
        me.setLongitude(116.401);
        me.setAccuracy(30);
        me.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, me);

        signIn("13800138000", "123456");
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        waitUntil(() -> text(car, R.id.location_txt).equals("北京市北京市海淀区中关村大街"));
        assertEquals(car.getString(R.string.alarm_time) + LocalDate.now().minusDays(1) + " 18:40:00",
                text(car, R.id.time_txt));
        // wgtobaidu takes longitude then latitude and returns them in that order, hence bd[1]
        // passed as the latitude.
        double[] bd = Coordinate.wgtobaidu(116.321, 39.965);
        assertAt(bd[1], bd[0], field(car.marker, "position"));
        // The marker's icon field holds the drawable id, which must be the stopped-car image.
        assertEquals(R.drawable.car_stop, (int) field(field(car.marker, "icon"), "resId"));
        assertTrue(((List<?>) field(car.mBaiduMap, "overlays")).contains(car.marker));

        // fromWgs84 takes latitude first, unlike wgtobaidu.
        LatLng mine = Bd09ll.fromWgs84(39.908, 116.401);
        assertNotNull(field(car.mBaiduMap, "myLocationData"));
        // The person button must centre the map on the phone, and the car button back on the car.
        car.findViewById(R.id.person).performClick();
        assertAt(mine.latitude, mine.longitude, field(car.mBaiduMap, "center"));
        car.findViewById(R.id.car).performClick();
        assertAt(bd[1], bd[0], field(car.mBaiduMap, "center"));

        // After the mode and road buttons the map must be in satellite type with the traffic layer
        // on.
        car.findViewById(R.id.map_mode).performClick();
        car.findViewById(R.id.road).performClick();
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, (int) field(car.mBaiduMap, "mapType"));
        assertTrue(field(car.mBaiduMap, "traffic"));

        ((TextView) car.findViewById(R.id.location_txt)).setText("");
        car.findViewById(R.id.refresh_btn).performClick();
        waitUntil(() -> text(car, R.id.location_txt).equals("北京市北京市海淀区中关村大街"));

        // Parallel arrays: each button must start the screen at the same index.
        int[] buttons = { R.id.drive_records, R.id.fuelLayout, R.id.cars_info, R.id.right_view };
        Class<?>[] screens = { DriveRecordsActivity.class, FuelActivity.class, CarInfosActivity.class, NearbyActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), started(car, buttons[i]).getComponent().getClassName());
        }
    }

    @Test
    public void leavingTheCarMapBeforeItsReplyLeavesNoTimeoutBehind() {
        signIn("13800138000", "123456");
        ActivityController<CarActivity> left = Robolectric.buildActivity(CarActivity.class).setup();
        // The refresh request is still pending when the screen goes back and is destroyed.
        left.get().findViewById(R.id.refresh_btn).performClick();
        left.get().findViewById(R.id.back_view).performClick();
        left.pause().stop().destroy();
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        waitUntil(() -> text(car, R.id.location_txt).equals("北京市北京市海淀区中关村大街"));
        // Idling 31 s of main-looper time runs any delayed callbacks left by either screen; the
        // latest toast must not be the timeout text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(!car.getString(R.string.request_timeout).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void carDetailsShowPlateInsuranceAndModel() {
        signIn("13800138000", "123456");
        CarInfosActivity infos = Robolectric.buildActivity(CarInfosActivity.class).setup().get();
        waitUntil(() -> text(infos, R.id.speed_txt).equals("自动"));
        assertEquals("京A12345", text(infos, R.id.no_txt));
        assertEquals("PDAA201311000000001234", text(infos, R.id.insure_no_txt));
        assertEquals("华锐", text(infos, R.id.brand_txt));
        assertEquals("华锐C5", text(infos, R.id.type_txt));
        assertEquals("1.8T 豪华版", text(infos, R.id.style_txt));
        assertEquals("1.8T", text(infos, R.id.output_txt));
    }

    @Test
    public void carStatusMarksFaultCellsAndSavesTheFaults() throws Exception {
        CarStatusActivity status = statusScreen();
        // marks() lists the six cell statuses in grid order; index 1 holds 45, not a 0/1 flag, and
        // keeps it after the refresh.
        assertEquals("[1, 45, 1, 1, 0, 0]", marks(status));
        // Cell 3 is the faulty one: it shows the fault4 name on the abnormal background.
        View row = status.statusGridView.getAdapter().getView(3, null, status.statusGridView);
        assertEquals(status.getString(R.string.fault4), ((TextView) row.findViewById(R.id.name)).getText());
        assertEquals(R.drawable.status_innormal,
                shadowOf(row.findViewById(R.id.car_stauts).getBackground()).getCreatedFromResId());

        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Saved faults are looked up by year, month, day and device number; yesterday's single one
        // must have code B1318.
        List<Fault> saved = new Dao(status).getFaults(yesterday.getYear(), yesterday.getMonthValue(),
                yesterday.getDayOfMonth(), CEXContext.getCurrentCexNumber());
        assertEquals(1, saved.size());
        assertEquals("B1318", saved.get(0).getFaultCode());

        status.findViewById(R.id.refresh).performClick();
        // isDeal is false right after the refresh tap and becomes true once the reply is handled.
        assertTrue(!status.isDeal);
        waitUntil(() -> status.isDeal);
        assertEquals(1, status.carStatusList.get(3).status);

        // The faults are repaired: a refresh shows every cell normal again.
        Field data = CaspServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JSONObject) data.get(null)).getJSONArray("devices").getJSONObject(0).put("faults", new JSONArray());
        status.findViewById(R.id.refresh).performClick();
        waitUntil(() -> status.isDeal);
        assertEquals("[0, 45, 0, 0, 0, 0]", marks(status));
    }

    private static String marks(CarStatusActivity status) {
        int[] marks = new int[6];
        // Reads the first six entries of carStatusList, so the list must hold at least six.
        for (int i = 0; i < 6; i++) {
            marks[i] = status.carStatusList.get(i).status;
        }
        return java.util.Arrays.toString(marks);
    }

    @Test
    public void faultDescriptionShowsItsPicture() {
        FaultDescActivity desc = open(statusScreen(), R.id.descr, FaultDescActivity.class);
        assertEquals(desc.getString(R.string.car_fault_str), text(desc, R.id.title_view));
        assertNotNull(((BitmapDrawable) ((ImageView) desc.findViewById(R.id.fault_img)).getDrawable()).getBitmap());
    }

    @Test
    public void faultHistoryListsTheSavedFaultsOfADay() {
        FaultHistoryActivity history = open(statusScreen(), R.id.history, FaultHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.list);
        View tip = history.findViewById(R.id.tip);
        // Before any day is listed the tip is visible.
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Each desc_day press moves one day earlier. The first shows yesterday's single fault, the
        // second the day before, whose first fault is P0562.
        history.findViewById(R.id.desc_day).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("B1318", ((TextView) row.findViewById(R.id.code)).getText().toString());
        assertEquals(history.getString(R.string.fault4_err), ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(LocalDate.now().minusDays(1) + " 18:20:00", ((TextView) row.findViewById(R.id.time)).getText().toString());

        history.findViewById(R.id.desc_day).performClick();
        assertEquals("P0562", ((Fault) list.getAdapter().getItem(0)).getFaultCode());
        // Three asc_day presses move past those days to one with no saved faults, and the tip
        // comes back.
        history.findViewById(R.id.asc_day).performClick();
        history.findViewById(R.id.asc_day).performClick();
        history.findViewById(R.id.asc_day).performClick();
        assertEquals(View.VISIBLE, tip.getVisibility());

        LocalDate day = LocalDate.now().minusDays(2);
        // day.plusDays(3) is tomorrow, which is refused with the over-current-time toast.
        pick(history, day.plusDays(3));
        assertEquals(history.getString(R.string.over_current_time), ShadowToast.getTextOfLatestToast());
        pick(history, day);
        // The day label joins unpadded integers, for example 2 and 5 as 2月5日.
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日", text(history, R.id.day_txt));
        assertEquals("P0562", ((Fault) list.getAdapter().getItem(0)).getFaultCode());
    }

    /** Opens the date picker of a day screen, picks day and confirms. */
    static void pick(Activity screen, LocalDate day) {
        screen.findViewById(R.id.day_txt).performClick();
        // The date picker lives in the pop-up the activity keeps in its timer field.
        View picker = ((android.widget.PopupWindow) field(screen, "timer")).getContentView();
        ((DatePicker) picker.findViewById(R.id.timePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1,
                day.getDayOfMonth());
        picker.findViewById(R.id.btn_datetime_sure).performClick();
    }
}
