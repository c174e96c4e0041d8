/*
 * Tests the news list. openNews() signs in, builds InformationIndexActivity and waits until the
 * adapter that XListView wraps with its header and footer holds three items. One test checks the
 * row texts and a picture, pulls down to refresh with a seeded refresh time, checks that a tap
 * during the refresh opens nothing, and then checks that clicking a row passes its item as the
 * "details" extra. The other test clicks the footer to load the next page and checks that the
 * footer hides after the last page.
 */
package com.rallerex.module.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelberix.cex.base.R;
import com.rallerex.module.entity.InformationItemInfo;
import com.rallerex.module.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class InformationIndexActivityTest extends AppTest {

	/** Signs in and opens the news list; returns it once its first page is shown. */
	static XListView openNews() {
		signIn("13800138000", "123456");
		InformationIndexActivity screen = Robolectric.buildActivity(InformationIndexActivity.class).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.information_list);
		// Counts data items only; the header and footer are not part of the wrapped adapter.
		waitUntil(() -> rows(list).getCount() == 3);
		return list;
	}

	static ListAdapter rows(XListView list) {
		// XListView wraps its adapter in a HeaderViewListAdapter; unwrapping it leaves the news
		// items indexed from 0.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Sends DOWN at fromY, MOVE events in 20-pixel steps and UP at toY, all with the same
	 * timestamp. drag(list, 10, 400) moves through 10, 30, … 390 and stops before 410, which makes
	 * 20 moves, then lifts at 400; with fromY equal to toY it is a tap with a single move.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (float y = fromY; y <= toY; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void listShowsNewsWithPicturesRefreshesAndOpensAnItem() {
		XListView list = openNews();
		// Child 0 is the header, so child 1 shows the first item.
		View row = list.getChildAt(1);
		assertEquals("春季车辆保养指南", text(row, R.id.rb_title));
		assertEquals("换季时检查轮胎、机油和空调滤芯。", text(row, R.id.rb_describe));
		ImageView picture = (ImageView) row.findViewById(R.id.zx_img);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
		// getView builds the row for item 2 directly, whether or not it is on screen.
		assertEquals("雨天安全驾驶技巧", text(rows(list).getView(2, null, list), R.id.rb_title));

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("monitoring_status", Context.MODE_PRIVATE);
		// Seeds an old refresh time so the test can tell whether the pull shows it and then
		// replaces it.
		prefs.edit().putString("last_refresh_time", "2014/05/01 08:00:00").commit();
		drag(list, 10, 400);
		// During the pull the header shows the time stored before this refresh.
		assertEquals("2014/05/01 08:00:00", text(list, R.id.xlistview_header_time));
		assertNotEquals("2014/05/01 08:00:00", prefs.getString("last_refresh_time", ""));
		float y = list.getChildAt(2).getTop() + 10; // a row still drawn before the reply
		drag(list, y, y);
		// The tap on a row during the refresh must start no activity.
		assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
		// The refresh has finished once the list holds three items again.
		waitUntil(() -> rows(list).getCount() == 3);

		// Position 2 is the second item because of the header, so its title differs from that of
		// item 2 above.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent article = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("新交规扣分细则解读", ((InformationItemInfo) article.getSerializableExtra("details")).getTitle());
	}

	@Test
	public void loadMoreAsksForTheNextPageUntilTheLast() {
		XListView list = openNews();
		View more = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page adds two items to the three already shown.
		waitUntil(() -> rows(list).getCount() == 5);
		assertEquals("车险续保注意事项", text(rows(list).getView(4, null, list), R.id.rb_title));
		// With the last page loaded, the footer hides.
		assertEquals(View.GONE, more.getVisibility());
	}
}
