/*
 * Checks points on the stub server: a daily sign-in scored on the first call and answered
 * differently on the second, an invite code that credits both the inviter and the invitee, and a
 * prize address that is refused without a phone number. Each test drives request tasks through
 * ServerCall, which starts the task, runs the main looper until a listener answers and returns the
 * parsed result or, through error, the server's error code. GreaderApiClient calls answer
 * synchronously. The server is started before each test and stopped after it.
 */
package com.quavivex.android.greader.request;

import static com.quavivex.android.greader.request.ServerCall.error;
import static com.quavivex.android.greader.request.ServerCall.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.response.InviteInfo;
import com.quavivex.android.greader.net.response.MessageResponse;
import com.quavivex.android.greader.net.response.ScoreInfo;
import com.quavivex.android.greader.net.response.ScoreRecord;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points and the daily sign-in, invite codes and prize addresses, through the screens' request tasks on the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PointsServerTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void aSignInIsScoredOncePerDayAndListedAndAnUnknownUserReachesOnFail() throws Exception {
		// The first sign-in for user 1002 answers result 1; its thisScore is what the score record
		// below must carry.
		ScoreInfo first = (ScoreInfo) run(new SignInTask(), "1002", "sn-1");
		assertEquals(Integer.valueOf(1), first.getResult());
		// The same sign-in repeated at once answers 2 instead of 1.
		assertEquals(Integer.valueOf(2), ((ScoreInfo) run(new SignInTask(), "1002", "sn-1")).getResult());
		// The newest score record is expected first, and its rule text marks it as the sign-in
		// entry.
		ScoreRecord record = ServerCall.<ScoreRecord>list(new ThreeStringCRequest(), "1002", 0, 8).get(0);
		assertEquals("每日签到", record.getRuleDesc());
		assertEquals(first.getThisScore(), record.getScoreValue());
		// An unknown user reaches onFail with the server's code rather than onPostLoad.
		assertEquals("20110", error(new SignInTask(), "999", "sn-1"));
	}

	@Test
	public void anAcceptedInviteCodeCountsForItsOwnerAndAnUnknownUserReachesOnFail() throws Exception {
		// Checked before the code is accepted, so the true read afterwards can only come from this
		// acceptance.
		assertFalse(GreaderApiClient.getInstance().hasInviteCodeRecord("1003"));
		// State 0 is what an accepted code answers here.
		assertEquals(Integer.valueOf(0), ((MessageResponse) run(new TwoStringFRequest(), "1003", "QJ1002")).getState());
		assertTrue(GreaderApiClient.getInstance().hasInviteCodeRecord("1003"));
		// This task answers a single InviteInfo object, not a list, so run's result is cast
		// directly.
		InviteInfo owner = (InviteInfo) run(new ThreeStringRequest(), "1002", 0, 8);
		assertEquals("QJ1002", owner.getInviteCode());
		assertEquals(Integer.valueOf(1), owner.getRecommendNum());
		assertEquals("南山", owner.getRecommendUsers().get(0).getUserName());
		// both sides are scored by the rule text's figures: 50 to the inviter, 30 to the invitee
		assertEquals(Integer.valueOf(50), ServerCall.<ScoreRecord>list(new ThreeStringCRequest(), "1002", 0, 8).get(0).getScoreValue());
		assertEquals(Integer.valueOf(30), ServerCall.<ScoreRecord>list(new ThreeStringCRequest(), "1003", 0, 8).get(0).getScoreValue());
		assertEquals("20110", error(new ThreeStringRequest(), "999", 0, 8));
	}

	@Test
	public void aSavedAddressIsListedAndOneWithoutAPhoneReachesOnFail() throws Exception {
		// Every field is filled, so the later refusal can be put down to the cleared phone number
		// alone.
		UserAddressInfo info = new UserAddressInfo();
		info.setUserId("1002");
		info.setProvince("上海市");
		info.setCity("上海市");
		info.setArea("黄浦区");
		info.setAddress("文庙路215号");
		info.setUserName("青衿");
		info.setPhoneNum("13800000002");
		run(new AddressSubmitModel(), info);
		UserAddressInfo listed = ServerCall.<UserAddressInfo>list(new AddressQueryModel(), "1002").get(0);
		assertEquals("文庙路215号", listed.getAddress());
		assertEquals("黄浦区", listed.getArea());
		// Only the phone is cleared on the same object; the server answers 40000 for it, a
		// different code from the unknown-id cases.
		info.setPhoneNum("");
		assertEquals("40000", error(new AddressSubmitModel(), info));
	}
}
