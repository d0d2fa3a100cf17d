/*
 * Wraps MediaPlayer to keep its own estimate of the play position: while playing, a Timer task
 * adds 100 ms to positionMs every 100 ms and posts this object to the main thread, where run calls
 * onPositionTick. getCurrentPosition prefers the platform value but falls back to the estimate
 * when the call throws or differs by a second or more. Start, seek, pause, stop, completion and
 * error restart, freeze or reset the estimate, and notifyState reports 1 stop, 2 error, 3
 * completion and 4 pause to subclasses. It registers itself as the platform's error and completion
 * listener and forwards to listeners given through its own setters.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class TimedMediaPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,Runnable {

	private final static int POSITION_INTERVAL_MS = 100;
	private Timer timer = new Timer();
	private TimerTask positionTask;
	private volatile int positionMs = 0;
	/**
	 * -1 means no paused position; otherwise the next start resumes the estimate from here.
	 */
	private int pendingPositionMs = -1;
	private int seekPositionMs = 0;
	private volatile boolean tracking = false;
	/**
	 * Time the timer was last started, cleared by the first tick, so pause can credit part of an
	 * interval that had not ticked yet.
	 */
	private volatile long resumeTimeMs = 0;
	
	private Handler mainHandler;
	protected void notifyState(int state){
	}
	protected void onPositionTick(TimedMediaPlayer p){
	}
	public TimedMediaPlayer(){
		super();
		// Calls the super setters because this class's own setters only store the caller's
		// listener.
		super.setOnErrorListener(this);
		super.setOnCompletionListener(this);
		mainHandler = new Handler(Looper.getMainLooper());
	}
	@Override
	public int getCurrentPosition() {
		try{
			int position = super.getCurrentPosition();
			// With a platform value of 5000 and an estimate of 6200, the difference reaches 1000,
			// so 6200 is returned.
			if (Math.abs(position - positionMs) >= 1000){
				position = positionMs;
			}
			return position;
		}
		catch (Exception e) {
			return positionMs;
		}
	}
	@Override
	public int getDuration() {
		try{
			return super.getDuration();
		}
		catch (IllegalStateException e){
			return 0;
		}
	}
	@Override
	public boolean isPlaying() {
		try{
			return super.isPlaying();
		}
		catch (Exception e){
			return false;
		}
	}
	@Override
	public void start() throws IllegalStateException {
		super.start();
		startPositionTimer();
	}
	@Override
	public void stop() throws IllegalStateException {
		super.stop();
		resetPosition();
		notifyState(1); // 停止
	}
	@Override
	public void release() {
		super.release();
		stopPositionTimer();
		timer.cancel();
	}
	
	public void setOnErrorListener(OnErrorListener listener){
		errorListener = listener;
	}
	public void setOnCompletionListener(OnCompletionListener listener){
		completionListener = listener;
	}
	
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		resetPosition();
		notifyState(2); // 出错
		if (errorListener != null){
			return errorListener.onError(mp, what, extra);
		}
		return false;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		resetPosition();
		notifyState(3); // 播放完成
		if (completionListener != null){
			completionListener.onCompletion(mp);
		}
	}
	@Override
	public void seekTo(int msec) throws IllegalStateException {
		super.seekTo(msec);
		resetPosition();
		// This must come after resetPosition, which zeroes seekPositionMs. Seeking stops the
		// timer; it restarts from msec now if playing, otherwise on the next start().
		seekPositionMs = msec;
		positionMs = msec;
		if (isPlaying()){
			startPositionTimer();
		}
	}
	@Override
	public void pause() throws IllegalStateException {
		super.pause();
		stopPositionTimer();
		pendingPositionMs = positionMs;
		// When paused before the first tick, the elapsed time is capped to 0..100 ms; started at
		// 2000 and paused 40 ms later, the next start resumes from 2040.
		if (resumeTimeMs != 0){
			long d = System.currentTimeMillis() - resumeTimeMs;
			if (d > POSITION_INTERVAL_MS){
				d = POSITION_INTERVAL_MS;
			}
			if (d < 0){
				d = 0;
			}
			pendingPositionMs += d;
		}
		notifyState(4); // 暂停
	}
	private synchronized void startPositionTimer(){
		if (pendingPositionMs >= 0){
			positionMs = pendingPositionMs;
		}else{
			positionMs = seekPositionMs;
		}
		pendingPositionMs = -1;
		if (positionTask != null){
			positionTask.cancel();			
		}
		tracking = true;
		resumeTimeMs = System.currentTimeMillis();
		positionTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (TimedMediaPlayer.this){
					// Only the current task counts, so an older task already running when it was
					// cancelled changes nothing.
					if (tracking && equals(positionTask)){
						resumeTimeMs = 0;
						positionMs += POSITION_INTERVAL_MS;
						mainHandler.post(TimedMediaPlayer.this);
					}
				}
			}
		};
		timer.schedule(positionTask, POSITION_INTERVAL_MS, POSITION_INTERVAL_MS);
	}
	
	private synchronized void stopPositionTimer(){
		tracking = false;
		if (positionTask != null){
			positionTask.cancel();
			positionTask = null;
		}
	}
	private void resetPosition(){
		stopPositionTimer();
		seekPositionMs = 0;
		pendingPositionMs = -1;
		resumeTimeMs = 0;
	}
	@Override
	public final void run() {
		// Ticks posted before a pause, stop or seek are dropped once tracking is false.
		if (tracking){
			onPositionTick(this);
		}
	}
}
