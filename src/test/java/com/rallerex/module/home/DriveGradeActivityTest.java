/*
 * Checks the driving-grade screen against expected figures recomputed from the test server's JSON
 * data. open logs in and goes from home to the grade screen; every click or date pick then waits
 * until the screen shows either its figures layout or its empty-state image. assertShows compares
 * counters, distance, fuel, time, average speed and the two score digit images with a Figures
 * total for the same date range. The tests walk month and day modes backwards, forwards and by
 * picker, and check the share dialog's three targets.
 */
package com.rallerex.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import cw.cex.ui.StartAppTest;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class DriveGradeActivityTest extends AppTest {
    /**
     * Digit drawables indexed by value, used to check the tens and units images of the score.
     */
    private static final int[] DIGITS = { R.drawable.pingf0, R.drawable.pingf1, R.drawable.pingf2, R.drawable.pingf3,
            R.drawable.pingf4, R.drawable.pingf5, R.drawable.pingf6, R.drawable.pingf7, R.drawable.pingf8, R.drawable.pingf9 };

    private DriveGradeActivity grade;

    /** Figures of the stand-in's day records from..to, as the screen should show them. */
    private static class Figures {
        /**
         * Totals over the days in range; gradeDays counts only days with a positive grade.
         */
        int overspeed, acc, brake, dec, lane, seconds, gradeSum, gradeDays;
        double km, fuel;

        Figures(LocalDate from, LocalDate to) throws Exception {
            JSONObject data = new JSONObject(new String(
                    CaspServer.class.getResourceAsStream("casp-data.json").readAllBytes(), StandardCharsets.UTF_8));
            JSONObject device = data.getJSONArray("devices").getJSONObject(0);
            // Each factor is narrowed to float and widened back, so the products use the float
            // value of the JSON number.
            double mileageFactor = (float) device.getDouble("mileageFactor");
            double fuelFactor = (float) device.getDouble("fuelFactor");
            JSONArray days = device.getJSONArray("days");
            for (int i = 0; i < days.length(); i++) {
                JSONObject r = days.getJSONObject(i);
                // Each record's day is an offset from today, so -1 is yesterday and the data
                // follows the clock; the range is inclusive at both ends.
                LocalDate day = LocalDate.now().plusDays(r.getInt("day"));
                if (day.isBefore(from) || day.isAfter(to)) {
                    continue;
                }
                overspeed += r.getInt("overspeed");
                acc += r.getInt("acc");
                brake += r.getInt("brake");
                dec += r.getInt("dec");
                lane += r.getInt("lane");
                // Each day is rounded to two decimals before summing, for example 3.456 becomes
                // 345.6, rounds to 346, and adds 3.46.
                km += Math.round(r.getDouble("km") * mileageFactor * 100) / 100.0;
                fuel += Math.round(r.getDouble("fuel") * fuelFactor * 100) / 100.0;
                JSONArray st = r.getJSONArray("speedTime");
                for (int j = 0; j < st.length(); j++) {
                    // The second element of each speedTime pair is added as seconds.
                    seconds += st.getJSONArray(j).getInt(1);
                }
                if (r.getInt("grade") > 0) {
                    gradeSum += r.getInt("grade");
                    gradeDays++;
                }
            }
        }
    }

    private DriveGradeActivity open() throws Exception {
        Activity login = StartAppTest.start();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_input_pwd)).setText("123456");
        login.findViewById(R.id.tv_login_btn).performClick();
        // Login replies asynchronously, so the home screen is built only once the login activity
        // has queued its next intent.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        homeIndexActivity home = Robolectric.buildActivity(homeIndexActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        home.findViewById(R.id.round1).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // round1 on the home screen must lead to the grade screen.
        assertEquals(DriveGradeActivity.class.getName(), next.getComponent().getClassName());
        grade = Robolectric.buildActivity(DriveGradeActivity.class, next).setup().get();
        waitForReply();
        return grade;
    }

    private void click(int id) {
        grade.findViewById(id).performClick();
        waitForReply();
    }

    private void waitForReply() {
        // Either layout becoming visible marks a reply received, with or without data.
        waitUntil(() -> grade.findViewById(R.id.center_layout).getVisibility() == View.VISIBLE
                || grade.findViewById(R.id.image_layout).getVisibility() == View.VISIBLE);
    }

    private String text(int id) {
        return ((TextView) grade.findViewById(id)).getText().toString();
    }

    private void pick(LocalDate date) {
        grade.findViewById(R.id.tv_drive_grede_date).performClick();
        // The picker is taken as the application's latest popup window, so this relies on the date
        // label opening it.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.timePicker1)).updateDate(date.getYear(),
                date.getMonthValue() - 1, date.getDayOfMonth());
        // The month passed to updateDate above is 0-based; confirming applies the date and
        // triggers a new reply.
        picker.getContentView().findViewById(R.id.btn_datetime_sure).performClick();
        waitForReply();
    }

    private void assertShows(LocalDate from, LocalDate to) throws Exception {
        Figures f = new Figures(from, to);
        // No distance, fuel, time or events in range means the empty image shows and the figures
        // layout does not.
        boolean none = f.km == 0 && f.fuel == 0 && f.seconds == 0 && f.overspeed + f.acc + f.brake + f.dec + f.lane == 0;
        assertEquals(none, grade.findViewById(R.id.image_layout).getVisibility() == View.VISIBLE);
        assertEquals(none, grade.findViewById(R.id.center_layout).getVisibility() != View.VISIBLE);
        if (none) {
            return;
        }
        assertEquals(f.overspeed + "", text(R.id.tv_circle_overspeed));
        assertEquals(f.acc + "", text(R.id.tv_circle_speed_up));
        assertEquals(f.brake + "", text(R.id.tv_circle_brake));
        assertEquals(f.dec + "", text(R.id.tv_circle_swerve));
        assertEquals(f.lane + "", text(R.id.tv_circle_change_lane));
        // The fatigue count is expected to be 0 whatever the data.
        assertEquals("0", text(R.id.tv_circle_fatique_drive));
        double km = Double.parseDouble(text(R.id.tv_m_content));
        // Accepts a shown value up to 0.05 off, as one-decimal rounding would give; the 1e-9
        // absorbs double error at that edge.
        assertEquals(f.km, km, 0.05 + 1e-9);
        assertEquals(f.fuel, Double.parseDouble(text(R.id.tv_oil_number_content)), 0.05 + 1e-9);
        int minutes = f.seconds / 60;
        // Seconds floor to whole minutes, shown as hours:minutes: 5430 s is 90 min, so "01:30".
        assertEquals(String.format("%02d:%02d", minutes / 60, minutes % 60), text(R.id.tv_time_length_content));
        // Average speed uses the shown km over whole hours: 45.2 km in 90 min is 30.13, so "30".
        assertEquals(Math.round(km / (minutes / 60.0)) + "", text(R.id.tv_average_speed_content));
        // The score is the rounded mean of graded days: 83 and 88 give 85.5, so 86 and digits 8
        // and 6. With no graded day, 0/0.0 is NaN and Math.round gives 0.
        int score = (int) Math.round(f.gradeSum / (double) f.gradeDays);
        assertEquals(DIGITS[score / 10], shadowOf(grade.findViewById(R.id.shi_tv).getBackground()).getCreatedFromResId());
        assertEquals(DIGITS[score % 10], shadowOf(grade.findViewById(R.id.ge_tv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void monthGrade() throws Exception {
        open();
        YearMonth month = YearMonth.now();
        // The title shows year and month with the 年 and 月 suffixes, and the month is not
        // zero-padded.
        assertEquals(month.getYear() + "年" + month.getMonthValue() + "月", text(R.id.tv_drive_grede_date));
        assertShows(month.atDay(1), month.atEndOfMonth());

        click(R.id.tv_left_drive_grede);
        YearMonth last = month.minusMonths(1);
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(R.id.tv_drive_grede_date));
        assertShows(last.atDay(1), last.atEndOfMonth());

        click(R.id.tv_right_drive_grede);
        assertShows(month.atDay(1), month.atEndOfMonth());
        // Going right from the current month is refused with a toast, so no reply is awaited here.
        grade.findViewById(R.id.tv_right_drive_grede).performClick();
        assertEquals("不能超过当前月份", ShadowToast.getTextOfLatestToast());

        // Any day of the month selects it; the first day is used.
        pick(last.atDay(1));
        assertEquals(last.getYear() + "年" + last.getMonthValue() + "月", text(R.id.tv_drive_grede_date));
        assertShows(last.atDay(1), last.atEndOfMonth());
    }

    @Test
    public void dayGrade() throws Exception {
        open();
        // day_grade switches to one-day mode, starting at today.
        click(R.id.day_grade);
        LocalDate today = LocalDate.now();
        assertShows(today, today);
        grade.findViewById(R.id.tv_right_drive_grede).performClick();
        assertEquals("不能超过当前日期", ShadowToast.getTextOfLatestToast());

        // Left steps back one day, and the title gains a 日 suffix.
        click(R.id.tv_left_drive_grede);
        LocalDate day = today.minusDays(1);
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日",
                text(R.id.tv_drive_grede_date));
        assertShows(day, day);

        day = today.minusDays(3);
        pick(day);
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日",
                text(R.id.tv_drive_grede_date));
        assertShows(day, day);
    }

    @Test
    public void share() throws Exception {
        open();
        int[] buttons = { R.id.rl_weixin_friends, R.id.rl_circle_of_friends };
        int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
        for (int i = 0; i < 2; i++) {
            // lastReq is cleared each round so the assertions see only this click's request.
            WXAPIFactory.lastReq = null;
            grade.findViewById(R.id.title_right).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            // The first button sends to the session scene and the second to the timeline; each
            // request carries a screenshot bitmap and closes the dialog.
            assertEquals(scenes[i], WXAPIFactory.lastReq.scene);
            assertNotNull(((WXImageObject) WXAPIFactory.lastReq.message.mediaObject).bitmap);
            assertFalse(dialog.isShowing());
        }
        // The Weibo choice is checked the same way through WeiboShareSDK.lastRequest.
        WeiboShareSDK.lastRequest = null;
        grade.findViewById(R.id.title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_sina_microblog).performClick();
        assertNotNull(WeiboShareSDK.lastRequest.message.mediaObject.bitmap);
    }
}
