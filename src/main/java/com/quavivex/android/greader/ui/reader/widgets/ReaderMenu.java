/*
 * Builds and drives a full-screen reading menu popup whose content view has a header bar, a bottom
 * bar with a grid of menu items, a voice-playback bar and a slot that shows one child panel at a
 * time (page jump, settings or more). createContentView inflates the base layout and wires it, and
 * each onShow resets the panels with the jump-page panel as the default. The settings and more
 * panels are inflated lazily on first use and are kept afterwards. Settings changes go straight to
 * the shared ReaderSettings instance, and book actions go to a ReaderMenuCallback. The class also
 * registers itself as a listener on the ReaderPopupState player, so playback events update the
 * voice bar while the menu exists. dismiss starts the hide animations and closes the window 200 ms
 * later; canDismiss blocks repeat calls until onDismissed runs.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.MoreMenuAdapter;
import com.quavivex.android.greader.adapter.ReaderMenuAdapter;
import com.quavivex.android.greader.adapter.ReaderStyleAdapter;
import com.quavivex.android.greader.model.ReaderStyleInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderSettings;
import com.quavivex.android.greader.widgets.CheckedGridView;
import com.quavivex.android.greader.widgets.PopupBase;
import com.quavivex.lereader.core.text.style.PlayerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements PlayerListener so the shared player can push play-state and progress changes; the
 * constructor registers it whenever getInstance returns a player.
 */
@SuppressLint("InflateParams")
public class ReaderMenu extends PopupBase implements PlayerListener{
	//=============================================================================================
	private static final int MAX_VISIBLE_ITEMS_OFFSET = 1;
	/**
	 * Evaluates to 5. If more than 5 items are built, the grid keeps items 0 to 2 plus a "more"
	 * entry, and moreItems gets item 4 onward. The list built in createContentView has at most
	 * four entries, so this split does not happen with the current list.
	 */
	private static final int MAX_VISIBLE_ITEMS = 2 + 2 + MAX_VISIBLE_ITEMS_OFFSET;
	
	//=============================================================================================
	private ViewGroup childLayout;
	/**
	 * Refreshed from the book name on every show by updateTitleAndBookmark.
	 */
	private TextView titleText;
	/**
	 * The header and bottom bars are the views animated in onShowAnimate and dismiss. They are
	 * null until createContentView runs, which dismiss checks for.
	 */
	private View headerLayout;
	private View bottomLayout;
	
	/**
	 * Holds the child panels swapped into childLayout. Each is inflated at most once and is then
	 * reused by showing or hiding it.
	 */
	private View moreView;	
	private GridView backgroundView;	
	private View jumpPageView;
	private View settingsView;
	private View brightnessLayout;
	
	/**
	 * Maps page indexes 0 to count-1. Built with jumpPageView, so it is only valid once
	 * jumpPageView is non-null.
	 */
	private SeekBar jumpPageSeek;
	
	private View fontSizeDownButton;
	private View fontSizeUpButton;
	private View simplifiedFontButton;
	private View traditionalFontButton;
	private RadioGroup lineSpaceGroup;

	private View shareButton;
	private View markButton;
	private ImageView pageAnimButton;

	private ReaderMenuAdapter menuAdapter;

	private Activity activity;
	private CheckedGridView menuGrid;
	/**
	 * Last page count read from the callback or passed to setPageProgress. It becomes the jump
	 * seek bar's range.
	 */
	private int pageMax;

	/**
	 * False while a hide animation is pending, so a second dismiss call cannot queue another
	 * delayed close. onDismissed sets it back to true.
	 */
	boolean canDismiss = true;

	private ReaderSettings readerSettings;
	private Handler mainHandler;
	private BookInfo readerController;
	private ReaderMenuCallback menuCallback;

	/**
	 * Shared player from ReaderPopupState.getInstance(). It may be null, in which case the
	 * constructor and onShow skip player setup.
	 */
	private ReaderPopupState player;

	private View voiceLayout;
	private ImageButton voicePlayButton;
	private ImageButton voiceCloseButton;
	/**
	 * Local copy of the play state. It starts from the player, is flipped by the play button and
	 * is overwritten by onPlayStateChange.
	 */
	private boolean isPlaying;
	private SeekBar voiceSeekBar;
	private TextView voiceProgressText;
	private TextView voiceMaxProgressText;

