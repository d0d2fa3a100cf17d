/*
 * Robolectric tests driving the points history, read-time, reading-reward draw, prize claim,
 * invite code and address screens against a stub HTTP server that runs for the whole class. launch
 * records each controller so finish can destroy the screens still alive, then clear the
 * lucky-action manager and the HTTP cache before the next test. Network work runs on real threads,
 * so until alternates main-looper time with real sleeps until a condition holds. The assertion
 * after each wait is what reports a timeout.
 */
package com.quavivex.android.greader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.manager.ReadTimeManager;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ReadTimeRecordInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.widgets.dialog.ResponseDialog;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Points, prizes, invitations and addresses: the points record, the read-time
 * screen, the reading reward and its prize claim, the invite code and its record, the address
 * list and the address editor with its area picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsPrizesTest {

	/**
	 * JUnit makes a new instance per test, so this holds only the current test's controllers, in
	 * launch order.
	 */
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@After
	public void finish() {
		for (ActivityController<? extends Activity> c : controllers) {
			// Already destroyed screens are skipped, so each controller goes through pause, stop
			// and destroy at most once.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		// Cleared after the screens are gone, so the next test starts without this test's
		// lucky-action state or cached HTTP responses.
		LuckyActionManager.getInstance().clear();
		HttpUtils.sHttpCache.clear();
	}

	private static void idle(long millis) {
		ScreenDriver.idle(millis);
	}

	/** Runs the clock until the condition holds (at most about 20 s of real time). */
	private static void until(Callable<Boolean> done) {
		try {
			// The condition is checked before each round, so no time passes if it already holds.
			// Each round advances the looper 100 ms and sleeps 90 ms of real time for the worker
			// threads. After 200 rounds it returns quietly, and the caller's assertion fails.
			for (int i = 0; i < 200 && !done.call(); i++) {
				idle(100);
				Thread.sleep(90);
			}
		} catch (Exception e) {
			// An exception from the condition, such as a failed view cast, fails the test with
			// that cause.
			throw new AssertionError(e);
		}
	}

	/**
	 * Unlike ScreenDriver.signIn, this waits only until the expected id is current, not for the
	 * sign-in thread to end.
	 */
	private static void signIn(String account, String password, String userId) {
		AccountManager.getInstance().changeAccount(account, password);
		until(() -> userId.equals(AccountManager.getInstance().getCurrentUserId()));
		assertEquals(userId, AccountManager.getInstance().getCurrentUserId());
	}

	/**
	 * The controller is recorded before setup, so finish still reaches a screen whose setup threw.
	 * Unlike ScreenDriver.open, no graphics warm-up or idling follows, so callers do their own
	 * waiting.
	 */
	private <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		controllers.add(c);
		c.setup();
		return c.get();
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/**
	 * Robolectric only records activity starts; this pops the oldest one not yet taken, so tests
	 * launch it themselves.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Counts data rows only: one header and one footer over two records give an adapter count of
	 * 4, and 4 - 1 - 1 = 2.
	 */
	private static int rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void signInAndFollowEarnPointsThatTheScoreHistoryListsToItsLastPage() {
		signIn("13800000003", "888888", "1003");
		ShadowToast.reset();
		ScoreManager.getInstance().submitRecord("1003", 5, "WAY_ATTENTION", "71", 5, "add", System.currentTimeMillis(), true);
		// The toast has a custom layout, so its text is read from its tv_score view, not through
		// getTextOfLatestToast.
		until(() -> ShadowToast.getLatestToast() != null && "+3积分".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_score)).getText().toString()));
		assertEquals("+3积分", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_score)).getText().toString());
		// The total, 47, comes from the extra, while the rows come from the server; the wait is on
		// the rows because they arrive later.
		ScoreHistoryActivity history = launch(ScoreHistoryActivity.class, intent(ScoreHistoryActivity.class).putExtra("USER_SCORE", 47));
		until(() -> rows(history, R.id.score_history_lv) > 0);
		assertEquals("47", text(history, R.id.tv_score));
		ListView list = (ListView) history.findViewById(R.id.score_history_lv);
		assertEquals(2, rows(history, R.id.score_history_lv));
		// getItemAtPosition counts header views, so the first record sits at the header count.
		assertEquals("关注", ((ScoreRecord) list.getItemAtPosition(list.getHeaderViewsCount())).getRuleDesc());
		assertEquals("登录", ((ScoreRecord) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getRuleDesc());
		// With both records shown, asking for the next page is expected to toast the end and add
		// no rows.
		history.onLoadNext();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(history, R.id.score_history_lv));
	}

	@Test
	public void withNoUserSignedInThePointsOfferARetryAndNoAddressIsListed() {
		AccountManager.getInstance().setCurrentUser(null);
		Activity history = launch(ScoreHistoryActivity.class, intent(ScoreHistoryActivity.class));
		until(() -> history.findViewById(R.id.user_opr_but_new).isShown());
		assertTrue(history.findViewById(R.id.user_opr_but_new).isShown());
		Activity manage = launch(AddressManageActivity.class, intent(AddressManageActivity.class));
		// An empty list is the expected state, so there is no condition to wait for; a fixed 1.5 s
		// lets any load arrive first.
		idle(1500);
		assertEquals(0, rows(manage, R.id.listview));
	}

	@Test
	public void withTheServerDownTheReadTimeAndTheInviteRecordOfferARetryThatLoadsThem() throws Exception {
		signIn("13800000002", "abcdef", "1002");
		String base = System.getProperty("greader.server");
		// Port 0 picks a free port, and closing it at once leaves a port that refuses connections,
		// so both loads fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("greader.server", "http://127.0.0.1:" + closed.getLocalPort());
		Activity time;
		Activity gift;
		try {
			time = launch(ReaderTimeActivity.class, intent(ReaderTimeActivity.class));
			gift = launch(RecomendGiftActivity.class, intent(RecomendGiftActivity.class));
			until(() -> time.findViewById(R.id.user_opr_but_new).isShown() && gift.findViewById(R.id.user_opr_but_new).isShown());
			assertTrue(time.findViewById(R.id.user_opr_but_new).isShown());
			assertTrue(gift.findViewById(R.id.user_opr_but_new).isShown());
		} finally {
			// Restored in finally so a failed wait can't leave later tests aimed at the closed
			// port.
			System.setProperty("greader.server", base);
		}
		time.findViewById(R.id.user_opr_but_new).performClick();
		gift.findViewById(R.id.user_opr_but_new).performClick();
		until(() -> text(time, R.id.read_time_day_percent).endsWith("%") && "QJ1002".equals(text(gift, R.id.invite_code_tv)));
		assertTrue(text(time, R.id.read_time_day_percent).endsWith("%"));
		assertEquals("QJ1002", text(gift, R.id.invite_code_tv));
	}

	@Test
	public void readTimeIsSentAndTheScreenShowsTheGrowthTheCountryRankAndTheLevel() {
		// to its end: a sign-in still going on would store its older user info after the one fetched below
		ScreenDriver.signIn("13800000001", "123456");
		// A kept read-time row of 40000 minutes for user 1001 and resource 51, stamped with the
		// current time, waits in the local database.
		ReadTimeRecordInfo kept = new ReadTimeRecordInfo();
		kept.setUserId("1001");
		kept.setResourceId("51");
		kept.setResourceType(3);
		kept.setReadTime(40000);
		kept.setCreateDate(DateUtil.getCurrentTimeStyle1());
		CommonDBHelper.getInstance().saveBindingIdData(kept);
		ReadTimeManager.getInstance();
		ReadTimeManager.startReading("1001", "51", 3);
		ReadTimeManager.endReading(3);
		// The start and end just above are expected to send the kept time; the wait holds until
		// user 1001 has no rows left locally.
		until(() -> CommonDBHelper.getInstance().getFindAllData(Selector.from(ReadTimeRecordInfo.class).where("userId", "=", "1001")).isEmpty());
		AccountManager.getInstance().fetchUserInfo("1001");
		Activity screen = launch(ReaderTimeActivity.class, intent(ReaderTimeActivity.class));
		until(() -> text(screen, R.id.read_time_day_percent).endsWith("%"));
		assertEquals("40000分钟", text(screen, R.id.read_time_day_total_value));
		// the user's shares and hours by kind: 40000 minutes of a book, none of essays
		assertEquals("2", text(screen, R.id.mine_total_share_num_tv));
		// 40000 minutes is 666.67 hours, shown as 666, so the hours are truncated.
		assertEquals("共666小时", text(screen, R.id.mine_total_reader_time_book_tv));
		assertEquals("共0小时", text(screen, R.id.mine_total_reader_time_essay_tv));
		assertEquals("100.0%", text(screen, R.id.read_time_day_percent));
		ImageView level = (ImageView) screen.findViewById(R.id.mine_iv_level);
		until(() -> shadowOf(level.getDrawable()).getCreatedFromResId() == R.drawable.bg_label_juren);
		assertEquals(R.drawable.bg_label_juren, shadowOf(level.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void readingRewardOpensTheDrawAndThePrizeIsClaimedWithAnAddress() {
		signIn("13800000002", "abcdef", "1002");
		launch(MainActivity.class, intent(MainActivity.class));
		until(() -> LuckyActionManager.getInstance().getListener() != null);
		idle(3000);
		// The dialog check opens every round, so the reward is expected only after the third
		// finished read of book 51.
		for (int read = 1; read <= 3; read++) {
			assertFalse(ShadowDialog.getLatestDialog() instanceof ResponseDialog);
			LuckyActionManager.getInstance().startBookRatio("51", 0);
			LuckyActionManager.getInstance().startBookRatio("51", 1);
			LuckyActionManager.getInstance().finishBookRatio();
			idle(3000);
		}
		until(() -> ShadowDialog.getLatestDialog() instanceof ResponseDialog);
		Dialog reward = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(reward), reward instanceof ResponseDialog);
		reward.findViewById(R.id.response_dialog_draw).performClick();
		until(() -> ((TextView) reward.findViewById(R.id.response_dialog_result)).getText().toString().contains("P"));
		String won = ((TextView) reward.findViewById(R.id.response_dialog_result)).getText().toString();
		assertTrue(won, won.contains("P"));
		// Keeps the text from the first P up to the first character that is neither P nor a digit,
		// so "… P123，…" gives "P123".
		String orderNo = won.substring(won.indexOf('P')).replaceAll("[^P0-9].*", "");

		Activity prize = launch(AcceptPrizeActivity.class, intent(AcceptPrizeActivity.class)
				.putExtra("orderno", orderNo).putExtra("prizetype", "1").putExtra("activity_cove_url", ""));
		type(prize, R.id.prize_name_et, "青衿");
		// A three-digit phone is refused before any request; the toast is checked without waiting.
		type(prize, R.id.prize_phone_et, "123");
		prize.findViewById(R.id.accept_prize_btn).performClick();
		assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(prize, R.id.prize_phone_et, "13800000002");
		type(prize, R.id.prize_address_et, "杭州市西湖区1号");
		prize.findViewById(R.id.accept_prize_btn).performClick();
		// A successful claim is expected to show a new dialog over the reward and to clear the
		// name field.
		until(() -> ShadowDialog.getLatestDialog() != reward);
		assertTrue(ShadowDialog.getLatestDialog() != reward);
		assertEquals("", text(prize, R.id.prize_name_et));
	}

	@Test
	public void inviteCodeIsSentAndTheInvitersRecordCountsIt() {
		PreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setIsFirstGuideFinish(false);
		signIn("13800000001", "123456", "1001");
		Activity invite = launch(InviteCodeActivity.class, intent(InviteCodeActivity.class)
				.putExtra("ex_resource_type", "3").putExtra("ex_resource_id", "51"));
		// An unknown code is expected to be refused with a toast, leaving the screen open.
		type(invite, R.id.invite_code_et, "NOPE");
		invite.findViewById(R.id.invite_btn).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(invite.isFinishing());
		type(invite, R.id.invite_code_et, "QJ1002");
		invite.findViewById(R.id.invite_btn).performClick();
		until(() -> invite.isFinishing());
		assertEquals(BookInfoActivity.class.getName(), nextStarted().getComponent().getClassName());

		// As the inviter, user 1002 now sees one invitation in the count and one row in the list.
		signIn("13800000002", "abcdef", "1002");
		Activity gift = launch(RecomendGiftActivity.class, intent(RecomendGiftActivity.class));
		until(() -> rows(gift, R.id.recommend_gift_lv) > 0);
		assertEquals("QJ1002", text(gift, R.id.invite_code_tv));
		assertEquals("1", text(gift, R.id.tuijian_num_tv));
		assertEquals(1, rows(gift, R.id.recommend_gift_lv));
		// the invitation rule's points, not another rule's
		ListView invited = (ListView) gift.findViewById(R.id.recommend_gift_lv);
		// The row is built straight from the adapter at the first data position, so it doesn't
		// depend on which rows are laid out.
		View row = invited.getAdapter().getView(invited.getHeaderViewsCount(), null, invited);
		assertEquals("50", ((TextView) row.findViewById(R.id.gift_score)).getText().toString());
	}

	@Test
	public void addressIsPickedSavedListedMadeDefaultAndDeleted() {
		signIn("13800000001", "123456", "1001");
		Activity manage = launch(AddressManageActivity.class, intent(AddressManageActivity.class));
		until(() -> rows(manage, R.id.listview) > 0);
		assertEquals(1, rows(manage, R.id.listview));
		manage.findViewById(R.id.add_address_tv).performClick();
		// The add button's start is launched by hand, and the same intent later routes the
		// editor's result back to the list.
		Intent toEdit = nextStarted();
		Activity edit = launch(EditAddressActivity.class, toEdit);
		idle(2000);
		edit.findViewById(R.id.reciver_pro_btn).performClick();
		Intent pick = nextStarted();
		Activity picker = launch(SelectAddressPopupWindow.class, pick);
		idle(3000);
		picker.findViewById(R.id.sure_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result to the editor as onActivityResult would, keyed by the intent
		// that started the picker.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		String area = text(edit, R.id.reciver_province_tv);
		assertFalse(area.isEmpty());
		// With an area but no receiver name, saving is refused at once with a toast.
		edit.findViewById(R.id.sava_address_btn).performClick();
		assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.rec_name_et, "子墨");
		type(edit, R.id.rec_phone_et, "13800000001");
		type(edit, R.id.rec_detail_address_et, "成贤街2号");
		edit.findViewById(R.id.sava_address_btn).performClick();
		until(() -> edit.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The list screen gets the editor's result and is expected to reload with the new address.
		shadowOf(manage).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		until(() -> rows(manage, R.id.listview) > 1);
		idle(1000);
		assertEquals(2, rows(manage, R.id.listview));
		// The new address is second and not the default; positions here include any header views.
		assertEquals(Integer.valueOf(0), address(manage, 1).getDefaultFlg());

		// Making the new address the default should clear the old one's flag; deleting the old one
		// then leaves the new one first.
		tapMenu(manage, 1, "设为默认");
		until(() -> address(manage, 1).getDefaultFlg() == 1 && address(manage, 0).getDefaultFlg() == 0);
		assertEquals("成贤街2号", address(manage, 1).getAddress());
		assertEquals(Integer.valueOf(1), address(manage, 1).getDefaultFlg());
		assertEquals(Integer.valueOf(0), address(manage, 0).getDefaultFlg());
		assertEquals(2, rows(manage, R.id.listview));
		tapMenu(manage, 0, "删除");
		until(() -> rows(manage, R.id.listview) == 1);
		assertEquals(1, rows(manage, R.id.listview));
		assertEquals("成贤街2号", address(manage, 0).getAddress());
	}

	private static UserAddressInfo address(Activity a, int position) {
		return (UserAddressInfo) ((ListView) a.findViewById(R.id.listview)).getItemAtPosition(position);
	}

	/** Swipes the row left to open its menu and taps the menu's button. */
	private static void tapMenu(Activity a, int position, String title) {
		// Lets the list lay out its rows before a child view is read.
		idle(500);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// getChildAt indexes only the rows on screen, hence the offset by the first visible
		// position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = list.getWidth() - 10;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// The events are 50 ms apart and start 10 px inside the right edge: down at x, a move
			// 40 px left, then a move and an up two list widths left. A 480 px list gives 470,
			// 430, -490 and -490.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x - (i == 0 ? 0 : i == 1 ? 40 : 2 * list.getWidth()), y, 0));
		}
		// The title is searched only inside the swiped row, so another row's menu button is never
		// matched.
		ScreenDriver.withText(row, title).performClick();
	}
}
