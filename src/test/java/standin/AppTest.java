package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cw.cex.integrate.CEXContext;
import cw.cex.logical.ConnectionDirector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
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
        for (Field f : CEXContext.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            if (f.getName().equals("directorMap") && f.get(null) != null) {
                for (Object d : ((Map<?, ?>) f.get(null)).values()) {
                    ((ConnectionDirector) d).stopBackgroundThread();
                }
            }
            f.set(null, Map.class.isAssignableFrom(f.getType()) ? new HashMap<String, Object>() : null);
        }
        CaspServer.reset();
        WebServer.start();
        WebServer.reset();
        CEXContext.getGlobalConfig().Initialize(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
