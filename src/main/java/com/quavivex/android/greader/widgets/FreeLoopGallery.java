package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * A gallery that shows one adapter item at a time and loops endlessly while
 * swiping between items.
 */
public class FreeLoopGallery extends FrameLayout {

    private static final float DEFAULT_DURATION = 300f;
    /**
     * These values are ordered on purpose. state < 0 means dragging, state <= 0 means dragging or
     * animating, and state > 0 means idle. The comparisons below rely on this order.
     */
    private static final int STATE_DRAGGING = -1;
    private static final int STATE_ANIMATING = 0;
    private static final int STATE_IDLE = 1;

    private ArrayList<ItemLoader> pendingLoaders = new ArrayList<ItemLoader>();
    private GestureDetector gestureDetector;
    private Interpolator interpolator;
    private BaseAdapter adapter;
    private OnLoopListener loopListener;
    private OnItemClickListener itemClickListener;
    private SparseArray<Integer> viewIndexMap = new SparseArray<Integer>();

    /**
     * The amount of pixels the current {@link #selected} is offset from the
     * visual center on the screen.
     */
    private int offset;
    /**
     * Number of views preloaded on each side
     */
    private int offScreenLimit = 1;
    /**
     * Scroll animation time in milliseconds
     */
    private float duration = DEFAULT_DURATION;
    /**
     * Current animation state
     */
    private int state = STATE_IDLE;
    /**
     * Start scrolling position
     */
    private int startOffset;
    /**
     * Swipe threshold, by default, is set to 1/6 of the layout width
     */
    private float threshold = 1f / 6f;
    /**
     * The current selected item position
     */
    private int selected;
    /**
     * Target position for animating
     */
    private int target;
    /**
     * The time stamp for smooth scrolling
     */
    private long startTime;
    /**
     * The scroll distance for smooth scrolling
     */
    private float distance;
    /**
     * Initial point to determine threshold
     */
    private float downX;

    /**
     * Keeps the attached child views and the position map in step with the adapter's contents.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            onDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            // Loaders still queued refer to the old data, so they are dropped before everything is
            // rebuilt from position 0.
            pendingLoaders.clear();
            // do a complete re-construction

            // remove all
            removeAllViews();
            // reset position markers
            target = selected = 0;
            // clear mapping
            viewIndexMap = new SparseArray<Integer>();
            // preload on selected
            if (adapter.getCount() > 0) {
                attachView(adapter.getView(0, null, FreeLoopGallery.this), 0);
                // Preloads the neighbours on both sides of the freshly attached first item.
                preloadViews(selected);
            }
            // inform fresh event
            if (loopListener != null) {
                loopListener.onCountChanged(adapter != null ? adapter.getCount() : 0);
            }
        }
    };

    public FreeLoopGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FreeLoopGallery(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        interpolator = new DecelerateInterpolator();
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setOffScreenLimit(int offScreenLimit) {
        // At least one view is always preloaded on each side, so the next and previous items are
        // ready to draw.
        this.offScreenLimit = Math.max(1, offScreenLimit);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setThreshold(float threshold) {
        this.threshold = Math.max(0, threshold);
        this.threshold = Math.min(1, threshold);
    }

    public void setDuration(float duration) {
        // Kept at 1 ms or more because computeScroll divides elapsed time by this value.
        this.duration = Math.max(1, duration);
    }

    public void setLoopListener(OnLoopListener loopListener) {
        this.loopListener = loopListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void next() {
        // Calls made while dragging or animating, or with fewer than two items, are ignored rather
        // than queued.
        if (adapter != null && adapter.getCount() > 1 && state == STATE_IDLE) {
            state = STATE_ANIMATING;
            target = selected + 1;
            startTime = System.currentTimeMillis();
            startOffset = offset;
            // The animation ends one full width to the left, so the next item slides in from the
            // right. For example, width 720 and offset -100 give a distance of -620.
            distance = -getWidth() - offset;
            invalidate();
        }
    }

    public void previous() {
        if (adapter != null && adapter.getCount() > 1 && state == STATE_IDLE) {
            state = STATE_ANIMATING;
            target = selected - 1;
            startTime = System.currentTimeMillis();
            startOffset = offset;
            distance = getWidth() - offset;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // intercept event only if list size is greater than 1, otherwise
        // children won't be able to receive events
        return adapter != null && adapter.getCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first, so a fling on release can still start its swipe.
        boolean handled = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag that is released without starting a swipe animation eases offset back to
                // 0, with the target staying the current item.
                if (state < 0) {
                    // snap back to current center
                    startScroll(offset, 0);
                }
                break;
        }
        return handled;
    }

    @Override
    public void computeScroll() {
        if (state == STATE_ANIMATING) {
            // For example, 150 ms into a 300 ms animation gives 0.5. Values outside 0..1 end the
            // animation at its final frame.
            float fraction = (System.currentTimeMillis() - startTime) / duration;
            if (fraction < 0 || fraction > 1) {
                fraction = 1;
                state = STATE_IDLE;
            }
            float ratio = interpolator.getInterpolation(fraction);
            // mark current position so we can determine it's offset next round
            offset = (int) (startOffset + distance * ratio);
            // state is reset, we reached the target position
            if (state == STATE_IDLE) {
                // A non-zero final offset means the view moved a whole item. The target then
                // becomes the selected item and is drawn centred once offset is reset to 0.
                // Listeners are told afterwards, through a posted runnable, using looped indices.
                if (offset != 0) {
                    post(new LoopNotifier(toLoopIndex(selected), toLoopIndex(target), loopListener));
                    selected = target;
                    preloadViews(selected);
                }
                offset = 0;
            }
            invalidate();
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Gestures start only from idle. Returning false for the down event means the rest of
            // that gesture is not delivered here.
            boolean handled = state > 0 ? true : false;
            if (handled) {
                // mark the touch-down x position
                downX = e.getX();
                // mark state as dragging
                state = STATE_DRAGGING;
            }
            return handled;
        };

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = false;
            // Taps count only while the current item rests at the centre.
            if (itemClickListener != null && offset == 0 && adapter != null) {
                int position = toLoopIndex(selected);
                itemClickListener.onItemClick(getChildForPosition(position), position,
                        adapter.getItem(position));
            }
            return handled;
        };

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only a drag moves the view: once a swipe animates, its target stays.
            if (state < 0) {
                // For example, the default 1/6 on a 720 px wide view gives 120 px.
                int scrollThreshold = (int) Math.max(0, threshold * getWidth());
                if (e2.getX() - downX > scrollThreshold) {
                    // swipe to right
                    startScroll(offset, getWidth());
                } else if (e2.getX() - downX <= -scrollThreshold) {
                    // swipe to left
                    startScroll(offset, -getWidth());
                } else {
                    // mark scroll status
                    target = selected + (int) Math.signum(distanceX);
                    offset -= distanceX;
                    invalidate();
                }
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;
            if (state <= 0) {
                // A fling with no horizontal movement counts as a swipe to the next item.
                if (e2.getX() - downX > 0) {
                    // previous
                    startScroll(offset, getWidth());
                } else if (e2.getX() - downX <= 0) {
                    // next
                    startScroll(offset, -getWidth());
                }
                handled = true;
            }
            return handled;
        };
    };

    /**
     * Acts only while dragging. Sliding content right (positive computedOffset) targets the
     * previous item, and sliding it left targets the next one.
     */
    private void startScroll(int currentOffset, int computedOffset) {
        if (state < 0) {
            state = STATE_ANIMATING;
            target = selected - (int) Math.signum(computedOffset);
            startTime = System.currentTimeMillis();
            startOffset = currentOffset;
            distance = computedOffset - currentOffset;
            invalidate();
        }
    }

