/*
 * Runs on the Timer's thread when the wait expires and fakes a sent-SMS result by sending an
 * ordered SENT_SMS_ACTION broadcast whose result code 408 SentSmsReceiver treats as a timeout.
 */
package com.talletia.woreader.third.smspay;

import android.content.Intent;

import com.talletia.woreader.net.SmsSender;

import java.util.TimerTask;

/**
 * 超时任务：以结果码 408 发送 SENT_SMS_ACTION 有序广播，表示短信发送超时
 */
public class SentSmsTimeoutTask extends TimerTask {

        final SmsSender smsSender;

        public SentSmsTimeoutTask(SmsSender smsSender) {
            this.smsSender = smsSender;
        }

        @Override
        public void run() {
            Intent sentIntent = new Intent();
            sentIntent.setAction("SENT_SMS_ACTION");
            // A null permission lets any receiver of the action get it. The sender's delivered
            // receiver is the result receiver and runs last, on the context's main thread because
            // the scheduler is null.
            smsSender.getContext().sendOrderedBroadcast(sentIntent, null, smsSender.getDeliveredReceiver(), null,
                    408, null, null);
        };
    }
