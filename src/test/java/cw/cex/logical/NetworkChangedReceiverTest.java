/*
 * Checks how a signed-in director reacts to connectivity broadcasts after its link dropped or its
 * account signed in on another phone. signedInStates starts CEXService, signs in through
 * LoginActivity and only then adds a listener, so the recorded states are those after sign-in.
 * Each broadcast is followed by a wait until enough states have arrived.
 */
package cw.cex.logical;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.integrate.IConnectionDirectorListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangedReceiverTest extends AppTest {
    private static final String USER = "13800138000";

    /** With the service running, signs in and returns the states the director goes through from then on. */
    private static List<Integer> signedInStates() {
        Robolectric.buildService(CEXService.class).create();
        signIn(USER, "123456");
        // The listener adds while waitUntil reads, so a copy-on-write list lets both run without a
        // concurrent modification error.
        List<Integer> states = new CopyOnWriteArrayList<>();
        CEXContext.getConnectionDirector(USER).addConnectionDirectorListener(new IConnectionDirectorListener() {
            @Override
            public void OnReceivedServerMessage(IConnectionDirector director, String message, int type) {
            }

            @Override
            public void OnConnectionStateChanged(IConnectionDirector director, int newState, int oldState) {
                states.add(newState);
            }
        });
        return states;
    }

    private static void networkChanged(List<Integer> states, int count) {
        Application app = RuntimeEnvironment.getApplication();
        // The wait runs until count states in all have been recorded, not count new ones.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> states.size() >= count);
    }

    @Test
    public void aHeartbeatFindsTheDroppedLinkAndTheSavedSessionResumesIt() {
        List<Integer> states = signedInStates();
        int session = CEXContext.getConnectionDirector(USER).getSessionID();
        // cut drops the link without telling the app: the first broadcast brings only the
        // heartbeat's 5, the second goes through 6 back to 2, and the same session id shows the
        // saved session was resumed.
        CaspServer.cut(USER);

        networkChanged(states, 1);
        assertEquals(Arrays.asList(5), states);
        networkChanged(states, 3);
        assertEquals(Arrays.asList(5, 6, 2), states);
        assertEquals(session, CEXContext.getConnectionDirector(USER).getSessionID());
    }

    @Test
    public void aDirectorLoggedInElsewhereTriesAgain() {
        List<Integer> states = signedInStates();
        // loginElsewhere ends the session with 8 at once; the server keeps refusing that user, so
        // the retry after the broadcast goes to 6 and ends in 8 again.
        CaspServer.loginElsewhere(USER);
        waitUntil(() -> states.size() == 1);

        networkChanged(states, 3);
        assertEquals(Arrays.asList(8, 6, 8), states);
    }
}
