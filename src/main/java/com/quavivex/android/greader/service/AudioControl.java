/*
 * Drives one MediaPlayer through an audiobook's chapter list. A caller first hands in the chapters
 * with setPlaylist. After that, togglePlay, playNext, playPrevious and seekToPercent move the
 * player, while MediaPlayer callbacks move playState between no-source, error, paused, playing and
 * buffering. Each chapter plays from a finished local download when one is found; otherwise its
 * stream URL is fetched through the SDK request and prepared asynchronously. State changes go out
 * as broadcast intents, and a background thread saves a bookmark every five seconds while playing
 * so onPrepared can resume from it. A phone-call listener pauses and resumes playback, and a
 * Handler task stops it on a timer.
 */
package com.quavivex.android.greader.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.request.BzSubmitRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.FileUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.manager.ReadTimeManager;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.utils.AudioBookUtil;
import com.quavivex.android.greader.utils.RequestSigner;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.talletia.woreader.SDKApi;
import com.quavivex.android.greader.net.RequestConfig2;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.RequestDelegate;
import com.talletia.woreader.net.response.GetDownloadUrlRes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself for all six MediaPlayer callbacks in the constructor, so the callbacks below
 * are what move playState after prepareAsync, seekTo or start.
 */
public class AudioControl implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener {

    // 播放器状态值
    private static final int STATE_NO_SOURCE = -2;
    /**
     * playState holds one of these five values; STATE_NO_SOURCE is the value after resetState and
     * before any chapter is prepared.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_PAUSED = 0;
    private static final int STATE_PLAYING = 1;
    /**
     * STATE_BUFFERING covers three waits: async preparation, a pending seek, and mid-stream
     * buffering reported by onInfo.
     */
    private static final int STATE_BUFFERING = 2;

    private MediaPlayer mediaPlayer;
    private DownloadManager downloadManager;
    /**
     * A private copy of the list handed to setPlaylist or updatePlaylist; chapterIndex indexes
     * into it.
     */
    private List<AudioChepterInfo> chapters;
    private AudioBookInfo book;
    /**
     * Loaded in onPrepared for the chapter just prepared; onPrepared uses its position and percent
     * to decide whether to resume mid-chapter.
     */
    private BookMark bookmark;

    /**
     * 播放器状态
     */
    private int playState;

    /**
     * 数据是否准备好了
     */
    private Boolean prepared;

    /**
     * 是否是离线数据
     */
    private Boolean offline;

    /**
     * 是否加载了下一集数据
     */
    private Boolean preloadStarted;

    /** 当前章节索引  里面的文件序号*/
    private int chapterIndex;

    /**
     * Registered for call-state events in the constructor and again in togglePlay; release
     * switches it to LISTEN_NONE.
     */
    private CallStateListener callStateListener;
    private TelephonyManager telephonyManager;
    /**
     * Set only when the call listener pauses a chapter that was playing, and cleared when it
     * resumes it, so a pause the user made is not undone when a call ends.
     */
    private boolean interruptedByCall = false;
    private Context context;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; autoStopRunnable runs there.
     */
    private Handler handler;
    /**
     * Null whenever no progress thread runs; startProgressThread and stopProgressThread use that
     * null check to keep at most one thread from this object alive.
     */
    private Thread progressThread;

    /**
     * Each pause, chapter skip, auto-advance and release while playing hands it a play record
     * through start.
     */
    private BzSubmitRequest playLogger=new BzSubmitRequest();

    /**
     * Posted by scheduleAutoStop and removed there and in release; when it fires it only pauses if
     * something is playing.
     */
    private Runnable autoStopRunnable = new Runnable() {
        @Override
        public void run() {
            pauseIfPlaying();
        }
    };

