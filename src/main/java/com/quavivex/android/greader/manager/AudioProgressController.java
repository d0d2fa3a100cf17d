/*
 * Keeps an audio seek bar in step with the audio service and lets the user seek with it. A Timer
 * thread posts a message every second to a Handler, which reads position and duration from the
 * service. The Handler redraws the bar only when the play mode is 1 and the user is not dragging.
 * While dragging, onProgressChanged sets userSeeking and shows a time preview; onStopTrackingTouch
 * sends the percent to the service and clears the flag.
 */
package com.quavivex.android.greader.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.widgets.TextThumbSeekbar;

import java.util.Timer;
import java.util.TimerTask;

public class AudioProgressController implements OnTouchListener,OnSeekBarChangeListener {
	/** 毫秒与秒的倍律 */
	private static final int MILLIS_PER_SECOND = 1000;

	public static final int DEFAULT_FLAGS = 256;
	private GestureDetector gestureDetector;
	private int seekProgress;
	private Activity activity;
	private Timer timer;
	private TimerTask timerTask;
	private Handler handler;
	private RelativeLayout coverLayout;
	private AudioServiceManager serviceManager;
	private TextThumbSeekbar seekBar;
	private TextView progressTimeText;
	private int messageWhat;
	private Boolean timerStarted = false;
	private boolean userSeeking = false;
	

	/**
	 * new Handler() binds to the current thread's Looper, so this must run on a thread that has
	 * one, normally the UI thread, where handleMessage can touch views.
	 */
	public AudioProgressController(Activity activity,
			AudioServiceManager serviceManager) {
		this.activity = activity;
		this.serviceManager = serviceManager;
		bindViews();
		timer = new Timer();
		timerStarted =false;
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// play mode 1 means the player is running
				if (!userSeeking
						&& AudioProgressController.this.serviceManager
								.getPlayMode() == 1) {
					LogUtil.e("MediaPlayer", "xzy_refreshSeekbar");
					updateProgress(
							AudioProgressController.this.serviceManager
									.getProgress(),
							AudioProgressController.this.serviceManager
									.getDuration());
				}
			}
		};
	}

	/**
	 * The layout must contain these three ids, or findViewById returns null and the listener calls
	 * throw.
	 */
	private void bindViews() {
		seekBar = (TextThumbSeekbar) activity.findViewById(R.id.audio_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		progressTimeText = (TextView) activity.findViewById(R.id.time_progress_tv);
		coverLayout = (RelativeLayout) activity.findViewById(R.id.audio_cover_rl);
		coverLayout.setOnTouchListener(this);
	}
	
	/**
	 * Both times are in milliseconds, truncated to whole seconds. Example: 75500 of 300000 gives
	 * text 01:15 and percent 75/300*100 = 25. A total under 1000 ms leaves percent at 0 instead of
	 * dividing by zero.
	 */
	public void updateProgress(int currentTime,int totalTime) {
		int current = currentTime/ MILLIS_PER_SECOND;
		int total = totalTime / MILLIS_PER_SECOND;
		String text = String.format("%02d:%02d", current / 60,
				current % 60);
		int percent =0;
		if(total!=0){
			percent = (int) (current / (float) total * 100);
		}
		seekBar.setProgressAndText(percent, text);
	}
	
	public void setBufferProgress(int secondProgress){
		seekBar.setSecondaryProgress(secondProgress);
	}
	
	public void resetProgress() {
		if (seekBar != null) {
			seekBar.setProgressAndText(0,
					"00:00");
			seekBar.setSecondaryProgress(0);
		}
	}
	
	/**
	 * start timer tracking
	 */
	public void startTimer() {
		if (handler == null) {
			return;
		}
		// The timerStarted flag keeps a second call from scheduling another task. The first tick
		// comes one second after the call, then one every second.
		if (!timerStarted) {
			timerTask = new ProgressTimerTask();
			timer.schedule(timerTask, 1000, 1000);
			timerStarted = true;
		}
	}
	
	/**
	 * stop timer tracking
	 */
	public void stopTimer() {
		timerStarted=false;
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			// Purge drops the cancelled task from the queue, while the Timer stays usable for the
			// next startTimer.
			timer.purge();
		}
	}
	class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			if (handler != null) {
				// This runs on the Timer thread, so it only posts; drawing happens in
				// handleMessage.
				handler.obtainMessage(messageWhat).sendToTarget();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			userSeeking = true;
			
			// The preview appears only when the service has started and the play mode is not -2.
			if(serviceManager.getPlayMode()!=-2&&serviceManager.isStarted()){
				showSeekTime(progress);
			}
		}
	}
	
	private void showSeekTime(int progress){
		// Converts the 0..100 percent back to milliseconds. Example: progress 50 with a 240000 ms
		// duration gives 120000, shown as 02:00/04:00.
		String str = formatTime((int) ((float) progress * serviceManager.getDuration() / 100f)) + "/" + formatTime(serviceManager.getDuration());
		progressTimeText.setText(str);
		progressTimeText.setVisibility(View.VISIBLE);
	}
	
	private String formatTime(int time) {
		time = time/MILLIS_PER_SECOND;
		int minute = time / 60;
		int second = time % 60;

		return String.format("%02d:%02d", minute, second);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// The value sent is the bar's percent, not a time in milliseconds.
		serviceManager.setProgress(progress);
		progressTimeText.setVisibility(View.GONE);
		userSeeking = false;
	}
	
	private class ProgressGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent event) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent event1, MotionEvent event2,
				float distanceX, float distanceY) {
			float x = event1.getX();
			float velocity = event2.getX() - x;
			// Drag distance as a percent of display width. Example: a 270 px drag on a 1080 px
			// display gives 25, which is added to the bar's progress and clamped to 0..100.
			int step = (int) (velocity
					/ activity.getWindowManager().getDefaultDisplay().getWidth() * 100);
			seekProgress = step + seekBar.getProgress();
			if(seekProgress<0){
				seekProgress =0;
			}else if(seekProgress>=100){
				seekProgress=100;
			}
			showSeekTime(seekProgress);
			return super.onScroll(event1, event2, distanceX, distanceY);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the cover layout.
		return true;
	}
}
