/*
 * Runs the app's main screen: a header with two tabs and a bottom bar with three tabs, whose
 * choices all end in FragmentSwitcher.selectById to show one of four fragments in fl_main_content.
 * One live instance is kept in a static field under the MainActivity.class lock, and a newer
 * instance finishes the older one. onCreate builds the views, then the switcher and recent-read
 * strip, then may show an update dialog, hooks the lottery listener and registers the broadcast
 * receiver that onDestroy unregisters. The session readerFlag is shared by several methods and
 * decides whether the recent-read strip may show. finish() only closes on a second call within
 * 1500 ms.
 */
package com.quavivex.android.greader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.BitmapUtil;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.FragmentSwitcher;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.LotteryInfo;
import com.quavivex.android.greader.permanent.PathConstants;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.fragment.ChosenFragment;
import com.quavivex.android.greader.ui.fragment.DiscoveryFragment;
import com.quavivex.android.greader.ui.fragment.MineFragment;
import com.quavivex.android.greader.ui.fragment.UserAttentionFragment;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.update.UpdateInfo2;
import com.quavivex.android.greader.update.UpdateManager;
import com.quavivex.android.greader.utils.CommonUtils;
import com.quavivex.android.greader.utils.UriPathUtil;
import com.quavivex.android.greader.utils.AppUtil;
import com.quavivex.android.greader.widgets.BottomActionBar;
import com.quavivex.android.greader.widgets.dialog.ResponseDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class MainActivity extends BaseActivity {

  public static final String TAG = MainActivity.class.getSimpleName();

  /**
   * Written only in onCreate and onDestroy under the class lock, so it is null before the first
   * onCreate and after the current instance is destroyed.
   */
  private static MainActivity mInstance;


  /**
   * Reads under the same class lock that onCreate and onDestroy use, so callers see the latest
   * assignment; may return null.
   */
  public static MainActivity getInstance() {
    synchronized (MainActivity.class) {
      return mInstance;
    }
  }
  /**
   * Holds a view id, not a position; starts at main_focus and is kept while other bottom tabs are
   * shown, so returning to the guoxue tab restores the last header choice.
   */
  private int mCurrentHeadInex = R.id.main_focus;
  private TextView headFocus_tv, headChosen_tv;
  private ViewGroup mContainer;
  private FragmentSwitcher mTabManager;
  /**
   * Milliseconds of the last exit request; starting at 0 makes the first finish() differ by far
   * more than 1500 ms, so it only shows the toast.
   */
  private long lastExitTime = 0;
  /**
   * Logs an event for the two known header ids, then switches for any clicked id.
   */
  private android.view.View.OnClickListener onClickHeadTabListener = new android.view.View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.main_focus:
          EventTracker.getInstance().trackEvent("ATTENTION_CLICK");
          break;
        case R.id.main_chosen:
          EventTracker.getInstance().trackEvent("CHOSEN_CLICK");
          break;
      }

      switchHeadTab(v.getId());
    }
  };

  private android.view.View.OnClickListener onClickBtnListener = new android.view.View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.main_btn_search_iv:
          EventTracker.getInstance().trackEvent("SEARCH_CLICK");
          startActivity(new Intent(MainActivity.this, SearchActivity.class));
          break;
        case R.id.mine_btn_setting_iv:
          EventTracker.getInstance().trackEvent("SETUP_CLICK");
          MineSettingActivity.open(MainActivity.this._this);
          break;
      }

    }
  };
  ListView mListView;
  View titleView;
  View mineTitleView;
  @ViewInject(value = R.id.body_title, typeface = TypeFaceEnum.HANYIQUANTANG)
  TextView title_tv;
  TextView mine_head_title;
  /**
   * All three bottom tabs pass the clicked view's id to setTabSelection, which tells them apart by
   * id.
   */
  private BottomActionBar.OnTabActionListener onClickBottomTabListener = new BottomActionBar.OnTabActionListener() {

    @Override
    public void onMineTabClick(View view) {

      setTabSelection(view.getId());
    }

    @Override
    public void onGuoxueTabClick(View view) {

      setTabSelection(view.getId());
    }

    @Override
    public void onDiscoveryTabClick(View view) {
      setTabSelection(view.getId());
    }
  };

  public static void open(Context context) {
    context.startActivity(new Intent(context, MainActivity.class));
  }

  @Override
  protected View newContentView(Bundle savedInstanceState) {
    setBottomActionBarType(true);
    return LayoutInflater.from(_this).inflate(R.layout.main_activity_layout, null);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only one MainActivity stays alive: an older instance is closed before this one takes the
    // shared field.
    synchronized (MainActivity.class) {
      if (mInstance != null) {
        // Passes the double-back check in finish(), which would otherwise only show its toast.
        mInstance.lastExitTime = System.currentTimeMillis();
        mInstance.finish();
      }
      mInstance = this;
    }
    initLayout();
    initVar();
    // 检测升级信息
    final UpdateInfo2 updateInfo = UpdateManager.getUpdateInfo();
    if (updateInfo != null) {
      if (PreferencesUtil.getInstance(this).isShowUpdateAgain() || updateInfo.isForceUpdate()) {
        // onCreate already runs on the UI thread, so runOnUiThread runs the dialog call at once
        // instead of posting it.
        runOnUiThread(new Runnable() {

          @Override
          public void run() {
            UpdateManager.getInstance().showUpdateDialog(_this, updateInfo, null);
          }
        });
      }
    }

    initActivitysManager();
    registryBroadcast();

    setMenuAnim(true);
  }

  private void initActivitysManager() {
    LuckyActionManager.getInstance().init();
    // The listener holds this activity and shows a ResponseDialog with the reached ratio and
    // lottery response each time the manager reports one.
    LuckyActionManager.getInstance().setListener(new LuckyActionManager.RatioListener() {
      @Override
      public void onRatioReached(int ratio, LotteryInfo response) {
        ResponseDialog responseDialog = new ResponseDialog(MainActivity.this, ratio);
        responseDialog.setResponse(response);
        responseDialog.show();
      }
    });

  }

  /**
   * Registers the actions that mBroadcastReceiver checks; this registration is paired with
   * unregisterReceiver in onDestroy.
   */
  private void registryBroadcast() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.quavivex.android.greader.action.CLOSE_APP");
    filter.addAction("com.quavivex.android.greader.finish");
    filter.addAction("com.quavivex.android.greader.palystate");
    registerReceiver(mBroadcastReceiver, filter);
  }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == 321) {
            if(data != null){
                Uri photoUri = data.getData();
                if(photoUri != null){
                    updateHeadImg(photoUri);
                }
            }
        }else if(resultCode == 322){
			if(data!=null){
                Uri photoUri = data.getData();
                if(photoUri != null){
                    String imagePath = UriPathUtil.getPathFromUri(photoUri, MainActivity.this);
                    int degree = BitmapUtil.readPictureDegree(imagePath);
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The bounds-only decode fills outWidth and outHeight without allocating
                        // pixels, so computeSampleSize can choose inSampleSize before the real
                        // decode loads a reduced bitmap; decoding full size at once could exhaust
                        // memory.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        options.inSampleSize = BitmapUtil.computeSampleSize(options, -1, 20460);
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = BitmapUtil.rotaingImageView(degree,
                                BitmapFactory.decodeFile(imagePath, options));
                        // Keeps the source file name with a prefix, e.g. IMG_1.jpg is saved as
                        // photo_IMG_1.jpg.
                        String imageName = "photo_"+new File(imagePath).getName();
                        String saveToLocalPath = BitmapUtil.saveImage(PathConstants.IMAGE_DIR, imageName, bitmap);
                        // An empty or null path from saveImage means the save failed, so a toast
                        // is shown and nothing is uploaded.
                        if(TextUtils.isEmpty(saveToLocalPath)){
                            Toast.makeText(this, R.string.save_image_error, Toast.LENGTH_SHORT).show();
                        }
                        else{
                            updateHeadImg(saveToLocalPath);
                        }
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(this, R.string.out_of_storage, Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        Toast.makeText(this, R.string.save_image_error, Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // With no Uri, a camera result may carry only a small Bitmap in the extras
                    // under "data"; it is named from the current millisecond count, e.g.
                    // photo_123456.jpg.
                    if(data.getExtras() != null && data.getExtras().get("data") != null){
                        if(data.getExtras().get("data") instanceof Bitmap){
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            String imageName = "photo_"+String.valueOf(System.currentTimeMillis())+".jpg";
                            String saveToLocalPath = BitmapUtil.saveImage(PathConstants.IMAGE_DIR, imageName, bitmap);
                            if(TextUtils.isEmpty(saveToLocalPath)){
                                Toast.makeText(this, R.string.save_image_error, Toast.LENGTH_SHORT).show();
                            }
                            else{
                                updateHeadImg(saveToLocalPath);
                            }
                        }
                    }
                }
			}
		}
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The picked image is passed on only while MineFragment is the current fragment; otherwise it
     * is dropped without notice.
     */
    private void updateHeadImg(Uri photoUri){
        if(mTabManager.getCurrentFragment() instanceof MineFragment){
            ((MineFragment)mTabManager.getCurrentFragment()).onPickImageResult(photoUri);
        }
    }
    /**
     * Same check as the Uri overload, but the fragment uploads the saved file.
     */
    private void updateHeadImg(String filePath){
        if(mTabManager.getCurrentFragment() instanceof MineFragment){
            ((MineFragment)mTabManager.getCurrentFragment()).uploadHeadImage(filePath);
        }
    }

  @Override
  protected void onRestart() {
    super.onRestart();
  }

  @Override
  protected void onResume() {
    // Can only hide the strip, never show it: it hides when no recent bookmark is flagged or the
    // audio play mode is 1.
    if (!SessionData.getInstance().getPermanentData().readerFlag
        || AudioServiceManager.getInstance(this).getPlayMode() == 1) {
      setRencetReadShowOrHide(false);
    }
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    unregisterReceiver(mBroadcastReceiver);
    super.onDestroy();
    // Clears the shared instance, unless a newer one took its place, under the same lock
    // getInstance uses, and in that case also releases both audio managers.
    synchronized (MainActivity.class) {
      if (mInstance == this) {
        mInstance = null;
        if (AudioServiceManager.getInstance(this) != null) {
          AudioServiceManager.getInstance(this).release();
        }
        AudioPlayerManager.getInstance().stop();
      }
    }
  }

  private void initLayout() {
    // Both header views are inflated once and swapped in by setHeadView as bottom tabs change.
    titleView = LayoutInflater.from(_this).inflate(R.layout.main_head_tab_layout, null);
    mineTitleView = LayoutInflater.from(_this).inflate(R.layout.mine_head_content_layout, null);
    getBottomActionBar().setBottomActionRecentRead(true);
    // Fills the ViewInject fields such as title_tv, which setTabSelection later uses as the
    // discovery header.
    ViewUtils.inject(this);
    getBottomActionBar().setOnTabAcionListener(onClickBottomTabListener);
    getBottomActionBar().setOnBottomRecentReadListener(mRecentReadListener);
    setHeadView(titleView);
    setBottomBarEnabled(true);
    findViewById(R.id.main_btn_search_iv).setOnClickListener(onClickBtnListener);
    // The setting button belongs to mineTitleView, which is not yet the header, so it is looked up
    // on that view directly.
    mineTitleView.findViewById(R.id.mine_btn_setting_iv).setOnClickListener(onClickBtnListener);
    mine_head_title = (TextView)mineTitleView.findViewById(R.id.mine_head_title);
    mine_head_title.setTypeface(getHanyiFont());
    headFocus_tv = (TextView) findViewById(R.id.main_focus);
    headFocus_tv.setOnClickListener(onClickHeadTabListener);
    headFocus_tv.setTypeface(getHanyiFont());
    headChosen_tv = (TextView) findViewById(R.id.main_chosen);
    headChosen_tv.setOnClickListener(onClickHeadTabListener);
    headChosen_tv.setTypeface(getHanyiFont());

    mContainer = (ViewGroup) findViewById(R.id.fl_main_content);

    // Matches the initial value of mCurrentHeadInex.
    headFocus_tv.setSelected(true);
  }

  private void initVar() {
    // The tab ids and fragment classes are listed in parallel order, so both arrays must change
    // together.
    mTabManager = new FragmentSwitcher(this, mContainer, getSupportFragmentManager());
    mTabManager.setTabIds(new int[] {
        R.id.main_focus, R.id.main_chosen, R.id.tab_discovery, R.id.tab_mine
    });
    mTabManager.setFragmentClasses(new Class[] {
        UserAttentionFragment.class, ChosenFragment.class, DiscoveryFragment.class,
        MineFragment.class
    });
    mTabManager.selectById(mCurrentHeadInex);

    // Fills the strip from the current user's latest bookmark. Types 2, 3 and 1 each format name
    // and progress; any bookmark, of any type, sets readerFlag, and none hides the strip and
    // clears it.
    BookMark bookMark = BookMarkDBHelper.getInstance().getRecentReadBookmark(currentUserId());
    if (bookMark != null) {
      if (bookMark.getResourceType() == 2) {
        String chapterName = bookMark.getChapterName() == null ? "" : bookMark.getChapterName();
        if (bookMark.getChapterName() != null) {
          // Splits on the literal "$#"; only a two-part name is shortened, e.g. "Ch1$#Intro" shows
          // "Ch1", while "Ch1" alone yields one part and is shown whole.
          String[] array = bookMark.getChapterName().split("\\$\\#");
          if (array != null && array.length == 2) {
            chapterName = array[0];
          }
          getBottomActionBar()
              .setRecentReadBookName(
                  getString(R.string.main_recent_read_title, bookMark.getContentName(),
                      String.valueOf(bookMark.getSequence()), chapterName));
        }
        else {
          getBottomActionBar().setRecentReadBookName(bookMark.getContentName());
        }
        // The percent value and a literal "%" are both passed as format arguments.
        getBottomActionBar()
            .setRecentReadPrecent(
                getString(R.string.main_listen__precent_title, bookMark.getProgressPercent(), "%"));
      }
      else if (bookMark.getResourceType() == 3) {
        getBottomActionBar().setRecentReadBookName(bookMark.getContentName());
        getBottomActionBar()
            .setRecentReadPrecent(
                getString(R.string.main_read_precent_title, bookMark.getProgressPercent(), "%"));
      }
      else if (bookMark.getResourceType() == 1) {
        // Unlike type 2, the chapter name is used unsplit and may be null.
        getBottomActionBar()
            .setRecentReadBookName(
                getString(R.string.main_recent_read_title, bookMark.getContentName(),
                    String.valueOf(bookMark.getSequence()), bookMark.getChapterName()));
        getBottomActionBar()
            .setRecentReadPrecent(
                getString(R.string.main_read_precent_title, bookMark.getProgressPercent(), "%"));
      }
      SessionData.getInstance().getPermanentData().readerFlag = true;
    }
    else {
      setRencetReadShowOrHide(false);
      SessionData.getInstance().getPermanentData().readerFlag = false;
    }

  }

  private void setRencetReadShowOrHide(boolean b) {
    getBottomActionBar().setRecentReadShowOrHide(b);
  }

  /**
   * Moves the header from focus to chosen only when focus is selected and the guoxue bottom tab is
   * current; in any other state it does nothing.
   */
  public synchronized void switchTabToChosen() {
    if (mCurrentHeadInex == R.id.main_focus
        && getBottomActionBar().getCurrentTab() == R.id.tab_guoxue) {
      mCurrentHeadInex = R.id.main_chosen;
      headFocus_tv.setSelected(false);
      headChosen_tv.setSelected(true);
      getBottomActionBar().setCurrentTab(R.id.tab_guoxue);
      mTabManager.selectById(mCurrentHeadInex);
    }
  }

  /**
   * Clears both selections before marking the clicked one; an id other than the two leaves both
   * unselected but is still passed to selectById.
   */
  private void switchHeadTab(int tabId) {
    headFocus_tv.setSelected(false);
    headChosen_tv.setSelected(false);
    mCurrentHeadInex = tabId;
    switch (tabId) {
      case R.id.main_focus:
        headFocus_tv.setSelected(true);
        // A pending attention change triggers one refresh broadcast and is then cleared, so later
        // switches back to focus do not refresh again.
        if (PreferencesUtil.getInstance(_this).getIsAttentionChange()) {
          AppUtil.sendRefreshBroadcast(_this);
          PreferencesUtil.getInstance(_this).setIsAttentionChange(false);
        }
        break;
      case R.id.main_chosen:
        headChosen_tv.setSelected(true);
        break;
    }
    mTabManager.selectById(mCurrentHeadInex);
  }

  /**
   * The argument is a view id despite its name; ids other than the three bottom tab ids fall
   * through and change nothing.
   */
  public void setTabSelection(int index) {

    if (index >= 0) {
      switch (index) {
        case R.id.tab_guoxue: {
          EventTracker.getInstance().trackEvent("GUOXUEGUAN_CLICK");
          // Restores the header tabs and reselects the stored header id rather than resetting to
          // focus.
          setHeadView(titleView);
          // The strip returns only while readerFlag is still set; the discovery and mine tabs
          // always hide it.
          if (SessionData.getInstance().getPermanentData().readerFlag) {
            setRencetReadShowOrHide(true);
          }
          if (mCurrentHeadInex == R.id.main_focus) {
            AppUtil.sendRefreshBroadcast(_this);
          }
          mTabManager.selectById(mCurrentHeadInex);
          EventTracker.getInstance().trackEventWithPairs("MAIN_BUTTON_CLICK",
              new String[] {
                  "USERID", AccountManager.getInstance().getCurrentUserId(), "CLICK_TYPE", "国学馆"
              });
        }
        break;

        case R.id.tab_discovery: {
          EventTracker.getInstance().trackEvent("DISCOVERY_CLICK");
          hideLoadView();
          title_tv.setText(R.string.tab_discovery_title);
          setHeadView(title_tv);
          setRencetReadShowOrHide(false);
          mTabManager.selectById(index);
          EventTracker.getInstance().trackEventWithPairs("MAIN_BUTTON_CLICK",
              new String[] {
                  "USERID", AccountManager.getInstance().getCurrentUserId(), "CLICK_TYPE", "发现"
              });
        }
        break;

        case R.id.tab_mine: {
          EventTracker.getInstance().trackEvent("MINE_CLICK");
          hideLoadView();
          // User info is fetched again every time the mine tab is chosen.
          AccountManager.getInstance().fetchCurrentUserInfo();
          setHeadView(mineTitleView);
          setRencetReadShowOrHide(false);
          mTabManager.selectById(index);
          EventTracker.getInstance().trackEventWithPairs("MAIN_BUTTON_CLICK",
              new String[] {
                  "USERID", AccountManager.getInstance().getCurrentUserId(), "CLICK_TYPE", "我的"
              });
        }
        break;
      }
    }
  }

  /**
   * 最近阅读listener
   */
  private BottomActionBar.OnRecentReadListener mRecentReadListener = new BottomActionBar.OnRecentReadListener() {

    @Override
    public void onContinueClick(View v) {
      BookMark bm = BookMarkDBHelper.getInstance().getRecentReadBookmark(currentUserId());
      // With no bookmark left there is nothing to open, and the bar is only hidden below.
      if (bm == null) {
      }
      else if (bm.getResourceType() == 2) {
        AudioBookInfoActivity.open(_this, bm.getContentID(), String.valueOf(bm.getChapterID()));
      }
      else if (bm.getResourceType() == 3) {
        readBook(bm, currentUserId());
      }
      else if (bm.getResourceType() == 1) {
      }
      setRencetReadShowOrHide(false);
      SessionData.getInstance().getPermanentData().readerFlag = false;
    }

    @Override
    public void onCloseClick(View v) {
      // Only clears readerFlag, which keeps the guoxue tab from showing the strip again.
      SessionData.getInstance().getPermanentData().readerFlag = false;
    }
  };

  private void readBook(final BookMark bookMark, String userId) {
    // Passes 3, the same value as the resource type that leads to this method.
    BookInfo bf = BookInfo.fromBookMark(bookMark, 3);
    ReaderActivity.open(this, bf);
  }

  private void downLoadContent(final BookMark bookMark) {
    // Nothing happens for an empty or null epub URL; on a finished download the reader opens for
    // the bookmark, and a failed download does nothing.
    if (!TextUtils.isEmpty(bookMark.getEpubUrl())) {
      DownloadService.getInstance(getApplicationContext()).download(bookMark.getEpubUrl(),
          String.valueOf(bookMark.getContentID()), bookMark.getContentName(), currentUserId(),
          new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
              BookInfo bookInfo = BookInfo.fromBookMark(bookMark, 3);
              ReaderActivity.open(_this, bookInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
          });
    }
  }

  private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Setting lastExitTime just before finish() makes the time difference about 0 ms, under
      // 1500, so the activity closes instead of showing the toast.
      if ("com.quavivex.android.greader.action.CLOSE_APP".equals(intent.getAction())) {
        lastExitTime = System.currentTimeMillis();
        finish();
      }

      // 如果应用没有退出 ，处于后台播放
      if (CommonUtils.isAppRunning(context)) {
        if ("com.quavivex.android.greader.palystate".equals(intent.getAction())) {
          // A missing extra reads as 0, which changes nothing; only state 1 clears readerFlag and
          // hides the strip.
          int playState = intent.getIntExtra("playstate", 0);
          if (playState == 1) {
            SessionData.getInstance().getPermanentData().readerFlag = false;
            setRencetReadShowOrHide(false);
          }
        }
      }
    }
  };

  private String currentUserId() {
    return AccountManager.getInstance().getCurrentUserId();
  }

  @Override
  public void finish() {
    // Example: with lastExitTime 10000, a call at 10800 differs by 800 and closes; a call at 12000
    // differs by 2000, shows the toast and resets lastExitTime to 12000.
    if (System.currentTimeMillis() - lastExitTime > 1500) {
      lastExitTime = System.currentTimeMillis();
      Toast.makeText(this, "再按一次退出！", Toast.LENGTH_SHORT).show();
    }
    else {
      super.finish();
    }
  }

  @Override
  protected void onNetworkChanged(boolean isNetworkConnected) {
    // Auto login is tried only when the network comes back and no user is loaded.
    if (isNetworkConnected && AccountManager.getInstance().getCurrentUser() == null) {
      AccountManager.getInstance().autoLogin();
    }
  }
}
