package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelberix.cex.base.R;
import com.rallerex.module.home.homeIndexActivity;

import cw.cex.ui.LoginActivity;

import cw.cex.integrate.CEXContext;
import cw.cex.logical.ConnectionDirector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that run the app on the stand-ins: each test starts with the server data
 * reloaded and the app's static core (directors, preferences, config) dropped, and waits on the
 * main looper while the directors' worker threads answer.
 */
public abstract class AppTest {
    private static final long TIMEOUT_MS = 10000;

    @Before
    public void resetStandIns() throws Exception {
        // Every non-final static of CEXContext is cleared, so each test builds its directors,
        // preferences and config anew.
        for (Field f : CEXContext.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            // Directors' worker threads are stopped before their map is dropped, so none keeps
            // running into the next test.
            if (f.getName().equals("directorMap") && f.get(null) != null) {
                for (Object d : ((Map<?, ?>) f.get(null)).values()) {
                    ((ConnectionDirector) d).stopBackgroundThread();
                }
            }
            f.set(null, Map.class.isAssignableFrom(f.getType()) ? new HashMap<String, Object>() : null);
        }
        // Resetting the server also ends every session it holds.
        CaspServer.reset();
        WebServer.start();
        WebServer.reset();
        CEXContext.getGlobalConfig().Initialize(RuntimeEnvironment.getApplication());
    }

    /** Signs in through LoginActivity as a user would; returns the screen it opens (home). */
    public static Intent signIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_input_pwd)).setText(password);
        login.findViewById(R.id.tv_login_btn).performClick();
        // Peeking leaves the home intent queued, so it can still be taken and returned below.
        waitUntil(() -> homeStarted(login));
        return shadowOf(login).getNextStartedActivity();
    }

    private static boolean homeStarted(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(homeIndexActivity.class.getName());
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs the main looper's pending work each round, since the app's callbacks are posted
            // there from worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met in the last round
            // still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                // Short sleeps let worker threads run between looper rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
