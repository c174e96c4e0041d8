/*
 * Follows one alarm and one system message from the push server into the message centre. The
 * alarm's notification intent opens the centre, and the monitor list's first row must show the
 * alarm type as unread. Opening its detail and resuming the centre must then mark it read. The
 * system tab repeats the same steps for the message.
 */
package com.rallerex.module.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.service.AlarmServiceTest;

import cw.cex.integrate.CEXContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class MessageControlActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageCentreShowsMonitorAndSystemMessagesUnreadUntilOpened() {
        AlarmServiceTest.signInWithAlarmService();
        CaspServer.pushMessage(AlarmServiceTest.USER, "您的车辆明天需要保养。", false);
        CaspServer.pushAlarm(AlarmServiceTest.USER, 0x1D, true);
        // The notification's saved content intent is used to open the centre, as a tap on it
        // would.
        Intent fromNotification = shadowOf(AlarmServiceTest.notification().contentIntent).getSavedIntent();
        // The system message is stored asynchronously, so the screen is built only once the dao
        // holds exactly one.
        waitUntil(() -> CEXContext.getAlarmDao(app).getSystemMsgs(AlarmServiceTest.USER).size() == 1);

        ActivityController<MessageControlActivity> controller =
                Robolectric.buildActivity(MessageControlActivity.class, fromNotification).setup();
        MessageControlActivity centre = controller.get();
        ListView monitor = (ListView) centre.findViewById(R.id.lv_msg_monitor);
        View row = row(monitor);
        assertEquals("水温过高", text(row, R.id.tv_alarm_type));
        // A visible marker means the row is unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_monitor_is_looked).getVisibility());

        shadowOf(monitor).performItemClick(0);
        MonitorMsgActivity detail = Robolectric.buildActivity(MonitorMsgActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        // The detail screen shows the same type text plus the COOLANT_HIGH_detial string.
        assertEquals("水温过高", text(detail.getWindow().getDecorView(), R.id.tv_single_alarm_type));
        assertEquals(app.getString(R.string.COOLANT_HIGH_detial),
                text(detail.getWindow().getDecorView(), R.id.tv_single_alarm_info));
        // Pausing and resuming the centre makes it reload, after which the opened alarm's marker
        // must be INVISIBLE rather than GONE.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(monitor).findViewById(R.id.tv_monitor_is_looked).getVisibility());

        // The system tab shows its own list and hides the monitor list.
        centre.findViewById(R.id.tv_msg_system).performClick();
        ListView system = (ListView) centre.findViewById(R.id.lv_msg_system);
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals(View.GONE, monitor.getVisibility());
        row = row(system);
        assertEquals("您的车辆明天需要保养。", text(row, R.id.tv_system_info));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_system_is_looked).getVisibility());

        shadowOf(system).performItemClick(0);
        SystemMsgActivity message = Robolectric.buildActivity(SystemMsgActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("您的车辆明天需要保养。", text(message.getWindow().getDecorView(), R.id.tv_single_system_info));
        controller.pause().resume();
        assertEquals(View.INVISIBLE, row(system).findViewById(R.id.tv_system_is_looked).getVisibility());
    }

    private static View row(ListView list) {
        // populateItems makes the ListView create its row views, which getChildAt(0) then returns
        // as the first row.
        shadowOf(list).populateItems();
        return list.getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
