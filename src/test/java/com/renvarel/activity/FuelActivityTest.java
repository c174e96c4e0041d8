/*
 * Tests the fuel screen reached from CarActivity. Expected month totals and per-day lists are
 * recomputed from the casp-data.json resource beside CaspServer and compared with the displayed
 * text. records turns the first device's day records, whose day value is an offset from today,
 * into rounded figures keyed by day of month. assertMonth sums those figures, and assertDays lays
 * them out per page for assertPage. Each test must call open first, because open sets both fields;
 * dayLists later replaces fuel with a recreated activity.
 */
package com.renvarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.renvarel.util.Constants;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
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
public class FuelActivityTest extends AppTest {
    /**
     * The screen under test, set by open and replaced after recreate in dayLists.
     */
    private FuelActivity fuel;
    /**
     * Kept so that dayLists can recreate the activity the way a rotation would.
     */
    private ActivityController<FuelActivity> controller;

    /** One day record of the stand-in as the screen should show it: km, L, L/100km, minutes, grade. */
    private static class Day {
        double km, litres, average;
        int minutes, grade;
    }

    /**
     * Reads the whole resource as UTF-8 and returns the first entry of devices, which the tests
     * treat as the bound device.
     */
    private static JSONObject device() throws Exception {
        return new JSONObject(new String(CaspServer.class.getResourceAsStream("casp-data.json").readAllBytes(),
                StandardCharsets.UTF_8)).getJSONArray("devices").getJSONObject(0);
    }

    /** The stand-in's day records of the bound device in month, by day of month. */
    private static Map<Integer, Day> records(YearMonth month) throws Exception {
        JSONObject device = device();
        // The cast keeps only float precision, so a factor of 1.1 is used as 1.100000023841858.
        // Products with it are rounded to two places afterwards.
        double mileageFactor = (float) device.getDouble("mileageFactor");
        double fuelFactor = (float) device.getDouble("fuelFactor");
        JSONArray days = device.getJSONArray("days");
        Map<Integer, Day> m = new HashMap<>();
        for (int i = 0; i < days.length(); i++) {
            JSONObject r = days.getJSONObject(i);
            // day is an offset from today, e.g. -3 is three days back. Records whose date falls
            // outside month are skipped, so an offset near the start of a month lands in the
            // previous month.
            LocalDate date = LocalDate.now().plusDays(r.getInt("day"));
            if (!YearMonth.from(date).equals(month)) {
                continue;
            }
            Day d = new Day();
            d.km = round2(r.getDouble("km") * mileageFactor);
            d.litres = round2(r.getDouble("fuel") * fuelFactor);
            // Litres per 100 km, e.g. 1.35 L over 13.6 km gives 9.926, rounded to 9.93. A record
            // with zero km would give Infinity, or NaN if its fuel is also zero.
            d.average = round2(d.litres / (d.km / 100));
            JSONArray st = r.getJSONArray("speedTime");
            for (int j = 0; j < st.length(); j++) {
                // The second element of each pair is divided by 60 with integer division, one pair
                // at a time. Two pairs of 90 each therefore count 2 minutes, not 3.
                d.minutes += st.getJSONArray(j).getInt(1) / 60;
            }
            d.grade = r.getInt("grade");
            // A later record on the same day of month replaces an earlier one.
            m.put(date.getDayOfMonth(), d);
        }
        return m;
    }

    private static double round2(double v) {
        // Rounds half up to two places, e.g. 9.926 becomes 9.93.
        return Math.round(v * 100) / 100.0;
    }

    /**
     * Signs in, taps fuelLayout on CarActivity and checks that the started intent targets
     * FuelActivity. The screen is built from that same intent so that CarActivity's extras reach
     * it, and the method waits for the first load.
     */
    private void open() {
        signIn("13800138000", "123456");
        CarActivity car = Robolectric.buildActivity(CarActivity.class).setup().get();
        car.findViewById(R.id.fuelLayout).performClick();
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(FuelActivity.class.getName(), next.getComponent().getClassName());
        controller = Robolectric.buildActivity(FuelActivity.class, next).setup();
        fuel = controller.get();
        waitUntil(() -> fuel.isDeal);
    }

    /**
     * Used for buttons that start a load. It returns only once isDeal is true.
     */
    private void click(int id) {
        fuel.findViewById(id).performClick();
        waitUntil(() -> fuel.isDeal);
    }

    private String text(int id) {
        return ((TextView) fuel.findViewById(id)).getText().toString();
    }

