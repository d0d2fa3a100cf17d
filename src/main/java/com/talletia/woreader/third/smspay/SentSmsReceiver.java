/*
 * Turns the result code of a sent-SMS broadcast into at most one notifyResult call on the
 * SmsSender. OK reports success, the four SmsManager errors report failure with code 9993, and 408
 * reports a timeout. Each of these unregisters the sender's sent receiver before notifying, and
 * all but 408 first cancel the sender's timer. Any other code is ignored.
 */
package com.talletia.woreader.third.smspay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.talletia.woreader.net.SmsSender;

public class SentSmsReceiver extends BroadcastReceiver {

        final SmsSender smsSender;

        public SentSmsReceiver(SmsSender smsSender) {
            this.smsSender = smsSender;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // getResultCode returns the code set by the broadcaster or an earlier ordered
            // receiver; SentSmsTimeoutTask supplies 408 this way.
            switch (getResultCode()) {
            case Activity.RESULT_OK:
                if (null != smsSender.getTimer()) {
                    smsSender.getTimer().cancel();
                }
                // Unregistering before notifyResult means no later broadcast reaches this
                // receiver, even if notifyResult throws.
                smsSender.getContext().unregisterReceiver(smsSender.getSentReceiver());
                smsSender.notifyResult(true, 0, "");
                break;
            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            case SmsManager.RESULT_ERROR_RADIO_OFF:
            case SmsManager.RESULT_ERROR_NULL_PDU:
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                // 短信发送失败的错误码
                smsSender.setFailCode(9993);
                if (null != smsSender.getTimer()) {
                    smsSender.getTimer().cancel();
                }
                smsSender.getContext().unregisterReceiver(smsSender.getSentReceiver());
                smsSender.notifyResult(false, smsSender.getFailCode(), "");
                break;

            // The timer is not cancelled in this branch, since 408 is the initial code
            // SentSmsTimeoutTask's run sends, so that task has already fired.
            case 408:// 超时任务广播的超时状态码
                smsSender.setFailCode(408);
                smsSender.getContext().unregisterReceiver(smsSender.getSentReceiver());
                smsSender.notifyResult(false, smsSender.getFailCode(), "");
                break;
            // Other codes fall through here. Nothing
            // is unregistered and no result is reported.
            default:
                break;
            }

        };

    }
