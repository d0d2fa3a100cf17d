// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: an event annotation ViewUtils wires.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Wires the method to the views with these ids through an AdapterView.OnItemClickListener; the method takes (AdapterView, View, int, long). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