    /**
     * Sleeps five seconds, then saves a bookmark if still playing, and repeats until
     * progressRunning goes false. stopProgressThread interrupts the sleep; the caught exception
     * drops back to the loop test, which then sees the cleared flag and exits.
     */
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            while (progressRunning) {
                try {
                    Thread.sleep(5000);
                    if (playState == STATE_PLAYING) {
                        saveBookmark();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Volatile because it is written on the calling thread and read on the progress thread.
     */
    private volatile boolean progressRunning;


    /**
     * Every callback returns false and does nothing, so results of the play-record requests are
     * not acted on here.
     */
    HttpRequestTask.LoadListener loadListener = new HttpRequestTask.LoadListener() {

        @Override
        public boolean onProgress(String arg0, long arg1, long arg2, boolean arg3,
                                  Object... arg4) {
            return false;
        }

        @Override
        public boolean onFail(Exception arg0, String arg1, Object... arg2) {
            return false;
        }

        @Override
        public boolean onPreLoad(String arg0, Object... arg1) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object arg0, String arg1, boolean arg2, boolean arg3, Object... arg4) {

            return false;
        }

        @Override
        public boolean onStartFail(String arg0, String arg1, Object... arg2) {
            return false;
        }
    };


    /**
     * The Handlers are created here, so this object must be built on a thread that has a Looper.
     * resetState leaves playState at STATE_NO_SOURCE, which makes the first togglePlay prepare a
     * chapter.
     */
    public AudioControl(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        playLogger.addCallback(loadListener);
        downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        resetState();
        handler = new Handler();
        errorHandler = new ErrorHandler();
        this.context = context;
    }

    /**
     * Clears per-book state but keeps the chapters list. A chapterIndex of -1 marks no chapter
     * chosen yet, which playNext, playPrevious and the call listener test for.
     */
    private void resetState() {
        LogUtil.e("MediaPlayer", "initData");
        this.prepared = false;
        this.preloadStarted = false;
        this.offline = false;
        this.bookmark = null;
        this.book = null;
        this.chapterIndex = -1;
        this.playState = STATE_NO_SOURCE;
    }

    /**
     * NO_SOURCE falls through into the ERROR and BUFFERING case, and those three prepare the
     * requested chapter from scratch. PAUSED resumes where the player stopped. PLAYING pauses and
     * logs, then calls prepareChapter, which resets the player and leaves playState at
     * STATE_BUFFERING until onPrepared runs. Returns true in every case.
     */
    public boolean togglePlay(int currentChapter) {
        // Re-registers the call listener because release switches it off, and this is the entry
        // point used to start playback again.
        telephonyManager.listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
        switch (playState) {
            case STATE_NO_SOURCE:
                //开始播放
            case STATE_ERROR:
            case STATE_BUFFERING:
                prepareChapter(currentChapter);
                break;
            //暂停
            case STATE_PAUSED:
                mediaPlayer.start();
                playState = STATE_PLAYING;
                startProgressThread();
                broadcastState(playState);
                break;
            case STATE_PLAYING:
                mediaPlayer.pause();
                // Reads position and duration before anything changes; the last argument is false
                // here and on plain pauses, and true in playPrevious and playNext.
                VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                        getUserId(),
                        getBookId(),
                        book.getTitle(),
                        getPosition(),
                        getDuration(),
                        getCurrentChapter(),
                        false
                );
                playLogger.start(visitHistoryInfo);
                playState = STATE_PAUSED;
                stopProgressThread();
                broadcastState(playState);
                prepareChapter(currentChapter);
                break;
        }
        return true;
    }

    /**
     * A no-op returning false unless playing, so the auto-stop task and the call listener can call
     * it blindly. The progress thread is stopped before the pause, and read-time tracking started
     * in onPrepared is ended with the same type 2.
     */
    public boolean pauseIfPlaying() {
        if (playState == STATE_PLAYING) {
            stopProgressThread();
            playState = STATE_PAUSED;
            mediaPlayer.pause();
            broadcastState(playState);
            VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                    getUserId(),
                    getBookId(),
                    book.getTitle(),
                    getPosition(),
                    getDuration(),
                    getCurrentChapter(),
                    false
            );
            playLogger.start(visitHistoryInfo);
            //阅读时长上报
            ReadTimeManager.endReading(2);
            LuckyActionManager.getInstance().finishAudioRatio();
            return true;
        }
        return false;
    }

    /**
     * Needs a chapter already chosen (chapterIndex >= 0). The record is logged before the bound
     * check, so it is sent even at the first chapter. The index is stepped back and restored if it
     * goes below zero: from 0 it goes to -1, back to 0, a toast is shown and false is returned.
     */
    public boolean playPrevious() {
        if (chapterIndex >= 0) {
        	VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                    getUserId(),
                    getBookId(),
                    book.getTitle(),
                    getPosition(),
                    getDuration(),
                    getCurrentChapter(),
                    true
            );
        	playLogger.start(visitHistoryInfo);

            chapterIndex--;
            if (chapterIndex < 0) {
                chapterIndex++;
                Toast.makeText(context, "没有上一集了哦！", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                stopProgressThread();
                return prepareChapter(chapterIndex);
            }
        }
        return false;
    }

