/*
 * Converts between JSON text and plain Java collections and beans through one shared instance.
 * strToJson parses text into nested HashMap and ArrayList values. mapToObject and
 * listElementToObject turn such maps into objects by calling their one-argument setters, and
 * jsonToStr turns maps or collections back into text. Parse and reflection failures are printed
 * and returned as null, not thrown.
 */
package com.melvevel.frame.share.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 文本与 Map、List、对象之间的转换
 */
public class Json {
	private static Json json = new Json();

	public static Json getInstance() {
		return json;
	}

	/**
	 * 只接受 JSON 对象或数组文本
	 */
	public boolean validateSecurity(String str) {
		if (str == null) {
			return false;
		}
		// Leading whitespace is ignored; text such as "abc" or a bare number is rejected.
		String s = str.trim();
		return s.startsWith("{") || s.startsWith("[");
	}

	/**
	 * JSON 文本转为 Map 或 List，解析失败返回 null
	 */
	public Object strToJson(String str) {
		try {
			// nextValue reads only the first value, so text after it is not checked.
			return toJava(new JSONTokener(str).nextValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Object toJava(Object value) throws JSONException {
		// Recursion converts nested objects and arrays at any depth; key order is lost because a
		// HashMap is used.
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			Map map = new HashMap();
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toJava(obj.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List list = new ArrayList();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJava(array.get(i)));
			}
			return list;
		}
		// JSON null becomes Java null; strings, numbers and booleans are returned as org.json
		// gives them.
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * 用 Map 的值通过 set 方法填充一个新对象
	 */
	@SuppressWarnings("rawtypes")
	public Object mapToObject(Map map, Class targetClass) {
		try {
			// The target class needs an accessible no-argument constructor; otherwise the
			// exception is caught and null is returned.
			Object object = targetClass.newInstance();
			for (Method method : targetClass.getMethods()) {
				String name = method.getName();
				if (name.startsWith("set") && name.length() > 3
						&& method.getParameterTypes().length == 1) {
					// Example: setPackagename maps to the key "packagename", and setId to "id".
					String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
					Object value = map.get(key);
					// A missing key or a JSON null leaves that field at its default.
					if (value != null) {
						// If the converted value does not fit the setter, invoke throws, the whole
						// object is dropped and null is returned.
						method.invoke(object, convert(value, method.getParameterTypes()[0]));
					}
				}
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private Object convert(Object value, Class type) {
		if (type == String.class) {
			return value.toString();
		}
		if (type == long.class || type == Long.class) {
			// Example: Integer 42 from JSON becomes Long 42 for setId(long); going through
			// toString also accepts a numeric string such as "42".
			return Long.valueOf(value.toString());
		}
		// Any other type is passed unchanged, so it must already match the setter's parameter
		// type.
		return value;
	}

	/**
	 * List 中的每个 Map 转为对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List listElementToObject(List list, Class targetClass) {
		List result = new ArrayList();
		for (Object element : list) {
			// Each element must be a Map; an element that mapToObject cannot build is added as
			// null.
			result.add(mapToObject((Map) element, targetClass));
		}
		return result;
	}

	/**
	 * Map 或 List 转为 JSON 文本
	 */
	@SuppressWarnings("rawtypes")
	public String jsonToStr(Object object) {
		if (object instanceof Map) {
			return new JSONObject((Map) object).toString();
		}
		// Anything other than a Map is cast to Collection, so any other value throws
		// ClassCastException.
		return new JSONArray((Collection) object).toString();
	}
}
