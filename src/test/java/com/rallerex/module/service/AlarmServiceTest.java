/*
 * Exercises AlarmService after sign-in. Alarms and text messages pushed for the user must play a
 * sound, open the alarm dialog, or be stored and posted as a notification. The @Before hook gives
 * every MediaPlayer a 3-second track and keeps each player's shadow in creation order, so tests
 * pick sounds by index. signInWithAlarmService and notification are public so other tests can
 * reuse them; the monitoring test signs back in through the first. startOfSecond makes a burst of
 * pushes share one whole-second time stamp, so repeated pushes can be checked as duplicates.
 */
package com.rallerex.module.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.entity.AlarmInfo;
import com.rallerex.module.entity.SystemInfo;
import com.rallerex.module.home.MessageControlActivity;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.AlarmActivity;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSensor;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest extends AppTest {
    /**
     * Phone number used both to sign in and as the key under which alarms and messages are stored.
     */
    public static final String USER = "13800138000";
    /**
     * Filled by the create listener; index 0 is the first player created in the current test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playAnySound() {
        // Every data source reports a 3000 ms duration with no preparation delay, so playback
        // completes after 3 s of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Signs in and starts AlarmService from the intent that sign-in asked the host for. */
    public static void signInWithAlarmService() {
        signIn(USER, "123456");
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Sign-in may start several services. Intents are taken from the queue until
        // AlarmService's appears, and the loop expects it to be there.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(AlarmService.class.getName()));
        // Building from the captured intent keeps whatever extras sign-in put on it; startId 1
        // marks the first start.
        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
    }

    /** The first notification posted, once there is one. */
    public static Notification notification() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Posting is not immediate, so the wait lasts until the manager holds at least one
        // notification. The first entry of its list is returned.
        waitUntil(() -> shadowOf(nm).size() > 0);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    /** Waits for the start of a second, so that what is pushed next has one time stamp (whole seconds). */
    private static void startOfSecond() {
        // Example: at .650 s past the second it parks in 5 ms steps until the clock wraps to under
        // .100 s, leaving about 900 ms for the following pushes.
        while (Instant.now().getNano() > 100_000_000) {
            LockSupport.parkNanos(5_000_000);
        }
    }

    @Test
    public void pushedAlarmsPlayTheirSoundOrAreStoredAndNotified() {
        signInWithAlarmService();
        startOfSecond();
        // Three pushes, two of them identical and in one second, must yield exactly one sound and
        // one stored row, as the closing asserts check.
        CaspServer.pushAlarm(USER, 0x1C, false);
        CaspServer.pushAlarm(USER, 0x1C, false);
        CaspServer.pushAlarm(USER, 0x00, true);
        waitUntil(() -> players.size() == 1);
        assertEquals(R.raw.overspeedalarm, players.get(0).getSourceResId());
        assertEquals(State.STARTED, players.get(0).getState());
        // Advancing the main looper by the reported 3 s lets playback complete, after which the
        // player must be in END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(State.END, players.get(0).getState());

        Notification n = notification();
        assertEquals(app.getString(R.string.BATTERY_LOW_detail), shadowOf(n).getContentText());
        assertEquals("车联助手：您有一条新的车辆提醒", n.tickerText);
        // The notification's channel must exist on the manager, and its content intent must be
        // immutable and open MessageControlActivity.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals(MessageControlActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        List<AlarmInfo> rows = CEXContext.getAlarmDao(app).getMonitorMsgs(USER);
        assertEquals(1, rows.size());
        assertEquals(3, rows.get(0).getAlarm_type());
        assertEquals(0, rows.get(0).getIsRead());
        // Confirms no later push started a second sound.
        assertEquals(1, players.size());
    }

    @Test
    public void vibrationAlarmShowsTheAlarmDialogWhoseButtonsOrAShakeStopTheSound() {
        signInWithAlarmService();
        CaspServer.pushAlarm(USER, 0x02, false);
        AlarmActivity dialog = alarmActivity();
        ShadowMediaPlayer sound = players.get(0);
        assertEquals(R.raw.alarm, sound.getSourceResId());
        assertEquals(State.STARTED, sound.getState());
        assertEquals("车联助手报警信息", ((TextView) dialog.findViewById(R.id.alarm_title)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.alarmList);
        // Rows of a ListView are not created by Robolectric on its own; populateItems builds them
        // so getChildAt(0) exists.
        shadowOf(list).populateItems();
        assertEquals(app.getString(R.string.fortify_notify),
                ((TextView) list.getChildAt(0).findViewById(R.id.alarmDescribe)).getText().toString());
        assertEquals(2, CEXContext.getAlarmDao(app).getMonitorMsgs(USER).get(0).getAlarm_type());

        // OK only stops the sound and leaves the dialog open; Cancel then finishes it.
        dialog.findViewById(R.id.alarmOk).performClick();
        assertEquals(State.END, sound.getState());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.alarmCancel).performClick();
        assertTrue(dialog.isFinishing());

        // The linear-acceleration sensor is registered before the second alarm, so the new dialog
        // can listen to it.
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_LINEAR_ACCELERATION);
        shadowOf(sensors).addSensor(motion);
        CaspServer.pushAlarm(USER, 0x02, true);
        dialog = alarmActivity();
        // The new dialog lists two rows: the earlier vibration alarm and this one.
        assertEquals(2, ((ListView) dialog.findViewById(R.id.alarmList)).getAdapter().getCount());
        sound = players.get(1);
        assertEquals(R.raw.alarm2, sound.getSourceResId());
        assertEquals(State.STARTED, sound.getState());
        // A 20 m/s² reading on the x axis must pause the sound and finish the dialog.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(motion, new float[] { 20f, 0f, 0f }).build());
        assertEquals(State.PAUSED, sound.getState());
        assertTrue(dialog.isFinishing());
    }

    private AlarmActivity alarmActivity() {
        // Only the head of the started-activity queue is checked. peek leaves it queued so the
        // build below can consume it.
        waitUntil(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AlarmActivity.class.getName());
        });
        return Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void serverTextMessagesAreStoredAsUnreadSystemMessages() {
        signInWithAlarmService();
        startOfSecond();
        CaspServer.pushMessage(USER, "您的车辆明天需要保养。", false);
        CaspServer.pushMessage(USER, "您的车辆明天需要保养。", false);
        CaspServer.pushMessage(USER, "您的车险将于下月到期。", true);
        // Three pushes, one text repeated within the same second, must end with exactly two stored
        // rows.
        waitUntil(() -> CEXContext.getAlarmDao(app).getSystemMsgs(USER).size() == 2);
        List<String> texts = new ArrayList<>();
        // Only membership and the unread flag are asserted, not row order.
        for (SystemInfo s : CEXContext.getAlarmDao(app).getSystemMsgs(USER)) {
            assertEquals(0, s.getIsRead());
            texts.add(s.getSystemMsg());
        }
        assertTrue(texts.contains("您的车辆明天需要保养。"));
        assertTrue(texts.contains("您的车险将于下月到期。"));
    }
}
