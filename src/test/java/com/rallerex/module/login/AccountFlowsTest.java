/*
 * Each flow starts from StartAppTest.start(), cast to the login screen, and walks from screen to
 * screen with next(), which waits for each started intent, checks its class and builds that
 * screen. Fields are filled with type(), which sets the text directly, and refusals are recognised
 * by toasts compared with string resources. CaspServer is read for the SMS codes it issued, the
 * stored passwords and the phone a box is bound to. The QR path gives the scanner a generated NV21
 * frame through the shadow camera's preview callback.
 */
package com.rallerex.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelberix.cex.base.R;
import com.rallerex.module.dialog.RemindRegisterDialog;
import com.rallerex.module.dialog.ShareDialogActivity;
import com.rallerex.module.home.SettingActivity;
import com.rallerex.module.home.UserAccordActivity;
import com.rallerex.module.home.homeIndexActivity;
import com.rallerex.zxing.activity.CaptureActivity;

import cw.cex.integrate.CEXContext;
import cw.cex.ui.LoginActivity;
import cw.cex.ui.StartAppTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppTest;
import standin.CaspServer;

/** Registration (by hand and by the box's QR code) and the forgotten-password reset. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest extends AppTest {
	/**
	 * The box being registered: PN goes into the device field and, in the QR text, follows IMEI.
	 */
	private static final String PN = "861234000000002";
	private static final String ICCID = "89860012340000000002";
	/**
	 * A phone with no account yet, which registration binds to the box.
	 */
	private static final String PHONE = "13700137000";
	/**
	 * An existing account that signs in with 123456.
	 */
	private static final String USER = "13800138000";

	/** Waits until a starts an activity, checks its class and brings it up from that intent. */
	private static <T extends Activity> T next(Activity a, Class<T> cls) {
		// Peeking leaves the intent in place while waiting; only the get below removes it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks as a finger does, through touch events, so that a view set not clickable ignores it. */
	private static void tap(View v) {
		// DOWN at time 0 and UP at time 10 at the same point, which a clickable view treats as a
		// click.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		waitUntil(() -> true);
	}

	private static void expectToast(Activity a, int stringId) {
		// The expected text is resolved from the activity's resources, so it matches the toast in
		// whatever locale the test runs.
		String text = a.getString(stringId);
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The app started from its launcher: the login screen of a fresh install. */
	private static LoginActivity login() throws Exception {
		return (LoginActivity) StartAppTest.start();
	}

	/**
	 * The caller passes a password the server must refuse; the connect_error toast is the sign of
	 * that refusal.
	 */
	private static void refusedSignIn(LoginActivity login, String phone, String password) {
		type(login, R.id.et_login_input_phone, phone);
		type(login, R.id.et_login_input_pwd, password);
		click(login, R.id.tv_login_btn);
		expectToast(login, R.string.connect_error);
	}

	/** Signs in on login, then home → Settings → 退出登录 → confirm; returns the login screen it opens. */
	private static LoginActivity signInAndOut(LoginActivity login, String phone, String password) {
		type(login, R.id.et_login_input_phone, phone);
		type(login, R.id.et_login_input_pwd, password);
		click(login, R.id.tv_login_btn);
		homeIndexActivity home = next(login, homeIndexActivity.class);
		click(home, R.id.home_top_right_linear);
		SettingActivity settings = next(home, SettingActivity.class);
		click(settings, R.id.tv_setting_exit_login);
		// Signing out asks for confirmation in a PopupWindow, fetched from the application shadow
		// as the latest one shown.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.exit_login_pop).performClick();
		// Returns the login screen that the sign-out opens, so a flow can go on from it.
		return next(settings, LoginActivity.class);
	}

	/** Register → "input the number" screen. */
	private static InputNumberActivity inputNumber(LoginActivity login) {
		click(login, R.id.tv_register_btn);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.tv_input_bind_btn);
		return next(register, InputNumberActivity.class);
	}

	private static BindPhoneActivity registerBox(InputNumberActivity input) {
		type(input, R.id.et_input_num_pn, PN);
		type(input, R.id.et_input_num_sn, ICCID);
		// With a known, unregistered box, submitting moves on to binding a phone.
		click(input, R.id.tv_input_number_btn);
		return next(input, BindPhoneActivity.class);
	}

	private static SetLoginPwdActivity bindPhone(BindPhoneActivity bind) {
		type(bind, R.id.et_bind_phone_number, PHONE);
		click(bind, R.id.tv_input_auth_code);
		// The code button shows its countdown label only after the code has been sent, so
		// CaspServer has a code for PHONE from here on.
		waitUntil(() -> text(bind, R.id.tv_input_auth_code).equals("60s后再发送"));
		type(bind, R.id.et_bind_phone_check_code, CaspServer.smsCode(PHONE));
		click(bind, R.id.tv_bind_btn);
		return next(bind, SetLoginPwdActivity.class);
	}

	@Test
	public void registersTheBoxByHandAndSignsInWithThePasswordSet() throws Exception {
		// Login → register → numbers → phone binding → password screen, each helper feeding its
		// screen to the next.
		SetLoginPwdActivity setPwd = bindPhone(registerBox(inputNumber(login())));
		click(setPwd, R.id.tv_user_register_agree);
		UserAccordActivity accord = next(setPwd, UserAccordActivity.class);
		assertEquals("file:///android_asset/user_agree.html",
				shadowOf((WebView) accord.findViewById(R.id.webview)).getLastLoadedUrl());

		type(setPwd, R.id.et_set_pwd_input, "abc123");
		type(setPwd, R.id.et_set_pwd_confirm, "abc123");
		// The password CaspServer holds for PHONE before submitting; with the agreement box
		// cleared it must stay the same.
		String given = CaspServer.password(PHONE);
		((CheckBox) setPwd.findViewById(R.id.check_user_agree)).setChecked(false);
		// tap goes through touch dispatch, so it has no effect when the button is not clickable.
		tap(setPwd.findViewById(R.id.tv_set_pwd_btn));
		assertEquals(given, CaspServer.password(PHONE));
		((CheckBox) setPwd.findViewById(R.id.check_user_agree)).setChecked(true);
		tap(setPwd.findViewById(R.id.tv_set_pwd_btn));

		LoginActivity login = next(setPwd, LoginActivity.class);
		// The login screen opens with the new phone already filled in, and the box is bound to
		// that phone.
		assertEquals(PHONE, text(login, R.id.et_login_input_phone));
		assertEquals(PHONE, CaspServer.boundTo(PN));
		assertNotNull(signIn(PHONE, "abc123"));
	}

	@Test
	public void registersAfterASignOut() throws Exception {
		// Same registration, but started from the login screen reached by signing USER out.
		SetLoginPwdActivity setPwd = bindPhone(registerBox(inputNumber(signInAndOut(login(), USER, "123456"))));
		type(setPwd, R.id.et_set_pwd_input, "abc123");
		type(setPwd, R.id.et_set_pwd_confirm, "abc123");
		tap(setPwd.findViewById(R.id.tv_set_pwd_btn));
		LoginActivity login = next(setPwd, LoginActivity.class);
		// The phone field is already filled, so only the password is typed.
		type(login, R.id.et_login_input_pwd, "abc123");
		click(login, R.id.tv_login_btn);
		next(login, homeIndexActivity.class);
		// After the new sign-in, CEXContext's current number is the new phone rather than USER.
		assertEquals(PHONE, CEXContext.getCurrentCexNumber());
	}

	@Test
	public void titleBarButtonOpensTheShareDialog() throws Exception {
		LoginActivity login = login();
		click(login, R.id.tv_register_btn);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.title_right);
		next(register, ShareDialogActivity.class);
	}

	@Test
	public void registrationScreensRefuseMissingOrWrongInput() throws Exception {
		InputNumberActivity input = inputNumber(login());
		// The checks come in order: no device number, then no ICCID, then an unknown ICCID, then a
		// box that is already registered.
		click(input, R.id.tv_input_number_btn);
		expectToast(input, R.string.input_devic_ID);
		type(input, R.id.et_input_num_pn, PN);
		click(input, R.id.tv_input_number_btn);
		expectToast(input, R.string.ICCID_remind);
		type(input, R.id.et_input_num_sn, "89860012340000000009");
		click(input, R.id.tv_input_number_btn);
		expectToast(input, R.string.nofound_device_ID);
		type(input, R.id.et_input_num_pn, "861234000000001");
		type(input, R.id.et_input_num_sn, "89860012340000000001");
		click(input, R.id.tv_input_number_btn);
		expectToast(input, R.string.device_already_register);

		// registerBox types the valid pair over the rejected values and moves on.
		BindPhoneActivity bind = registerBox(input);
		click(bind, R.id.tv_input_auth_code);
		// Asking for a code with no phone typed is refused.
		expectToast(bind, R.string.bind_phone_remind_no_input_phone);
		type(bind, R.id.et_bind_phone_number, PHONE);
		click(bind, R.id.tv_input_auth_code);
		expectToast(bind, R.string.bind_phone_remind_send_msg);
		click(bind, R.id.tv_bind_btn);
		expectToast(bind, R.string.bind_phone_remind_no_input_auth_code);
		// Picks a code that differs from the one issued: 111111 if the issued code is 000000,
		// otherwise 000000.
		type(bind, R.id.et_bind_phone_check_code, "000000".equals(CaspServer.smsCode(PHONE)) ? "111111" : "000000");
		click(bind, R.id.tv_bind_btn);
		expectToast(bind, R.string.bind_phone_remind_input_auth_code_error);

		// bindPhone types the phone and a correct code, so the password screen opens.
		SetLoginPwdActivity setPwd = bindPhone(bind);
		click(setPwd, R.id.tv_set_pwd_btn);
		expectToast(setPwd, R.string.reset_pwd_no_input_pwd);
		// Five characters fail the format check.
		type(setPwd, R.id.et_set_pwd_input, "abc12");
		type(setPwd, R.id.et_set_pwd_confirm, "abc12");
		click(setPwd, R.id.tv_set_pwd_btn);
		expectToast(setPwd, R.string.reset_pwd_pwd_format_error);
		// Only the first field changes, so it no longer matches the confirmation still holding
		// abc12.
		type(setPwd, R.id.et_set_pwd_input, "abc123");
		click(setPwd, R.id.tv_set_pwd_btn);
		expectToast(setPwd, R.string.reset_pwd_pwd_inconformity);
		// None of the refusals opened another screen.
		assertNull(shadowOf(setPwd).peekNextStartedActivity());
	}

	@Test
	public void registersByScanningTheBoxQrCode() throws Exception {
		// The QR text holds the two numbers in separate brackets.
		InputNumberActivity input = scan("[IMEI:" + PN + "][ICCID:" + ICCID + "]");
		assertEquals(PN, text(input, R.id.et_input_num_pn));
		assertEquals(ICCID, text(input, R.id.et_input_num_sn));
		click(input, R.id.tv_input_number_btn);
		next(input, BindPhoneActivity.class);
		assertEquals(PN, CaspServer.boundTo(PN));
	}

	@Test
	public void readsBothNumbersOfAQrCodeWithOneBracket() throws Exception {
		// The same two numbers in one bracket, separated by semicolons.
		InputNumberActivity input = scan("[IMEI:" + PN + ";ICCID:" + ICCID + ";]");
		assertEquals(PN, text(input, R.id.et_input_num_pn));
		assertEquals(ICCID, text(input, R.id.et_input_num_sn));
	}

	/** Opens the scanner from the register screen and shows it the QR code of text. */
	private static InputNumberActivity scan(String text) throws Exception {
		LoginActivity login = login();
		click(login, R.id.tv_register_btn);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.code_bind_btn);
		CaptureActivity capture = next(register, CaptureActivity.class);
		// The capture screen draws on a SurfaceView whose holder is a fake, so the surface never
		// appears on its own.
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			// Calling surfaceCreated on each registered callback stands in for the surface
			// appearing, which lets the capture screen start the camera.
			c.surfaceCreated(holder);
		}
		// The private camera field of the capture screen is read by reflection, since the shadow
		// needs that Camera to deliver a frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// The frame is sized to the preview size set on the camera, so the decoder reads it at the
		// dimensions it expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Delivers the frame as if the camera had captured it; a decoded code starts
		// InputNumberActivity.
		shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
		return next(capture, InputNumberActivity.class);
	}

	/** A preview frame (NV21) showing the QR code of text on white, centred. */
	private static byte[] nv21(String text, int width, int height) throws Exception {
		// The code takes three quarters of the shorter side. For a 640×480 preview, side is 360
		// and the frame is 460800 bytes; the code is placed at left 140 and top 60 when the writer
		// returns exactly 360.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 stores a full-size luma plane followed by interleaved chroma at quarter size, width
		// × height × 3 / 2 bytes in all.
		byte[] frame = new byte[width * height * 3 / 2];
		// Luma 255 makes the background white; chroma 128 is neutral, so the frame has no colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		// Centred on the matrix's actual size, which can be larger than the size requested from
		// the writer.
		int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// Dark modules are written as luma 0 in the luma plane only; chroma stays
					// neutral.
					frame[(top + y) * width + left + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void resetsAForgottenPasswordWithAnSmsCode() throws Exception {
		LoginActivity login = login();
		click(login, R.id.tv_forget_pwd_btn);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_check_phone_number, USER);
		click(forget, R.id.tv_check_auth_code);
		// The countdown label shows that the code has been sent, so CaspServer can be asked for
		// it.
		waitUntil(() -> text(forget, R.id.tv_check_auth_code).equals("60s后再发送"));
		String code = CaspServer.smsCode(USER);
		// A code that differs from the issued one, chosen the same way as in the registration
		// test.
		type(forget, R.id.et_check_phone_check_code, "000000".equals(code) ? "111111" : "000000");
		click(forget, R.id.tv_check_btn);
		expectToast(forget, R.string.bind_phone_remind_input_auth_code_error);
		type(forget, R.id.et_check_phone_check_code, code);
		click(forget, R.id.tv_check_btn);

		ResetPwdActivity reset = next(forget, ResetPwdActivity.class);
		type(reset, R.id.et_reset_pwd_input, "xyz789");
		// The confirmation differs by one character, which must be refused before anything is
		// sent.
		type(reset, R.id.et_reset_pwd_confirm, "xyz788");
		click(reset, R.id.tv_reset_pwd_btn);
		expectToast(reset, R.string.reset_pwd_pwd_inconformity);
		type(reset, R.id.et_reset_pwd_confirm, "xyz789");
		click(reset, R.id.tv_reset_pwd_btn);
		// The old password is refused on the login screen the reset opens, and the new one signs
		// in.
		refusedSignIn(next(reset, LoginActivity.class), USER, "123456");
		assertNotNull(signIn(USER, "xyz789"));
	}

	@Test
	public void sendsTheSmsCodeAfterARefusedSignIn() throws Exception {
		LoginActivity login = signInAndOut(login(), USER, "123456");
		// A refused sign-in just before must not stop the forgot-password screen from sending a
		// code.
		refusedSignIn(login, USER, "654321");
		click(login, R.id.tv_forget_pwd_btn);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		type(forget, R.id.et_check_phone_number, USER);
		click(forget, R.id.tv_check_auth_code);
		expectToast(forget, R.string.bind_phone_remind_send_msg);
		assertNotNull(CaspServer.smsCode(USER));
	}

	@Test
	public void forgottenPasswordOfAnUnknownPhoneLeadsToRegistration() throws Exception {
		LoginActivity login = login();
		click(login, R.id.tv_forget_pwd_btn);
		ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
		// Checking without a phone number is refused first.
		click(forget, R.id.tv_check_btn);
		expectToast(forget, R.string.bind_phone_remind_no_input_phone);
		type(forget, R.id.et_check_phone_number, PHONE);
		click(forget, R.id.tv_check_auth_code);
		// PHONE has no account, so asking for a code brings up the RemindRegisterDialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof RemindRegisterDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_remind_reg_yes).performClick();
		// Agreeing in that dialog leaves the forgot-password screen for the login screen.
		next(forget, LoginActivity.class);
	}
}
