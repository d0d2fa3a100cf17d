/*
 * Full-screen menu over a prose page. It shows the title, share, comment and collect counts, a
 * series button and a day/night toggle. All values come from a ProseMenuListener, and taps are
 * passed back to it. Opening the menu slides the day/night icon up with showAnimator. Tapping the
 * icon slides it back with hideAnimator; when that ends, the theme mode in ReaderSettings flips,
 * the listener is told, and showAnimator starts again, whose start sets the icon for the new mode.
 * Showing and dismissing are skipped once the host activity is finishing.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ReaderSettings;
import com.quavivex.android.greader.utils.CollectionAnimHelper;
import com.quavivex.android.greader.widgets.PopupBase;

public class ProseMenuPopup extends PopupBase implements OnClickListener {
    private TextView titleView;
    private TextView shareCountView;
    private TextView collectCountView;
    private ImageView collectAnimView;
    private TextView commitCountView;
    private ImageView dayNightView;
    private ImageView seriesButton;
    /**
     * Source of every displayed value and target of every tap; it is used without null checks.
     */
    private ProseMenuListener listener;
    private Activity activity;
    /**
     * Main-looper handler, used only to delay the dismiss after a series tap.
     */
    private Handler handler;
    private ReaderSettings settings;
    /**
     * Moves the day/night icon from 0 to minus size_120dip, that is, upward. hideAnimator runs the
     * same path in reverse.
     */
    private Animator showAnimator;
    private Animator hideAnimator;
    /**
     * The icon is chosen by theme mode: dayDrawable when the mode is 1, nightDrawable otherwise.
     */
    private Drawable dayDrawable;
    private Drawable nightDrawable;

    public ProseMenuPopup(View anchorView, Activity activity,
            ProseMenuListener listener) {
        super(anchorView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        settings = ReaderSettings.getInstance(this.activity);
    }

    @Override
    protected View createContentView() {
        View contentView = getInflater()
                .inflate(R.layout.prose_menu_lay, null);

        // Tapping the transparent area dismisses the menu; tapping the back row finishes the
        // activity.
        contentView.findViewById(R.id.transparent_view)
                .setOnClickListener(this);

        contentView.findViewById(R.id.prose_menu_back_root_ll)
                .setOnClickListener(this);

        titleView = (TextView) contentView
                .findViewById(R.id.prose_menu_body_title);
        titleView.setTypeface(BaseActivity.getHanyiFont());

        shareCountView = (TextView) contentView
                .findViewById(R.id.shareNum_tv);
        contentView.findViewById(R.id.shareNum_rl)
                .setOnClickListener(this);

        collectCountView = (TextView) contentView
                .findViewById(R.id.collectNum_tv);
        contentView.findViewById(R.id.collectNum_rl)
                .setOnClickListener(this);
        collectAnimView = (ImageView) contentView
                .findViewById(R.id.collect_anim_iv);

        commitCountView = (TextView) contentView
                .findViewById(R.id.commentCount_tv);
        contentView.findViewById(R.id.commentCount_rl).setOnClickListener(
                this);

        dayNightView = (ImageView) contentView
                .findViewById(R.id.day_night_iv);
        dayNightView.setOnClickListener(this);

        seriesButton = (ImageView) contentView
                .findViewById(R.id.prose_menu_series_btn);
        seriesButton.setOnClickListener(this);
        // The animators are built after dayNightView is found because createAnimator makes that
        // view their target.
        showAnimator = createAnimator(0f,
                -getContext().getResources().getDimension(R.dimen.size_120dip));

        hideAnimator = createAnimator(
                -getContext().getResources().getDimension(R.dimen.size_120dip),
                0f);
        dayDrawable = getContext().getResources().getDrawable(R.drawable.btn_day_change);
        nightDrawable = getContext().getResources().getDrawable(R.drawable.btn_night_change);
        return contentView;
    }

    /**
     * Runs 800ms after a 50ms delay, with an accelerating curve. Both animators share the update
     * listener, which copies the value into the icon's translationY, and the lifecycle listener,
     * which tells them apart by identity.
     */
    private ValueAnimator createAnimator(float startValue, float endValue) {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(800);
        animator.setStartDelay(50);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setTarget(dayNightView);
        animator.addUpdateListener(animatorUpdateListener);
        animator.addListener(animatorListener);
        return animator;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // The slide starts before the data is filled in. Its start callback picks the icon for the
        // current mode.
        showAnimator.start();
        refreshData();
    }

    private void refreshData() {

        titleView.setText(listener.getTitle());

        // A count of zero shows an empty label rather than "0".
        if (listener.getShareCount() == 0) {
            shareCountView.setText("");
        } else {
            shareCountView.setText(listener.getShareCount() + "");
        }

        if (listener.getCommentCount() == 0) {
            commitCountView.setText("");
        } else {
            commitCountView.setText(listener.getCommentCount() + "");
        }

        if (listener.isSeries()) {
            seriesButton.setVisibility(View.VISIBLE);
        } else {
            seriesButton.setVisibility(View.GONE);
        }

        refreshCounts(false);

    }

    /**
     * With true, also plays the collect animation: type 1 when the item is now collected, 2
     * otherwise. With false, only the label and selected state are refreshed.
     */
    public void refreshCounts(boolean isInvalidate) {
        if (listener.getCollectCount() == 0) {
            collectCountView.setText("");
        } else {
            collectCountView.setText(listener.getCollectCount() + "");
        }
        
        // The selected state follows isCollected, so the label's drawable state can reflect it.
        collectCountView.setSelected(listener.isCollected());

        if (isInvalidate) {
            if (listener.isCollected()) {
                CollectionAnimHelper.playCollectAnimation(getContext(), 1, collectAnimView);
            } else {
                CollectionAnimHelper.playCollectAnimation(getContext(), 2, collectAnimView);
            }

        }
    }

    @Override
    protected boolean onKeyDown(KeyEvent event) {
        boolean handled = false;
        // A menu key press closes the menu when canDismiss allows, and is consumed either way, so
        // it never reaches super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (canDismiss()) {
                dismiss();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(event);
        }
        return handled;
    }

    @Override
    public void dismiss() {
        // Skips window operations on a finishing activity, whose window may already be gone.
        if (!activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, final int gravity, final int x,
            final int y) {
        if (!activity.isFinishing()) {
            super.showAtLocation(parent, gravity, x, y);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.transparent_view: {
            dismiss();
            break;
        }
        case R.id.prose_menu_back_root_ll: {
            // Finishes the whole activity rather than just closing the menu.
            activity.finish();
            break;
        }
        case R.id.shareNum_rl: {
            listener.onShareClick();
            dismiss();
            break;
        }
        case R.id.collectNum_rl: {
            // Collect leaves the menu open, unlike share and comment.
            listener.onCollectClick();
            break;
        }
        case R.id.commentCount_rl: {
            listener.onCommentClick();
            dismiss();
            break;
        }
        case R.id.prose_menu_series_btn: {
            listener.onSeriesClick();
            // The dismiss is posted 10ms later on the main looper instead of running inside the
            // click.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 10l);
            break;
        }
        case R.id.day_night_iv: {
            // Starts the theme switch. The toggle itself happens when this animation ends.
            hideAnimator.start();
            break;
        }
        }
    }

    /**
     * 夜间模式切换动画监听
     */
    private AnimatorListener animatorListener =  new AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            // Only showAnimator's start updates the icon, so the icon reflects any mode change
            // made at the end of hideAnimator.
            if (showAnimator.equals(animation)) {
                if (settings.getThemeMode() == 1) {
                    dayNightView.setImageDrawable(dayDrawable);
                } else {
                    dayNightView.setImageDrawable(nightDrawable);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Each completed hide flips the mode between 1 and 0, notifies the listener, then
            // slides the icon back in. showAnimator's end does nothing.
            if (animation.equals(hideAnimator)) {
                if (settings.getThemeMode() == 1) {
                    settings.setThemeMode(0);
                } else {
                    settings.setThemeMode(1);
                }
                listener.onDayNightChanged(settings.getThemeMode());
                showAnimator.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    }
            ;
            private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The value lies between 0 and minus size_120dip, depending on which animator
                    // is running.
                    float translationY = (Float) valueAnimator.getAnimatedValue();
                    dayNightView.setTranslationY(translationY);
                }
            };

            /**
             * Implemented by the host to supply the menu's data and receive its actions.
             * onDayNightChanged receives the mode already saved in ReaderSettings.
             */
            public static interface ProseMenuListener {
                String getTitle();
                boolean isSeries();

                int getShareCount();
                void onShareClick();
                int getCommentCount();
                void onCommentClick();

                boolean isCollected();
                int getCollectCount();
                void onCollectClick();

                void onSeriesClick();
                void onDayNightChanged(int dayNightMode);
            }
}