    /**
     * Fuel use is computed from the month's sums, with 0.0 when there are no km. Average speed
     * divides total km by hours rounded to two places: 60 km over 90 minutes gives 1.5 hours and
     * 40 km/h. Math.round returns a long, so the text reads 40 and not 40.0. Labels use full-width
     * parentheses.
     */
    private void assertMonth(YearMonth month) throws Exception {
        assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(R.id.month_txt));
        double km = 0, litres = 0;
        int minutes = 0;
        for (Day d : records(month).values()) {
            km += d.km;
            litres += d.litres;
            minutes += d.minutes;
        }
        double hours = round2(minutes / 60.0);
        assertEquals((km == 0 ? 0.0 : round2(litres / (km / 100))) + "", text(R.id.fuel));
        assertEquals(round2(km) + "\n\r里程\n\r（km）", text(R.id.lc_txt));
        assertEquals((km == 0 ? 0 : Math.round(km / hours)) + "\n\r平均速度\n\r（km/h）", text(R.id.pjsh_txt));
        assertEquals(round2(litres) + "\n\r总油量\n\rL", text(R.id.zyhl_txt));
    }

    @Test
    public void monthTotals() throws Exception {
        open();
        YearMonth month = YearMonth.now();
        assertMonth(month);
        click(R.id.desc_month);
        assertMonth(month.minusMonths(1));
        click(R.id.asc_month);
        assertMonth(month);
        // This click does not wait on isDeal. The current month is already the latest allowed, so
        // the screen shows a toast and does not load.
        fuel.findViewById(R.id.asc_month).performClick();
        assertEquals("不能超过当前月份", ShadowToast.getTextOfLatestToast());

        // month_txt opens a popup date picker. DatePicker months are zero-based, hence the -1, and
        // the day is set to 1.
        fuel.findViewById(R.id.month_txt).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        YearMonth last = month.minusMonths(1);
        ((DatePicker) picker.getContentView().findViewById(R.id.timePicker1)).updateDate(last.getYear(),
                last.getMonthValue() - 1, 1);
        picker.getContentView().findViewById(R.id.btn_datetime_sure).performClick();
        waitUntil(() -> fuel.isDeal);
        assertMonth(last);
    }

    /** Checks one day page: a row per day, newest first, each a bar of value/largest or an empty row. */
    private void assertPage(ViewPager pager, int page, YearMonth month, String[] values, double[] amounts) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        ListView list = (ListView) view.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(month.lengthOfMonth(), adapter.getCount());
        // Page 4 holds grades and is scaled against at least 100, so a grade of 86 gets 86% of
        // scoreWidth. Other pages scale against the month's largest value. Widths are truncated to
        // int.
        double largest = page == 4 ? 100 : 0;
        for (double a : amounts) {
            largest = Math.max(largest, a);
        }
        for (int row = 0; row < adapter.getCount(); row++) {
            // Rows run newest first, so row 0 is the last day of the month, e.g. day 30 in a
            // 30-day month.
            int day = month.lengthOfMonth() - row;
            View item = adapter.getView(row, null, list);
            assertEquals(day + "", ((TextView) item.findViewById(R.id.day)).getText().toString());
            assertEquals(month.getMonthValue() + "月", ((TextView) item.findViewById(R.id.month)).getText().toString());
            // A day without a record has no graph view in its row.
            if (values[day] == null) {
                assertNull(item.findViewById(R.id.graph));
                continue;
            }
            assertEquals(values[day], ((TextView) item.findViewById(R.id.v)).getText().toString());
            assertEquals((int) (Constants.scoreWidth * (amounts[day] / largest)),
                    item.findViewById(R.id.graph).getLayoutParams().width);
        }
    }

    private void assertDays(ViewPager pager, YearMonth month) throws Exception {
        Map<Integer, Day> records = records(month);
        // The arrays are indexed directly by day of month (1 to 31), leaving index 0 unused. The
        // first index is the page, in the order average, litres, minutes, km and grade, matching
        // the tab names in dayLists.
        String[][] values = new String[5][32];
        double[][] amounts = new double[5][32];
        for (Map.Entry<Integer, Day> e : records.entrySet()) {
            int day = e.getKey();
            Day d = e.getValue();
            values[0][day] = d.average + "L/100km";
            values[1][day] = d.litres + "L";
            // More than 60 minutes are split into hours and minutes, e.g. 125 gives 2小时5分. Exactly
            // 60 stays 60分.
            values[2][day] = d.minutes > 60 ? d.minutes / 60 + "小时" + d.minutes % 60 + "分" : d.minutes + "分";
            values[3][day] = d.km + "km";
            values[4][day] = d.grade + "";
            // Bar widths use the raw numbers, so the time page scales by minutes.
            double[] a = { d.average, d.litres, d.minutes, d.km, d.grade };
            for (int p = 0; p < 5; p++) {
                amounts[p][day] = a[p];
            }
        }
        for (int p = 0; p < 5; p++) {
            assertPage(pager, p, month, values[p], amounts[p]);
        }
    }

    @Test
    public void dayLists() throws Exception {
        open();
        fuel.findViewById(R.id.day_nav).performClick();
        ViewPager nav = (ViewPager) fuel.findViewById(R.id.navViewPager);
        // day_nav switches the outer pager to page 1.
        assertEquals(1, nav.getCurrentItem());
        ViewPager pager = (ViewPager) fuel.findViewById(R.id.dayViewPager);
        ViewGroup tabs = (ViewGroup) fuel.findViewById(R.id.day_nav_layout);
        String[] names = { "平均油耗", "耗油量", "时长", "里程", "驾驶评分" };
        // The tabs are clicked from last to first, so every click changes the page, ending on page
        // 0.
        for (int i = 4; i >= 0; i--) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // Back to the month of the oldest record (sent without the mileage fraction), so that a
        // month follows one with larger figures.
        JSONArray days = device().getJSONArray("days");
        // oldest ends as the most negative offset. It starts at 0, which is today.
        int oldest = 0;
        for (int i = 0; i < days.length(); i++) {
            oldest = Math.min(oldest, days.getJSONObject(i).getInt("day"));
        }
        YearMonth month = YearMonth.now();
        assertDays(pager, month);
        // Steps back one month at a time until the month holding the oldest record has been
        // checked.
        while (month.isAfter(YearMonth.from(LocalDate.now().plusDays(oldest)))) {
            click(R.id.desc_month);
            month = month.minusMonths(1);
            assertDays(pager, month);
        }
        // month_nav returns the outer pager to page 0.
        fuel.findViewById(R.id.month_nav).performClick();
        assertEquals(0, nav.getCurrentItem());

        // Turning the phone builds the screen again, on the current month.
        fuel = controller.recreate().get();
        waitUntil(() -> fuel.isDeal);
        assertMonth(YearMonth.now());
        assertDays((ViewPager) fuel.findViewById(R.id.dayViewPager), YearMonth.now());
    }
}
