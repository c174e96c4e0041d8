/*
 * Walks the device screens through clicks against the test server. It covers viewing the bound
 * device with its connection and GPS help dialogs, loading a device the app has not stored, and
 * unbinding with an SMS code. It also covers binding a free device from settings via registration,
 * and the binding refusals. Helpers come from SettingActivityTest, while waitUntil and
 * waitForToast wait out the asynchronous replies.
 */
package com.rallerex.module.home;

import static com.rallerex.module.home.SettingActivityTest.USER;
import static com.rallerex.module.home.SettingActivityTest.next;
import static com.rallerex.module.home.SettingActivityTest.pref;
import static com.rallerex.module.home.SettingActivityTest.settings;
import static com.rallerex.module.home.SettingActivityTest.text;
import static com.rallerex.module.home.SettingActivityTest.type;
import static com.rallerex.module.home.SettingActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelberix.cex.base.R;
import com.rallerex.module.login.RegisterActivity;

import cw.cex.data.IPreference;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppTest;
import standin.CaspServer;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceActivityTest extends AppTest {
	/**
	 * Device number bound to USER, whose auxiliary number the screen shows as CX10000001.
	 */
	static final String PN = "861234000000001";
	/**
	 * Device number that no one holds; it gets bound only in the binding test.
	 */
	static final String FREE_PN = "861234000000002";

	@Test
	public void showsTheDeviceItsStatusAndHelpAndConfirmsUnbinding() {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.my_device_layout).performClick();
		MyDeviceActivity d = next(s, MyDeviceActivity.class);
		assertEquals("设备编号：" + PN, text(d, R.id.tv_PN));
		assertEquals("辅助编号：CX10000001", text(d, R.id.tv_SN));

		// title_right asks for the live status, which arrives later, hence the wait.
		d.findViewById(R.id.title_right).performClick();
		waitUntil(() -> text(d, R.id.my_device_status).equals("已连接"));
		assertEquals("已定位", text(d, R.id.my_device_gps_status));

		d.findViewById(R.id.device_status_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals("设备未连接说明", text(help, R.id.title_tv));
		help.findViewById(R.id.close_btn).performClick();
		assertFalse(help.isShowing());
		d.findViewById(R.id.device_gps_status_help).performClick();
		assertEquals("卫星未定位说明", text(ShadowDialog.getLatestDialog(), R.id.title_tv));

		d.findViewById(R.id.tv_unBind).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// The confirm dialog masks the middle four digits of the signed-in number.
		assertEquals("138****8000", text(confirm, R.id.cyx_phonenumber));
		confirm.findViewById(R.id.cyx_dialog_ok).performClick();
		// Confirming opens the unbind screen and closes this one.
		assertEquals(UnBindDeviceActivity.class.getName(), SettingActivityTest.started(d));
		assertTrue(d.isFinishing());
	}

	@Test
	public void fetchesTheDeviceWhenNotStoredAndShowsItAsleep() {
		signIn("13600136000", "123456");
		MyDeviceActivity d = Robolectric.buildActivity(MyDeviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDeviceActivity.class)).setup().get();
		// With no device stored for this user, the number appears only after a server fetch.
		waitUntil(() -> text(d, R.id.tv_PN).equals("设备编号：861234000000003"));
		d.findViewById(R.id.title_right).performClick();
		waitUntil(() -> text(d, R.id.my_device_status).equals("休眠"));
		// A sleeping device hides the GPS status row.
		assertEquals(View.GONE, d.findViewById(R.id.gps_status_layout).getVisibility());
	}

	@Test
	public void unbindsWithTheSmsCodeAndSettingsOffersBinding() throws Exception {
		SettingActivity s = settings(USER, "123456");
		s.findViewById(R.id.my_device_layout).performClick();
		MyDeviceActivity d = next(s, MyDeviceActivity.class);
		d.findViewById(R.id.tv_unBind).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cyx_dialog_ok).performClick();
		UnBindDeviceActivity u = next(d, UnBindDeviceActivity.class);
		assertEquals(USER, text(u, R.id.et_bind_phone_number));
		waitUntil(() -> text(u, R.id.tv_input_auth_code).endsWith("s后再发送"));
		String first = CaspServer.smsCode(USER);

		// A wrong code, made by prefixing a digit to the real one, must be refused.
		type(u, R.id.et_bind_phone_check_code, "1" + first);
		u.findViewById(R.id.tv_bind_btn).performClick();
		waitForToast("验证码错误");

		Field time = UnBindDeviceActivity.class.getDeclaredField("time");
		time.setAccessible(true);
		// Zeroing the private countdown field through reflection ends the wait, so the button
		// returns to its idle label.
		time.setInt(u, 0); // the minute runs out
		waitUntil(() -> text(u, R.id.tv_input_auth_code).equals("获取"));
		type(u, R.id.et_bind_phone_number, "13600136000");
		u.findViewById(R.id.tv_input_auth_code).performClick();
		waitUntil(() -> text(u, R.id.tv_input_auth_code).endsWith("s后再发送"));
		waitForToast("验证码已发送，请注意查收短信");
		assertNotNull(CaspServer.smsCode("13600136000")); // sent to the number typed

		// Unbinding then accepts the code issued to USER, even after another number received one.
		type(u, R.id.et_bind_phone_check_code, CaspServer.smsCode(USER));
		u.findViewById(R.id.tv_bind_btn).performClick();
		waitForToast("解除绑定成功");
		// Unbound means an empty owner on the server and bind status 0 locally.
		assertEquals("", CaspServer.boundTo(PN));
		assertEquals("0", pref(IPreference.KEY_BIND_STATUS));
		assertTrue(u.isFinishing());
		SettingActivity back = next(u, SettingActivity.class);
		// The stored device id is cleared asynchronously, after which settings offer binding
		// again.
		waitUntil(() -> pref(IPreference.KEY_DEVICE_ID).isEmpty());
		assertEquals("绑定设备", text(back, R.id.tv_my_device));
	}

	@Test
	public void bindsFromSettingsThroughRegistration() {
		SettingActivity s = settings("13900139000", "654321");
		// This user has no device, so settings lead to registration first.
		assertEquals("绑定设备", text(s, R.id.tv_my_device));
		s.findViewById(R.id.my_device_layout).performClick();
		RegisterActivity register = next(s, RegisterActivity.class);
		register.findViewById(R.id.tv_input_bind_btn).performClick();
		BindDeviceActivity b = next(register, BindDeviceActivity.class);
		// Padding spaces around both numbers are expected to be ignored.
		type(b, R.id.et_input_num_pn, FREE_PN + " ");
		type(b, R.id.et_input_num_sn, " CX10000002");
		b.findViewById(R.id.tv_input_number_btn).performClick();

		waitForToast("绑定成功！");
		assertEquals("13900139000", CaspServer.boundTo(FREE_PN));
		assertEquals("1", pref(IPreference.KEY_BIND_STATUS));
		assertTrue(b.isFinishing());
		// Resuming settings refreshes the label to the bound state.
		SettingActivityTest.settingsScreen.pause().resume();
		assertEquals("我的设备", text(s, R.id.tv_my_device));
		s.findViewById(R.id.my_device_layout).performClick();
		MyDeviceActivity d = next(s, MyDeviceActivity.class);
		waitUntil(() -> text(d, R.id.tv_PN).equals("设备编号：" + FREE_PN));
	}

	@Test
	public void refusesEmptyFieldsAndShowsTheServersReasons() {
		signIn(USER, "123456");
		// as the QR scanner opens it for a code read from the box
		Intent scanned = new Intent(RuntimeEnvironment.getApplication(), BindDeviceActivity.class)
				.putExtra("PN", PN).putExtra("SN", "CX10000001");
		// Extras PN and SN prefill both fields.
		BindDeviceActivity b = Robolectric.buildActivity(BindDeviceActivity.class, scanned).setup().get();
		assertEquals(PN, text(b, R.id.et_input_num_pn));
		// The scanned pair belongs to an already bound device.
		b.findViewById(R.id.tv_input_number_btn).performClick();
		waitForToast("绑定失败，此设备已被绑定！");

		type(b, R.id.et_input_num_pn, FREE_PN);
		b.findViewById(R.id.tv_input_number_btn).performClick();
		// FREE_PN with the other device's auxiliary number does not match any device.
		waitForToast("绑定失败，设备不存在！");
		type(b, R.id.et_input_num_sn, "CX10000002");
		b.findViewById(R.id.tv_input_number_btn).performClick();
		// Once the pair matches, the refusal is that this user already has a device.
		waitForToast("绑定失败，用户已经绑定了设备，需要先解绑！");

		type(b, R.id.et_input_num_sn, "");
		b.findViewById(R.id.tv_input_number_btn).performClick();
		waitForToast("请输入设备辅助编号");
		// With both fields blank, the device-number message wins, so that field is checked first
		// and whitespace counts as empty.
		type(b, R.id.et_input_num_pn, " ");
		b.findViewById(R.id.tv_input_number_btn).performClick();
		waitForToast("请输入设备编号");
		assertEquals("", CaspServer.boundTo(FREE_PN));
		// After all refusals nothing is bound and the screen stays open.
		assertFalse(b.isFinishing());
	}
}
