/*
 * start() plays the host's part in a loop of rounds. Each round advances the main looper 100 ms,
 * destroys the services the app stopped, creates or restarts those it started and launches the
 * activities it opened. The loop ends once 2 s pass with no new start, or after 20 s of real time.
 * The test prints the visible texts of the screen it lands on and saves a picture of it.
 * LoginActivityTest also calls start() to open the app as a launch would.
 */
package cw.cex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import standin.AppTest;

/**
 * The start command: does the host's part. It starts the manifest's launcher, then each service
 * and activity the app asks for, runs the main looper while the directors' threads answer, prints
 * the texts of the screen it lands on and saves that screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {
    /**
     * Looper time without any service or activity start after which start() stops.
     */
    private static final long QUIET_MS = 2000;

    @Test
    public void startsOnTheLoginScreen() throws Exception {
        Activity screen = start();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("Picture: " + png.getAbsolutePath());
        assertEquals(LoginActivity.class, screen.getClass());
    }

    /** Starts the launcher and whatever it starts; returns the screen it lands on. */
    public static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        List<Activity> screens = new ArrayList<>();
        // The first screen comes from the package manager's launch intent, so the manifest decides
        // which activity opens first.
        screens.add(launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        // quiet adds up looper time since the last start and each start sets it back to 0; end
        // caps the loop at 20 s of wall time, so an app that keeps starting things still returns.
        long quiet = 0, end = System.currentTimeMillis() + 20000;
        int starts = 0;
        while (quiet < QUIET_MS && System.currentTimeMillis() < end) {
            // Looper time moves 100 ms per round, and the real 20 ms sleep at the end of the round
            // gives the directors' threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet += 100;
            Intent next;
            // Stopped services are handled before started ones, so a service stopped and started
            // in the same round is created anew; a stop for one never created here is ignored.
            while ((next = host.getNextStoppedService()) != null) {
                ServiceController<? extends Service> running = services.remove(next.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
            while ((next = host.getNextStartedService()) != null) {
                String name = next.getComponent().getClassName();
                // One controller per service class: a repeated start goes to the same instance
                // with the next start id, counting from 1.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
                }
                services.get(name).withIntent(next).startCommand(0, ++starts);
                quiet = 0;
            }
            while ((next = host.getNextStartedActivity()) != null) {
                screens.add(launch(next));
                quiet = 0;
            }
            Thread.sleep(20);
        }
        // The newest screen that is not finishing is returned; index 0 is not checked, so the
        // launcher screen comes back when all later ones are finishing, even if it is finishing
        // itself.
        for (int i = screens.size() - 1; i > 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return screens.get(0);
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent is loaded and must be an Activity, or asSubclass throws
        // ClassCastException.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not shown, itself or through a hidden parent, is skipped with all its
        // children.
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still list what they ask
            // for.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View view, File png) throws Exception {
        // The bitmap takes the decor view's laid-out size, and the native graphics mode set on the
        // class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory is created when missing, so writing the file does not fail on a
        // fresh checkout.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
