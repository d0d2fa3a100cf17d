/*
 * Static helpers shared across screens: they send app-wide broadcasts by action string, check for
 * a running service, read resource-id arrays, convert dp and byte sizes, find the outermost
 * activity of an ActivityGroup nesting, test which screen a context is, and build colored HTML
 * fragments. None of the methods keeps state; each result comes only from its arguments and the
 * resources or system services reached through the given Context or Activity.
 */
package com.quavivex.android.greader.utils;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavivex.android.greader.ui.AlbumListActivity;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.AudioDownloadActivity;
import com.quavivex.android.greader.ui.AudioPlayHistoryActivity;
import com.quavivex.android.greader.ui.AudioSettingActivity;
import com.quavivex.android.greader.ui.BookDetailedActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.SerialRelationActivity;

import java.util.List;

/**
 * 应用相关辅助类
 */
public class AppUtil {

    /**
     * 退出应用
     */
    public static void sendCloseAppBroadcast(Context context) {
        // The intent names no component, so any receiver registered for this exact action string
        // gets it.
        Intent intent = new Intent("com.quavivex.android.greader.action.CLOSE_APP");
        context.sendBroadcast(intent);
    }

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent("com.quavivex.android.greader.ui.fragment.UserAttentionFragment.refresh");
        context.sendBroadcast(intent);
    }

    public static boolean isServiceRunning(Context mContext, String serviceName) {
        boolean isRuning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every service the system will report; serviceName must be a
        // fully qualified class name, because it is compared with getClassName by exact string
        // equality, and the loop stops at the first match.
        List<ActivityManager.RunningServiceInfo> listServiceInfo = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (listServiceInfo.size() > 0) {
            for (int i = 0; i < listServiceInfo.size(); i++) {
                if (listServiceInfo.get(i).service.getClassName().equals(serviceName)) {
                    isRuning = true;
                    break;
                }
            }
        }
        return isRuning;
    }

    /** 得到资源数组中的所有资源ID */
    public static int[] getResourceIds(Activity mActivity, int typedArrayKey) {
        TypedArray ar = mActivity.getResources().obtainTypedArray(typedArrayKey);
        int len = ar.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            // An entry that is not a resource reference yields the default 0.
            resIds[i] = ar.getResourceId(i, 0);
        }
        // The TypedArray must be released after the last read and not touched afterwards.
        ar.recycle();
        return resIds;
    }

    public static int dpToPx(Context context, int dip) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 with the sign of dip before truncating, so results round half away from zero:
        // at density 1.5, 3dp gives 4.5 + 0.5 = 5px and -3dp gives -4.5 - 0.5 = -5px.
        return (int) (dip * SCALE + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public static Activity getRootActivity(Activity a) {
        Activity root = a;
        // Climbs only while the parent is an ActivityGroup and is not the current activity; an
        // activity with no parent, or a parent of another kind, is returned as is.
        while ((root.getParent() != null) && (root.getParent() instanceof ActivityGroup)
                && (!root.equals(root.getParent()))) {
            root = root.getParent();
        }
        return root;
    }

    public static boolean isNotAudioScreen(Context context) {
        // Compares exact runtime class names, so a subclass of a listed activity counts as not an
        // audio screen; this list differs from isNotReaderScreen only in its first entry.
        return !context.getClass().getName().equals(AudioBookInfoActivity.class.getName())
                && !context.getClass().getName().equals(AudioPlayHistoryActivity.class.getName())
                && !context.getClass().getName().equals(AudioSettingActivity.class.getName())
                && !context.getClass().getName().equals(AudioDownloadActivity.class.getName())
                && !context.getClass().getName().equals(BookDetailedActivity.class.getName())
                && !context.getClass().getName().equals(AlbumListActivity.class.getName())
                && !context.getClass().getName().equals(SerialRelationActivity.class.getName());
    }

    public static boolean isNotReaderScreen(Context context) {
        return !context.getClass().getName().equals(ProseReaderActivity.class.getName())
                && !context.getClass().getName().equals(AudioPlayHistoryActivity.class.getName())
                && !context.getClass().getName().equals(AudioSettingActivity.class.getName())
                && !context.getClass().getName().equals(AudioDownloadActivity.class.getName())
                && !context.getClass().getName().equals(BookDetailedActivity.class.getName())
                && !context.getClass().getName().equals(AlbumListActivity.class.getName())
                && !context.getClass().getName().equals(SerialRelationActivity.class.getName());
    }

    public static double bytesToMegabytes(long bytes) {
        float kilobyte = bytes / 1024f;
        float megabyte = kilobyte / 1024f;
        // Rounds to two decimals: 1,000,000 bytes is about 0.9537 MB, times 100 rounds to 95,
        // giving 0.95; 1,572,864 bytes gives exactly 1.5.
        return (float) Math.round(megabyte * 100) / 100.0;
    }

    public static String wrapWithColor(String text, String content, String colorText) {
        // colorText is a hex color without the leading '#'; for ("a", "b", "ff0000") the result is
        // a<font color='#ff0000' >b</font>, with text kept outside the tag and nothing escaped.
        String htmlColorPerfix = "<font color='#" + colorText + "' >";
        String htmlColorPerfixSufix = "</font>";
        return text + htmlColorPerfix + content + htmlColorPerfixSufix;
    }
    
    public static Bitmap decodeResourceBitmap(Context context, int resourceID){
    	return BitmapFactory.decodeResource(context.getResources(), resourceID);
    }

}
