/*
 * Opens the violation record screen from a filled query form. It checks the screen's rendering of
 * a two-violation result, and the toast and self-finish for an error reply and for an empty
 * record. records() builds the intent through the form's own validation, so the record screen
 * receives the same QueryInfo a real tap sends. The three tests differ only in the plate and
 * engine numbers typed.
 */
package com.rallerex.module.query;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberix.cex.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class QueryRecordActivityTest extends AppTest {

	/**
	 * Expects query() to return a started intent; input the form rejects would give null here.
	 */
	private static QueryRecordActivity records(String plate, String engine) {
		ViolatedQueryIndexActivity form = ViolatedQueryIndexActivityTest.openForm();
		return Robolectric.buildActivity(QueryRecordActivity.class,
				ViolatedQueryIndexActivityTest.query(form, plate, engine)).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheViolationsAndTheirTotals() {
		// Views are looked up through the window's decor view.
		View page = records("12345", "061800").getWindow().getDecorView();
		TextView times = (TextView) page.findViewById(R.id.tv_violated_times);
		// Data arrives after setup; once the times label has text, the rest of the summary is read
		// as bound too.
		waitUntil(() -> times.length() > 0);
		assertEquals("京A12345", text(page, R.id.tv_license_plate_num));
		assertEquals("京", text(page, R.id.tv_city));
		assertEquals("违章2次", times.getText().toString());
		// The summary covers both violations; the first row alone carries ¥200 of the ¥350 total.
		assertEquals("罚350元", text(page, R.id.tv_fine_money));
		assertEquals("扣3分", text(page, R.id.tv_deduction_code1));

		ListView list = (ListView) page.findViewById(R.id.lv_violated);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("机动车违反禁止标线指示的", text(row, R.id.item_lv_title));
		assertEquals("2014-03-12 08:35:00", text(row, R.id.violate_date));
		assertEquals("北京市海淀区中关村大街", text(row, R.id.violate_place));
		assertEquals("￥200", text(row, R.id.violate_money));
		assertEquals("3分", text(row, R.id.violate_score2));
	}

	@Test
	public void errorCodeShowsItsMessage() {
		QueryRecordActivity screen = records("99999", "061800");
		// In the error and empty cases the screen toasts and then finishes, so waiting on
		// isFinishing means the toast is already recorded.
		waitUntil(screen::isFinishing);
		assertEquals("查询参数有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cleanPlateSaysItHasNoViolations() {
		QueryRecordActivity screen = records("54321", "010100");
		waitUntil(screen::isFinishing);
		assertEquals("暂无违章记录", ShadowToast.getTextOfLatestToast());
	}
}
