/*
 * Robolectric tests of AccountManager's account flows and of the settings screens. The flows are
 * restoring a stored sign-in, signing the device in on a network change, refreshing the profile,
 * signing out on an unknown user, and reporting to observers. The screens are settings, version
 * check, feedback, share binding and profile. A stub HTTP server is started before each test and
 * stopped after it, and the screen and wait helpers are imported from AccountScreensTest. Events
 * turns each observer callback into a short string in a shared list, so a test can wait for one
 * exact event and then assert on the whole history.
 */
package com.quavivex.android.greader.ui;

import static com.quavivex.android.greader.ui.AccountScreensTest.click;
import static com.quavivex.android.greader.ui.AccountScreensTest.open;
import static com.quavivex.android.greader.ui.AccountScreensTest.run;
import static com.quavivex.android.greader.ui.AccountScreensTest.signIn;
import static com.quavivex.android.greader.ui.AccountScreensTest.type;
import static com.quavivex.android.greader.ui.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.update.UpdateInfo2;
import com.quavivex.android.greader.update.UpdateManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The account's life in AccountManager (auto sign-in, sign-out, refresh, observers) and the
 * settings screens: settings, version check, feedback, share accounts, profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/** Records what AccountManager tells its observers. */
	static class Events implements IaccountObserver {
		/**
		 * The list is synchronized so callbacks and the test's reads can share it from any thread;
		 * entries read like "login true 1001" or "logout null".
		 */
		final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

		public void onLoginComplete(boolean success, String msg, String userId) {
			seen.add("login " + success + " " + userId);
		}

		public void onGetUserInfo(UserInfo userInfo, String msg) {
			// A null user records the message instead, such as the "info failed 用户不存在" asserted
			// below.
			seen.add(userInfo == null ? "info failed " + msg : "info " + userInfo.getNickname());
		}

		public void onLogout(UserInfo userInfo) {
			// A logout without user info records "logout null", which the unknown-user test waits
			// for.
			seen.add("logout " + (userInfo == null ? null : userInfo.getUserId()));
		}

		public void onAccountChanged() {
			seen.add("changed");
		}

		/**
		 * This is an exact match only; a partial match needs seen.toString(), as in the
		 * unknown-user test.
		 */
		Callable<Boolean> has(final String event) {
			return new Callable<Boolean>() {
				public Boolean call() {
					return seen.contains(event);
				}
			};
		}
	}

	/**
	 * The server runs per test rather than per class, so each test begins with a freshly started
	 * server.
	 */
	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void startSignsTheStoredUserBackIn() throws Exception {
		signIn("13800000001", "123456");
		// Only the in-memory user is cleared; startApp is expected to sign the stored account back
		// in and tell the new observer.
		AccountManager.getInstance().setCurrentUser(null);
		Events events = new Events();
		AccountManager.getInstance().addObserver(events);
		MyAndroidApplication.startApp();
		waitFor(events.has("login true 1001"));
		assertTrue(events.seen.contains("login true 1001"));
		assertEquals("子墨", AccountManager.getInstance().getCurrentUser().getNickname());

	}

	@Test
	public void networkReturnSignsTheDeviceIn() throws Exception {
		run(1000);
		// The current user is signed out, so the network-change broadcast below is what is
		// expected to sign the device in.
		AccountManager.getInstance().logout(AccountManager.getInstance().getCurrentUserId());
		run(500);
		MainActivity main = open(MainActivity.class, null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountManager.getInstance().isLoggedIn();
			}
		});
		UserInfo device = AccountManager.getInstance().getCurrentUser();
		// A device sign-in is recognised by the source the test expects; the message shows the id
		// and account when it differs.
		assertEquals(device.getUserId() + " " + device.getAccount(), "24", device.getSource());
	}

	@Test
	public void signOutRefreshAndErrorsReachTheObservers() throws Exception {
		signIn("13800000002", "abcdef");
		Events events = new Events();
		AccountManager.getInstance().addObserver(events);
		AccountManager.getInstance().fetchCurrentUserInfo();
		waitFor(events.has("info 青衿"));
		assertTrue(events.seen.contains("info 青衿"));
		assertEquals(Integer.valueOf(2), AccountManager.getInstance().getCurrentUser().getSex());

		// An id the server doesn't know is expected to fail the fetch and sign out with no user.
		// It should also clear the login flag both in memory and in preferences.
		AccountManager.getInstance().fetchUserInfoAsync("99999");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.seen.toString().contains("info failed");
			}
		});
		// the server's "no such user" (20110) is shown and signs the account out
		assertTrue(events.seen.toString(), events.seen.contains("info failed 用户不存在"));
		waitFor(events.has("logout null"));
		assertTrue(events.seen.contains("logout null"));
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertFalse(PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getIsLogin());
	}

	@Test
	public void settingsSwitchShowsTrafficOpensLinksAndClosesOnAccountChange() throws Exception {
		signIn("13800000001", "123456");
		// 3 * 1024 * 1024 = 3145728 bytes, expected on screen through free_flow_num as "3.00",
		// that is, in megabytes.
		RuntimeEnvironment.getApplication().getSharedPreferences("TrafficState", Context.MODE_PRIVATE).edit()
				.putLong("TAG_TOTAL_UNICOM_TRAFFIC", 3 * 1024 * 1024).commit();
		MineSettingActivity screen = open(MineSettingActivity.class, null);
		assertEquals(screen.getString(R.string.free_flow_num, "3.00"),
				((TextView) screen.findViewById(R.id.free_flow_num_tv)).getText().toString());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.bind_info_tv)).getText().toString());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.current_account_tv)).getText().toString());

		// Read before the click, so the check holds whatever value is stored.
		boolean wifi = PreferencesUtil.getInstance(screen).getIsWifiLoadImg();
		click(screen, R.id.wifi_image_ll);
		assertEquals(!wifi, PreferencesUtil.getInstance(screen).getIsWifiLoadImg());
		assertEquals(!wifi, screen.findViewById(R.id.wifi_image_iv).isSelected());

		// Each click queues one start, and getNextStartedActivity takes them in order, one per
		// assertion.
		click(screen, R.id.feedback_ll);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, R.id.client_version_ll);
		assertEquals(ClientVersionInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, R.id.bind_phone_ll);
		assertEquals(BindUserPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Switching accounts while the screen is open is expected to finish it.
		AccountManager.getInstance().changeAccount("13800000002", "abcdef");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertTrue(screen.isFinishing());
	}

	@Test
	public void versionCheckSaysLatestOrOffersTheUpdate() throws Exception {
		// With nothing cached, the first check is expected to toast that this is the latest
		// version.
		ClientVersionInfoActivity screen = open(ClientVersionInfoActivity.class, null);
		click(screen, R.id.check_update);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		UpdateInfo2 newer = new UpdateInfo2();
		newer.setVersionCode(21);
		newer.setVersionName("2.1.0");
		newer.setDescription("新版本");
		// The update is placed in UpdateManager's private static field through reflection, hence
		// the null target. The next check shows its description in an alert.
		Field cached = UpdateManager.class.getDeclaredField("cachedUpdateInfo");
		cached.setAccessible(true);
		cached.set(null, newer);
		click(screen, R.id.check_update);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		// Reset so later tests don't find this update cached.
		cached.set(null, null);
	}

	@Test
	public void feedbackTextAndContactReachTheServer() throws Exception {
		signIn("13800000002", "abcdef");
		FeedbackActivity screen = open(FeedbackActivity.class, null);
		type(screen, R.id.content_et, "字太小了");
		type(screen, R.id.contect_et, "qq 12345");
		// Content and contact are submitted together; success finishes the screen and shows a
		// thank-you toast.
		click(screen, R.id.feed_submit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertTrue(screen.isFinishing());
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAccountIsBoundAndUnboundInTheLocalDatabase() throws Exception {
		// The Sina identity set here is reset to null at the end so other tests don't see it.
		UMShareAPI.setIdentity(SHARE_MEDIA.SINA, Collections.singletonMap("uid", "wb-1"));
		SocialSyncActivity screen = open(SocialSyncActivity.class, null);
		TextView button = (TextView) screen.findViewById(R.id.bind_sina_btn);
		click(screen, R.id.bind_sina_btn);
		// Only binding gets idle time; unbinding is checked at once, both in the local database
		// and on the button.
		run(300);
		assertTrue(CommonDBHelper.getInstance().getSharePlatform(SHARE_MEDIA.SINA).isBind());
		assertEquals("解绑", button.getText().toString());
		click(screen, R.id.bind_sina_btn);
		assertFalse(CommonDBHelper.getInstance().getSharePlatform(SHARE_MEDIA.SINA).isBind());
		assertEquals("绑定", button.getText().toString());
		UMShareAPI.setIdentity(SHARE_MEDIA.SINA, null);
	}

	@Test
	public void profileShowsTheAccountAndFollowsItsChanges() throws Exception {
		signIn("13800000001", "123456");
		PrefectAccountActicity screen = open(PrefectAccountActicity.class, null);
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.account_id_tv)).getText().toString());
		assertEquals("子墨", ((TextView) screen.findViewById(R.id.nick_name_tv)).getText().toString());
		assertEquals("男", ((TextView) screen.findViewById(R.id.sex_type_tv)).getText().toString());
		click(screen, R.id.sex_tip_tv);
		assertEquals(UpdateSexActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The profile change goes through updateProfileAsync; sex 2 is expected to show 女 where
		// user 1001 first showed 男.
		UserInfo user = AccountManager.getInstance().getCurrentUser().clone();
		user.setSex(2);
		AccountManager.getInstance().updateProfileAsync(user);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "女".equals(((TextView) screen.findViewById(R.id.sex_type_tv)).getText().toString());
			}
		});
		assertEquals("女", ((TextView) screen.findViewById(R.id.sex_type_tv)).getText().toString());
	}
}
