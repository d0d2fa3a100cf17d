// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: an event annotation ViewUtils wires.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Wires the method to the views with these ids through a View.OnTouchListener; the method takes (View, MotionEvent) and returns boolean. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnTouch {
    int[] value();
}
