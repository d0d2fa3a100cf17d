/*
 * Drives the account screens under Robolectric against StubServer, which is started before and
 * stopped after each test. Helpers build an activity through its setup, fill text views, click
 * views, and pump the main looper while background requests run, polling a condition a bounded
 * number of times. signIn goes through AccountManager directly and waits for its login callback,
 * so a test can begin from a known signed-in user. Each test then checks whether the screen
 * finishes or stays open, the latest toast, AccountManager's current user and, through
 * GreaderApiClient, what the server holds.
 */
package com.quavivex.android.greader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Sign-in and account screens, each opened by the intent the app uses, against the stub
 * server: password, operator and third-party sign-in, password reset and change, phone binding,
 * nickname and sex.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/**
	 * Polls done up to 150 times. Each round sleeps 20 ms of real time for network threads and
	 * advances the looper clock by 100 ms, so the wait ends after about 3 s real or 15 s looper
	 * time without failing, and the caller's assertions report any failure.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Advances the looper in 100 ms steps up to millis, so run(200) does two rounds and run(1500)
	 * fifteen; each round also sleeps 20 ms so background threads can progress.
	 */
	static void run(long millis) throws Exception {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * A null intent falls back to a plain explicit intent for the class; setup takes the activity
	 * through its lifecycle to resumed and visible before it is returned.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent);
		return controller.setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		// performClick returns false when the view has no click listener, so a missing handler
		// fails here rather than as a later timeout.
		assertTrue(activity.findViewById(id).performClick());
	}

	/** Signs the user in with the password, as the sign-in screen does, and waits for the news of it. */
	static void signIn(final String account, String password) throws Exception {
		// The one-element array lets the anonymous observer set a flag the method can read,
		// because captured locals must be effectively final.
		final boolean[] done = new boolean[1];
		IaccountObserver observer = new IaccountObserver() {
			public void onLoginComplete(boolean success, String msg, String userId) {
				done[0] = true;
			}

			public void onGetUserInfo(UserInfo userInfo, String msg) {
			}

			public void onLogout(UserInfo userInfo) {
			}

			public void onAccountChanged() {
			}
		};
		AccountManager.getInstance().addObserver(observer);
		AccountManager.getInstance().changeAccount(account, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done[0];
			}
		});
		// The extra 200 ms of looper time comes after the callback and before the observer is
		// removed and the current account is checked.
		run(200);
		AccountManager.getInstance().removeObserver(observer);
		assertEquals(account, AccountManager.getInstance().getCurrentUser().getAccount());
	}

	/**
	 * Condition for waitFor that holds once the activity has called finish, which these tests
	 * treat as the screen's success.
	 */
	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void passwordSignInOnTheScreenSwitchesTheAccount() throws Exception {
		// Starting as user 1001 lets the test show that a failed switch leaves that user in place.
		signIn("13800000001", "123456");
		AccountChangeActivity screen = open(AccountChangeActivity.class, null);
		type(screen, R.id.account_et, "13800000002");
		type(screen, R.id.password_et, "wrong");
		click(screen, R.id.change_account_btn);
		// The rejected password shows up as a toast while the screen stays open and the current
		// user is unchanged.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertFalse(screen.isFinishing());
		assertEquals("1001", AccountManager.getInstance().getCurrentUserId());

		type(screen, R.id.password_et, "abcdef");
		click(screen, R.id.change_account_btn);
		waitFor(finished(screen));
		assertTrue(screen.isFinishing());
		assertEquals("1002", AccountManager.getInstance().getCurrentUserId());
		assertEquals("青衿", AccountManager.getInstance().getCurrentUser().getNickname());
	}

	@Test
	public void operatorPhoneSignInGetsAThirdPartyAccount() throws Exception {
		// LOGIN_TYPE_IREAD puts the screen into operator sign-in; the screen finishing and the
		// current user gaining source 23 are awaited separately, since the test does not assume
		// one implies the other.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountChangeActivity.class)
				.putExtra(AccountChangeActivity.LOGIN_TYPE, AccountChangeActivity.LOGIN_TYPE_IREAD);
		AccountChangeActivity screen = open(AccountChangeActivity.class, intent);
		type(screen, R.id.account_et, "18600000001");
		type(screen, R.id.password_et, "wo1234");
		click(screen, R.id.change_account_btn);
		waitFor(finished(screen));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AccountManager.getInstance().getCurrentUser() != null
						&& "23".equals(AccountManager.getInstance().getCurrentUser().getSource());
			}
		});
		assertTrue(screen.isFinishing());
		UserInfo user = AccountManager.getInstance().getCurrentUser();
		assertEquals("23", user.getSource());
		assertEquals("18600000001", user.getMobile());
	}

	@Test
	public void qqSignInUsesTheIdentityThePlatformReturns() throws Exception {
		Map<String, String> identity = new HashMap<String, String>();
		identity.put("uid", "qq-778");
		identity.put("access_token", "tok-778");
		identity.put("name", "墨客");
		identity.put("iconurl", "http://q.example/head/778.png");
		// setIdentity sets what the QQ platform returns on authorization; the expected account
		// joins source 21 and the uid with an underscore, giving 21_qq-778.
		UMShareAPI.setIdentity(SHARE_MEDIA.QQ, identity);
		AccountChangeActivity screen = open(AccountChangeActivity.class, null);
		click(screen, R.id.third_qq_login_iv);
		waitFor(finished(screen));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				UserInfo u = AccountManager.getInstance().getCurrentUser();
				return u != null && "墨客".equals(u.getNickname());
			}
		});
		assertTrue(screen.isFinishing());
		UserInfo user = AccountManager.getInstance().getCurrentUser();
		assertEquals("21", user.getSource());
		assertEquals("墨客", user.getNickname());
		assertEquals("21_qq-778", user.getAccount());
		// Clearing the identity makes the next QQ authorization return nothing, which the second
		// screen must report with the auth-failure toast.
		UMShareAPI.setIdentity(SHARE_MEDIA.QQ, null);

		// a platform that gives no identity leaves the screen open with the failure
		AccountChangeActivity again = open(AccountChangeActivity.class, null);
		click(again, R.id.third_qq_login_iv);
		run(500);
		assertFalse(again.isFinishing());
		assertEquals(again.getString(R.string.account_auth_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void findPasswordWithTheSmsCodeSetsTheNewPassword() throws Exception {
		FindPasswordActivity screen = open(FindPasswordActivity.class, null);
		type(screen, R.id.phone_num_et, "13800000003");
		click(screen, R.id.verify_code_btn);
		// After 1.5 s of looper time the code button is still disabled, so its countdown is
		// running when checked.
		run(1500);
		assertFalse(screen.findViewById(R.id.verify_code_btn).isEnabled());
		// The stub turns this code down, leaving the screen open with a toast; the accepted code
		// is then typed without requesting a new SMS.
		type(screen, R.id.verify_code_et, "000000");
		type(screen, R.id.new_password_et, "newpass");
		type(screen, R.id.confirm_password_et, "newpass");
		click(screen, R.id.body_title_right_but);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertFalse(screen.isFinishing());

		type(screen, R.id.verify_code_et, "666666");
		click(screen, R.id.body_title_right_but);
		waitFor(finished(screen));
		assertTrue(screen.isFinishing());
		// Signing in with the new password shows the server stored it, not just the screen.
		signIn("13800000003", "newpass");
		assertEquals("1003", AccountManager.getInstance().getCurrentUserId());
	}

	@Test
	public void changePasswordChecksTheOldOneOnTheServer() throws Exception {
		signIn("13800000002", "abcdef");
		ChangePasswordActivity screen = open(ChangePasswordActivity.class, null);
		type(screen, R.id.new_password_et, "ghijkl");
		// The mismatched confirmation is caught before any request: the toast is checked right
		// after the click with no waiting.
		type(screen, R.id.confirm_password_et, "ghijk");
		click(screen, R.id.change_password_btn);
		assertEquals(screen.getString(R.string.password_inconformity), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.confirm_password_et, "ghijkl");
		click(screen, R.id.change_password_btn);
		waitFor(finished(screen));
		assertTrue(screen.isFinishing());
		assertEquals("ghijkl", AccountManager.getInstance().getCurrentUser().getPassword());
		// A direct login through the API client shows the server took the new password, not only
		// the cached user.
		assertNotNull(GreaderApiClient.getInstance().login("13800000002", "ghijkl"));
	}

	@Test
	public void bindPhoneSendsTheCodeCountsDownAndBinds() throws Exception {
		signIn("13800000002", "abcdef");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindUserPhoneActivity.class)
				.putExtra("bind_phone_type", BindUserPhoneActivity.BIND_PHONE_TYPE_BINDING);
		BindUserPhoneActivity screen = open(BindUserPhoneActivity.class, intent);
		// a number of another operator asks for an email first
		type(screen, R.id.phone_num_et, "13800000009");
		click(screen, R.id.verify_code_btn);
		assertEquals(screen.getString(R.string.input_correct_email_address), ShadowToast.getTextOfLatestToast());
		TextView button = (TextView) screen.findViewById(R.id.verify_code_btn);
		assertTrue(button.isEnabled());
		type(screen, R.id.email_input_et, "qj@example.com");
		click(screen, R.id.verify_code_btn);
		// run(2100) advances 21 steps of 100 ms; the button then reads 28s and stays disabled.
		run(2100);
		assertEquals("28s", button.getText().toString());
		assertFalse(button.isEnabled());
		type(screen, R.id.verify_code_et, "666666");
		click(screen, R.id.bind_phone_btn);
		waitFor(finished(screen));
		assertTrue(screen.isFinishing());
		assertEquals("13800000009", AccountManager.getInstance().getCurrentUser().getMobile());
		// The server copy of user 1002 is read back so the binding is checked beyond the local
		// user.
		assertEquals("13800000009", GreaderApiClient.getInstance().getUserInfo("1002").getMobile());
	}

	@Test
	public void nicknameAndSexReachTheServer() throws Exception {
		signIn("13800000001", "123456");
		UpdateNickNameActivity nick = open(UpdateNickNameActivity.class, null);
		type(nick, R.id.nickname_et, "新名字");
		click(nick, R.id.body_title_right_but);
		waitFor(finished(nick));
		assertTrue(nick.isFinishing());
		assertEquals("新名字", AccountManager.getInstance().getCurrentUser().getNickname());

		UpdateSexActivity sex = open(UpdateSexActivity.class, null);
		click(sex, R.id.sex_girl_rl);
		waitFor(finished(sex));
		// run(500) gives the sex update time to reach the stub before the server copy is read;
		// choosing the girl row is expected to store sex 2.
		run(500);
		UserInfo server = GreaderApiClient.getInstance().getUserInfo("1001");
		assertEquals("新名字", server.getNickname());
		assertEquals(Integer.valueOf(2), server.getSex());
		// The mobile check shows the profile updates left other server fields as they were.
		assertEquals("13800000001", server.getMobile());
	}
}