	/**
	 * Items that did not fit in the main grid. It stays null unless the split in createContentView
	 * happens, and in that case the more panel stays empty.
	 */
	private ArrayList<ReaderMenuItem> moreItems;

	private AudioManager audioManager;
	//=============================================================================================
	public ReaderMenu(View parent, Activity activity,BookInfo controller, ReaderMenuCallback callback) {
		// MATCH_PARENT in both directions lets the transparent area around the bars catch taps
		// outside them.
		super(parent,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.activity = activity;
		readerSettings = ReaderSettings.getInstance(this.activity);
		mainHandler = new Handler(Looper.getMainLooper());
		readerController = controller;
		menuCallback = callback;
		// Applies the saved brightness to the activity window as soon as the menu is created,
		// before it is ever shown.
		setWindowBrightness(readerSettings.getBrightness());
		player = ReaderPopupState.getInstance();
		if(player != null){
			// Registered before isPlaying is read, so the field matches the player state at
			// construction time.
			player.addPlayerListener(this);
			isPlaying = player.isPlaying();
		}
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected View createContentView() {
		View view = getLayoutInflater().inflate(R.layout.reader_menu_lay, null);
		bottomLayout = view.findViewById(R.id.menu_bottom_layout);


		voiceLayout = view.findViewById(R.id.menu_reader_voice_layout);
		voicePlayButton = (ImageButton) view.findViewById(R.id.menu_reader_voice_state_but);
		voiceCloseButton = (ImageButton) view.findViewById(R.id.menu_reader_voice_close_but);
		voiceProgressText = (TextView) view.findViewById(R.id.menu_reader_voice_progress_tv);
		voiceMaxProgressText = (TextView) view.findViewById(R.id.menu_reader_voice_max_progress_tv);
		voiceSeekBar = (SeekBar) view.findViewById(R.id.menu_reader_voice_seek);
		if(player != null){
			try {
				// Fills the voice bar with the player's current position and duration. Any
				// exception from the player is swallowed, which leaves the bar at its layout
				// defaults.
				onProgressChange(player.getCurrentPosition(),player.getDuration(), null);
			} catch (Exception e) {
			}
		}
		// The icon reflects isPlaying as read in the constructor. After that, onPlayStateChange
		// keeps it current.
		if(isPlaying){
			voicePlayButton.setImageResource(R.drawable.ic_menu_reader_voice_play);
		}else{
			voicePlayButton.setImageResource(R.drawable.ic_menu_reader_voice_pause);
		}
		voiceCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops playback, then slides the bar out to the left. GONE is set only when the
				// animation ends, so the bar stays drawn while it slides.
				player.stop();
				Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_hide);
				hideAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						voiceLayout.setVisibility(View.GONE);
					}
				});
				voiceLayout.startAnimation(hideAnim);
			}

		});

		voicePlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the flag flips and is sent to the player here. The icon changes when the
				// player reports back through onPlayStateChange.
				isPlaying = !isPlaying;
				player.setPlaying(isPlaying);
			}
		});

		voiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Playback pauses when a drag starts and seeks once on release, so the player is
				// not asked to seek for every intermediate value. While dragging,
				// onProgressChanged only refreshes the time labels.
				player.seekTo(seekBar.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				player.pause();
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				onProgressChange(progress, seekBar.getMax(), null);
			}
		});

		// =========================================================================================
		childLayout = (ViewGroup) view.findViewById(R.id.menu_child_layout);
		// A tap on the transparent area outside the bars closes the menu through the animated
		// dismiss.
		view.findViewById(R.id.transparent_view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//=========================================================================================
		shareButton = view.findViewById(R.id.menu_share_btn);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuCallback.share(v);
			}
		});

		markButton = view.findViewById(R.id.menu_mark_btn);
		markButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's selected state is the bookmark flag shown to the user. It is
				// resynced from isBookmarked each time the menu is shown.
				if (v.isSelected()) {//取消书签
					menuCallback.removeBookmark();
					v.setSelected(false);
				} else {//添加书签
					menuCallback.addBookmark();
					v.setSelected(true);
				}
			}
		});

		pageAnimButton = (ImageView) view.findViewById(R.id.menu_pageanim_btn);
		//update icon state
		int mode = readerSettings.getPageAnimMode();
		// Page animation modes are 0 and 1. Any other saved value leaves the icon unchanged and
		// makes clicks do nothing.
		updatePageAnimIcon(mode);
		pageAnimButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int mode = readerSettings.getPageAnimMode();
				if (mode == 1) {//现在设置为平移
					setPageAnimMode(0);
					updatePageAnimIcon(0);
				} else if (mode == 0) {//现在设置为翻真
					setPageAnimMode(1);
					updatePageAnimIcon(1);
				}
			}
		});
		//title =============================================================================================
		titleText = (TextView) view.findViewById(R.id.menu_body_title);
		//字体
		titleText.setTypeface(BaseActivity.getHanyiFont());
		headerLayout = view.findViewById(R.id.menu_header_layout);

		// Item types used by onMenuItemClicked: 1 catalog, 11 settings, 12 day/night, 15 comment.
		ArrayList<ReaderMenuItem> items = new ArrayList<ReaderMenuItem>();
		items.add(new ReaderMenuItem(1, R.drawable.btn_mulu, getContext().getString(R.string.ui_al_catalog)));
		items.add(new ReaderMenuItem(11, R.drawable.btn_shezhi, getContext().getString(R.string.start_setting)));
		//类型为"2"的书不显示日/夜间切换
		if (!"2".equals(readerController.getBookType())) {
			if (readerSettings.getReaderStyle() == 1) {
				items.add(new ReaderMenuItem(12, R.drawable.btn_day, getContext().getString(R.string.reader_day_night)));
			} else {
				items.add(new ReaderMenuItem(12, R.drawable.btn_night, getContext().getString(R.string.reader_day_night)));
			}
		}
		items.add(new ReaderMenuItem(15, R.drawable.btn_comment_selector, getContext().getString(R.string.widget_menu_comment)));

		//判断是否需要更多按钮
		if(items.size() > MAX_VISIBLE_ITEMS){
			// Trace with six items: moreItems gets indexes 4 and 5, and the grid keeps indexes 0
			// to 2 followed by the more entry of type 6.
			moreItems = new ArrayList<ReaderMenuItem>(items.subList(MAX_VISIBLE_ITEMS - 1, items.size()));
			items = new ArrayList<ReaderMenuItem>(items.subList(0, MAX_VISIBLE_ITEMS - 1 - MAX_VISIBLE_ITEMS_OFFSET));
			items.add(new ReaderMenuItem(6, R.drawable.btn_more, getContext().getString(R.string.ui_al_more)));
		}

		menuAdapter = new ReaderMenuAdapter(getContext(), items);
		menuGrid = (CheckedGridView) view.findViewById(R.id.reader_menu_gv);
		menuGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		menuGrid.setAdapter(menuAdapter);
		// One column per item, so the grid is always a single row.
		menuGrid.setNumColumns(items.size());
		// In single-choice mode, checking an item runs its action and hands back
		// onMenuItemClicked's result, which is true only for the day/night item. Unchecking
		// returns to the jump-page panel.
		menuGrid.setOnItemCheckedStateChangeListener(new CheckedGridView.OnItemCheckedStateChangeListener() {
			@Override
			public void onItemCheckedStateChanged(AdapterView<?> parent, int position, boolean checked) {
			}

			@Override
			public boolean onItemCheckedStateChanging(AdapterView<?> parent, int position, boolean checked) {
				ReaderMenuItem item = (ReaderMenuItem) parent.getItemAtPosition(position);
				if(checked){
					return onMenuItemClicked(item);
				}else{
					showJumpPage();
					return false;
				}
			}
		});
		// A tap on the header closes the whole reading activity, not just the menu.
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		return view;
	}

	/**
	 * Mode 1 gets the pingyi selector and mode 0 the fangzhen selector. Other values keep the
	 * previous icon.
	 */
	private void updatePageAnimIcon(int mode) {
		if (mode == 1) {
			pageAnimButton.setImageResource(R.drawable.btn_pingyi_selector);
		} else if (mode == 0) {
			pageAnimButton.setImageResource(R.drawable.btn_fangzhen_selector);
		}
	}

	private void setPageAnimMode(int mode) {
		readerSettings.setPageAnimMode(mode);
	}

	/**
	 * Called from onShow so the title and bookmark state match the current book and page each time
	 * the menu opens.
	 */
	private void updateTitleAndBookmark() {
		//show title
		titleText.setText(readerController.getBookName());
		//show mark button state
		markButton.setSelected(menuCallback.isBookmarked());
	}

	public void updatePageProgress(int currentPage,int pageCount) {
		if (jumpPageView != null) {
			// Equal values restore the real position from the callback and clear the secondary
			// bar. Otherwise the secondary bar shows currentPage of pageCount, and seeking stays
			// disabled until the values match.
			if(currentPage == pageCount){
				setPageProgress(menuCallback.getCurrentPage(),menuCallback
						.getPageCount());
				jumpPageSeek.setSecondaryProgress(0);
			}else{
				jumpPageSeek.setProgress(0);
				jumpPageSeek.setSecondaryProgress(currentPage);
				jumpPageSeek.setMax(pageCount);
				// Only updateJumpSeekBar re-enables the bar, and it does so only when the page
				// count is not 1.
				jumpPageSeek.setEnabled(false);
			}
		}
	}
	
	/**
	 * Does nothing until the jump panel has been built. After that, it stores the count and
	 * redraws the seek bar.
	 */
	public void setPageProgress(int currentPage,int pageCount) {
		if (jumpPageView != null) {
			pageMax = pageCount;
			updateJumpSeekBar(currentPage, pageMax);
		}
	}

	/**
	 * Gives the position as a percentage with two decimals, clamped to 0 to 100; 45 of 200 gives
	 * "22.50%". A count of 0 with a positive page gives Infinity, which clamps to 100. 0 of 0
	 * gives NaN, which passes both checks unclamped.
	 */
	public String formatPercent(int currentPage,int pageCount){
		DecimalFormat df = new DecimalFormat("0.00");//格式化小数
		float f = (currentPage*100f)/(pageCount*1f);
		if(f > 100){
			f = 100;
		}else if(f<0){
			f = 0;
		}
		return df.format(f) + "%";
	}

	/**
	 * Brightness ranges 0 to 255 to match the settings seek bar. ReaderSettings applies the value
	 * to the activity window.
	 */
	private void setWindowBrightness(int brightness){
		readerSettings.applyBrightness(
				brightness, activity.getWindow());
	}

	/**
	 * Only the final progress is forwarded. The callback receives the zero-based seek position as
	 * the page.
	 */
	private void jumpToPage(int progress,int startProgress) {
		menuCallback.jumpToPage(progress);
	}

	//=============================================================================================
	@Override
	protected void onShow() {
		// Runs in this order: hide every child panel, show the voice bar only if the player has
		// started, then refresh the title and bookmark. It then clears the grid choice and makes
		// the grid visible again, since the settings item hides it. Finally it opens the jump
		// panel as the default before the base class shows the window.
		hideAllChildren();
		if(player != null && player.isStarted()){
			voiceLayout.setVisibility(View.VISIBLE);
		}else{
			voiceLayout.setVisibility(View.GONE);
		}
		updateTitleAndBookmark();
		menuGrid.clearChoices();
		View root = getContentView().findViewById(R.id.reader_menu_gv);
		root.setVisibility(View.VISIBLE);
		showJumpPage();
		super.onShow();
	}
	
	@Override
	protected boolean onKeyDown(KeyEvent event) {
		// The menu key always consumes the event and closes the menu only if it is showing.
		if(event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
			if(isShowing()){
				dismiss();
			}
			return true;
		}else{
			// Volume keys are handled here only while the player is active. Otherwise they fall
			// through to the base class.
			if(player != null && player.isPlayerActive()){
				int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
					int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					// Moves the music stream by one step, clamped to its range; at 15 of a maximum
					// of 15, ++ gives 16, which clamps back to 15. FLAG_SHOW_UI shows the system
					// volume panel.
					if(++volume > maxVolume){
						volume = maxVolume;
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
					return true;
				}else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
					if(--volume < 0){
						volume = 0;
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
					return true;
				}
			}
		}
		return super.onKeyDown(event);
	}

	@Override
	public void dismiss() {
		// If the activity is finishing or the content view was never built, nothing happens and
		// the window is not dismissed.
		if(!activity.isFinishing() && headerLayout != null && bottomLayout != null){
			if(isShowing() && canDismiss){
				canDismiss = false;
				Animation hideTopAnim = AnimationUtils.loadAnimation(getContext(),R.anim.reader_menu_fling_out_top);
				headerLayout.startAnimation(hideTopAnim);
				Animation hideBottomAnim = AnimationUtils.loadAnimation(getContext(),R.anim.reader_menu_fling_out_bottom);
				bottomLayout.startAnimation(hideBottomAnim);
				// The 200 ms delay lets both fling-out animations play before the window is
				// removed.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Calls PopupBase's dismiss directly, bypassing the animated override so
						// it does not loop back here.
						ReaderMenu.super.dismiss();
					}
				}, 200);
			}
		}
	}

	@Override
	protected void onDismissed() {
		super.onDismissed();
		// Re-allows dismissal once the base class reports the window closed.
		canDismiss = true;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A window is never shown over an activity that is already finishing.
		if(!activity.isFinishing()){
			super.showAtLocation(parent, gravity, x, y);
		}
	}
	
	/**
	 * Returns true only for the day/night item, which tells the checked grid how to treat the
	 * check. Every other type, and a null item, returns false.
	 */
	private boolean onMenuItemClicked(ReaderMenuItem item){
        if(item != null){
			switch(item.type){
			case 1://目录
				menuCallback.openCatalog();
                // The catalog is opened first, and the menu is dismissed 10 ms later on the main
                // thread.
                mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
				    }
				}, 10);
				break;
			case 2:
				// Reads the font size from settings and disables the button at either limit, then
				// reuses the settings panel.
				showSettingsPanel();
				break;
			case 4:
				showTip(R.string.reader_menu_automatic_brightness_tip);
				break;
			case 6://更多
				showMoreMenu();
				break;
            case 11://设置
            	// Hides the item grid while settings are shown. onShow makes it visible again next
            	// time.
            	menuGrid.setVisibility(View.GONE);
				showFontSize();
                break;
			case 12://日/夜间切换
				// Style 1 switches back to the saved day style and shows the night icon. Any other
				// style switches to 1 and shows the day icon.
				if(readerSettings.getReaderStyle() == 1){
					int style = readerSettings.getDayStyle();
					readerSettings.setReaderStyle(style);
					if(menuAdapter != null){
						menuAdapter.updateIconItems(menuGrid, R.drawable.btn_night);
					}
					return true;
				}
				readerSettings.setReaderStyle(1);
				menuAdapter.updateIconItems(menuGrid,R.drawable.btn_day);
				return true;
			case 14:
				menuCallback.openSearch();
				break;
			case 15://评论
				menuCallback.addComment();
				break;
			default:
				break;
			}
        }
        return false;
	}

	@Override
	public void onPlayStateChange(int state, String text) {
		// state 0 means playing
		isPlaying = (state == 0);
		// voiceLayout is null until createContentView runs, so events that arrive earlier only
		// update isPlaying.
		if(voiceLayout != null){
			if(isPlaying){
				voicePlayButton.setImageResource(R.drawable.ic_menu_reader_voice_play);
			}else{
				voicePlayButton.setImageResource(R.drawable.ic_menu_reader_voice_pause);
			}

			// Visibility follows isStarted rather than the play state, so a paused player keeps
			// the bar visible.
			if(!player.isStarted()){
				voiceLayout.setVisibility(View.GONE);
			}else{
				voiceLayout.setVisibility(View.VISIBLE);
			}

			// Dragging is allowed only when the player reports it can seek.
			voiceSeekBar.setEnabled(player.canSeek());
		}
	}
	@Override
	public void onProgressChange(long currentPos, long max, String text) {
		// Positions are in milliseconds and are cast to int for the seek bar. The labels get whole
		// seconds; for example 125000 ms becomes 125.
		if(voiceLayout != null){
			voiceSeekBar.setMax((int) max);
			voiceSeekBar.setProgress((int) currentPos);

			voiceProgressText.setText(ReaderPopupState.formatTime((int) (currentPos/1000l)));
			voiceMaxProgressText.setText(ReaderPopupState.formatTime((int) (max/1000l)));
		}
	}

	//=============================================================================================
	private void showSettingsPanel(){
		// Font size levels run from 0 to 10. At 10 the increase button is disabled, and at 0 the
		// decrease button is disabled.
		int fontSize = readerSettings.getFontSizeLevel();
		if (fontSize == 10) {
			fontSizeUpButton.setEnabled(false);
		} else if (fontSize == 0){
			fontSizeDownButton.setEnabled(false);
		}
		showChildView(settingsView);
	}
	
	/**
	 * The first call inflates and wires the settings panel. Every call then refreshes the
	 * selections and limits from ReaderSettings and rebuilds the background list.
	 */
	private void showFontSize(){
		if(settingsView == null){
			//=========================================================================================
			settingsView = getLayoutInflater().inflate(R.layout.reader_menu_n_settings, null);
			lineSpaceGroup = (RadioGroup) settingsView.findViewById(R.id.menu_settings_linespace_group);
			float lineSpace = readerSettings.getLineSpace();
			// Maps the saved spacing to a radio button: below 2 picks the first, exactly 2 the
			// second, above 2 the third. The listeners store 0, 2 or 4. The radio button is set
			// before the listener is attached, so restoring it does not write the setting back.
			if(lineSpace == 2f){
				lineSpaceGroup.check(R.id.menu_settings_linespace2);
			}else if(lineSpace < 2f){
				lineSpaceGroup.check(R.id.menu_settings_linespace1);
			}else if(lineSpace > 2f){
				lineSpaceGroup.check(R.id.menu_settings_linespace3);
			}
			lineSpaceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.menu_settings_linespace1:
						readerSettings.setLineSpace(0f);
						break;
					case R.id.menu_settings_linespace2:						
						readerSettings.setLineSpace(2f);
						break;
					case R.id.menu_settings_linespace3:
						readerSettings.setLineSpace(4f);
						break;
					default:
						break;
					}
				}
			});
			//=========================================================================================
			fontSizeDownButton = settingsView.findViewById(R.id.menu_settings_font_size_sut_but);
			fontSizeUpButton = settingsView.findViewById(R.id.menu_settings_font_size_add_but);
			fontSizeUpButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击后，字体增大
					int fontSize = readerSettings.getFontSizeLevel();
					// Example: level 9 becomes 10, which shows the max tip and disables this
					// button. The level is then saved and the decrease button re-enabled.
					fontSize++;
					if (fontSize > 10) {
						fontSize = 10;
					}
					if (fontSize == 10) {
						showTip(R.string.reader_menu_item_font_size_max_tip);
						v.setEnabled(false);
					}
					readerSettings.setFontSizeLevel(fontSize);
					if (!fontSizeDownButton.isEnabled()){
						fontSizeDownButton.setEnabled(true);
					}
				}
			});
			fontSizeDownButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击后，字体减小
					int fontSize = readerSettings.getFontSizeLevel();
					// Mirrors the increase handler: the level never drops below 0, and reaching 0
					// disables this button and shows the min tip.
					fontSize--;
					if (fontSize < 0) {
						fontSize = 0;
					}
					if (fontSize == 0) {
						showTip(R.string.reader_menu_item_font_size_min_tip);
						v.setEnabled(false);
					}
					readerSettings.setFontSizeLevel(fontSize);
					if (!fontSizeUpButton.isEnabled()) {
						fontSizeUpButton.setEnabled(true);
					}
				}
			});
			//=========================================================================================
			simplifiedFontButton = settingsView.findViewById(R.id.menu_settings_font_jt_but);
			traditionalFontButton = settingsView.findViewById(R.id.menu_settings_font_ft_but);
			simplifiedFontButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Acts only when the script actually changes, keeping the two buttons'
					// selected states exclusive.
					if (!readerSettings.isSimplifiedChinese()) {
						simplifiedFontButton.setSelected(true);
						traditionalFontButton.setSelected(false);
						readerSettings.setSimplifiedChinese(true);
					}
				}
			});
			traditionalFontButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (readerSettings.isSimplifiedChinese()) {
						simplifiedFontButton.setSelected(false);
						traditionalFontButton.setSelected(true);
						readerSettings.setSimplifiedChinese(false);
					}
				}
			});
		}
		//更新显示
		if (readerSettings.isSimplifiedChinese()) {
			simplifiedFontButton.setSelected(true);
		} else {
			traditionalFontButton.setSelected(true);
		}
		int fontSize = readerSettings.getFontSizeLevel();
		if (fontSize == 10) {
			fontSizeUpButton.setEnabled(false);
		} else if (fontSize == 0){
			fontSizeDownButton.setEnabled(false);
		}
		//=========================================================================================
		//设置亮度
		if(brightnessLayout == null){
			brightnessLayout = settingsView.findViewById(R.id.menu_brightness_setting_layout);
			SeekBar seekBar = (SeekBar) brightnessLayout.findViewById(R.id.brightness_seek);
			seekBar.setMax(255);
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					readerSettings.saveBrightness(seekBar.getProgress());
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					setWindowBrightness(progress);
				}
			});
		}
		SeekBar seekBar = (SeekBar) brightnessLayout.findViewById(R.id.brightness_seek);
		// The listener is already attached, so if this value differs from the bar's current
		// progress, onProgressChanged fires and reapplies the saved brightness to the window.
		seekBar.setProgress(readerSettings.getBrightness());
		//====================================================================================
	        //更改背景style
        
			if(backgroundView == null){
				// The grid view is looked up once, but a new adapter is built on every call so the
				// selected flags follow the current style.
				backgroundView = (GridView) settingsView.findViewById(R.id.reader_background);
			}
			
			final ReaderStyleAdapter styleAdapter;
			ArrayList<ReaderStyleInfo> elist = new ArrayList<ReaderStyleInfo>();
			//获取当前背景style
			int style = readerSettings.getReaderStyle();
			// Offers styles 0, 2, 3 and 4. Style 1 is the one the day/night item switches to, so
			// it is not listed here. For book type "2", the list is empty.
			if (!"2".equals(readerController.getBookType())) {//类型为"2"的书不显示
				elist.add(new ReaderStyleInfo(0, R.drawable.btn_color1_selector, style == 0));
				elist.add(new ReaderStyleInfo(2, R.drawable.btn_color2_selector, style == 2));
				elist.add(new ReaderStyleInfo(3, R.drawable.btn_color3_selector, style == 3));
				elist.add(new ReaderStyleInfo(4, R.drawable.btn_color4_selector, style == 4));
			}
			styleAdapter = new ReaderStyleAdapter(getContext(), elist);
			backgroundView.setNumColumns(elist.size());
			backgroundView.setAdapter(styleAdapter);
			backgroundView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					styleAdapter.selectStyle(position);
					
					// A picked colour becomes both the current style and the remembered day style,
					// so the day/night item later returns to it. The grid icon becomes the night
					// icon, matching what happens when leaving style 1.
					ReaderStyleInfo file = (ReaderStyleInfo) parent.getItemAtPosition(position);
					if(file != null){
						int style = file.styleId;
						//修改设置
						readerSettings.setReaderStyle(style);
						//记录日间模式颜色
						readerSettings.setDayStyle(style);
						
						menuAdapter.updateIconItems(menuGrid,R.drawable.btn_night);
					}
				}
			});
        showChildView(settingsView);
	}
	
	private void showTip(int tipResId){
		Toast.makeText(activity, tipResId, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onShowAnimate(int x, int y, int type) {
		super.onShowAnimate(x, y, type);
		if(headerLayout != null && bottomLayout != null){
			Animation showTopAnim = AnimationUtils.loadAnimation(getContext(),R.anim.reader_menu_fling_from_top);
			headerLayout.startAnimation(showTopAnim);
			Animation showBottomAnim = AnimationUtils.loadAnimation(getContext(),R.anim.reader_menu_fling_from_bottom);
			bottomLayout.startAnimation(showBottomAnim);
		}
	}
	
	/**
	 * A negative count is treated as 1. A single page pins the bar full and disables it. Otherwise
	 * the range is 0 to count-1; for example 100 pages gives max 99 with progress at the current
	 * page.
	 */
	private void updateJumpSeekBar(int currentPage,int pageCount){
		if(pageCount<0){
			pageCount = 1;
		}
		if(pageCount == 1){
			jumpPageSeek.setMax(1);
			jumpPageSeek.setProgress(1);
			jumpPageSeek.setEnabled(false);
		}else{
			jumpPageSeek.setMax(pageCount-1);
			jumpPageSeek.setProgress(currentPage);
			jumpPageSeek.setEnabled(true);
		}
	}

	private void showJumpPage(){
		// The counts are read fresh from the callback on every call, so reopening the panel
		// reflects the current position.
		final int pageCount = menuCallback.getPageCount();
		final int currentPage = menuCallback.getCurrentPage();
		pageMax = pageCount;
		if(jumpPageView == null){
			//=========================================================================================
			jumpPageView = getLayoutInflater().inflate(R.layout.menu_jump_page, null);

			jumpPageSeek = (SeekBar)jumpPageView.findViewById(R.id.jump_page_seek);
			jumpPageSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				// Records the position at touch start. jumpToPage receives it but forwards only
				// the end position.
				int startProgress = 0;
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					jumpToPage(seekBar.getProgress(),startProgress);
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					startProgress = seekBar.getProgress();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
				}
			});

			// Wired once with the panel and handed straight to the callback.
			jumpPageView.findViewById(R.id.return_to_pre_page_but)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							menuCallback.returnToPrePage();
						}
					});
		}
		
		updateJumpSeekBar(currentPage, pageMax);
		
		showChildView(jumpPageView);
		
	}
	
	private void showMoreMenu(){
		// The more layout's root is the GridView itself. Its items go back through
		// onMenuItemClicked, so they behave like grid items, except that the return value is not
		// used.
		if(moreView == null){
			moreView = getLayoutInflater().inflate(R.layout.reader_menu_more, null);

			if(moreItems != null){
				MoreMenuAdapter adapter = new MoreMenuAdapter(getContext(), moreItems);
				GridView gv = (GridView) moreView;
				gv.setAdapter(adapter);
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						ReaderMenuItem item = (ReaderMenuItem) parent.getItemAtPosition(position);
						onMenuItemClicked(item);
					}
				});
			}
		}
		showChildView(moreView);
		
	}
	
	/**
	 * Only one panel is visible at a time. A panel is added to childLayout on its first show, and
	 * later shows only make it visible again with a fade-in.
	 */
	private void showChildView(View child){
		hideAllChildren();
		child.setAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		if(child.getParent() == null){
			childLayout.addView(child);
		}else{
			child.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clearing the animation as well as hiding the panel keeps a pending fade-in from running on a
	 * view that is now GONE.
	 */
	private void hideAllChildren(){
		int childCount = childLayout.getChildCount();
		for(int i=0; i<childCount; ++i){
			View v = childLayout.getChildAt(i);
			v.setVisibility(View.GONE);
			v.setAnimation(null);
		}
	}
	//=============================================================================================

	public interface ReaderMenuCallback {
		/**
		 * The menu uses openCatalog, jumpToPage, share, returnToPrePage, openSearch, addComment,
		 * the bookmark methods, getPageCount and getCurrentPage. The jump seek bar is built from
		 * the last two, and its zero-based position is sent back through jumpToPage.
		 */
		void openCatalog();

		void jumpToPage(int page);

		void share(View view);

		void returnToPrePage();

		void openSearch();

		void addComment();

		void openNotes();

		boolean hasNotes();

		boolean addBookmark();

		boolean removeBookmark();

		boolean isBookmarked();

		boolean canTurnPage();

		boolean isAutoPaging();

		void openChapterList();

		void exitReader();

		int getPageCount();

		int getChapterIndex();

		int getLastReadPosition();

		int getCurrentPage();
	}
}
