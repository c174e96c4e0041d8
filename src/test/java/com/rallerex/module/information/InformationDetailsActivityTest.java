/*
 * Opens a news row from the list that InformationIndexActivityTest.openNews() returns and builds
 * the article screen from the intent the click starts. It then checks that the WebView loaded the
 * article's address and that sharing to WeChat friends sends a webpage request carrying that same
 * address in the session scene.
 */
package com.rallerex.module.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pelberix.cex.base.R;
import com.rallerex.module.view.XListView;
import com.renvarel.util.Constants;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppTest;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailsActivityTest extends AppTest {

	@Test
	public void articleLoadsItsPageAndSharesItsLink() {
		// Set before any screen is built; WXAPIFactory's lastReq is read below to see what the
		// share sent.
		Constants.weixinApi = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WEIXIN_APP_ID");
		XListView list = InformationIndexActivityTest.openNews();
		// Position 2 counts the XListView's header row, so it is the second news item.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		InformationDetailsActivity article = Robolectric.buildActivity(InformationDetailsActivity.class, open).setup().get();
		String url = "http://news.cex.example/pinfodetail?id=2";
		assertEquals(url, shadowOf((WebView) article.findViewById(R.id.Details_WebView)).getLastLoadedUrl());

		article.findViewById(R.id.title_right).performClick();
		// The share choices are in a dialog, fetched as the latest one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_weixin_friends).performClick();
		assertEquals(url, ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
	}
}
