/*
 * Reflection-based JSON mapper shared by the response models. fromJsonObject walks the class and
 * each superclass up to Object; for every field carrying @FieldBinding it reads the resName key,
 * converts the value to the field's declared type with convert, and sets the field. toJsonObject
 * walks the same hierarchy and writes the non-null fields out. Nested BaseResponse objects and
 * lists recurse through these two methods, and convert relies on parseNumber and parseDate for
 * text values.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.collection.JsonStringList;
import com.quavivex.android.greader.json.FieldBinding;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应对象的基类：按字段上的 @FieldBinding(resName, targetType) 与 JSON 互相转换
 */
public class BaseResponse {

	/**
	 * Longest pattern first: SimpleDateFormat.parse accepts a match at the start of the text, so
	 * trying the date-only pattern first would succeed on a full timestamp and drop its time.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	public BaseResponse() {
	}

	/**
	 * 以 JSON 对象填充带 @FieldBinding 的字段（含父类的字段）；JSON 中没有或为 null 的键不改动字段
	 */
	public void fromJsonObject(JSONObject jsonObject) throws JSONException {
		// Subclass fields are visited before superclass fields; a key bound in both classes is
		// written into both fields.
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				FieldBinding binding = field.getAnnotation(FieldBinding.class);
				if (binding == null || !jsonObject.has(binding.resName()) || jsonObject.isNull(binding.resName())) {
					continue;
				}
				Object value = convert(jsonObject.get(binding.resName()), field, binding.targetType());
				// A primitive field cannot hold null, so an unparseable value such as "abc" for an
				// int leaves the field at its current value instead of throwing.
				if (value == null && field.getType().isPrimitive()) {
					continue;
				}
				// Needed because the model fields are private.
				field.setAccessible(true);
				try {
					field.set(this, value);
				} catch (IllegalAccessException e) {
					throw new JSONException(e.toString());
				}
			}
		}
	}

	/**
	 * 以带 @FieldBinding 的字段生成 JSON 对象；日期写为毫秒数
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = new JSONObject();
		for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				FieldBinding binding = field.getAnnotation(FieldBinding.class);
				// The has check keeps the first writer of a key, so a subclass field shadows a
				// superclass field bound to the same name.
				if (binding == null || jsonObject.has(binding.resName())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value == null) {
						continue;
					}
					if (value instanceof Date) {
						value = ((Date) value).getTime();
					} else if (value instanceof BaseResponse) {
						value = ((BaseResponse) value).toJsonObject();
					} else if (value instanceof Collection) {
						JSONArray array = new JSONArray();
						for (Object item : (Collection<?>) value) {
							// Only BaseResponse items become nested objects; strings, numbers and
							// other items go in as they are.
							array.put(item instanceof BaseResponse ? ((BaseResponse) item).toJsonObject() : item);
						}
						value = array;
					}
					// An access or JSON error on a field is swallowed by the catch below, so only
					// that key is left out.
					jsonObject.put(binding.resName(), value);
				} catch (IllegalAccessException | JSONException e) {
				}
			}
		}
		return jsonObject;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Object raw, Field field, Class<?> targetType) throws JSONException {
		Class<?> type = field.getType();
		if (type == String.class) {
			// Any JSON value becomes its string form, so the number 12 gives "12" and a nested
			// object gives its JSON text.
			return String.valueOf(raw);
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are narrowed with intValue, so 3.9 gives 3; strings go through parseNumber,
			// so " 42 " gives 42 and "x" gives null.
			return raw instanceof Number ? Integer.valueOf(((Number) raw).intValue()) : parseNumber(raw) == null ? null : parseNumber(raw).intValue();
		}
		if (type == long.class || type == Long.class) {
			return raw instanceof Number ? Long.valueOf(((Number) raw).longValue()) : parseNumber(raw) == null ? null : parseNumber(raw).longValue();
		}
		if (type == double.class || type == Double.class) {
			return raw instanceof Number ? Double.valueOf(((Number) raw).doubleValue()) : parseNumber(raw);
		}
		if (type == float.class || type == Float.class) {
			return raw instanceof Number ? Float.valueOf(((Number) raw).floatValue()) : parseNumber(raw) == null ? null : parseNumber(raw).floatValue();
		}
		if (type == boolean.class || type == Boolean.class) {
			if (raw instanceof Boolean) {
				return raw;
			}
			if (raw instanceof Number) {
				// Any non-zero number is true; a string is true only for "true" in any case or
				// "1", so "yes" and "2" are false.
				return ((Number) raw).intValue() != 0;
			}
			String text = String.valueOf(raw).trim();
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		if (type == Date.class) {
			return parseDate(raw);
		}
		if (JsonObjectList.class.isAssignableFrom(type) || List.class.isAssignableFrom(type)) {
			// A list field given anything but a JSON array gets null.
			if (!(raw instanceof JSONArray)) {
				return null;
			}
			JSONArray array = (JSONArray) raw;
			if (type == JsonStringList.class) {
				return new JsonStringList().fromJsonArray(array);
			}
			// FieldBinding.class is treated as "no target type", so only an explicit BaseResponse
			// subtype builds a typed JsonObjectList.
			if (targetType != FieldBinding.class && BaseResponse.class.isAssignableFrom(targetType)) {
				JsonObjectList list = new JsonObjectList(targetType);
				return list.fromJsonArray(array);
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Without a target type, elements are copied raw, with JSON nulls turned into Java
				// null.
				list.add(array.isNull(i) ? null : array.get(i));
			}
			return list;
		}
		if (BaseResponse.class.isAssignableFrom(type) && raw instanceof JSONObject) {
			try {
				// newInstance needs an accessible no-argument constructor; its failure is rethrown
				// as JSONException.
				BaseResponse nested = (BaseResponse) type.newInstance();
				nested.fromJsonObject((JSONObject) raw);
				return nested;
			} catch (InstantiationException | IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
			return type.isInstance(raw) ? raw : null;
		}
		// Any other type gets null, which clears a reference field; a primitive field is skipped
		// by the caller.
		return null;
	}

	private static Double parseNumber(Object raw) {
		try {
			// Accepts whatever Double.valueOf does after trimming, so "1e3" gives 1000.0; any
			// other text gives null.
			return Double.valueOf(String.valueOf(raw).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Date parseDate(Object raw) {
		if (raw instanceof Number) {
			return new Date(((Number) raw).longValue());
		}
		String text = String.valueOf(raw).trim();
		// A string of digits, optionally negative, is read as epoch milliseconds, the same form
		// toJsonObject writes.
		if (text.matches("-?\\d+")) {
			return new Date(Long.parseLong(text));
		}
		for (String pattern : DATE_PATTERNS) {
			try {
				// A new formatter is made on each call, so no SimpleDateFormat instance is shared.
				return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
			} catch (ParseException e) {
			}
		}
		return null;
	}
}
