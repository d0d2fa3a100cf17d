/*
 * Turns a stream of MotionEvents into single-tap, long-press and tap-cancel callbacks on a
 * TapListener. ACTION_DOWN keeps a copy of the event and schedules a long-press message on a
 * Handler bound to the main looper. Moving past the touch slop or lifting the finger removes that
 * message, and a move past the slop reports onTapCancel at the down position. On ACTION_UP,
 * non-greedy mode calls onSingleTap at once, while greedy mode posts a confirm message delayed by
 * the double-tap timeout. Handler callbacks read the same event copies and flags that onTouchEvent
 * writes.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 触控手势处理器
 * 
 */
public class TapGestureDetector {

  /**
   * 长按消息ID
   */
  private static final int MSG_LONG_PRESS = 1;

  /**
   * 双击确认消息ID
   */
  private static final int MSG_TAP_CONFIRM = 2;

  /**
   * 双击事件截断时间
   */
  private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

  /**
   * 长按事件截断时间
   */
  private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();

  /**
   * 单击事件截断时间
   */
  private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

  /**
   * 监听器
   */
  private TapListener listener;

  /**
   * 是否是长按事件
   */
  private boolean longPressFired;

  /**
   * 是否拖动
   */
  private boolean moved;

  /**
   * 是否追踪
   */
  private boolean tracking;

  /**
   * 是否触摸点按下
   */
  private boolean pointerDown;

  /**
   * 消息处理器
   */
  private Handler handler;

  /**
   * 最后一次点击事件
   */
  private MotionEvent downEvent;

  /**
   * 最后一次抬起事件
   */
  private MotionEvent lastUpEvent;

  /**
   * 双击事情是否处理中
   */
  private boolean doubleTapPending = false;

  /**
   * 拖动超过指定距离判定为拖动事件
   */
  private int touchSlopSquared;

  /**
   * 是否长按事件可用
   */
  private boolean longPressEnabled;


  /**
   * Long press is enabled by default.
   */
  public TapGestureDetector(TapListener listener) {
    this(listener, true);
  }

