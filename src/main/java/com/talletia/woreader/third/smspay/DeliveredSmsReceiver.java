/*
 * Reacts to any broadcast it receives by unregistering the SmsSender's delivered receiver and
 * writing one debug line. It reports no result back to the sender.
 */
package com.talletia.woreader.third.smspay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talletia.woreader.net.SmsSender;
import com.talletia.woreader.utils.LogUtil;

public class DeliveredSmsReceiver extends BroadcastReceiver {

    final SmsSender smsSender;

    public DeliveredSmsReceiver(SmsSender smsSender) {
        this.smsSender = smsSender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Goes through the sender's context and getter rather than the onReceive context and this.
        // Android's unregisterReceiver throws IllegalArgumentException if that receiver is not
        // registered on that context.
        smsSender.getContext().unregisterReceiver(smsSender.getDeliveredReceiver());// 取消注册的BroadcastReceiver
        LogUtil.logDebug("SendSMS", "reponse: 收信人已经成功接收");
    }
}
