/*
 * Runs LoginActivity through taps on its fields and login button. It covers signing in, the checks
 * and server answers that end in a toast, a silent server's time-out, a saved password, starting
 * already signed in, a host that does not resolve and the server choice screen. Sign-ins use
 * AppTest.signIn and app starts use StartAppTest.start. Every wait runs the main looper so replies
 * from the directors' threads are handled.
 */
package cw.cex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.home.homeIndexActivity;
import com.rallerex.module.service.AlarmService;

import cw.cex.data.IPreference;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IGlobalConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    private static final String USER = "13800138000";

    private static LoginActivity open() {
        // setup takes the activity through create, start and resume, so its views exist and can be
        // found.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void fill(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_input_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_input_pwd)).setText(password);
    }

    /** Fills the fields, taps 登录 and returns the toast it leads to. */
    private static String toastAfter(LoginActivity login, String phone, String password) {
        // The count is taken before the tap, so the wait ends on the toast of this attempt and not
        // on one left from an earlier call.
        int shown = ShadowToast.shownToastCount();
        fill(login, phone, password);
        login.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signInStoresTheUserAndOpensHome() {
        Intent home = signIn(USER, "123456");

        assertEquals(homeIndexActivity.class.getName(), home.getComponent().getClassName());
        IGlobalConfig config = CEXContext.getGlobalConfig();
        // The signed-in user becomes the default device user and the only auto-login user.
        assertEquals(USER, config.getDefaultDeviceUserName());
        assertEquals(Collections.singletonList(USER), config.getAutoLoginUsers());
        IPreference pref = CEXContext.getPreference(USER);
        assertEquals(USER, pref.getPreference(IPreference.KEY_USER_NAME).getValue());
        // The stored password equals what the server holds for the account, its MD5 form, so the
        // typed text is hashed before it is saved.
        assertEquals(CaspServer.password(USER), pref.getPreference(IPreference.KEY_PASSWORD).getValue());
        // The session id is saved as text under "main_sessionID".
        assertEquals(String.valueOf(CEXContext.getConnectionDirector(USER).getSessionID()),
                pref.getPreference("main_sessionID").getValue());
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getDatabasePath("cex_app_picc.db").exists());
        Intent service;
        // Started services are taken in order until AlarmService; if it never started,
        // getNextStartedService gives null and the loop ends in an exception.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(AlarmService.class.getName()));
    }

    @Test
    public void checksShowTheirMessages() {
        LoginActivity login = open();
        // One attempt per message: empty phone, empty password, a five-digit password, a password
        // the server refuses, and a user signed in elsewhere.
        assertEquals(login.getString(R.string.number_notNull), toastAfter(login, "", "123456"));
        assertEquals(login.getString(R.string.pwd_notNull), toastAfter(login, USER, ""));
        assertEquals(login.getString(R.string.pwd_number_err), toastAfter(login, USER, "12345"));
        assertEquals(login.getString(R.string.connect_error), toastAfter(login, USER, "654321"));
        // After loginElsewhere the server refuses USER's logins, so the right password now gets
        // the already-logged-in message.
        CaspServer.loginElsewhere(USER);
        assertEquals(login.getString(R.string.main_already_login), toastAfter(login, USER, "123456"));
    }

    @Test
    public void noAnswerTimesOutAfter25Seconds() {
        // silence makes the server leave USER's login unanswered, so the director waits at 6.
        CaspServer.silence(USER);
        LoginActivity login = open();
        fill(login, USER, "123456");
        login.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(() -> CEXContext.getConnectionDirector(USER).getConnectionState() == 6);
        int shown = ShadowToast.shownToastCount();

        // The main looper's clock is advanced by hand: after 24 s no toast has appeared, after one
        // more second the time-out toast shows and the director is at 7, which puts the time-out
        // at 25 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
        assertEquals(shown, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(login.getString(R.string.historytrack_request_overtime), ShadowToast.getTextOfLatestToast());
        assertEquals(7, CEXContext.getConnectionDirector(USER).getConnectionState());
    }

    @Test
    public void theSavedPasswordSignsInAgain() {
        signIn(USER, "123456");
        LoginActivity login = open();
        assertEquals(USER, ((TextView) login.findViewById(R.id.et_login_input_phone)).getText().toString());
        // The password field shows a fixed mask rather than the saved password, and tapping the
        // button with that mask signs in with the saved one.
        assertEquals("***###", ((TextView) login.findViewById(R.id.et_login_input_pwd)).getText().toString());

        login.findViewById(R.id.tv_login_btn).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(homeIndexActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedInUserStartsOnHome() throws Exception {
        signIn(USER, "123456");
        int session = CEXContext.getConnectionDirector(USER).getSessionID();
        // resetStandIns drops the app's static state and reloads the server, whose session counter
        // restarts, so a single login at start gets the same id as before.
        resetStandIns();
        assertEquals(homeIndexActivity.class, StartAppTest.start().getClass());
        // the start logs in once: it gets the same first session after the server's reset
        assertEquals(session, CEXContext.getConnectionDirector(USER).getSessionID());
    }

    @Test
    public void aServerHostThatDoesNotResolveIsReported() throws Exception {
        signIn(USER, "123456");
        resetStandIns();
        // The .invalid top-level domain never resolves, so no connection can be made to this host.
        CEXContext.getGlobalConfig().setServerIP("cex-server.invalid");
        // the saved user is not signed in at the start, and signing in says it failed
        LoginActivity login = (LoginActivity) StartAppTest.start();
        assertEquals(login.getString(R.string.login_fails), toastAfter(login, USER, "123456"));
    }

    @Test
    public void serverChoiceKeepsTheServersAndMarksTheTitle() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = screen.get();
        // With an empty phone field, this text in the password field opens ServerChoiceActivity
        // instead of signing in.
        fill(login, "", "*(0607)#");
        login.findViewById(R.id.tv_login_btn).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ServerChoiceActivity.class.getName(), next.getComponent().getClassName());

        ServerChoiceActivity choice = Robolectric.buildActivity(ServerChoiceActivity.class, next).setup().get();
        // The formal IP field starts with the server_ip resource.
        assertEquals(login.getString(R.string.server_ip), ((TextView) choice.findViewById(R.id.etFormalServersIp)).getText().toString());
        ((EditText) choice.findViewById(R.id.etFormalServersIp)).setText("10.0.0.8");
        ((EditText) choice.findViewById(R.id.etFormalServersPort)).setText("6061");
        ((EditText) choice.findViewById(R.id.etTestServersIp)).setText("127.0.0.1");
        ((EditText) choice.findViewById(R.id.etTestServersPort)).setText("7070");
        // Choosing the test server and saving writes all four fields and the test-server flag to
        // the global config, and finishes the choice screen.
        choice.findViewById(R.id.radioBtnTest).performClick();
        choice.findViewById(R.id.btnSave).performClick();

        IGlobalConfig config = CEXContext.getGlobalConfig();
        assertEquals("10.0.0.8", config.getServerIP());
        assertEquals(6061, config.getServerPort());
        assertEquals("127.0.0.1", config.getTestServerIP());
        assertEquals(7070, config.getTestServerPort());
        assertTrue(config.isTestServer());
        assertTrue(choice.isFinishing());
        // Pausing and resuming lets the login screen read the config again, and its title then
        // shows denglu_T for the chosen test server.
        screen.pause().resume();
        assertEquals(login.getString(R.string.denglu_T), ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
    }
}
