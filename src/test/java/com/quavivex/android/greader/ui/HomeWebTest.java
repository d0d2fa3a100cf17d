/*
 * Drives home screens under Robolectric against a stub HTTP server that starts before each test
 * and stops after it. The screens are the first-run pick of authors and channels, the nearby list
 * reached from the discovery tab once a device location is set, and a web screen whose JavaScript
 * bridge is called by reflection. Each test opens MainActivity through the HomeTabsTest.Home
 * helper and uses ScreenDriver.idle to let queued work and requests finish. It then checks views,
 * started intents and what the stub server now holds.
 */
package com.quavivex.android.greader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Home screens reached from the tabs: the first-run pick of authors and channels, the
 * activities near the device's location and the web page with its JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWebTest {

	/**
	 * JUnit builds a new instance for each test, so each test gets its own helper and the
	 * activities it tracks do not carry over.
	 */
	private final HomeTabsTest.Home app = new HomeTabsTest.Home();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopAll() {
		// Finishes the helper's activities first, then clears the location set by the nearby test
		// so no later test starts with a device location.
		app.finishAll();
		LocationClient.setDeviceLocation(null);
		StubServer.stop();
	}

	@Test
	public void firstRunPickOfAuthorsAndChannelsReachesTheServerAndTheTimeline() {
		// no user: the start signs the device in (once per process, so again here as a fresh start would)
		AccountManager.getInstance().setCurrentUser(null);
		AccountManager.getInstance().autoLogin();
		MainActivity main = app.home();
		String user = AccountManager.getInstance().getCurrentUserId();
		// autoLogin must have produced a user id, since the server checks below are keyed by it.
		assertFalse(user.isEmpty());
		Activity pick = app.follow(3000);
		assertTrue(String.valueOf(pick), pick instanceof AttentionLogiciansOrChannelsActivity);
		ScreenDriver.idle(2500);
		// The stub data has 孔丘 and 儒家 followed already and 李耳 not; each row shows its own status
		// text.
		assertEquals("已关注", focusOf(pick, "孔丘"));
		assertEquals("关注", focusOf(pick, "李耳"));
		assertEquals("已关注", focusOf(pick, "儒家"));
		// The click goes to the row's status box; the status text changes only after the request
		// returns, hence the idle.
		row(pick, "李耳").findViewById(R.id.attention_rl_focus_status_box).performClick();
		ScreenDriver.idle(2500);
		assertEquals("已关注", focusOf(pick, "李耳"));
		// Confirms on the server side, for the new user, the exact JSON result that the picks
		// produced.
		assertEquals("{\"result\":3}", ScreenDriver.server("POST", "/common/firstAttention/getUserAttentionStatus?userId=" + user));
		ScreenDriver.tapText(pick, "完成");
		assertTrue(pick.isFinishing());
		// The pick screen is destroyed before the timeline on main is read, and the titles are
		// compared in their shown order.
		app.destroy(pick);
		ScreenDriver.idle(2500);
		assertEquals("[道德经吟诵, 见贤思齐, 上善若水, 温故知新, 大学, 道德经, 学而时习之, 论语]",
				HomeTabsTest.titles(HomeTabsTest.shown(main)).toString());
	}

	/**
	 * Climbs from the view showing the name to the direct child of the ListView, which is the
	 * whole row, so ids inside that row can be found; the name must sit inside a ListView row.
	 */
	private static View row(Activity activity, String name) {
		View v = ScreenDriver.withText(activity.getWindow().getDecorView(), name);
		assertNotNull(name + " in " + ScreenDriver.texts(activity), v);
		while (!(v.getParent() instanceof android.widget.ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Reads the status text of the row showing the name.
	 */
	private static String focusOf(Activity activity, String name) {
		return ((android.widget.TextView) row(activity, name).findViewById(R.id.attention_tv_focus_status)).getText().toString();
	}

	@Test
	public void nearbyActivitiesFollowTheDeviceLocationAndOpenTheirPages() {
		ScreenDriver.signIn("13800000001", "123456");
		MainActivity main = app.home();
		main.findViewById(R.id.tab_discovery).performClick();
		ScreenDriver.idle(1000);
		ScreenDriver.tapText(main, "附近活动");
		// With no device location yet, the first tap must start no screen.
		assertEquals(null, ScreenDriver.started());
		// A network-type fix at longitude 121.47 and latitude 31.23 is given to LocationClient
		// before the second tap.
		BDLocation here = new BDLocation();
		here.setLocType(BDLocation.TypeNetWorkLocation);
		here.setLongitude(121.47);
		here.setLatitude(31.23);
		LocationClient.setDeviceLocation(here);
		ScreenDriver.idle(500);
		ScreenDriver.tapText(main, "附近活动");
		Activity nearby = app.follow(500);
		assertTrue(String.valueOf(nearby), nearby instanceof LogiciansSubjectActivity);
		// The nearby screen receives the longitude as an intent extra; 0.001 is the allowed
		// difference.
		assertEquals(121.47, nearby.getIntent().getDoubleExtra("longitude", 0), 0.001);
		ScreenDriver.idle(2500);
		android.widget.ListView list = (android.widget.ListView) nearby.findViewById(R.id.lv_logicians_subject_list);
		// Header views come first in the adapter, so getHeaderViewsCount is the index of the first
		// data item, e.g. 1 with one header.
		assertEquals("诵读有奖", ((com.quavivex.android.greader.net.response.ActivityInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getTitle());
		ScreenDriver.tapText(nearby, "诵读有奖");
		Intent page = ScreenDriver.started();
		assertEquals(ThirdUrlActivity.class.getName(), page.getComponent().getClassName());
		// The row opens ThirdUrlActivity with the page URL for item 122 and user 1001, and
		// activity type 4.
		assertTrue(page.getStringExtra(ThirdUrlActivity.GOTO_THIRD_PARTY_URL_TAG), page.getStringExtra(ThirdUrlActivity.GOTO_THIRD_PARTY_URL_TAG)
				.endsWith("/activity/activity/reward/index/122?userId=1001"));
		assertEquals(4, page.getIntExtra(ThirdUrlActivity.ACTIVITY_TYPE, 0));
	}

	@Test
	public void webPageBridgeCallsReachTheApp() throws Exception {
		ScreenDriver.signIn("13800000001", "123456");
		MainActivity main = app.home();
		// Builds the same page URL on the stub server's base address, read from its system
		// property.
		String url = System.getProperty(StubServer.SERVER_PROPERTY) + "/activity/activity/reward/index/122?userId=1001";
		ThirdUrlActivity.open(main, url, "诵读有奖", 4);
		Activity screen = app.follow(500);
		WebView web = find(screen.getWindow().getDecorView(), WebView.class);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(ScreenDriver.texts(screen).contains("诵读有奖"));
		// The object registered under the name android is the one page scripts call.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		// The progress view stays shown until the page reports onLoadSuccess through the bridge.
		assertTrue(screen.findViewById(R.id.progress_view).isShown());
		js(bridge, "onLoadSuccess", "1");
		assertFalse(screen.findViewById(R.id.progress_view).isShown());
		// toResourceInfo chooses the screen by its first argument: 1 with id 61 opens
		// ProseReaderActivity, 3 with id 51 opens BookInfoActivity.
		js(bridge, "toResourceInfo", "1", "61");
		assertEquals(ProseReaderActivity.class.getName(), ScreenDriver.started().getComponent().getClassName());
		js(bridge, "toResourceInfo", "3", "51");
		assertEquals(BookInfoActivity.class.getName(), ScreenDriver.started().getComponent().getClassName());
		js(bridge, "toAuthorInto", "11");
		assertEquals(LogiciansInfoActivity.class.getName(), ScreenDriver.started().getComponent().getClassName());
		// Order number P100 is passed on to AcceptPrizeActivity as the orderno extra.
		js(bridge, "theprize", "P100", "1", "");
		Intent prize = ScreenDriver.started();
		assertEquals(AcceptPrizeActivity.class.getName(), prize.getComponent().getClassName());
		assertEquals("P100", prize.getStringExtra("orderno"));
		js(bridge, "toBangding");
		assertEquals(BindUserPhoneActivity.class.getName(), ScreenDriver.started().getComponent().getClassName());
		// The number arrives with spaces around it and leaves trimmed inside a tel: URI.
		js(bridge, "tel", " 010-00000000 ");
		assertEquals("tel:010-00000000", ScreenDriver.started().getDataString());
		// the phone bound elsewhere tells the page; the share button asks the page once it has loaded
		screen.sendBroadcast(new Intent("com.quavivex.android.greader.ui.ThirdUrlActivity").putExtra(ThirdUrlActivity.TAG, "ok"));
		ScreenDriver.idle(200);
		// The broadcast carrying ok makes the screen load closeTipPhone into the page.
		assertEquals("javascript:closeTipPhone()", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView shadow runs no page, so onPageFinished is called on the screen's
		// own client by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		screen.findViewById(R.id.body_title_right_but).performClick();
		assertEquals("javascript:androidGetShare()", shadowOf(web).getLastLoadedUrl());
		// toAndroid closes the screen from the page.
		js(bridge, "toAndroid");
		assertTrue(screen.isFinishing());
		app.destroy(screen);
		// After destroy, nothing may still be registered for the screen's broadcast action.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.quavivex.android.greader.ui.ThirdUrlActivity")));
	}

	/** Calls the bridge as the page's script does: only methods open to JavaScript can be called. */
	private static void js(Object bridge, String name, String... args) throws Exception {
		// Matches on name and argument count only, since every argument goes in as a String;
		// getMethods includes inherited public methods and the first match is used.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				assertTrue(name + " is not open to the page", m.isAnnotationPresent(JavascriptInterface.class));
				m.invoke(bridge, (Object[]) args);
				// Lets whatever the call posted to the main thread run before the caller checks
				// the result.
				ScreenDriver.idle(200);
				return;
			}
		}
		// Reached when no public method has that name and argument count.
		throw new AssertionError("no " + name);
	}

	/**
	 * Depth-first walk of the view tree in child order, returning the first view of the type, or
	 * null when none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
