// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the field-binding annotation ViewUtils reads.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.lidroid.xutils.util.TypeFaceEnum;

/** Binds a field to the view with the id {@link #value()}; a TextView gets the given typeface. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();

    TypeFaceEnum typeface() default TypeFaceEnum.DEFAULT;
}
