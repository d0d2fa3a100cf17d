/*
 * Streams one audio source at a time through a single MediaPlayer. It keeps a small state machine
 * in state (unknown, error, paused, playing, preparing) and sends each change as an app-wide
 * broadcast, along with buffering progress, finish and "unprepared" events. play prepares the
 * source asynchronously, onPrepared starts it, and the info, seek, error and completion callbacks
 * move state on from there. A call-state listener pauses playing audio when a call rings or is
 * answered. It is registered in the constructor and again on every play, and release unregisters
 * it.
 */
package com.quavivex.android.greader.ui.reader.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.utils.ToastUtil;

import java.io.IOException;

/**
 * 散文播放控制
 *
 */
public class ProseAudioControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
		, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener{

	/**
	 * State codes, also sent as the play-state broadcast extra; MPS_PREPARING covers initial
	 * loading, seeking and mid-stream buffering.
	 */
	private static final int MPS_UNKNOWN = -2;
	private static final int MPS_ERROR = -1;
	private static final int MPS_PAUSED = 0;
	private static final int MPS_PLAYING = 1;
	private static final int MPS_PREPARING = 2;

	private MediaPlayer player;
	private String dataSource;
	private Context context;
	/**
	 * True only from onPrepared until the next prepareSource or clearState; seekToPercent uses it
	 * to refuse seeks while the first load is still running.
	 */
	private boolean ready;
	private String sourceTag;
	private int state;
	private TelephonyManager telephonyManager;
	private ProseAudioControl.PhoneCallListener phoneListener;
	
	/**
	 * Pauses only when state is MPS_PLAYING, on ringing or off-hook; other states are left as they
	 * are.
	 */
	private class PhoneCallListener extends PhoneStateListener{
		
		@Override
		public void onCallStateChanged(int playType, String incomingNumber) {
			switch(playType){
				case TelephonyManager.CALL_STATE_IDLE:
					LogUtil.v("--->", "电话闲置:" + state);
					if(state == MPS_PAUSED){
						
					}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					LogUtil.v("--->", "电话接通:" + state);
					if(state == MPS_PLAYING){
						pause();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					LogUtil.v("--->", "电话响铃:" + state);
					if(state == MPS_PLAYING){
						pause();
					}
					break;
			}
		}
		
	}
	
	public ProseAudioControl(Context context){
		this.context = context;
		phoneListener = new PhoneCallListener();
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// clearState runs before initPlayer so state starts at MPS_UNKNOWN, which sends the first
		// play into prepareSource.
		clearState();
		initPlayer();
	}

	private void clearState(){
		ready = false;
		sourceTag = "";
		state = MPS_UNKNOWN;
	}
	
	private void initPlayer(){
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnInfoListener(this);
	}
	
	/**
	 * Always returns true. From MPS_PAUSED it resumes the loaded source and ignores dataSource.
	 * From MPS_PLAYING it pauses, broadcasts 0, then prepares the new source (broadcast 2, and 1
	 * once prepared); with an empty dataSource that case stays paused.
	 */
	public boolean play(String dataSource){
		// Re-registers for call states, since release turns them off.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		switch (state) {
		case MPS_UNKNOWN:
			prepareSource(dataSource);
			break;
		case MPS_ERROR:
		case MPS_PREPARING:
			prepareSource(dataSource);
			break;
		case MPS_PAUSED:
			player.start();
			state = MPS_PLAYING;
			broadcastState(state);
			LogUtil.v("--->", "MPS_PLAYING_1");
			break;
		case MPS_PLAYING:
			player.pause();
			state = MPS_PAUSED;
			broadcastState(state);
			prepareSource(dataSource);
			break;
		}
		return true;
	}
	
	/**
	 * Acts only in MPS_PLAYING and returns false in every case.
	 */
	public boolean pause(){
		if(state == MPS_PLAYING){
			state = MPS_PAUSED;
			player.pause();
			broadcastState(state);
		}
		
		return false;
	}
	
	/**
	 * Always returns false. Seeking is allowed when paused or playing, and also while preparing
	 * once ready is set (buffering after a seek or mid-stream).
	 */
	public boolean seekToPercent(int percent){
		if(state == MPS_UNKNOWN){
			ToastUtil.showLongToast(context, "播放地址错误，请重试..");
			broadcastUnprepared();
		}else if(MPS_PREPARING == state && !ready){
			ToastUtil.showLongToast(context, "等待数据加载中，请等会再拖动....");
			broadcastUnprepared();
		}else if(MPS_ERROR == state){
			// State is left at MPS_ERROR, so the next play prepares the source again.
			player.reset();
			broadcastFinish();
			ToastUtil.showLongToast(context, "播放失败，请重试！");
		}else{
			// The target time comes from the duration, e.g. 50 with a 200000 ms duration gives
			// 100000; state stays MPS_PREPARING until onSeekComplete.
			final int position = percentToPosition(percent);
			player.start();
			player.seekTo(position);
			state = MPS_PREPARING;
			broadcastState(state);
		}
		return false;
	}
	
	public int getDuration(){
		return player != null ? player.getDuration() : 0;
	}
	
	public int getCurrentPosition(){
		return player != null ? player.getCurrentPosition() : 0;
	}
	
	public boolean isReady(){
		return ready;
	}
	
	/**
	 * Resets only the player; state, ready and sourceTag are kept, unlike stop. Returns false.
	 */
	public boolean reset(){
		if(player != null){
			player.reset();
		}
		return false;
	}

	/**
	 * Resets the player and clears state without any broadcast; the call listener stays
	 * registered.
	 */
	public void stop(){
		if(player != null){
			player.reset();
			resetState();
		}
	}
	
	public void resetState(){
		clearState();
	}
	public int getState() {
		return state;
	}
	
	public void release(){
		// Call states are heard again from the next play.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		// The MediaPlayer object is kept, so a later play can prepare it again.
		if(player != null){
			player.reset();
			clearState();
			broadcastUnprepared();
		}
	}
	
	public void setSourceTag(String sourceTag){
		this.sourceTag = sourceTag;
	}
	
	public String getSourceTag(){
		return sourceTag;
	}
	
	/**
	 * An empty source or null player returns false and changes nothing. Exceptions are logged
	 * and set the error state, which is broadcast, while still returning true.
	 */
	private boolean prepareSource(String dataSource){
		// ready is cleared and the player reset before loading, so whatever was loaded is dropped.
		// Preparing is broadcast before setDataSource, so a failing source is seen as 2 followed
		// by -1.
		if(!TextUtils.isEmpty(dataSource) && this.player != null){
			this.dataSource = dataSource;		
			ready = false;
			player.reset();
			try{
				state = MPS_PREPARING;
				broadcastState(state);
				player.setDataSource(this.dataSource);
				player.prepareAsync();
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				state = MPS_ERROR;
				broadcastState(state);
			}catch (IllegalStateException e) {
				e.printStackTrace();
				state = MPS_ERROR;
				broadcastState(state);
			} catch (IOException e) {
				e.printStackTrace();
				state = MPS_ERROR;
				broadcastState(state);
			}
			return true;
		}
		return false;
	}
	/**
	 * Clamps to 0..100 and scales by the duration using float division: -10 gives 0, 150 gives the
	 * full duration, and 25 of 180000 gives 45000.
	 */
	private int percentToPosition(int percent){
		if(percent < 0){
			percent = 0;
		}else if(percent > 100){
			percent = 100;
		}
		return (int) ((((float)percent) / 100) * (getDuration()));
	}
	
	/**
	 * Buffering end resumes playback unless the user paused meanwhile. Returns true for every info
	 * code.
	 */
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int playType, int extra) {
		switch (playType) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if(state == MPS_PAUSED){
				break;
			}
			player.start();
			state = MPS_PLAYING;
			broadcastState(state);
			break;
		// 703: network bandwidth info, treated as still buffering
		case 703:
			state = MPS_PREPARING;
			broadcastState(state);
			break;
		}
		return true;
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		state = MPS_PLAYING;
		broadcastState(state);
		player.start();
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
		LogUtil.v("--->", "onBufferingUpdate percent " + progress);
		broadcastBuffer(progress);
	}
	
	/**
	 * state is set to MPS_ERROR before the reset. Returning false makes MediaPlayer call
	 * onCompletion next, whose guard then skips a second finish broadcast.
	 */
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int playType, int extra) {
		ToastUtil.showLongToast(context, "播放失败，请重试！");
		state  = MPS_ERROR;
		player.reset();
		broadcastFinish();
		return false;
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		LogUtil.v("--->", "media player onprepared");
		ready = true;
		this.player.start();
		state = MPS_PLAYING;
		broadcastState(state);
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if(mediaPlayer != null && state != MPS_ERROR){
			clearState();
			reset();
			broadcastFinish();
		}
	}
	
	/**
	 * 广播音频状态
	 * @param playType
	 */
	private void broadcastState(int playType){
		Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.proseaudio.palystate");
        intent.putExtra("prose_audio_play_state", playType);
        context.sendBroadcast(intent);
	}
	
	/**
	 * Sent when a seek is refused or on release; it carries no extras.
	 */
	private void broadcastUnprepared(){
		Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.proseaudio.unpreaper");
        context.sendBroadcast(intent);
	}
	
	private void broadcastFinish(){
		Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.proseaudio.finish");
        context.sendBroadcast(intent);
	}
	
	/**
	 * progress is MediaPlayer's buffered percentage, passed through unchanged.
	 */
	private void broadcastBuffer(int progress){
		Intent intent = new Intent();
        intent.setAction("com.quavivex.android.greader.proseaudio.buffer");
        intent.putExtra("prose_audio_buffer_progress", progress);
        context.sendBroadcast(intent);
	}
}