    @Override
    public float getScaleX() {
        return offset;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The old adapter's views, their positions and its pending loads go with it.
        for (ItemLoader loader : pendingLoaders) {
            removeCallbacks(loader);
        }
        pendingLoaders.clear();
        removeAllViews();
        viewIndexMap = new SparseArray<Integer>();
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // follow screen positions: left -> right
        int currentPosition = toLoopIndex(selected);
        // A view that is not yet attached returns null after its load is posted, so nothing is
        // drawn for it in this frame.
        View current = getOrLoadView(currentPosition);
        if (current != null) {
            canvas.save();
            translateCanvas(canvas, true);
            current.draw(canvas);
            canvas.restore();
        }
        // draw target position if in animation state or dragging state
        int targetPosition = toLoopIndex(target);
        // With a single item, current and target share a looped index, so the item is drawn once.
        if (targetPosition != currentPosition) {
            View target = getOrLoadView(targetPosition);
            if (target != null) {
                canvas.save();
                translateCanvas(canvas, false);
                target.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void translateCanvas(Canvas canvas, boolean current) {
        if (current) {
            canvas.translate(offset, 0);
        } else {
            // The target sits one width per step from the current item. For example, width 720,
            // target one step ahead and offset -200 translate it to 520.
            canvas.translate(offset + Math.max(0, getWidth()) * (target - selected), 0);
        }
    }

    /**
     * Maps any integer position into 0..count-1. With count 5: 7 gives 2, -7 gives 3 and -5 gives
     * 0. An empty or missing adapter yields 0.
     */
    private int toLoopIndex(int position) {
        int loopIndex = 0;
        if (adapter != null && adapter.getCount() > 0) {
            float sign = Math.signum(position);
            int mod = position % adapter.getCount();
            if (!(sign < 0 && mod == 0)) {
                if (sign < 0) {
                    loopIndex = adapter.getCount() + mod;
                } else {
                    loopIndex = 0 + mod;
                }
            }
        }
        return loopIndex;
    }

    private View getOrLoadView(int position) {
        View cached = null;
        if (adapter != null && adapter.getCount() > 0) {
            cached = getChildForPosition(position);
            if (cached == null) {
                // couldn't find the cached item
                if (!isLoading(position)) {
                    // if the item is not loading in another thread
                    ItemLoader loader = new ItemLoader(position, this, adapter);
                    pendingLoaders.add(loader);
                    post(loader);
                }
            }
        }
        return cached;
    }

    /**
     * Loads alternately right then left of the given position. With limit 1, position 5 loads 6
     * then 4. With limit 2 it loads 6, 4, 7 and then 3.
     */
    private void preloadViews(int selected) {
        int size = offScreenLimit * 2 + 1;
        // alternate between the right and the left of the selected position
        int direction = 1;
        for (int i = 1; i < size; i++) {
            selected += i * direction;
            direction = -direction;
            // load the view at the looped index
            getOrLoadView(toLoopIndex(selected));
        }
    }

    private boolean isLoading(int position) {
        boolean loading = false;
        for (ItemLoader loader : pendingLoaders) {
            if (loader.getPosition() == position) {
                loading = true;
                break;
            }
        }
        return loading;
    }

    private void attachView(View view, int position) {
        addView(view);
        // The map stores child indices, which stay valid only while children are appended. The
        // removal paths therefore rebuild the map.
        viewIndexMap.put(position, getChildCount() - 1);
    }

    private View getChildForPosition(int position) {
        return viewIndexMap.get(position) != null ? getChildAt(viewIndexMap.get(position)) : null;
    }

    /**
     * Simple view holder pattern, the position is useful when determining what
     * view to be recycled for the current position, in adapter data set changed
     * case.
     */
    private void onDataSetChanged() {
        // drop loaders that are still pending
        pendingLoaders.clear();

        if (adapter != null) {
            // Surplus children are removed from the end. The remaining children are reassigned to
            // positions 0..n-1 in child order and handed back to the adapter as convert views by
            // a reload of each position.
            while (getChildCount() > adapter.getCount()) {
                removeViewAt(getChildCount() - 1);
            }
            // bind view to position inside the view hierarchy
            viewIndexMap = new SparseArray<Integer>();
            for (int i = 0; i < adapter.getCount() && i < getChildCount(); i++) {
                viewIndexMap.put(i, i);
                ItemLoader loader = new ItemLoader(i, this, adapter);
                pendingLoaders.add(loader);
                post(loader);
            }
            preloadViews(selected);
        } else {
            removeAllViews();
        }
        // inform fresh event
        if (loopListener != null) {
            loopListener.onCountChanged(adapter != null ? adapter.getCount() : 0);
        }
    }

    public static interface OnLoopListener {
        public void onLoopScrolled(int from, int to);

        public void onCountChanged(int newCount);
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position, Object data);
    }

    private class ItemLoader implements Runnable {

        /**
         * The loader is posted for later, so it holds the gallery and adapter only softly. If
         * either has been collected, it loads nothing.
         */
        private SoftReference<BaseAdapter> adapter;
        private SoftReference<FreeLoopGallery> gallery;
        private int position;

        public ItemLoader(int position, FreeLoopGallery gallery, BaseAdapter adapter) {
            this.position = position;
            this.gallery = new SoftReference<FreeLoopGallery>(gallery);
            this.adapter = new SoftReference<BaseAdapter>(adapter);
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void run() {
            FreeLoopGallery gallery = this.gallery.get();
            BaseAdapter adapter = this.adapter.get();
            if (gallery != null && adapter != null) {
                // The existing child is passed as the convert view. If the adapter returns that
                // same attached view, it is not added again.
                View view = adapter.getView(position, getChildForPosition(position), gallery);
                if (view != null) {
                    if (view.getParent() != null && view.getParent() != gallery) {
                        // remove from other parent
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (view.getParent() == null) {
                        // if there is no more parent, attach it to current layout
                        attachView(view, position);
                    } else {
                        // an attached view the adapter keeps for this position
                        viewIndexMap.put(position, gallery.indexOfChild(view));
                    }
                }
            }
            // The loader is always removed, whether or not it attached a view, so the position can
            // be requested again.
            pendingLoaders.remove(this);
        }
    }

    /**
     * Uses the listener that was set when the scroll finished. A null listener makes this a no-op.
     */
    private class LoopNotifier implements Runnable {
        private int start, end;
        private SoftReference<OnLoopListener> listener;

        public LoopNotifier(int start, int end, OnLoopListener listener) {
            this.start = start;
            this.end = end;
            if (listener != null) {
                this.listener = new SoftReference<OnLoopListener>(listener);
            }
        }

        @Override
        public void run() {
            if (listener != null) {
                OnLoopListener listener = this.listener.get();
                if (listener != null) {
                    listener.onLoopScrolled(start, end);
                }
            }
        }
    }
}