    /**
     * Same shape as playPrevious at the upper end. With 5 chapters at index 4 the index becomes 5,
     * which equals size, so it goes back to 4, a toast is shown and false is returned.
     */
    public boolean playNext() {
        if (chapterIndex >= 0) {
        	VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                    getUserId(),
                    getBookId(),
                    book.getTitle(),
                    getPosition(),
                    getDuration(),
                    getCurrentChapter(),
                    true
            );
        	playLogger.start(visitHistoryInfo);
            chapterIndex++;

            if (chapterIndex >= chapters.size()) {
                chapterIndex--;
                Toast.makeText(context, "没有下一集了哦！", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                stopProgressThread();
                return prepareChapter(chapterIndex);
            }
        }
        return false;
    }

    /**
     * 重置播放器
     */
    public boolean resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            stopProgressThread();
            return true;
        }
        return false;
    }

    /**
     * Full stop: player, progress thread and per-book state are cleared, and listeners get the
     * unprepared broadcast.
     */
    public void stopAndReset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            stopProgressThread();
            resetState();
            broadcastUnprepared();
        }
    }

    /**
     * Logs a record only while playing, because a pause has already logged one. It cancels any
     * pending auto-stop and stops call monitoring. The MediaPlayer is reset rather than released,
     * so this object can take a new playlist afterwards.
     */
    public void release() {
        if (this.book != null && playState == STATE_PLAYING) {
        	VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                    getUserId(),
                    getBookId(), 
                    book.getTitle(),
                    getPosition(),
                    getDuration(),
                    getCurrentChapter(), 
                    false
            );
        	playLogger.start(visitHistoryInfo);
        }
        //阅读时长上报
        ReadTimeManager.endReading(2);
        LuckyActionManager.getInstance().finishAudioRatio();
        if (autoStopRunnable != null) {
            handler.removeCallbacks(autoStopRunnable);
        }
        stopProgressThread();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        mediaPlayer.reset();
        resetState();
    }

    /**
     * 获取当前播放位置已播放的毫秒数
     */
    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 获取总播放时长
     */
    public int getDuration() {
        return getChapterDuration();
    }

    /**
     * @return 返回当前集数 从-1开始
     */
    public int getChapterIndex() {
        return chapterIndex;
    }

    /**
     * Returns true only when a seek was actually issued. BUFFERING with prepared already true
     * falls through to the seek, as do PLAYING and PAUSED. start is called before seekTo, so
     * seeking while paused resumes playback. playState stays at STATE_BUFFERING until
     * onSeekComplete sets it to playing.
     */
    public boolean seekToPercent(int percent) {
        boolean err = false;
        //播放地址错误
        if (playState == STATE_NO_SOURCE) {
            ToastUtil.showLongToast(context, "播放地址错误，请重试..");
            broadcastUnprepared();
        }
        //没有准备好
        else if (playState == STATE_BUFFERING && !prepared) {
            ToastUtil.showLongToast(context, "等待数据加载中，请等会再拖动....");
            broadcastUnprepared();
        }
        //播放错误
        else if (playState == STATE_ERROR) {
            stopProgressThread();
            mediaPlayer.reset();
            broadcastFinish();
            ToastUtil.showLongToast(context, "播放失败，请重试！");

        } else {
            int progress = percentToPosition(percent);
            mediaPlayer.start();
            mediaPlayer.seekTo(progress);
            playState = STATE_BUFFERING;
            stopProgressThread();
            broadcastState(playState);
            err = true;
        }
        return err;
    }

    /**
     * Clamps to 0..100 and scales the chapter length. For example, 25 of a 200000 ms chapter gives
     * 0.25 × 200000 = 50000 ms, and 130 is treated as 100.
     */
    private int percentToPosition(int percent) {
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        return (int) ((percent / 100f) * (getDuration()));
    }

    /**
     * Null until a book is set, so getBookId-based lookups before setPlaylist receive null.
     */
    public String getBookId() {
        return (book != null) ? String.valueOf(book.getBookId()) : null;
    }

    public String getBookName() {
        return (book != null) ? book.getTitle() : null;
    }

    /**
     * Coerces the unset index -1 to 0 and stores that 0 back into chapterIndex. The chapters list
     * must be set and non-empty, or list access throws.
     */
    public AudioChepterInfo getCurrentChapter() {
        if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        return chapters.get(chapterIndex);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * Copies the list so later changes to the caller's list do not shift chapterIndex. resetState
     * clears book, so book is assigned after it; that lets the empty-list broadcast below go out,
     * since broadcastState needs a book.
     */
    public void setPlaylist(List<AudioChepterInfo> data, AudioBookInfo book) {
        this.chapters = new ArrayList<AudioChepterInfo>();
        this.chapters.addAll(data);
        resetState();
        this.book = book;
        if (this.chapters.size() == 0) {
            this.playState = STATE_NO_SOURCE;
            broadcastState(playState);
            this.chapterIndex = -1;
        }
    }

    /**
     * Keeps the current chapter selected across a list refresh by matching chapterAllIndex; the
     * last match wins, and with no match chapterIndex stays as it was. Unlike setPlaylist, it does
     * not reset player state. It reads the current chapter from the old list first, so a playlist
     * must already be set.
     */
    public void updatePlaylist(List<AudioChepterInfo> data, AudioBookInfo book) {
        if (getCurrentChapter().getChapterAllIndex() != null) {
            String chapterAllIndex = getCurrentChapter().getChapterAllIndex();
            for (int i = 0; i < data.size(); i++) {
                if (chapterAllIndex.equals(data.get(i).getChapterAllIndex())) {
                    chapterIndex = i;
                }
            }
        }
        this.chapters = new ArrayList<AudioChepterInfo>();
        this.chapters.addAll(data);
        this.book = book;
        if (this.chapters.size() == 0) {
            this.playState = STATE_NO_SOURCE;
            broadcastState(playState);
            this.chapterIndex = -1;
        }
    }

    public List<AudioChepterInfo> getChapters() {
        return chapters;
    }

    /**
     * Titles are expected as name$#duration. Only a split into exactly two parts is parsed, by
     * AudioBookUtil.parseDurationMillis; a title with no separator, or more than one, yields 0.
     */
    public int getChapterDuration() {
        String chapterTitle = getCurrentChapter().getChapterTitle();
        String[] chapterArray = chapterTitle.split("\\$\\#");
        if (chapterArray != null && chapterArray.length == 2) {
            String duration = chapterArray[1];
            return AudioBookUtil.parseDurationMillis(duration);
        }
        return 0;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * Works only when the index is below the list size, and returns true then even if setting the
     * data source throws. A finished download is looked up first through findEpubDownload, then
     * through findMp3Download whose file must still exist. With neither, the stream URL is
     * requested, and prepareAsync happens in that request's callback rather than here.
     */
    private boolean prepareChapter(int currentChapter) {
        LogUtil.e("MediaPlayer", "xzy_prepare:" + currentChapter);
        boolean relutlt = false;
        if (currentChapter < chapters.size()) {
            chapterIndex = currentChapter;
            preloadStarted = false;
            // Cleared so seekToPercent refuses to seek and onBufferingUpdate can start one preload
            // for this chapter.
            prepared = false;
            stopProgressThread();
            mediaPlayer.reset();
            DownloadInfo info = null;
            String url = null;
            //判断本地是否有缓冲
            info = downloadManager.findEpubDownload(getBookId(), getCurrentChapter().getChapterAllIndex());            
            // For this lookup a saved path and SUCCESS state are enough; the file itself is not
            // checked, unlike the MP3 branch below.
            if (info != null && info.getFileSavePath() != null && info.getStates() == HttpHandler.State.SUCCESS.value()) {
                url = info.getFileSavePath();
                broadcastBuffer(100);
            } else {
                info = downloadManager.findMp3Download(String.valueOf(book.getBookId()), getCurrentChapter().getChapterAllIndex());
                if (info != null && info.getStates() == HttpHandler.State.SUCCESS.value() && FileUtil.isFileExists(info.getFileSavePath())) {
                    url = info.getFileSavePath();
                    broadcastBuffer(100);
                    // Starts fetching the next chapter right away in this branch, instead of
                    // waiting for onBufferingUpdate to reach 100.
                    preloadNext(chapterIndex);
                }
            }
            // Sent on every prepare, including replays of the same chapter, on its own thread.
            reportListen();
            try {
                playState = STATE_BUFFERING;
                stopProgressThread();
                broadcastState(playState);
                if (!StringUtil.isEmpty(url)) {
                    LogUtil.e("MediaPlayer", "loacal:" + url);
                    mediaPlayer.setDataSource(url);
                    // The prepared listener is already set in the constructor; this sets it again
                    // before prepareAsync.
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.prepareAsync();
                } else {
                    fetchDownloadUrl(getCurrentChapter(), 1);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            relutlt = true;
        }
        return relutlt;
    }

    /**
     * Runs the statistics call off the calling thread; an ApiException is only printed, so a
     * failed report never affects playback.
     */
    private void reportListen() {
        // 上报有声书收听
        ThreadFactory.createTerminableThread(new Runnable() {

            @Override
            public void run() {
                try {
                    GreaderApiClient.getInstance().addResourceStatistics(AccountManager.getInstance().getCurrentUserId(),
                            String.valueOf(book.getBookId()), ContentType.AUDIO, StatType.READER);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mode 1 makes the fetched URL the player's source and persists it. Mode 2 only hands it to
     * preloadChapter for background download. The request is asynchronous, so in mode 1 the player
     * stays in STATE_BUFFERING until this callback prepares it or requestFailed reports an error.
     */
    private void fetchDownloadUrl(final AudioChepterInfo chapter, final int mode/* 1,设置播放地址 2，设置预加载 */) {
        // 初始化cp的appid
    	SDKApi.instance().initRspSDK("YOUR_CLIENT_ID",
                "1");
        // Sets a static host in the SDK configuration before each request, so every later SDK
        // request goes to this host too.
        NetConfiguration.HOST_PORT = RequestConfig2.operatorHost();
        // The content index is sent as a decimal string built by string concatenation.
        String mAudioIndex = "" + chapter.getCntIndex();
        // 下载地址的参数
        HashMap<String, String> mRequestParams = new HashMap<String, String>();

        // cp的源id
        mRequestParams.put("source", "3");
        // 用户id
        mRequestParams.put("userid", "0");
        mRequestParams.put("token", "0");
        mRequestParams.put("cntindex", mAudioIndex);

        // 音频在数据库中的索引
        mRequestParams.put("chapterallindex", chapter.getChapterAllIndex());
        mRequestParams.put("type", "1");
        mRequestParams.put("productpkgindex", "0");

        // Timestamp and passcode come from RequestSigner and are sent as a pair.
        mRequestParams.put("timestamp", RequestSigner.getInstance().getTimestamp());
        mRequestParams.put("passcode", RequestSigner.getInstance().getSign());
        mRequestParams.put("clientid", "YOUR_CLIENT_ID");
        mRequestParams.put("keyvserion", "1");

        SDKApi.instance().doAction("getdownloadurl", mRequestParams, new RequestDelegate() {

            @Override
            public void requestFinished(Object res) {
                // Reads the URL from the first entry of the response message list; the response is
                // cast to GetDownloadUrlRes without a type check.
                if (mode == 1) {
                    LogUtil.e("MediaPlayer", "url=====:" + ((GetDownloadUrlRes) res).getMessage().get(0).getDownloadurl());
                	chapter.setAudioUrl64(((GetDownloadUrlRes) res).getMessage().get(0).getDownloadurl());
                    // Persists the URL before starting playback; saveChapterUrl keys the row on
                    // the current chapter, which in mode 1 is the chapter being fetched.
                    saveChapterUrl(chapter.getAudioUrl64());
                    try {
                        mediaPlayer.setDataSource(chapter.getAudioUrl64());
                        mediaPlayer.prepareAsync();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (mode == 2) {
                	// No playback change in preload mode; the chapter object just carries the URL
                	// to preloadChapter.
                	chapter.setAudioUrl64(((GetDownloadUrlRes) res).getMessage().get(0).getDownloadurl());
                    preloadChapter(chapter);
                }
            }

            @Override
            public void requestFailed(String arg0) {
                // A failed play request (mode 1) puts the player in STATE_ERROR; a failed preload
                // (mode 2) leaves the playing chapter alone. The message goes through errorHandler,
                // so the state change and the toast run on the thread that built this object, not
                // on the SDK callback thread.
                if (mode == 1) {
                    errorHandler.sendEmptyMessage(10);
                }
            }
        });
    }

    /**
     * The URL is written only into a newly built row. A row that already exists is passed to
     * saveOrUpdateChapterInfo as it was loaded.
     */
    private void saveChapterUrl(String url) {
        DBAudioChapterInfo dbChapter = AudioBookChapterDBHelper.getInstance().getChapterInfoById(getBookId(), getCurrentChapter().getChapterAllIndex());
        if (dbChapter == null) {
            dbChapter = DBAudioChapterInfo.getStruct(getCurrentChapter(), getBookId());
            dbChapter.setAudioUrl64(url);
        }
        AudioBookChapterDBHelper.getInstance().saveOrUpdateChapterInfo(dbChapter);
    }

    /**
     * Skips past the last chapter: with 5 chapters and current index 4, nextIndex 5 is above 4 and
     * nothing is fetched.
     */
    private void preloadNext(int currentChapter) {
        int nextIndex = currentChapter + 1;
        if (nextIndex <= chapters.size() - 1) {
            fetchDownloadUrl(chapters.get(nextIndex), 2);
        }
    }

    /**
     * The cache file name is the URL's file name plus .mp3 under AUDIO_CACHE_PATH. If that file
     * exists, only a FAILURE or CANCELLED download record leads to deleting it and downloading
     * again. If the file is missing, a download starts according to the preload preference. A null
     * URL does nothing.
     */
    private void preloadChapter(AudioChepterInfo chapterInfo) {
        DownloadInfo info;
        String url = chapterInfo.getAudioUrl64();
        if (url != null) {
            String fileName = FileUtil.getFileName(url) + ".mp3";
            if (FileUtil.isFileExists(StoragePaths.AUDIO_CACHE_PATH + fileName)) {
                info = downloadManager.findMp3Download(String.valueOf(book.getBookId()), chapterInfo.getChapterAllIndex());
                if (info != null) {
                    // Other states, including one still running or finished, fall through the
                    // switch and leave the download as it is.
                    switch (HttpHandler.State.valueOf(info.getStates())) {
                        case FAILURE:
                        case CANCELLED:
                            //重新下载
                            downloadManager.deleteDownload(info);
                            downloadManager.startMp3Download(url, String.valueOf(book.getBookId()), book
                                    .getTitle(), chapterInfo.getChapterAllIndex(), chapterInfo.getAudioUrl64(), getUserId());
                            break;
                    }
                }
            } else {
                // Preference values 1 and 2 both start the download only while Wi-Fi is working;
                // any other value downloads nothing.
                switch (PreferencesUtil.getInstance(context).getPreLoadType()) {

                    //仅无线
                    case 1:
                        if (ApnUtil.isWifiWork(MyAndroidApplication.getInstance())) {
                            downloadManager.startMp3Download(
                                    url,
                                    String.valueOf(book.getBookId()),
                                    book.getTitle(),
                                    chapterInfo.getChapterAllIndex(),
                                    chapterInfo.getAudioUrl64(),
                                    getUserId()
                            );
                        }
                        break;

                    case 2:
                        if (ApnUtil.isWifiWork(MyAndroidApplication.getInstance())) {
                            downloadManager.startMp3Download(
                                    url,
                                    String.valueOf(book.getBookId()),
                                    book.getTitle(),
                                    chapterInfo.getChapterAllIndex(),
                                    chapterInfo.getAudioUrl64(),
                                    getUserId());
                        }
                        break;
                }
            }
        }
    }


    /**
     * Nothing is sent while book is null, so state changes before setPlaylist are not announced.
     * Receivers get the state number and the book id.
     */
    private void broadcastState(int state) {
        if (book != null) {
            Intent intent = new Intent();
            intent.setAction("com.quavivex.android.greader.palystate");
            intent.putExtra("playstate", state);
            intent.putExtra("PLAY_RESOURCE_ID", book.getBookId());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sent after an error, after the last chapter ends with auto-play on, and when a seek hits the
     * error state.
     */
    private void broadcastFinish() {
        Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.finish");
        context.sendBroadcast(intent);
    }

    /**
     * Carries no extras; receivers only learn that no prepared source is available.
     */
    private void broadcastUnprepared() {
        Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.unpreaper");
        context.sendBroadcast(intent);
    }

    /**
     * A local file sends 100 at once from prepareChapter; streams send MediaPlayer's percent from
     * onBufferingUpdate.
     */
    private void broadcastBuffer(int percent) {
        Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.buffer");
        intent.putExtra("BUFFER_PROGRESS", percent);
        context.sendBroadcast(intent);
    }

    /**
     * Returns early after an error, because onError returning false leads MediaPlayer to call this
     * as well. A timing value of 1 means stop after this chapter, so it is cleared and nothing
     * advances. Otherwise auto-play moves to the next chapter, or finishes and resets at the last
     * one, and without auto-play the chapter is paused and logged.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.e("MediaPlayer", "xzy_onCompletion");
        if (mp == null || playState == STATE_ERROR) return;
        if (SessionData.getInstance().getPermanentData().timingValue==1) {
            SessionData.getInstance().getPermanentData().timingValue=0;
        } else {
            LuckyActionManager.getInstance().finishAudioRatio();
            if (PreferencesUtil.getInstance(context).getIsAutoPlay()) {
                LogUtil.e("MediaPlayer", "state:" + playState);
                VisitHistoryInfo visitHistoryInfo = AudioBookUtil.buildPlayRecord(
                        getUserId(),
                        getBookId(),
                        book.getTitle(),
                        getPosition(),
                        getDuration(),
                        getCurrentChapter(),
                        false
                );
                playLogger.start(visitHistoryInfo);
                // With 5 chapters, index 4 is the last; it ends read-time tracking and resets
                // instead of advancing.
                if (chapterIndex == chapters.size() - 1) {
                    //阅读时长上报
                    ReadTimeManager.endReading(2);
                    stopProgressThread();
                    broadcastFinish();
                    mediaPlayer.reset();
                } else {
                    stopProgressThread();
                    chapterIndex++;
                    prepareChapter(chapterIndex);
                }
            } else {
                pauseIfPlaying();
            }
        }
    }

    /**
     * Resumes from the saved bookmark when its position is above 0 and its percent is below 100;
     * seekTo then keeps playState at STATE_BUFFERING until onSeekComplete. Otherwise playback
     * starts from the beginning at once. The offline flag is only set in the resume branch, when
     * no network is available. prepared is set after either branch, which lets seekToPercent work.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.e("MediaPlayer", "xzy_onPrepared");
        ScoreManager.getInstance().submitRecord(
                getUserId(),
                3,
                "WAY_READER",
                getBookId(),
                2,
                "add",
                System.currentTimeMillis(),
                true);
        bookmark = BookMarkDBHelper.getInstance().getSystemAudioBookmark(getBookId(), getCurrentChapter().getChapterAllIndex(), getUserId());
        // getProgressPercent is a string that must parse as an integer, as written by
        // saveBookmark.
        if (bookmark != null && bookmark.getPosition() > 0 && Integer.parseInt(bookmark.getProgressPercent()) < 100) {
            mediaPlayer.start();
            mediaPlayer.seekTo(bookmark.getPosition());
            LogUtil.e("MediaPlayer", "seekTo");
            if (!ApnUtil.isNetAvailable(context)) {
                offline = true;
            }
            playState = STATE_BUFFERING;
            stopProgressThread();
            broadcastState(playState);
        } else {
            mediaPlayer.start();
            playState = STATE_PLAYING;
            startProgressThread();
            broadcastState(playState);
        }
        prepared = true;
        //阅读时长上报
        ReadTimeManager.getInstance();
        // Starts read-time tracking with type 2, the same type the pause, release and completion
        // paths pass to endReading.
        ReadTimeManager.startReading(getUserId(), String.valueOf(book.getBookId()), 2);
        LuckyActionManager.getInstance().startAudioRatio(getBookId(), getCurrentChapter().getChapterAllIndex());
    }

    /**
     * Buffering start and code 703 both stop the progress thread and announce buffering. Buffering
     * end restarts playback unless the user paused meanwhile. Returning true tells MediaPlayer the
     * info was handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.e("MediaPlayer", "xzy_onInfo");
        LogUtil.e("MediaPlayer", "info:" + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playState = STATE_BUFFERING;
                stopProgressThread();
                broadcastState(playState);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (playState != STATE_PAUSED) {
                    mediaPlayer.start();
                    playState = STATE_PLAYING;
                    startProgressThread();
                    broadcastState(playState);
                }
                break;
            case 703:
                playState = STATE_BUFFERING;
                stopProgressThread();
                broadcastState(playState);
                break;
        }
        return true;
    }

    /**
     * Always ends in playing, because seekToPercent and the bookmark resume in onPrepared both
     * call start before seeking.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.e("MediaPlayer", "xzy_onSeekComplete");
        playState = STATE_PLAYING;
        startProgressThread();
        broadcastState(playState);
        mediaPlayer.start();
    }

    /**
     * Starts one preload per chapter, the first time the stream reports 100 percent;
     * prepareChapter clears preloadStarted for the next chapter.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (percent == 100 && !preloadStarted) {
            preloadStarted = true;
            preloadNext(chapterIndex);
        }
        broadcastBuffer(percent);
    }

    /**
     * playState is set to STATE_ERROR before returning false. MediaPlayer then calls onCompletion,
     * which returns early on that state instead of advancing chapters. The player is reset, so the
     * next togglePlay prepares the chapter again from the STATE_ERROR case.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.e("MediaPlayer", "xzy_onError:" + extra);
        ToastUtil.showLongToast(context, "播放失败，请重试！");
        playState = STATE_ERROR;
        stopProgressThread();
        mediaPlayer.reset();
        broadcastFinish();
        return false;
    }

    /**
     * 定时停止播放
     */
    public void scheduleAutoStop() {
        if (autoStopRunnable != null) {
            handler.removeCallbacks(autoStopRunnable);
        }
        int delay = 0;
        int time = SessionData.getInstance().getPermanentData().timingValue;
        if (time != 0) {
        	/** 单句播放功能  时间选项值 */
			if (time == 1) {
				if (getDuration() > getPosition()) {
					if (chapterIndex>-1) {
						delay = getDuration() - getPosition();
					} else {
						// 集数 还未初始化
						delay = getPosition();
					}
				}
			}else {
				delay = minutesToMillis(SessionData.getInstance().getPermanentData().timingValue);
			}
            handler.postDelayed(autoStopRunnable, delay);
        }
    }

    /**
     * Plain int arithmetic: 30 minutes gives 30 × 60 × 1000 = 1800000 ms.
     */
    private int minutesToMillis(int minutes) {
        return minutes * 60 * 1000;
    }

    /**
     * Ringing and off-hook both pause only a playing chapter and mark it as interrupted. Idle
     * resumes only a paused chapter that a call interrupted, through togglePlay's PAUSED branch.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.v("xzy", "电话闲置" + ":" + playState);
                    // 只恢复因来电而暂停的播放
                    if (playState == STATE_PAUSED && chapterIndex > -1 && interruptedByCall) {
                        interruptedByCall = false;
                        togglePlay(chapterIndex);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.v("xzy", "电话响铃" + ":" + playState);
                    if (playState == STATE_PLAYING) {
                        pauseIfPlaying();
                        interruptedByCall = true;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.v("xzy", "电话接通" + ":" + playState);
                    if (playState == STATE_PLAYING) {
                        pauseIfPlaying();
                        interruptedByCall = true;
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing when a thread already exists, so repeated playing events do not stack threads;
     * each restart after a stop creates a fresh Thread.
     */
    private void startProgressThread() {
        if (progressThread == null) {
            progressThread = new Thread(progressRunnable);
            progressRunning = true;
            progressThread.start();
        }
    }

    /**
     * The flag is cleared before the interrupt so the woken loop exits instead of sleeping again.
     * The field is nulled at once, and the old thread may still finish a save in progress.
     */
    private void stopProgressThread() {
        if (progressThread != null) {
            progressRunning = false;
            progressThread.interrupt();
            progressThread = null;
        }
    }

    // 保存当前阅读进度和阅读位置
    private void saveBookmark() {
        AudioChepterInfo readChapterInfo = chapters.get(chapterIndex);
        BookMark systemAudioMark = BookMarkDBHelper.getInstance().getSystemAudioBookmark(
                String.valueOf(book.getBookId()), readChapterInfo.getChapterAllIndex(),
                getUserId());
        if (systemAudioMark == null) {
            systemAudioMark = BookMark.getStruct(getUserId(), book, readChapterInfo, -1,
                    "quavivex");
            BookMarkDBHelper.getInstance().updateOrCreateSysAudioMark(systemAudioMark);
        }

        // The percent is rounded and capped at 100; for example 90000 ms of 360000 ms gives 25.
        // With a 0 duration the float division gives NaN at position 0, which rounds to 0, and
        // infinity at any later position, which rounds to Integer.MAX_VALUE and is then capped to
        // 100.
        int Rage = 100;
        int duration = Math.round(
                getPosition() * 1.0f /
                        (getDuration() * 1.0f) * 100
        );
        if (duration > Rage) {
            duration = Rage;
        }

        // chapterAllIndex has to be a numeric string, because it is parsed as an int here.
        systemAudioMark.setChapterID(Integer.parseInt(readChapterInfo
                .getChapterAllIndex()));
        systemAudioMark.setChapterName(readChapterInfo.getChapterTitle());
        systemAudioMark.setPosition(getPosition());
        systemAudioMark.setProgressPercent(String.valueOf(duration));
        systemAudioMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

        // A mark with neither a positive chapter id nor a positive position is not written.
        if (systemAudioMark.getChapterID() > 0
                || systemAudioMark.getPosition() > 0) {
            BookMarkDBHelper.getInstance().updateSystemAudioMarkSoundProgress(systemAudioMark);
        }
    }

    /**
     * Read from AccountManager on every call rather than cached, so records follow the account
     * currently logged in.
     */
    private String getUserId() {
        return AccountManager.getInstance().getCurrentUserId();
    }
    
    /**
     * Created in the constructor, so failed URL requests are handled on the constructing thread's
     * looper.
     */
    private ErrorHandler errorHandler;
    /**
     * Any message it receives sets the error state, announces it and shows a toast; the message's
     * what value is not inspected.
     */
    class ErrorHandler extends Handler{
    	  public ErrorHandler() {
		}
    	  public ErrorHandler(Looper looper) {
              super(looper);
          }
          @Override
          public void handleMessage(Message msg) {
              super.handleMessage(msg);
              // The player is not reset here, but togglePlay's STATE_ERROR case prepares the
              // chapter again.
              playState=STATE_ERROR;
              broadcastState(playState);
              ToastUtil.showLongToast(context, "播放错误,请重新播放！");
          }
    }
    

}
