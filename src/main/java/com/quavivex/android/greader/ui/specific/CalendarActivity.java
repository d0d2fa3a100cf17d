/*
 * Shows a daily calendar splash screen, then sends the user onward no sooner than four seconds
 * after onCreate. onCreate formats the current time and computes the lunar date with
 * LunarCalendar. It reads that day's yi and ji entries from the huangli table, then either shows a
 * cached background image for the day or fills the text panel, where getText spreads yi and ji
 * over up to twelve labels each. At the same time a StringOnlyRequest asks for image records
 * starting from the saved update time; loadBack downloads each day image that is missing or stale
 * and stores the per-day and global update times. A PriorityAsyncTask computes the remaining wait
 * and posts mGOMainRunnable, whose gotoMain picks the guide, a target resource screen or
 * MainActivity, and onDestroy cancels both.
 */
package com.quavivex.android.greader.ui.specific;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ProgramInfo;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.request.StringOnlyRequest;
import com.quavivex.android.greader.storage.dbase.DBOpenHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.InviteCodeActivity;
import com.quavivex.android.greader.ui.MainActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.talletia.woreader.net.DateUtil2;
import com.quavivex.android.greader.utils.ImageSaveUtil;
import com.quavivex.android.greader.utils.LunarCalendar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.task.PriorityAsyncTask;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarActivity extends Activity {
    /** log标记 */
    public static final String TAG = CalendarActivity.class.getSimpleName();
    /** 最短延迟时间 */
    private static final long MIN_DELAY_TIME = 4000;
    /** 跳转 启动图资源ID */
    private static final String EX_RESOURCE_ID = "ex_resource_id";
    /** 跳转 启动图资源类型 */
    private static final String EX_RESOURCE_TYPE = "ex_resource_type";

    @ViewInject(R.id.image_bg)
    private ImageView image_bg;
    @ViewInject(R.id.calender_bg)
    private LinearLayout calender_bg;
    //日历
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_year)
    private TextView calendar_year;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_month)
    private TextView calendar_month;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_week)
    private TextView calendar_week;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_day)
    private TextView calendar_day;
    //宜
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi)
    private TextView calendar_tv_yi;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi0)
    private TextView calendar_tv_yi0;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi1)
    private TextView calendar_tv_yi1;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi2)
    private TextView calendar_tv_yi2;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi3)
    private TextView calendar_tv_yi3;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi4)
    private TextView calendar_tv_yi4;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi5)
    private TextView calendar_tv_yi5;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi6)
    private TextView calendar_tv_yi6;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi7)
    private TextView calendar_tv_yi7;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi8)
    private TextView calendar_tv_yi8;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi9)
    private TextView calendar_tv_yi9;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi10)
    private TextView calendar_tv_yi10;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_yi11)
    private TextView calendar_tv_yi11;
    //忌
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji)
    private TextView calendar_tv_ji;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji0)
    private TextView calendar_tv_ji0;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji1)
    private TextView calendar_tv_ji1;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji2)
    private TextView calendar_tv_ji2;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji3)
    private TextView calendar_tv_ji3;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji4)
    private TextView calendar_tv_ji4;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji5)
    private TextView calendar_tv_ji5;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji6)
    private TextView calendar_tv_ji6;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji7)
    private TextView calendar_tv_ji7;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji8)
    private TextView calendar_tv_ji8;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji9)
    private TextView calendar_tv_ji9;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji10)
    private TextView calendar_tv_ji10;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.calendar_tv_ji11)
    private TextView calendar_tv_ji11;
    /**
     * Opens the database holding the huangli table that getNongLi queries by year, month and day.
     */
    private DBOpenHelper dbHelper;

    /**
     * Static so the static downLoadImage can reach an activity; each onCreate overwrites it with
     * the new instance, and loadBack also passes it to LunarCalendar for update-time storage.
     */
    private static Context mContext;
    /**
     * Rebuilt in every onCreate; the same default book drawable is used both while loading and on
     * failure.
     */
    public static BitmapDisplayConfig bitmapConfig;
    /** 资源类型 */
    private String mResourceType;
    /** 资源ID */
    private String mResourceId;
    /** 启动图请求Model */
    private StringOnlyRequest mStartPicModel = new StringOnlyRequest();
    /** 启动时间 */
    private long mStartDelay;

    private String year;
    /**
     * Holds the formatted current time; onCreate raises it to defaultTime when the clock reads
     * earlier, so the later substring parsing starts from a value in the sdf pattern.
     */
    private static String nowTime = "2015-01-01 00:00:00";
    private static String defaultTime = "2015-01-01 00:00:00";
    /**
     * Passed to the image request when today's image file is missing, so that request is made with
     * this baseline instead of the saved update time.
     */
    private static String defaultUpdateTime = "2015-01-01 00:00:00";


    private String[] showInfo;
    /**
     * Index 0 is empty so a database month value from 1 to 12 indexes its name directly.
     */
    private String[] month = { "", "一月", "二月", "三月", "四月", "五月", "六月", "七月",
            "八月", "九月", "十月", "十一月", "十二月" };
    /**
     * The pattern puts year, month and day at fixed offsets 0-4, 5-7 and 8-10, which onCreate
     * relies on when it cuts nowTime with substring.
     */
    private SimpleDateFormat sdf;

    /**
     * Starts the screen with an optional target resource; both extras are read back in initVar and
     * may be null, which isGotoInfo treats as no target.
     */
    public static void open(Context context, String resourceType, String resourceId) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra(EX_RESOURCE_TYPE, resourceType);
        intent.putExtra(EX_RESOURCE_ID, resourceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "on create");
        mContext = this;
        System.gc();
        setContentView(R.layout.calendar_layout);
        ViewUtils.inject(this);
        // Registered here, before initView or the final request at the end of onCreate can start
        // the model, so the response reaches onPostLoad.
        mStartPicModel.addCallback(loadBack);
        dbHelper = new DBOpenHelper(this);
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        nowTime = sdf.format(new Date());
        // Must be set before startAsyninitTask runs, since the task measures elapsed time from it;
        // a zero value would make the delay negative and navigate at once.
        mStartDelay = System.currentTimeMillis();

        startAsyninitTask();
        Resources res = mContext.getResources();
        bitmapConfig = new BitmapDisplayConfig();
        bitmapConfig.setLoadingDrawable(res.getDrawable(R.drawable.book_default));
        bitmapConfig.setLoadFailedDrawable(res.getDrawable(R.drawable.book_default));

        // Clamps a clock set earlier than defaultTime so the calendar never queries before that
        // baseline.
        if (DateUtil2.isBefore(nowTime, defaultTime)) {
            nowTime = defaultTime;
        }

        year = nowTime.substring(0, 4);

        int nowYear = Integer.valueOf(year);
        // Integer.valueOf drops leading zeros, so a month field of 03 becomes 3, matching the
        // numeric m column compared in getNongLi.
        int nowMonth = Integer.valueOf(nowTime.substring(5, 7));
        int nowDay = Integer.valueOf(nowTime.substring(8, 10));

        initVar();
        // Produces the eight-slot array consumed by initView and showInfo; slots 3 to 7 stay null
        // if the table has no row for the day.
        String[] nowList = getNongLi(nowYear, nowMonth, nowDay);
        initView(nowList);

        //按更新时间请求启动图
        mStartPicModel.start(LunarCalendar.getUpdateTime(mContext));
    }

    /**
     * 初始化数据
     */
    private void initVar() {
        Intent intent = getIntent();
        mResourceType = intent.getStringExtra(EX_RESOURCE_TYPE);
        mResourceId = intent.getStringExtra(EX_RESOURCE_ID);
    }

    public void initView(String[] showInfo)  {
        //显示背景.
        String day = showInfo[0];
        // Matches the trimmed lunar date in showInfo[0] against LunarCalendar.imageKeys and
        // returns after the first match. Every non-matching key before it, or every key when none
        // match, calls showInfo again with the same array, so the text panel is filled whenever no
        // cached image is shown.
        for (int i = 0; i < LunarCalendar.imageKeys.length; i++) {
            if (day.equals(LunarCalendar.imageKeys[i])) {
                File file = new File(StoragePaths.CALENDAR_IMAGE_PATH + day + ".jpg");
                if (file.exists()) {
                    String imagePath = StoragePaths.CALENDAR_IMAGE_PATH + day + ".jpg";
                    // getLoacalBitmap returns null on a read error, which leaves the image view
                    // empty while the text layout is already hidden.
                    Bitmap bitmap = getLoacalBitmap(imagePath);
                    image_bg.setVisibility(View.VISIBLE);
                    calender_bg.setVisibility(View.GONE);
                    image_bg.setImageBitmap(bitmap);
                } else {
                    //没有图片，下载
                    mStartPicModel.start(defaultUpdateTime);
                    showInfo(showInfo);
                }
                return;
            } else {
                showInfo(showInfo);
            }
        }
    }

    public void showInfo(String[] showInfo) {
        //阴历
        if (showInfo[4] != null) {
            calendar_month.setText(showInfo[4]);
        }
        //年
        if (showInfo[2] != null) {
            calendar_year.setText(showInfo[2]);
        }
        //星期
        if (showInfo[0] != null && showInfo[1] != null) {
            calendar_week.setText(showInfo[0] + " " + showInfo[1]);
        }
        //日
        if (showInfo[5] != null) {
            calendar_day.setText(showInfo[5]);
        }
        //宜
        String[] yi = null;
        if (showInfo[6] != null) {
            // Yi and ji are split on the 、 separator before getText lays them out in groups.
            yi = showInfo[6].split("、");
        }
        //忌
        String[] ji = null;
        if (showInfo[7] != null) {
            ji = showInfo[7].split("、");
        }

        // getText returns an empty map for null input, so every label of that side gets null,
        // which clears the TextView text.
        HashMap<String, String> hashYiMap = getText(yi);
        HashMap<String, String> hashJiMap = getText(ji);
        TextView[] yiList = new TextView[]{ calendar_tv_yi0, calendar_tv_yi1, calendar_tv_yi2, calendar_tv_yi3, calendar_tv_yi4, calendar_tv_yi5, calendar_tv_yi6, calendar_tv_yi7, calendar_tv_yi8, calendar_tv_yi9, calendar_tv_yi10, calendar_tv_yi11 };
        TextView[] jiList = new TextView[]{ calendar_tv_ji0, calendar_tv_ji1, calendar_tv_ji2, calendar_tv_ji3, calendar_tv_ji4, calendar_tv_ji5, calendar_tv_ji6, calendar_tv_ji7, calendar_tv_ji8, calendar_tv_ji9, calendar_tv_ji10, calendar_tv_ji11 };

        // Only keys 0 to 11 are read; any item getText placed under key 12 or higher is never
        // shown.
        for(int i = 0; i < 12; i++) {
            yiList[i].setText(hashYiMap.get(String.valueOf(i)));
            jiList[i].setText(hashJiMap.get(String.valueOf(i)));
        }
    }

    /**
     * 分三组放入：每组累计字数不超过10，键分别从 0、4、8 开始
     */
    public HashMap<String, String> getText(String[] list) {
        // Each group keeps adding items while the running character count stays at most 10, and
        // the first two groups also stop at four items. An item that overflows group one or two
        // opens the next group: lengths 4, 4, 4 put items 0 and 1 under keys 0 and 1, then item 2
        // goes under key 4.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        int sum = 0;
        int j = 0;
        int m = 0, n = 0;
        // Null means the day had no yi or ji value; the empty map clears all twelve labels on that
        // side.
        if (list == null) {
            return hashMap;
        }
        int key = 0;
        for (int i = 0; i < list.length; i++) {
            sum += list[i].length();
            // j ends as the index of the last item placed in group one, or -1 when the first item
            // alone is longer than 10 characters, so the next loop starts at index 0.
            if (sum > 10 || key >= 4) {
                j = i - 1;
                break;
            }
            hashMap.put(String.valueOf(key), list[i]);
            key++;
            j = i;
        }

        sum = 0;
        key = 4;
        // If group one took every item, j is the last index and the two remaining loops do not
        // run.
        m = j;
        for (int i = j + 1; i < list.length; i++) {
            sum += list[i].length();
            if (sum > 10 || key >= 8) {
                m = i - 1;
                break;
            }
            hashMap.put(String.valueOf(key), list[i]);
            key++;
            m = i;
        }

        sum = 0;
        key = 8;
        // The third group has no item cap, but the item that overflows it ends the loop, and it
        // and every item after it are dropped.
        for (int i = m + 1; i < list.length; i++) {
            sum += list[i].length();
            if (sum > 10) {
                n = i - 1;
                break;
            }
            hashMap.put(String.valueOf(key), list[i]);
            key++;
        }
        return hashMap;
    }

    private void startAsyninitTask() {
        LogUtil.e(TAG, "startAsyninitTask");
        MyAndroidApplication.startApp();
        mPriorityAsyncTask.execute();
    }

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG, "on destory");
        // Cancelling the task and removing the pending runnable keeps gotoMain from opening
        // another screen after this activity is gone.
        if (mPriorityAsyncTask != null && !mPriorityAsyncTask.isCancelled()) {
            mPriorityAsyncTask.cancel();
        }
        MyAndroidApplication.getMainHandler().removeCallbacks(mGOMainRunnable);
        super.onDestroy();
    }

    private void gotoMain() {
        // Reached from mGOMainRunnable or directly from the delay task; this check stops a later
        // call from launching a second screen. Routing goes to the first-run guide (which receives
        // the target resource), else the target resource, else MainActivity, and each branch
        // finishes the splash.
        if (isFinishing()) {
            return;
        }
        Boolean isf = PreferencesUtil.getInstance(this).getIsFirstGuide();
        if (isf) {
            GuiderActivity.open(this, mResourceType, mResourceId);
        } else {
            if (isGotoInfo()) {
                gotoInfo();
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        finish();
    }

    //保证最短停留时间后跳转
    private PriorityAsyncTask<Object, Object, Object> mPriorityAsyncTask = new PriorityAsyncTask<Object, Object, Object>() {
        @Override
        protected Object doInBackground(Object... params) {
            long currentTime = System.currentTimeMillis();
            // Remaining wait is MIN_DELAY_TIME minus the time since onCreate: 1500 ms elapsed
            // gives a 2500 ms post to the main handler, while 4000 ms or more calls gotoMain at
            // once from doInBackground.
            long delay = MIN_DELAY_TIME - (currentTime - mStartDelay);
            if (delay > 0) {
                MyAndroidApplication.getMainHandler().postDelayed(mGOMainRunnable, delay);
            } else {
                gotoMain();
            }
            return null;
        }
    };

    /**
     * Handles the image-list response requested in onCreate and possibly in initView; every
     * callback returns false and only onPostLoad acts on its input.
     */
    HttpRequestTask.LoadListener loadBack = new HttpRequestTask.LoadListener() {

        @Override
        public boolean onStartFail(String code, String message, Object... params) {
            return false;
        }

        @Override
        public boolean onPreLoad(String id, Object... params) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object t, String id, boolean isSuccess, boolean isRefresh, Object... params) {
            // Results are handled only when isSuccess is true. The result is then expected to be a
            // list of ProgramInfo.
            if (isSuccess) {
                // A successful result is cast without a check; the last element's update time is
                // saved as the global update time, which onCreate passes to the next request.
                ArrayList<ProgramInfo> alist = (ArrayList<ProgramInfo>)t;
                if (alist.size() > 0) {
                    //1.保存全部数据的 update_time.
                    String getUpTime = alist.get(alist.size() - 1).getUpdateTime();
                    LunarCalendar.saveUpdateTime(mContext, getUpTime);
                    //图片
                    File file = new File(StoragePaths.CALENDAR_IMAGE_PATH);
                    // File.mkdir creates only the last path segment, so the parent of
                    // CALENDAR_IMAGE_PATH must already exist.
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    //2.一张一张下载
                    for (int i = 0; i < alist.size(); i++) {
                        String getDay = alist.get(i).getDayName();
                        String getPath = alist.get(i).getPath();
                        String getUpdateTime = alist.get(i).getUpdateTime();
                        String dbUpdateTime = LunarCalendar.getImageUpdateTime(mContext, getDay);

                        Log.i("1111111111111111111111111111111111111111", dbUpdateTime + "==============" + getUpdateTime);
                        //判断是否存在图片，不存在，直接下载
                        File imageFile = new File(StoragePaths.CALENDAR_IMAGE_PATH + getDay + ".jpg");
                        // A day image is downloaded when its file is missing, or when the stored
                        // per-day time is before the server's; right after each download call the
                        // server time is saved, so the same version is not requested again.
                        if (imageFile.exists()) {
                            //3.判断 update_time 然后下载.
                            if (DateUtil2.isBefore(dbUpdateTime, getUpdateTime)) {
                                Log.i("11111111111", "大大大下载" + getDay);
                                downLoadImage(getDay, getPath);
                                //保存image_time
                                LunarCalendar.saveImageUpdateTime(mContext, getDay, getUpdateTime);
                            }
                        } else {
                            Log.i("11111111111", "小小小下载" + getDay);
                            downLoadImage(getDay, getPath);
                            //保存image_time
                            LunarCalendar.saveImageUpdateTime(mContext, getDay, getUpdateTime);
                        }
                    }
                }
            }
            return false;
        }
        @Override
        public boolean onProgress(String id, long current, long count, boolean netState, Object... params) {
            return false;
        }

        @Override
        public boolean onFail(Exception error, String errorCode, Object... params) {
            return false;
        }
    };

    /**
     * Posted with the computed delay and removed in onDestroy; it runs gotoMain on the main
     * handler's thread.
     */
    private Runnable mGOMainRunnable = new Runnable() {
        public void run() {
            LogUtil.e(TAG, "go main runnable");
            gotoMain();
        }
    };

    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Receives the invite-code result from loadInviteStatue: 100 routes like gotoMain, 101
            // opens InviteCodeActivity with the same target resource, and both finish the splash.
            if (msg.what == 100) {
                if (PreferencesUtil.getInstance(mContext).getIsFirstGuide()) {
                    GuiderActivity.open(mContext, mResourceType, mResourceId);
                } else if (isGotoInfo()) {
                    gotoInfo();
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                finish();
            } else if (msg.what == 101) {
                InviteCodeActivity.open(mContext, mResourceType, mResourceId);
                finish();
            }
            super.handleMessage(msg);
        };
    };

    /**
     * 加载邀请码状态
     */
    private void loadInviteStatue(){
        ThreadFactory.createTerminableThread(new Runnable() {
            @Override
            public void run() {
                // The API call runs on its own thread and posts its answer to myHandler; an
                // ApiException sends no message, so no screen is opened from here.
                try {
                    Message msg = new Message();
                    boolean hasInviteCodeRecord = GreaderApiClient.getInstance().hasInviteCodeRecord(AccountManager.getInstance().getCurrentUserId());
                    if(hasInviteCodeRecord){
                        msg.what = 100;
                        myHandler.sendMessage(msg);
                    }else{
                        msg.what = 101;
                        myHandler.sendMessage(msg);
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 检查当前是否有可以跳转目标资源
     */
    private boolean isGotoInfo() {
        boolean hasResource = false;
        // With no target from the intent, a fixed target of type 2 is chosen once for the channel
        // matching 99002, and clearing the preference flag skips it on later launches. A true
        // result means both fields are non-empty, which gotoInfo needs.
        if (TextUtils.isEmpty(mResourceType) || TextUtils.isEmpty(mResourceId)) {
            if (!TextUtils.isEmpty("99002") && "99002".equals(AppConfig.UMENG_CHANNEL)) {
                if (PreferencesUtil.getInstance(this).isFirshDefaultGotoInfo()) {
                    mResourceType = "2";
                    mResourceId = "1000000130";
                    hasResource = true;
                    PreferencesUtil.getInstance(this).setFirshDefaultGotoInfo(false);
                }
            }
        } else {
            hasResource = true;
        }
        return hasResource;
    }

    /**
     * 跳转到目标资源
     */
    private void gotoInfo() {
        // Type 3 opens BookInfoActivity, 1 ProseReaderActivity, 2 AudioBookInfoActivity, and any
        // other value MainActivity; mResourceType must be non-null, which isGotoInfo ensures.
        LuckyActionManager.getInstance().clear();
        if (mResourceType.equals("3")) {
            BookInfoActivity.open(this, mResourceId, true);
        } else if (mResourceType.equals("1")) {
            ProseReaderActivity.open(this, mResourceId, true);
        } else if (mResourceType.equals("2")) {
            AudioBookInfoActivity.open(this, mResourceId, true);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * 日历数据
     */
    public String[] getNongLi(int year, int month, int day) {
        LunarCalendar lunarCal = new LunarCalendar();
        lunarCal.setDate(year, month, day);
        lunarCal.calculateLunar();
        lunarCal.calculateGanzhi();
        // Slots: 0 trimmed lunar date, 1 week name, 2 year name, then 3 to 7 the row's year, month
        // name, day, yi and ji.
        String[] showInfo = new String[8];
        showInfo[0] = lunarCal.getLunarDate().trim();
        showInfo[1] = LunarCalendar.getWeekName(year, month, day);
        showInfo[2] = lunarCal.getYearName();
        Cursor cursor = dbHelper.openDatabase().rawQuery(
                "select * from huangli where y = " + String.valueOf(year) + " and m = " +
                        String.valueOf(month) + " and d =" + String.valueOf(day), null);
        // If several rows match, the last one wins; with none, slots 3 to 7 remain null and
        // showInfo skips them.
        while (cursor.moveToNext()) {
            showInfo[3] = cursor.getString(cursor.getColumnIndex("y"));
            // The m column is parsed to an int and indexes the month array, so a value outside 0
            // to 12 throws ArrayIndexOutOfBoundsException.
            showInfo[4] = this.month[Integer.valueOf(cursor.getString(cursor.getColumnIndex("m"))).intValue()];
            showInfo[5] = cursor.getString(cursor.getColumnIndex("d"));
            showInfo[6] = cursor.getString(cursor.getColumnIndex("yi"));
            showInfo[7] = cursor.getString(cursor.getColumnIndex("ji"));
        }
        cursor.close();
        return showInfo;
    }

    //下载图片
    public static void downLoadImage(String getDay, String getPath) {
        // Passes the day as the name under CALENDAR_IMAGE_PATH, while initView and onPostLoad look
        // for day plus .jpg; it relies on the static mContext set in onCreate.
        ImageSaveUtil.downloadAndSaveImage(mContext, getPath, StoragePaths.CALENDAR_IMAGE_PATH, getDay);
    }

    //加载本地图片
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file cannot be opened or read, and BitmapFactory.decodeStream also
        // returns null for data it cannot decode, so callers can get null either way.
        try {
            FileInputStream fis = new FileInputStream(url);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片
            fis.close();
            return bitmap;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
