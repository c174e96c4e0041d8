/*
 * Checks that the monitoring screen's notification toggles show the connection director's switch
 * for each mask and change it. It also checks that the switch state survives re-opening the
 * screen, and survives signing out and back in with the alarm service. Each toggle is read through
 * shownOn, which compares the view's background drawable with btn_open. SWITCHES and MASKS are
 * parallel arrays, so the view at index i controls the mask at the same index.
 */
package com.rallerex.module.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelberix.cex.base.R;
import com.rallerex.module.db.AlarmDao;
import com.rallerex.module.home.SettingActivity;
import com.rallerex.module.service.AlarmServiceTest;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class MonitoringIndexActivityTest extends AppTest {
    /**
     * Parallel to MASKS. Reordering either array without the other makes every loop below check
     * the wrong pairs.
     */
    private static final int[] SWITCHES = { R.id.qd_img_btn, R.id.zd_img_btn, R.id.gz_img_btn,
            R.id.accumulator_notice_img, R.id.engine_notice_img };
    private static final int[] MASKS = { 0x8000, 0x4000, 0x1000, 0x800, 0x400 };

    @Test
    public void notifySwitchesShowAndChangeTheDirectorsState() {
        signIn("13800138000", "123456");
        IConnectionDirector director = CEXContext.getConnectionDirector();
        // Only 0x1000 is turned off before the screen opens. Its toggle, gz_img_btn at index 2,
        // must start off while the other four start on.
        director.setNotifyMsgSwitch(0x1000, false);

        Activity screen = Robolectric.buildActivity(MonitoringIndexActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(MASKS[i] != 0x1000, shownOn(screen, SWITCHES[i]));
        }
        // One click on each toggle flips it. The four that were on go off and 0x1000 goes on,
        // which the next loop checks against the director.
        for (int id : SWITCHES) {
            screen.findViewById(id).performClick();
        }
        for (int i = 0; i < MASKS.length; i++) {
            assertEquals(MASKS[i] == 0x1000, director.getNotifyMsgSwitch(MASKS[i]));
        }

        // A fresh instance reads the state back from the director, so the flipped values must
        // outlive the first activity.
        screen = Robolectric.buildActivity(MonitoringIndexActivity.class).setup().get();
        assertTrue(shownOn(screen, R.id.gz_img_btn));
        assertFalse(shownOn(screen, R.id.qd_img_btn));
        // Only 0x8000 is turned back on here; its neighbour 0x4000 must stay off.
        screen.findViewById(R.id.qd_img_btn).performClick();
        assertTrue(director.getNotifyMsgSwitch(0x8000));
        assertFalse(director.getNotifyMsgSwitch(0x4000));

        // Signing out through the settings pop-up and signing back in must keep the switches: only
        // 0x8000 and 0x1000 are still shown on afterwards.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_setting_exit_login).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.exit_login_pop).performClick();
        AlarmServiceTest.signInWithAlarmService();
        screen = Robolectric.buildActivity(MonitoringIndexActivity.class).setup().get();
        for (int i = 0; i < SWITCHES.length; i++) {
            assertEquals(MASKS[i] == 0x8000 || MASKS[i] == 0x1000, shownOn(screen, SWITCHES[i]));
        }
        // With most switches off, two alarms are pushed and the test expects exactly one stored
        // row, of alarm type 5, for this user.
        CaspServer.pushAlarm("13800138000", 0x1D, true);
        CaspServer.pushAlarm("13800138000", 0x1E, true);
        AlarmDao alarms = CEXContext.getAlarmDao(screen);
        waitUntil(() -> !alarms.getMonitorMsgs("13800138000").isEmpty());
        assertEquals(1, alarms.getMonitorMsgs("13800138000").size());
        assertEquals(5, alarms.getMonitorMsgs("13800138000").get(0).getAlarm_type());
    }

    /**
     * True only when the background was inflated from btn_open; any other drawable counts as off.
     */
    private static boolean shownOn(Activity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.btn_open;
    }
}
