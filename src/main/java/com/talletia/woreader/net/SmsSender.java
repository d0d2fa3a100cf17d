/*
 * Sends a billing SMS through the platform SmsManager and reports the outcome to a
 * RequestDelegate. sendSms registers receivers for the sent and delivered actions, starts a
 * 60-second timer and sends the content, split into parts if long. The receivers only record the
 * latest result code in a field. notifyResult is the reporting path: it cancels the timer,
 * unregisters both receivers, then calls requestFinished or requestFailed. The timer calls it with
 * the timeout code unless an earlier call has already cancelled the timer.
 */
package com.talletia.woreader.net;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.text.TextUtils;

import com.talletia.woreader.third.response.ThirdSMSOnlinePayRes;
import com.talletia.woreader.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第三方计费短信发送类
 *
*/
public class SmsSender {
	private static final String logTag = "SendSMS";
	public static final String sentSmsAction = "SENT_SMS_ACTION";
	public static final String deliveredSmsAction = "DELIVERED_SMS_ACTION";
	/**
	 * notifyResult treats 408 as a timeout; any other failure is reported with failCode.
	 */
	public static final int timeoutCode = 408;
	public static final int failCode = 9993;
	/**
	 * Sixty seconds, the same delay that startTimeout schedules.
	 */
	private static final long timeoutMillis = 60000L;
	private SmsPayInfo smsInfo;
	private Context context;
	private int resultCode;
	private BroadcastReceiver sentReceiver;
	private BroadcastReceiver deliveredReceiver;
	private RequestDelegate delegate;
	private Timer timer;
	// Code of the last failure as the third/smspay receivers set it.
	private int lastFailCode = failCode;

	/**
	 * Creates both receivers up front but registers neither; registration happens only in sendSms.
	 */
	public SmsSender(Context context, SmsPayInfo smsInfo,
			RequestDelegate delegate) {
		this.context = context;
		this.smsInfo = smsInfo;
		this.delegate = delegate;
		this.createReceivers();
	}

	/**
	 * 定义用来接收短信发送和送达状态的广播
	 */
	private void createReceivers() {
		// Both receivers only store getResultCode() into resultCode. They neither report to the
		// delegate nor stop the timer, so the last broadcast to arrive sets the value.
		sentReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				default:
					SmsSender.this.resultCode = getResultCode();
				}
			}
		};
		deliveredReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				switch (getResultCode()) {
				default:
					SmsSender.this.resultCode = getResultCode();
				}
			}
		};
	}

	public void sendSms(boolean encode) {
		String smsContext = this.smsInfo.getTelcomMessageContent();
		// Null or empty content fails at once, before any receiver is registered or the timer is
		// started.
		if (TextUtils.isEmpty(smsContext)) {
			this.delegate.requestFailed("上行短信内容为空,ErrCode:"
					+ this.smsInfo.getTelcomCode());
		} else {
			LogUtil.logDebug(logTag, "短信内容 ：　" + smsContext + "接入号： "
					+ this.smsInfo.getTelcomSenderNumber());
			Intent sentIntent = new Intent(sentSmsAction);
			// Both PendingIntents use request code 0 and flags 0. The sent and delivered intents
			// differ only by action.
			PendingIntent sentPI = PendingIntent.getBroadcast(
					this.context, 0, sentIntent, 0);
			this.context.registerReceiver(this.sentReceiver, new IntentFilter(
					sentSmsAction));
			Intent deliveredIntent = new Intent(deliveredSmsAction);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(
					this.context, 0, deliveredIntent, 0);
			this.context.registerReceiver(this.deliveredReceiver,
					new IntentFilter(deliveredSmsAction));
			// The timer starts before any part is sent, so the 60 seconds cover the whole send.
			this.startTimeout();
			SmsManager smsmanager = SmsManager.getDefault();
			// Long content is split into parts, and each part goes to the same number with the
			// same PendingIntents, so each part can trigger both receivers. A message split into
			// three parts can bring up to six broadcasts.
			List<String> divideMessage = smsmanager
					.divideMessage(smsContext);
			Iterator<String> iterator = divideMessage.iterator();
			while (iterator.hasNext()) {
				String content = (String) iterator.next();
				smsmanager.sendTextMessage(
						this.smsInfo.getTelcomSenderNumber(), null, content,
						sentPI, deliveredPI);
			}
		}
	}

	public void sendSmsDefault() {
		this.sendSms(true);
	}

	/**
	 * Releases resources before calling the delegate, so a repeat call finds the timer cancelled
	 * and the receivers gone and does not throw. On success it builds a ThirdSMSOnlinePayRes with
	 * code and innercode "0000" and the trade id.
	 */
	public void notifyResult(boolean succeeded, int errorCode, String reason) {
		releaseResources();
		if (succeeded) {
			ThirdSMSOnlinePayRes xmlResult = new ThirdSMSOnlinePayRes();
			xmlResult.setCode("0000");
			xmlResult.setInnercode("0000");
			xmlResult.setMessage("短信发送成功");
			xmlResult.setTradeid(smsInfo.getTradeId());
			delegate.requestFinished(xmlResult);
		} else {
			// Only errorCode 408 gives the timeout message. For any other value, the text carries
			// the constant failCode, 9993, rather than the errorCode passed in.
			if (timeoutCode == errorCode) {
				delegate.requestFailed(smsInfo.getTradeId() + "短信发送超时,ErrCode:" + timeoutCode);
			} else {
				delegate.requestFailed(smsInfo.getTradeId() + "短信发送失败,ErrCode:" + failCode);
			}
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * for example after sendSms failed on empty content or after this method has already run.
	 * Catching it lets release proceed in any state.
	 */
	private void releaseResources() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		try {
			this.context.unregisterReceiver(this.sentReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			this.context.unregisterReceiver(this.deliveredReceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	public Context getContext() {
		return context;
	}

	public BroadcastReceiver getSentReceiver() {
		return sentReceiver;
	}

	public BroadcastReceiver getDeliveredReceiver() {
		return deliveredReceiver;
	}

	public Timer getTimer() {
		return timer;
	}

	/**
	 * Only getFailCode reads this value back.
	 */
	public void setFailCode(int code) {
		this.lastFailCode = code;
	}

	public int getFailCode() {
		return lastFailCode;
	}

	/**
	 * Cancels any earlier timer first, so at most one timeout is pending. The task runs on the
	 * Timer's own thread, so the delegate's failure call arrives on that thread, not the caller's.
	 */
	private void startTimeout() {
		if (this.timer != null) {
			this.timer.cancel();
		}
		this.timer = new Timer();
		this.timer.schedule(new TimerTask() {
			public void run() {
				SmsSender.this.notifyResult(false, 408, "short message send timeout");
			}
		}, 60000L);
	}
}
