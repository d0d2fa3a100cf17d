// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: view binding by annotations.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnProgressChanged;
import com.lidroid.xutils.view.annotation.event.OnStartTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnStopTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnTouch;

/**
 * Sets a holder's @ViewInject fields to the views with their ids, found under a root, and wires
 * the holder's event-annotated methods (private ones too) as listeners of the views with the
 * annotations' ids. Fields and methods of the holder's superclasses count, up to the framework's
 * own classes. Ids without a view are skipped.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** The activity is both holder and root. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** The view is both holder and root. */
    public static void inject(View view) {
        inject(view, view);
    }

    /** The holder's views are looked up in the activity's window. */
    public static void inject(Object handler, Activity activity) {
        inject(handler, activity.getWindow().getDecorView());
    }

    public static void inject(Object handler, View root) {
        Context context = root.getContext();
        Map<SeekBar, SeekBarListener> seekBars = new HashMap<SeekBar, SeekBarListener>();
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                if (view instanceof TextView && inject.typeface() != TypeFaceEnum.DEFAULT) {
                    Typeface typeface = inject.typeface().getTypeface(context);
                    if (typeface != null) {
                        ((TextView) view).setTypeface(typeface);
                    }
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    // A view of another type than the field is logged and left out.
                    Log.e(TAG, "cannot inject " + field, e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(new Listener(handler, method));
                        }
                    }
                }
                OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
                if (onItemClick != null) {
                    for (int id : onItemClick.value()) {
                        View view = root.findViewById(id);
                        if (view instanceof AdapterView) {
                            ((AdapterView<?>) view).setOnItemClickListener(new Listener(handler, method));
                        }
                    }
                }
                OnTouch onTouch = method.getAnnotation(OnTouch.class);
                if (onTouch != null) {
                    for (int id : onTouch.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnTouchListener(new Listener(handler, method));
                        }
                    }
                }
                OnProgressChanged onProgressChanged = method.getAnnotation(OnProgressChanged.class);
                if (onProgressChanged != null) {
                    for (int id : onProgressChanged.value()) {
                        SeekBarListener listener = seekBarListener(root, id, seekBars);
                        if (listener != null) {
                            listener.progressChanged = new Listener(handler, method);
                        }
                    }
                }
                OnStartTrackingTouch onStart = method.getAnnotation(OnStartTrackingTouch.class);
                if (onStart != null) {
                    for (int id : onStart.value()) {
                        SeekBarListener listener = seekBarListener(root, id, seekBars);
                        if (listener != null) {
                            listener.startTracking = new Listener(handler, method);
                        }
                    }
                }
                OnStopTrackingTouch onStop = method.getAnnotation(OnStopTrackingTouch.class);
                if (onStop != null) {
                    for (int id : onStop.value()) {
                        SeekBarListener listener = seekBarListener(root, id, seekBars);
                        if (listener != null) {
                            listener.stopTracking = new Listener(handler, method);
                        }
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /** One listener per SeekBar, holding the methods of all three SeekBar annotations. */
    private static SeekBarListener seekBarListener(View root, int id, Map<SeekBar, SeekBarListener> seekBars) {
        View view = root.findViewById(id);
        if (!(view instanceof SeekBar)) {
            return null;
        }
        SeekBar seekBar = (SeekBar) view;
        SeekBarListener listener = seekBars.get(seekBar);
        if (listener == null) {
            listener = new SeekBarListener();
            seekBars.put(seekBar, listener);
            seekBar.setOnSeekBarChangeListener(listener);
        }
        return listener;
    }

    /** Calls the method with the event's arguments, as many as it takes. */
    private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
            View.OnTouchListener {
        private final Object handler;
        private final Method method;

        Listener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        Object call(Object... args) {
            Object[] used = new Object[Math.min(args.length, method.getParameterTypes().length)];
            System.arraycopy(args, 0, used, 0, used.length);
            try {
                return method.invoke(handler, used);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onClick(View v) {
            call(v);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            call(parent, view, position, id);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Object result = call(v, event);
            return result instanceof Boolean && (Boolean) result;
        }
    }

    private static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        Listener progressChanged;
        Listener startTracking;
        Listener stopTracking;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progressChanged != null) {
                progressChanged.call(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (startTracking != null) {
                startTracking.call(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (stopTracking != null) {
                stopTracking.call(seekBar);
            }
        }
    }
}