  public TapGestureDetector(TapListener listener, boolean longPressEnabled) {
    this.listener = listener;
    // The slop is in pixels of this screen, as ViewConfiguration scales it for a view.
    int touchSlop = (int) (ViewConfiguration.getTouchSlop() * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    // Storing the square lets ACTION_MOVE compare squared distances without a square root; for
    // example, a slop of 8 at density 2 gives (int) 16.5 = 16, stored as 256.
    this.touchSlopSquared = touchSlop * touchSlop;
    // Using the main looper means timed messages run on the main thread, whichever thread builds
    // the detector.
    this.handler = new TapHandler(Looper.getMainLooper());
    this.longPressEnabled = longPressEnabled;
  }

  /**
   * Only the next ACTION_DOWN reads this flag, so a long-press message already scheduled still
   * fires.
   */
  public void setLongPressEnabled(boolean longPressEnabled) {
    this.longPressEnabled = longPressEnabled;
  }

  public boolean isLongPressEnabled() {
    return longPressEnabled;
  }


  /**
   * 处理触摸事件
   * 
   * @param event
   * @param greedy
   *          是否优先处理触摸事件而不是及时处理单击事件事件
   * @return
   */
  public boolean onTouchEvent(MotionEvent event, boolean greedy) {
    final int action = event.getAction();
    final float y, x;
    y = event.getY();
    x = event.getX();

    switch (action) {
      case MotionEvent.ACTION_DOWN:

        moved = false;
        tracking = true;
        pointerDown = true;
        longPressFired = false;
        if (greedy) {
          // True when the previous tap's confirm message is still queued, so this down is a second
          // tap inside the double-tap timeout; removing the message drops that first single tap.
          doubleTapPending = handler.hasMessages(MSG_TAP_CONFIRM);
          handler.removeMessages(MSG_TAP_CONFIRM);
        }
        handler.removeMessages(MSG_LONG_PRESS);
        if (downEvent != null) {
          // Recycled before replacement because obtain takes event objects from a shared pool.
          downEvent.recycle();
        }
        downEvent = MotionEvent.obtain(event);
        if (longPressEnabled) {
          // The time is absolute uptime, so with a tap timeout of 100 and a long-press timeout of
          // 500, the message fires 600 ms after the down.
          handler.sendEmptyMessageAtTime(MSG_LONG_PRESS, downEvent.getDownTime() + TAP_TIMEOUT
            + LONG_PRESS_TIMEOUT);
        }
        break;

      case MotionEvent.ACTION_MOVE:
        // 如果没有按下或未追踪则忽略
        if (!tracking || !pointerDown) {
          break;
        }
        // 如果之前没被判定为拖动，则判断是否进行了拖动，判定为进行了拖动则令其moved=true
        if (!moved) {
          // Each axis is truncated to int before squaring; for example, deltas of 10 and 13 give
          // 269, which exceeds 256 and marks a drag.
          int deltaX = (int) (x - downEvent.getX());
          int deltaY = (int) (y - downEvent.getY());
          int distance = (deltaX * deltaX) + (deltaY * deltaY);
          if (distance > this.touchSlopSquared) {
            moved = true;
          }
        }
        // 如果判定为进行了拖动，移除长按事件消息及点击事件追踪
        if (moved) {
          handler.removeMessages(MSG_LONG_PRESS);
          // Setting tracking to false makes later MOVE and UP events return early, so the cancel
          // is reported only once per gesture.
          if (!longPressFired) {
            tracking = false;
            MotionEvent mv = MotionEvent.obtain(event);
            // The copy is rewritten as an ACTION_DOWN at the original press point for the cancel
            // callback.
            mv.setLocation(downEvent.getX(), downEvent.getY());
            mv.setAction(MotionEvent.ACTION_DOWN);
            if (listener != null) {
              listener.onTapCancel(mv);
            }
            mv.recycle();
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        handler.removeMessages(MSG_LONG_PRESS);
        // Tracking stays true, but clearing pointerDown makes the next UP return early.
        pointerDown = false;
        break;

      case MotionEvent.ACTION_UP:
        if (!tracking || !pointerDown) {
          break;
        }
        pointerDown = false;
        tracking = false;
        handler.removeMessages(MSG_LONG_PRESS);
        if (lastUpEvent != null) {
          lastUpEvent.recycle();
        }
        lastUpEvent = MotionEvent.obtain(event);
        // Once a long press has fired, the up produces no tap.
        if (longPressFired) {
          break;
        }
        // 如果需要优先处理触摸事件而不是及时处理单击事件事件，则延时处理单击事件
        if (greedy) {
          // On a second tap, no confirm is posted, so neither tap of the pair yields onSingleTap.
          if (!doubleTapPending) {
            handler.sendEmptyMessageDelayed(MSG_TAP_CONFIRM, DOUBLE_TAP_TIMEOUT);
          }
        }
        // 否则及时处理单击事件事件
        else {
          // The listener's result becomes the return value, so false also ends tracking.
          tracking = onSingleTap(event);
        }
        break;

    }
    // Greedy callers always get false; non-greedy callers get true while a gesture is tracked and,
    // after UP, the single-tap result.
    return !greedy && tracking;
  }

  /**
   * 触发长按事件
   * 
   * @param downEvent
   */
  private void onLongPress(MotionEvent downEvent) {
    // The flag is set before the callback, so the following UP and MOVE events skip their tap and
    // cancel handling.
    longPressFired = true;
    if (listener != null && downEvent != null) {
      listener.onLongPress(downEvent);
    }
  }

  /**
   * 出发单击事件
   * 
   * @param upEvent
   */
  private boolean onSingleTap(MotionEvent upEvent) {
    boolean res = false;
    if (listener != null && upEvent != null) {
      res = listener.onSingleTap(upEvent);
      // An unhandled tap is reported as a cancel at the stored down position.
      if (!res) {
        MotionEvent mv = MotionEvent.obtain(upEvent);
        mv.setLocation(downEvent.getX(), downEvent.getY());
        mv.setAction(MotionEvent.ACTION_DOWN);
        listener.onTapCancel(mv);
        mv.recycle();
      }
    }
    return res;
  }

  /**
   * 处理事件的监听器
   */
  public interface TapListener {

    /**
     * 拖动或单击未被处理时，以按下位置的ACTION_DOWN事件回调
     */
    void onTapCancel(MotionEvent event);

    boolean onLongPress(MotionEvent downEvent);

    boolean onSingleTap(MotionEvent upEvent);
  }

  public static class DefaultTouchListener implements TapListener {

    @Override
    public boolean onLongPress(MotionEvent downEvent) {
      return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent upEvent) {
      return false;
    }

    @Override
    public void onTapCancel(MotionEvent event) {
    }
  }

  /**
   * 默认消息处理器
   */
  private class TapHandler extends Handler {

    public TapHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_LONG_PRESS:
          onLongPress(downEvent);
          break;
        case MSG_TAP_CONFIRM:
          if (lastUpEvent != null) {
            // In the delayed path, the listener's return value is discarded.
            onSingleTap(lastUpEvent);
          }
          break;
        default:
          // Only the two message ids defined above are ever sent to this handler.
          throw new RuntimeException("Unknown message " + msg);
      }
    }
  }

}
