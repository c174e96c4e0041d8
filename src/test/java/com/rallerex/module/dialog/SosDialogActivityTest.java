/*
 * Drives the SOS dialog and its three call dialogs through clicks. Each SOS choice must start its
 * dialog and finish, and each call dialog must start a call intent with its number and finish.
 * Every cancel must finish without starting anything.
 */
package com.rallerex.module.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pelberix.cex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class SosDialogActivityTest extends AppTest {

    @Test
    public void sosOffersPoliceHelpAndServiceAndCancelCloses() {
        signIn("13900139000", "654321");
        Object[][] choices = { { R.id.call_police, CallPoliceDialogActivity.class },
                { R.id.call_help, CallHelpDialogActivity.class }, { R.id.call_service, CallServiceDialogActivity.class } };
        // A fresh SOS screen is built per choice, since each click finishes the screen it hits.
        for (Object[] c : choices) {
            Activity sos = Robolectric.buildActivity(SosDialogActivity.class).setup().get();
            sos.findViewById((Integer) c[0]).performClick();
            // getNextStartedActivity consumes the queued intent, so the class name compared is the
            // one this click started.
            assertEquals(((Class<?>) c[1]).getName(), shadowOf(sos).getNextStartedActivity().getComponent().getClassName());
            assertTrue(sos.isFinishing());
        }
        Activity sos = Robolectric.buildActivity(SosDialogActivity.class).setup().get();
        sos.findViewById(R.id.cancel).performClick();
        assertTrue(sos.isFinishing());
        // Null proves cancel closed the screen without opening any dialog.
        assertEquals(null, shadowOf(sos).getNextStartedActivity());
    }

    @Test
    public void eachCallDialogDialsItsNumberAndCancelCloses() {
        signIn("13900139000", "654321");
        Object[][] dialogs = { { CallPoliceDialogActivity.class, R.id.tv_call_plice_calling, R.id.tv_call_plice_cancel, "tel:4001234567" },
                { CallHelpDialogActivity.class, R.id.tv_call_help_calling, R.id.tv_call_help_cancel, "tel:4001234567" },
                { CallServiceDialogActivity.class, R.id.tv_call_service_calling, R.id.tv_call_service_cancel, "tel:4008881234" } };
        for (Object[] d : dialogs) {
            // asSubclass gives buildActivity the Activity-typed class it needs from the untyped
            // array entry.
            Class<? extends Activity> type = ((Class<?>) d[0]).asSubclass(Activity.class);
            Activity call = Robolectric.buildActivity(type).setup().get();
            call.findViewById((Integer) d[1]).performClick();
            Intent dial = shadowOf(call).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, dial.getAction());
            // Police and help dialogs share one number; service has its own.
            assertEquals(d[3], dial.getDataString());
            assertTrue(call.isFinishing());

            // Cancel is checked on a new instance, because the call click already finished the
            // first one.
            call = Robolectric.buildActivity(type).setup().get();
            call.findViewById((Integer) d[2]).performClick();
            assertTrue(call.isFinishing());
            assertEquals(null, shadowOf(call).getNextStartedActivity());
        }
    }
}
