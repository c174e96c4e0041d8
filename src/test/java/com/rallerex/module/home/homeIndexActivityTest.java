/*
 * Checks the home dashboard after a real sign-in. openHome() grants the location permissions and
 * plants a last-known GPS fix before the app starts, logs in through the login screen and builds
 * home from the intent login starts. One test waits until the status, the first carousel image and
 * the weather have all arrived, then checks the grade and index digit drawables, the weather panel
 * and the stored weather preferences. It then tears the screen down and checks that the carousel
 * handler is left with no message. The other test clicks each tile and button in turn and checks
 * which screen it starts.
 */
package com.rallerex.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.api.BaseAPI;
import com.rallerex.module.dialog.SosDialogActivity;
import com.rallerex.module.information.InformationDetailsActivity;
import com.rallerex.module.information.InformationIndexActivity;
import com.rallerex.module.monitoring.MonitoringIndexActivity;
import com.rallerex.module.query.ViolatedQueryIndexActivity;
import com.renvarel.activity.CarActivity;
import com.renvarel.activity.CarStatusActivity;

import cw.cex.ui.StartAppTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class homeIndexActivityTest extends AppTest {
    /** The day grades of the bound device in casp-data.json, by day from today. */
    private static final int[][] GRADES = { { -1, 86 }, { -2, 90 }, { -3, 78 }, { -5, 92 }, { -6, 81 } };
    /**
     * Kept so that the dashboard test can pause, stop and destroy the screen itself.
     */
    private static ActivityController<homeIndexActivity> homeScreen;

    /** Starts the app with the phone in Beijing (a GPS fix near 中关村), signs in and opens home. */
    private static homeIndexActivity openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the app starts, so location can be read from the first screen on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.965);
        fix.setLongitude(116.321);
        // Stamped with the current time so the planted fix is as recent as possible when the app
        // reads it.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Returns the first screen of a fresh start, which is the login screen here.
        Activity login = StartAppTest.start();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_input_pwd)).setText("123456");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The class of the started intent is not checked; whatever login starts is built as home.
        homeScreen = Robolectric.buildActivity(homeIndexActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        return homeScreen.get();
    }

    private static int background(Activity a, int id) {
        // Returns the drawable resource id that the view's background was loaded from, so it can
        // be compared with R.drawable values.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardFillsFromTheStandIns() throws Exception {
        homeIndexActivity home = openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // All four must hold together: status numbers visible, carousel adapter set, its first
        // page showing a decoded bitmap, and weather text present.
        waitUntil(() -> home.findViewById(R.id.ll_status_num).getVisibility() == View.VISIBLE
                && pager.getAdapter() != null && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && !text(home, R.id.temperature_info).isEmpty());

        // Averages only the grades whose day falls in the current month. If today is the 10th,
        // every offset from -1 to -6 stays in the month: the sum is 427 over 5 days, 85.4 rounds
        // to 85, and the digits expected are pingf0+8 and pingf0+5. On the 1st every offset falls
        // in the previous month, days is 0, and the grade check is skipped.
        int sum = 0, days = 0;
        for (int[] g : GRADES) {
            if (LocalDate.now().plusDays(g[0]).getMonth() == LocalDate.now().getMonth()) {
                sum += g[1];
                days++;
            }
        }
        if (days > 0) {
            int grade = Math.round((float) sum / days);
            assertEquals(View.VISIBLE, home.findViewById(R.id.ll_grade_num).getVisibility());
            // Relies on pingf0 to pingf9 being consecutive resource ids, so that one digit can be
            // added to the first.
            assertEquals(R.drawable.pingf0 + grade / 10, background(home, R.id.pshi_tv));
            assertEquals(R.drawable.pingf0 + grade % 10, background(home, R.id.pge_tv));
        }
        // The index is drawn as two digit drawables, tens 7 and units 2.
        assertEquals(R.drawable.zhishu7, background(home, R.id.zshi_tv));
        assertEquals(R.drawable.zhishu2, background(home, R.id.zge_tv));

        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("北京", text(home, R.id.tv_location_city));
        assertEquals("北京", SApplication.getInstance().getLocationCityInfo().city_name);
        assertEquals("8℃~20℃", text(home, R.id.temperature_number));
        assertEquals("晴", text(home, R.id.temperature_info));
        assertEquals("适宜洗车", text(home, R.id.car_wash));
        assertEquals(R.drawable.weather_id_00, background(home, R.id.temperature_img));
        // The weather cache stores the city with the 市 suffix, while the panel shows the short
        // name.
        SharedPreferences weather = home.getSharedPreferences(BaseAPI.WEATHER_PRE, 0);
        assertEquals("北京市", weather.getString(BaseAPI.WEATHER_CITY_PRE, ""));
        assertTrue(weather.getString(BaseAPI.WEATHER_INFO_PRE, "").contains("晴"));

        home.onBackPressed();
        // Destroying the screen must also clear message 0 from carouselHandler, or the carousel
        // would keep advancing.
        homeScreen.pause().stop().destroy();
        assertFalse("the carousel stops with the screen", home.carouselHandler.hasMessages(0));
    }

    @Test
    public void eachTileAndButtonOpensItsScreen() throws Exception {
        homeIndexActivity home = openHome();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // Only the adapter is awaited, since the last target clicks the first carousel page.
        waitUntil(() -> pager.getAdapter() != null);
        // Pairs of view id and the screen it must open; id 0 stands for the first carousel page,
        // which has no id of its own.
        Object[][] targets = {
                { R.id.home_title_left, SosDialogActivity.class },
                { R.id.home_top_right_linear, SettingActivity.class },
                { R.id.round1, DriveGradeActivity.class },
                { R.id.round2, CarStatusActivity.class },
                { R.id.wdac_layout, CarActivity.class },
                { R.id.cljc_layout, MonitoringIndexActivity.class },
                { R.id.wzcx_layout, ViolatedQueryIndexActivity.class },
                { R.id.rbzx_layout, InformationIndexActivity.class },
                { 0, InformationDetailsActivity.class } };
        for (Object[] t : targets) {
            View view = (Integer) t[0] == 0 ? pager.getChildAt(0) : home.findViewById((Integer) t[0]);
            view.performClick();
            // Read at once, so each click has to start its screen synchronously.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) t[1]).getName(), next.getComponent().getClassName());
            // Each screen is built so that its own startup code runs; the result is not kept.
            Robolectric.buildActivity(((Class<?>) t[1]).asSubclass(Activity.class), next).setup();
            // Lets half a second of wall-clock time pass before the next tile, so background work
            // started by the screen can finish.
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
        }
    }
}
