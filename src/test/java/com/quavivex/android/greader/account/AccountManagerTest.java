/*
 * Exercises AccountManager against preferences, the Common.db helper and StubServer, which is
 * started once before the class and stopped after it. All tests go through
 * AccountManager.getInstance() and PreferencesUtil.getInstance(...), and the class annotation runs
 * them in name order. Sign-in tests register an observer, start the request, then poll while
 * idling the main looper until the callback has run.
 */
package com.quavivex.android.greader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The signed-in account: kept in preferences and Common.db and read back, the default (device)
 * user, sign-out, and password sign-in against the server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountManagerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Builds a user whose account and password derive from its id; for example, 424242 gives
	 * "acc424242" and "pw424242", which the preference checks expect back.
	 */
	private static UserInfo user(long id, String nickname) {
		UserInfo user = new UserInfo();
		user.setUserId(id);
		user.setNickname(nickname);
		user.setAccount("acc" + id);
		user.setPassword("pw" + id);
		user.setMobile("13900000000");
		return user;
	}

	@Test
	public void accountIsStoredAndReadBackThenSignedOut() {
		AccountManager manager = AccountManager.getInstance();
		manager.updateUserInfo(user(424242L, "读者"));
		// Clears the in-memory user, so the checks below pass only if getCurrentUser reads the
		// account back from what updateUserInfo stored.
		manager.setCurrentUser(null);

		UserInfo back = manager.getCurrentUser();
		assertNotNull(back);
		assertEquals("读者", back.getNickname());
		assertEquals("13900000000", back.getMobile());
		assertEquals("424242", manager.getCurrentUserId());
		assertTrue(manager.isLoggedIn());
		PreferencesUtil prefs = PreferencesUtil.getInstance(MyAndroidApplication.getInstance());
		assertEquals("acc424242", prefs.getUserName());
		assertEquals("pw424242", prefs.getUserPSW());

		manager.logout("424242");
		assertNull(manager.getCurrentUser());
		assertEquals("", manager.getCurrentUserId());
		assertFalse(manager.isLoggedIn());
		assertFalse(prefs.getIsLogin());
	}

	@Test
	public void defaultUserIsNeverReadBackAsSignedIn() {
		AccountManager manager = AccountManager.getInstance();
		// Stores a user whose id is the default (device) user id; such a user does not count as
		// signed in, and after the in-memory user is cleared nothing is read back.
		manager.updateUserInfo(user(Long.parseLong(AccountManager.getDefaultUserId()), "游客"));
		assertFalse(manager.isLoggedIn());
		manager.setCurrentUser(null);
		assertNull(manager.getCurrentUser());
	}

	@Test
	public void anotherStoredUsersUpdateLeavesTheSignedInAccount() {
		AccountManager manager = AccountManager.getInstance();
		manager.updateUserInfo(user(646464L, "读者"));
		// Puts 535353 straight into Common.db, so the next updateUserInfo changes a stored user
		// that is not the signed-in one.
		CommonDBHelper.getInstance().setUserInfo(user(535353L, "旧号"));
		// Only that user's database row is expected to be renamed; the current id and the
		// preference user name stay on 646464.
		manager.updateUserInfo(user(535353L, "旧号改名"));

		assertEquals("646464", manager.getCurrentUserId());
		assertEquals("acc646464", PreferencesUtil.getInstance(MyAndroidApplication.getInstance()).getUserName());
		assertEquals("旧号改名", CommonDBHelper.getInstance().getUserInfo("535353").getNickname());
	}

	@Test
	public void passwordSignInStoresTheServersUser() throws Exception {
		// The arrays let the anonymous observer write results back: index 0 marks that the
		// callback ran, and index 1 holds its success flag.
		final boolean[] result = new boolean[2];
		AccountManager.getInstance().addObserver(new IaccountObserver() {
			@Override
			public void onLoginComplete(boolean success, String msg, String userId) {
				result[0] = true;
				result[1] = success;
			}

			@Override
			public void onGetUserInfo(UserInfo userInfo, String msg) {
			}

			@Override
			public void onLogout(UserInfo userInfo) {
			}

			@Override
			public void onAccountChanged() {
			}
		});
		AccountManager.getInstance().changeAccount("13800000002", "abcdef");
		// Waits at most 200 × 50 ms = 10 s and idles the main looper on each pass so that posted
		// callbacks run; on a timeout the loop falls through to the asserts.
		for (int i = 0; i < 200 && !result[0]; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(result[1]);
		assertEquals("1002", AccountManager.getInstance().getCurrentUserId());
		assertEquals("青衿", AccountManager.getInstance().getCurrentUser().getNickname());
		assertTrue(PreferencesUtil.getInstance(MyAndroidApplication.getInstance()).getIsLogin());
	}

	@Test
	public void wrongPasswordFailsAndDoesNotSignIn() throws Exception {
		final String[] message = new String[1];
		final boolean[] done = new boolean[1];
		AccountManager.getInstance().addObserver(new IaccountObserver() {
			@Override
			public void onLoginComplete(boolean success, String msg, String userId) {
				// done is set only by a failed sign-in, so a success callback leaves the loop
				// waiting until its 10 s run out.
				done[0] = !success;
				message[0] = msg;
			}

			@Override
			public void onGetUserInfo(UserInfo userInfo, String msg) {
			}

			@Override
			public void onLogout(UserInfo userInfo) {
			}

			@Override
			public void onAccountChanged() {
			}
		});
		AccountManager.getInstance().changeAccount("13800000003", "wrong");
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done[0]);
		assertNotNull(message[0]);
		assertFalse("1003".equals(AccountManager.getInstance().getCurrentUserId()));
	}

	@Test
	public void autoLoginWithoutAStoredUserSignsTheDeviceIn() throws Exception {
		AccountManager manager = AccountManager.getInstance();
		// Signs out the current user first, so autoLogin starts with no signed-in user and falls
		// back to the device sign-in polled for below.
		manager.logout(manager.getCurrentUserId());
		manager.autoLogin();
		for (int i = 0; i < 200 && !manager.isLoggedIn(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(manager.isLoggedIn());
		// The device account is expected to carry source "24" and to have its id written to the
		// preferences as well.
		assertEquals("24", manager.getCurrentUser().getSource());
		assertEquals(manager.getCurrentUserId(),
				PreferencesUtil.getInstance(MyAndroidApplication.getInstance()).getUserId());
	}

	@Test
	public void preferencesKeepTheirDefaultsUntilSet() {
		PreferencesUtil prefs = PreferencesUtil.getInstance(MyAndroidApplication.getInstance());
		assertTrue(prefs.getIsFirstGuide());
		assertTrue(prefs.getIsAutoPlay());
		assertEquals(0, prefs.getPreLoadType());
		assertEquals(0, prefs.getSignUpTime("7"));

		prefs.setIsFirstGuideFinish(false);
		prefs.setPreLoadType(2);
		prefs.setSignUpTime("7", 1234567890123L);
		PreferencesUtil again = PreferencesUtil.getInstance(MyAndroidApplication.getInstance());
		assertFalse(again.getIsFirstGuide());
		assertEquals(2, again.getPreLoadType());
		assertEquals(1234567890123L, again.getSignUpTime("7"));
		// Sign-up times are kept per key, so writing key "7" leaves key "8" at its default of 0.
		assertEquals(0, again.getSignUpTime("8"));
	}
}
