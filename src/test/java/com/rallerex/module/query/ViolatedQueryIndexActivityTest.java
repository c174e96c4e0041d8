/*
 * Tests the violation query form. The selected city's rule decides which of frame and engine
 * number are required and how many characters they need. Validation toasts block the query, and a
 * valid query starts QueryRecordActivity with a serialized QueryInfo. The static helpers are
 * shared with the city list and record tests: openForm sets the located city and waits for its
 * rule, and query types both numbers and taps the button. pick chooses a province or letter from a
 * pop-up grid, and each choice reloads the rule behind a dialog.
 */
package com.rallerex.module.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.entity.CityInfo;
import com.rallerex.module.entity.QueryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ViolatedQueryIndexActivityTest extends AppTest {

	/** Opens the form with the phone located in Beijing, as home's location listener leaves it. */
	static ViolatedQueryIndexActivity openForm() {
		CityInfo located = new CityInfo();
		located.setCity_name("北京");
		located.setProvince("北京市");
		// Set before buildActivity so the form finds Beijing as the located city when it is
		// created.
		SApplication.getInstance().setLocationCityInfo(located);
		ViolatedQueryIndexActivity form = Robolectric.buildActivity(ViolatedQueryIndexActivity.class).setup().get();
		// The rule loads while a dialog is showing. Returning earlier would let tests read the
		// hints of no rule or of a previous one.
		waitForRule();
		return form;
	}

	static void waitForRule() {
		// Requires that a dialog has already been shown; the wait ends once the latest dialog is
		// no longer showing.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String hint(ViolatedQueryIndexActivity form, int id) {
		// String.valueOf turns an absent hint into "null" instead of throwing.
		return String.valueOf(((EditText) form.findViewById(id)).getHint());
	}

	static int shown(ViolatedQueryIndexActivity form, int id) {
		return form.findViewById(id).getVisibility();
	}

	/** Fills the form and taps query; returns the screen it opens, or null. */
	static Intent query(ViolatedQueryIndexActivity form, String plate, String engine) {
		type(form, R.id.et_query_license_number, plate);
		type(form, R.id.et_motor_number, engine);
		form.findViewById(R.id.tv_violate_query_btn).performClick();
		// getNextStartedActivity also removes the intent from the queue, so each call sees only
		// what this tap started.
		return shadowOf(form).getNextStartedActivity();
	}

	private static void pick(ViolatedQueryIndexActivity form, int opener, int gridId, String item) {
		form.findViewById(opener).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) pop.getContentView().findViewById(gridId);
		// Clicks every grid entry equal to the label. With no match nothing is clicked, and the
		// later assertions fail instead.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i).equals(item)) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Every pick reloads the rule, so the wait follows each one.
		waitForRule();
	}

	@Test
	public void locatedCityRuleAsksForEngineAndQueryOpensRecords() {
		ViolatedQueryIndexActivity form = openForm();
		assertEquals("京", ((TextView) form.findViewById(R.id.proviceshortname)).getText().toString());
		assertEquals(View.GONE, shown(form, R.id.ll_frame_number));
		assertEquals(View.VISIBLE, shown(form, R.id.ll_motor_number));
		assertEquals("请输入发动机号后6位", hint(form, R.id.et_motor_number));

		// Three bad inputs — empty plate, empty engine, five-digit engine — each start nothing and
		// leave their own toast.
		assertNull(query(form, "", "061800"));
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		assertNull(query(form, "12345", ""));
		assertEquals("请输入发动机号", ShadowToast.getTextOfLatestToast());
		assertNull(query(form, "12345", "61800"));
		assertEquals("发动机号位数不正确", ShadowToast.getTextOfLatestToast());

		Intent records = query(form, "12345", "061800");
		assertEquals(QueryRecordActivity.class.getName(), records.getComponent().getClassName());
		QueryInfo q = (QueryInfo) records.getSerializableExtra("query");
		assertEquals("京A12345", q.getChepaihao());
		assertEquals("京", q.getCity());
		assertEquals("061800", q.getFadongji());
		// No frame number was typed, so it travels as an empty string.
		assertEquals("", q.getChejiahao());
		// The located city's rule string travels with the query unchanged.
		assertEquals("0|0|0|6|0", q.getRule());
	}

	@Test
	public void pickedProvinceAndLetterSetTheRule() {
		ViolatedQueryIndexActivity form = openForm();
		// Province and letter are picked separately; together they choose the city whose rule
		// applies.
		pick(form, R.id.provicelinearlayout, R.id.gridview, "粤");
		pick(form, R.id.citylinearlayout, R.id.citygridview, "B");
		assertEquals("请输入车架号后6位", hint(form, R.id.et_vehicle_frame_number));
		assertEquals("请输入发动机号后6位", hint(form, R.id.et_motor_number));
		// With both numbers required, a missing engine number gives the combined toast.
		assertNull(query(form, "12345", ""));
		assertEquals("请输入发动机号和车架号", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.provicelinearlayout, R.id.gridview, "川");
		pick(form, R.id.citylinearlayout, R.id.citygridview, "A");
		assertEquals(View.GONE, shown(form, R.id.ll_frame_number));
		// This city wants the full engine number, so a twelve-character value is accepted where
		// others need six digits.
		assertEquals("请输入完整发动机号", hint(form, R.id.et_motor_number));
		QueryInfo q = (QueryInfo) query(form, "12345", "EN2013061800").getSerializableExtra("query");
		assertEquals("川A12345", q.getChepaihao());
		assertEquals("EN2013061800", q.getFadongji());
	}
}
