/*
 * Drives the city picker opened from the violation query form. Tapping the city field must request
 * CityListActivity for a result. The list must show located, hot and alphabetical rows, the letter
 * index must jump to a section, and a typed query filters the rows. Picking a row returns result
 * code 20, and feeding it back sets the form's city and the fields that city's rule asks for.
 * rows() flattens the adapter into "letter name" strings so a whole list is compared in one
 * assert.
 */
package com.rallerex.module.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.normetor.juheapi.common.CommonFun;
import com.pelberix.cex.base.R;
import com.rallerex.module.SApplication;
import com.rallerex.module.entity.CityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest extends AppTest {

	/**
	 * Every adapter item is cast to CityInfo, so a list holding any other item type fails here.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			CityInfo c = (CityInfo) a.getItem(i);
			rows.add(c.getLetter() + " " + c.getCity_name());
		}
		return rows;
	}

	@Test
	public void pickedCityGoesBackToTheFormAndSetsItsRule() {
		// CommonFun is initialised with the application before any screen is built.
		CommonFun.initialize(RuntimeEnvironment.getApplication());
		ViolatedQueryIndexActivity form = ViolatedQueryIndexActivityTest.openForm();
		form.findViewById(R.id.tv_city).performClick();
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CityListActivity.class.getName(), request.intent.getComponent().getClassName());

		CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, request.intent).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		// The adapter is filled after setup, so the test waits for a non-empty one before reading
		// it.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(Arrays.asList("定位 北京", "热门 北京", "热门 上海", "热门 广州", "热门 深圳",
				"b 北京", "g 广州", "h 杭州", "s 上海", "s 深圳"), rows(list));
		assertEquals(10, SApplication.getCityInfoList().size());

		View letters = cities.findViewById(R.id.cityLetterListView);
		// The touch lands at 18.5/26 of the index height, the middle of the 19th of 26 equal
		// bands, which is "s". The first "s" row is position 8: five located and hot rows, then b,
		// g and h.
		float y = letters.getHeight() * 18.5f / 26;
		long now = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals(8, list.getSelectedItemPosition());

		((TextView) cities.findViewById(R.id.et_query_city)).setText("shen");
		// A non-empty query hides the letter index and leaves only the matching row.
		assertEquals(View.GONE, letters.getVisibility());
		assertEquals(Arrays.asList("s 深圳"), rows(list));
		// Clicking the single remaining row finishes the picker with result code 20 and a result
		// intent.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(20, shadowOf(cities).getResultCode());
		Intent picked = shadowOf(cities).getResultIntent();

		// Handing the picker's result back to the form simulates onActivityResult. For Shenzhen
		// both the frame and engine fields must show, each asking for six digits.
		shadowOf(form).receiveResult(request.intent, 20, picked);
		assertEquals("深圳", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
		assertEquals(View.VISIBLE, ViolatedQueryIndexActivityTest.shown(form, R.id.ll_frame_number));
		assertEquals(View.VISIBLE, ViolatedQueryIndexActivityTest.shown(form, R.id.ll_motor_number));
		assertEquals("请输入车架号后6位", ViolatedQueryIndexActivityTest.hint(form, R.id.et_vehicle_frame_number));
		assertEquals("请输入发动机号后6位", ViolatedQueryIndexActivityTest.hint(form, R.id.et_motor_number));
	}
}
