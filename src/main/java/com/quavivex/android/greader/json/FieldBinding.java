/*
 * A field annotation kept at runtime for reflection. It names a resource key and optionally a
 * target type; when targetType is omitted, it is FieldBinding.class.
 */
package com.quavivex.android.greader.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注字段对应的名称与目标类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldBinding {

	public String resName();

	public Class<?> targetType() default FieldBinding.class;
}
