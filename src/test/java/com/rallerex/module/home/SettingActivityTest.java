/*
 * Drives the settings screen end to end under Robolectric. Each test first calls settings(), which
 * signs in, builds home from the intent signIn returns, taps home's settings button and builds
 * SettingActivity from the intent that click starts. The test then clicks rows, dialogs and
 * follow-on screens, and checks toasts, stored preferences, started intents and what CaspServer
 * recorded. The static fields home and settingsScreen keep the screens from the last settings()
 * call, so a later assertion can check that home is finishing. started() and next() take each
 * intent off the recorded list with getNextStartedActivity, so a later wait does not match an
 * intent that was already checked.
 */
package com.rallerex.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.dialog.ShareDialogActivity;

import cw.cex.data.IPreference;
import cw.cex.integrate.CEXContext;
import cw.cex.integrate.IConnectionDirector;
import cw.cex.logical.CEXService;
import cw.cex.ui.LoginActivity;
import cw.cex.ui.SplashActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;
import standin.CaspServer;
import standin.WebServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {
	/**
	 * The account that every test signs in with, also expected as the login number the settings
	 * screen shows.
	 */
	static final String USER = "13800138000";
	/**
	 * Set by settings() so that the sign-out test can assert that home finishes together with
	 * settings.
	 */
	static homeIndexActivity home;
	/**
	 * Controller of the settings screen built by the most recent settings() call.
	 */
	static ActivityController<SettingActivity> settingsScreen;

	/** Signs in, brings up home and taps its settings button; waits for the device details (0x41). */
	static SettingActivity settings(String user, String password) {
		// The intent that signIn returns is fed straight to home, so home starts with whatever
		// extras the sign-in put in it.
		Intent homeIntent = signIn(user, password);
		home = Robolectric.buildActivity(homeIndexActivity.class, homeIntent).create().get();
		home.findViewById(R.id.home_top_right_linear).performClick();
		// This is read at once with no wait, so the click must start the activity synchronously;
		// if it starts nothing, the intent is null and the next line fails with an exception.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		settingsScreen = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		// A non-empty bind status in the current account's preferences is the signal that the
		// device details have arrived.
		waitUntil(() -> !pref(IPreference.KEY_BIND_STATUS).isEmpty());
		return settingsScreen.get();
	}

	/** Waits until a starts an activity, checks its class and brings it up from that intent. */
	static <T extends Activity> T next(Activity a, Class<T> cls) {
		// Peeking leaves the intent in place while waiting; only the get below removes it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup() carries the new screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The class of the next activity a starts, without bringing it up. */
	static String started(Activity a) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Consumes the intent, so a second call waits for a newer start instead of returning this
		// one again.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static String pref(String key) {
		// Reads from the preference set of the number that CEXContext reports as current, which in
		// these tests is the account signed in by settings().
		return CEXContext.getPreference(CEXContext.getCurrentCexNumber()).getPreference(key).getValue();
	}

	static String text(Activity a, int id) {
		// Throws if id is missing or is not a TextView; the text comes back as a plain String for
		// assertEquals.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly rather than through key events.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void waitForToast(String text) {
		// Only the latest toast is compared, so waiting for a text that is already the latest
		// toast returns at once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void storesTheDeviceDetailsAndOpensEachRow() {
		// The old password that CaspServer holds for USER, as the refusal test confirms by
		// comparing its MD5.
		SettingActivity s = settings(USER, "123456");
		assertEquals("861234000000001", pref(IPreference.KEY_DEVICE_ID));
		assertEquals("CX10000001", pref(IPreference.KEY_SN));
		assertEquals("京A12345", pref(IPreference.KEY_LICENCE_PLATE_NUM));
		assertEquals("1", pref(IPreference.KEY_BIND_STATUS));
		assertEquals("我的设备", text(s, R.id.tv_my_device));
		assertEquals(USER, text(s, R.id.tv_user_login_number));

		// The first click turns the voice warning off and the second turns it back on; after each
		// one, the director's switch for the same flag has to match the toast.
		s.findViewById(R.id.img_drive_voice_warning).performClick();
		waitForToast("驾驶语音提醒已关闭");
		assertFalse(CEXContext.getConnectionDirector().getNotifyMsgSwitch(0x0100));
		s.findViewById(R.id.img_drive_voice_warning).performClick();
		waitForToast("驾驶语音提醒已开启");
		assertTrue(CEXContext.getConnectionDirector().getNotifyMsgSwitch(0x0100));

		// Each row click is followed by started(), which consumes that row's intent so the next
		// row's check only sees its own.
		s.findViewById(R.id.my_device_layout).performClick();
		assertEquals(MyDeviceActivity.class.getName(), started(s));
		s.findViewById(R.id.rl_msg_control).performClick();
		assertEquals(MessageControlActivity.class.getName(), started(s));
		s.findViewById(R.id.rl_update_pwd).performClick();
		assertEquals(UpdatePwdActivity.class.getName(), started(s));
		s.findViewById(R.id.rl_about).performClick();
		assertEquals(AboutActivity.class.getName(), started(s));
		s.findViewById(R.id.rl_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), started(s));
	}

	@Test
	public void signingOutClosesHomeAndTheNextStartLandsOnLogin() throws Exception {
		SettingActivity s = settings(USER, "123456");
		IConnectionDirector director = CEXContext.getConnectionDirector();
		// Signing out asks for confirmation in a PopupWindow, which is fetched from the
		// application shadow as the latest one shown.
		s.findViewById(R.id.tv_setting_exit_login).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.exit_login_pop).performClick();

		// There is no wait here, so the confirm click has to start login synchronously.
		Intent login = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isExit", false));
		assertTrue(home.isFinishing());
		assertTrue(s.isFinishing());
		// Sign-out must clear auto-login for USER, stop the director and drop it from the list of
		// all directors.
		assertEquals(0, CEXContext.getGlobalConfig().getAuto_loginFlag(USER));
		assertEquals(IConnectionDirector.STATE_STOPPED, director.getConnectionState());
		assertFalse(CEXContext.getAllIConnectionDiretor().contains(director));

		resetStandIns(); // the app starts again: a new process with the same stored data
		// Built without an intent, as if launched from the home screen of the phone.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The service is created and started with flags 0 and start id 1, as the system would do
		// for a first start.
		Robolectric.buildService(CEXService.class).create().startCommand(0, 1);
		// Advances the main looper by two seconds so that the splash screen's delayed work runs;
		// with auto-login cleared above, it must go to login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(LoginActivity.class.getName(), started(splash));
	}

	@Test
	public void sharesFromSettingsAndFromThePasswordScreen() {
		SettingActivity s = settings(USER, "123456");
		// The title bar's right button opens the share screen, and next() waits for it and builds
		// it.
		s.findViewById(R.id.title_right).performClick();
		ShareDialogActivity share = next(s, ShareDialogActivity.class);
		share.findViewById(R.id.rl_weixin_friends).performClick();
		// The three share targets each show a different toast, so each wait is satisfied only by
		// the click just made.
		waitForToast("分享到微信");
		share.findViewById(R.id.rl_circle_of_friends).performClick();
		waitForToast("分享到朋友圈");
		share.findViewById(R.id.rl_sina_microblog).performClick();
		waitForToast("分享到新浪微博");
		share.findViewById(R.id.tv_share_cancel).performClick();
		// Cancel finishes the share screen.
		assertTrue(share.isFinishing());

		s.findViewById(R.id.rl_update_pwd).performClick();
		UpdatePwdActivity pwd = next(s, UpdatePwdActivity.class);
		pwd.findViewById(R.id.title_right).performClick();
		// Only the class of the screen is checked; it is not built.
		assertEquals(ShareDialogActivity.class.getName(), started(pwd));
	}

	@Test
	public void sendsFeedbackAndGoesBackToSettings() {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity f = next(s, FeedbackActivity.class);
		// Content made only of spaces is refused just like empty content.
		type(f, R.id.edit_workmate_content, "  ");
		f.findViewById(R.id.feedback_submit).performClick();
		waitForToast("请输入反馈内容");
		type(f, R.id.edit_workmate_content, "希望增加保养提醒");
		f.findViewById(R.id.feedback_submit).performClick();

		// A valid submission starts SettingActivity and shows the thanks toast.
		assertEquals(SettingActivity.class.getName(), started(f));
		waitForToast("提交成功，感谢您的反馈");
		// Exactly one entry reached the server, so the blank attempt above was never sent.
		assertEquals(Arrays.asList("希望增加保养提醒"), CaspServer.feedbacks());
		assertTrue(f.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionOffersTheNewerOneAndTheAgreement() {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.rl_about).performClick();
		AboutActivity about = next(s, AboutActivity.class);
		assertEquals("1.0", text(about, R.id.tv_app_vision));

		// the first check loses its link halfway through the new version's description; the next fetches it again
		WebServer.cutNextDescription = true;
		about.findViewById(R.id.about_top_right_linear).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The first dialog is kept so that the second wait can tell the retry's dialog apart from
		// it by identity.
		AlertDialog cut = ShadowAlertDialog.getLatestAlertDialog();
		about.findViewById(R.id.about_top_right_linear).performClick();
		// Compares references, so a dialog with the same content from the first check does not
		// count.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != cut);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本：v1.1", shadowOf(update).getTitle().toString());
		// the description in the host's language (en_US)
		assertEquals("More cities for violation queries.\nFixed the weather display.\n", shadowOf(update).getMessage().toString());
		// Accepting the update opens the APK address with ACTION_VIEW.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://update.cex.example/cwcex_v1.1.apk", download.getDataString());

		// The agreement screen shows a page bundled in the app's assets.
		about.findViewById(R.id.tv_use_accord).performClick();
		UserAccordActivity accord = next(about, UserAccordActivity.class);
		assertEquals("file:///android_asset/user_agree.html",
				shadowOf((WebView) accord.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void changesThePasswordAndTheDirectorSignsInWithIt() throws Exception {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.rl_update_pwd).performClick();
		UpdatePwdActivity p = next(s, UpdatePwdActivity.class);
		// The old password is correct and both new fields match, so every check in the screen
		// passes.
		changePassword(p, "123456", "abc123", "abc123");

		waitForToast("密码修改成功，请重新登录");
		// Both the server and the local preference hold the lowercase hex MD5 of the new password,
		// not the plain text.
		assertEquals(md5("abc123"), CaspServer.password(USER));
		assertEquals(md5("abc123"), pref(IPreference.KEY_PASSWORD));
		assertTrue(p.isFinishing());
		IConnectionDirector director = CEXContext.getConnectionDirector();
		// The director fetched after the change has to reach connection state 2.
		waitUntil(() -> director.getConnectionState() == 2);
	}

	@Test
	public void refusesAWrongOldPasswordAndBadNewOnes() throws Exception {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.rl_update_pwd).performClick();
		UpdatePwdActivity p = next(s, UpdatePwdActivity.class);
		// The confirmation differs from the new password by one character.
		changePassword(p, "123456", "abc123", "abc124");
		waitForToast("两次输入的新密码不一致");
		// A five-character password is refused by the length check.
		changePassword(p, "123456", "abc12", "abc12");
		waitForToast("密码必须为6位");
		// Only the old password is wrong here; the server keeps the MD5 of 123456 and the screen
		// stays open.
		changePassword(p, "654321", "abc123", "abc123");
		waitForToast("原密码错误");
		assertEquals(md5("123456"), CaspServer.password(USER));
		assertFalse(p.isFinishing());
	}

	/**
	 * Fills the three fields and taps complete; the outcome is left for the caller to check
	 * through toasts.
	 */
	private static void changePassword(UpdatePwdActivity p, String old, String pwd, String confirm) {
		type(p, R.id.old_pwd, old);
		type(p, R.id.new_pwd, pwd);
		type(p, R.id.confirm_new_pwd, confirm);
		p.findViewById(R.id.update_pwd_complete).performClick();
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// Signum 1 keeps the digest positive, and %032x pads with zeros that BigInteger drops, so
		// a digest whose first byte is 0x0f still prints as "0f…", 32 hex digits in all.
		return String.format("%032x", new BigInteger(1, d));
	}
}
