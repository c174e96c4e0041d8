/*
 * Drives the drive-records screen and its detail screen after signing in, checking the trips
 * listed for a chosen day and the map overlays and figures shown for one trip. Each test builds
 * DriveRecordsActivity, waits for its isDeal flag, and moves between days with the desc_day and
 * asc_day buttons or with pick. Addresses fill in later, so the tests poll with waitUntil. The
 * second test follows the started intent into DriveRecordsDetailActivity and reads private map
 * state through field.
 */
package com.renvarel.activity;

import static com.renvarel.activity.CarScreensTest.assertAt;
import static com.renvarel.activity.CarScreensTest.field;
import static com.renvarel.activity.CarScreensTest.pick;
import static com.renvarel.activity.CarScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.pelberix.cex.base.R;
import com.renvarel.model.DriveRecord;

import cw.cex.ui.util.Coordinate;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class DriveRecordsTest extends AppTest {

    /**
     * The Baidu map SDK is initialised on the test application before each test, ahead of building
     * any screen that uses its map.
     */
    @Before
    public void initMapSdk() {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
    }

    /**
     * Asks the adapter for a new view of the row at position, with the list as parent, and returns
     * the text of the TextView id in it. The view is built fresh on each call, so it shows the
     * adapter's current data even if the list has not laid that row out.
     */
    private static String row(DriveRecordsActivity records, int position, int id) {
        ListView list = (ListView) records.findViewById(R.id.recordList);
        View row = records.driveRecordsAdapter.getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aDaysTripsAreListedInStartOrderWithAddressesAndGrade() {
        signIn("13800138000", "123456");
        DriveRecordsActivity records = Robolectric.buildActivity(DriveRecordsActivity.class).setup().get();
        waitUntil(() -> records.isDeal);
        // The opening day is expected to show the tip view and not the list, as the return to an
        // empty day at the end of the test also checks.
        assertEquals(View.VISIBLE, records.findViewById(R.id.tip).getVisibility());

        records.findViewById(R.id.desc_day).performClick();
        // Two rows alone are not enough, because destination addresses are resolved later and read
        // 未知地址 until then. The wait therefore also needs the last row's destination to be filled
        // in.
        waitUntil(() -> records.driveRecordsAdapter.getCount() == 2 && !row(records, 1, R.id.to).equals("未知地址"));
        assertEquals(View.VISIBLE, records.findViewById(R.id.recordList).getVisibility());
        // score holds the day's grade. Rows run in start order, 10:10 before 18:05, and the second
        // trip reverses the first trip's route.
        assertEquals("86", text(records, R.id.score));
        assertEquals("10:10:00", row(records, 0, R.id.time));
        assertEquals("北京市北京市海淀区中关村大街", row(records, 0, R.id.from));
        assertEquals("北京市北京市东城区东长安街", row(records, 0, R.id.to));
        assertEquals("13.6km/32分钟/1.35L油", row(records, 0, R.id.drive_info));
        assertEquals("18:05:00", row(records, 1, R.id.time));
        assertEquals("北京市北京市东城区东长安街", row(records, 1, R.id.from));
        assertEquals("北京市北京市海淀区中关村大街", row(records, 1, R.id.to));

        // The date is picked three days back. The day label is built from the year, month and day
        // numbers without zero padding.
        LocalDate day = LocalDate.now().minusDays(3);
        pick(records, day);
        waitUntil(() -> records.driveRecordsAdapter.getCount() == 1 && !row(records, 0, R.id.to).equals("未知地址"));
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日", text(records, R.id.day_txt));
        assertEquals("78", text(records, R.id.score));
        assertEquals("09:30:00", row(records, 0, R.id.time));
        assertEquals("北京市北京市海淀区学院路", row(records, 0, R.id.to));
        assertEquals("10.4km/25分钟/1.0L油", row(records, 0, R.id.drive_info));

        // asc_day moves one day forward from the picked date, to a day with no trips. That day
        // shows the tip and makes the list INVISIBLE rather than GONE.
        records.findViewById(R.id.asc_day).performClick();
        waitUntil(() -> records.isDeal);
        assertEquals(View.VISIBLE, records.findViewById(R.id.tip).getVisibility());
        assertEquals(View.INVISIBLE, records.findViewById(R.id.recordList).getVisibility());
    }

    @Test
    public void aTripOpensItsTrackWithMarkersAndFigures() {
        signIn("13800138000", "123456");
        DriveRecordsActivity records = Robolectric.buildActivity(DriveRecordsActivity.class).setup().get();
        waitUntil(() -> records.isDeal);
        records.findViewById(R.id.desc_day).performClick();
        waitUntil(() -> records.driveRecordsAdapter.getCount() == 2);
        ListView list = (ListView) records.findViewById(R.id.recordList);
        // Clicking the first row starts the detail screen. Its intent carries the trip as the
        // serializable extra driveRecord, and the same intent is used to build
        // DriveRecordsDetailActivity.
        records.driveRecordsAdapter.getView(0, null, list).performClick();
        Intent next = shadowOf(records).getNextStartedActivity();
        DriveRecord trip = (DriveRecord) next.getSerializableExtra("driveRecord");
        DriveRecordsDetailActivity detail = Robolectric.buildActivity(DriveRecordsDetailActivity.class, next).setup().get();

        // This is the live list held inside the map object, so the wait below sees overlays as
        // they are added.
        List<?> overlays = field(detail.mBaiduMap, "overlays");
        // Six overlays are expected in order: three speed markers, one polyline, then the start
        // marker and the end marker.
        waitUntil(() -> overlays.size() == 6);
        // Track points are given as longitude and latitude and converted with Coordinate.wgtobaidu
        // before comparing. The result is read as {longitude, latitude}, which is why bd[1] is
        // passed first to assertAt.
        double[][] points = { { 116.35010, 39.95020 }, { 116.38250, 39.92810 }, { 116.40100, 39.90800 } };
        int[] icons = { R.drawable.drive_speed_asc, R.drawable.drive_speed_desc, R.drawable.drive_speed_stop };
        for (int i = 0; i < 3; i++) {
            double[] bd = Coordinate.wgtobaidu(points[i][0], points[i][1]);
            assertAt(bd[1], bd[0], field(overlays.get(i), "position"));
            assertEquals(icons[i], (int) field(field(overlays.get(i), "icon"), "resId"));
        }
        // Overlay 3 is the track line and must hold four points.
        assertEquals(4, ((List<?>) field(overlays.get(3), "points")).size());
        // The start and end markers sit at the trip's own stored coordinates, compared without
        // conversion, unlike the speed markers.
        assertAt(trip.fromLatitude, trip.fromLongitude, field(overlays.get(4), "position"));
        assertEquals(R.drawable.drive_start, (int) field(field(overlays.get(4), "icon"), "resId"));
        assertAt(trip.toLatitude, trip.toLongitude, field(overlays.get(5), "position"));
        assertEquals(R.drawable.drive_end, (int) field(field(overlays.get(5), "icon"), "resId"));
        LatLng centre = field(detail.mBaiduMap, "center");
        assertAt(detail.latLngs.get(0).latitude, detail.latLngs.get(0).longitude, centre);

        // Each figure joins its value, label and unit with "\n\r".
        assertEquals("13.6\n\r里程\n\r(km)", text(detail, R.id.mileageInfo));
        assertEquals("32\n\r时长\n\r(分钟)", text(detail, R.id.timeInfo));
        assertEquals("1.35\n\r耗油量\n\r(L)", text(detail, R.id.fuelInfo));
        // This figure agrees with the trip: 13.6 km in 32 minutes is 13.6 / (32/60) = 25.5 km/h,
        // shown as 26.
        assertEquals("26\n\r平均时速\n\r(km/h)", text(detail, R.id.speedInfo));
        assertEquals("90", text(detail, R.id.ascSpeed));
        assertEquals("90", text(detail, R.id.descSpeed));
        assertEquals("95", text(detail, R.id.changeRoad));
        assertEquals("88", text(detail, R.id.changeSpeed));
    }
}
