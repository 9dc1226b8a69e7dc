/*
 * Turns JSON text or org.json objects into plain Java maps and lists, or into Gson entities. Each
 * public method calls parse to get an org.json value. convert then walks it recursively,
 * rebuilding objects and arrays as JsonMap and JsonList and narrowing numbers through
 * convertNumber. JsonMap and JsonList print themselves through write, so a converted structure
 * turns back into JSON text. Parse errors end as empty results instead of exceptions.
 */
package com.dorrolor.ddbb.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 转 Map/List/实体。
 * 对象转为 Map&lt;String,Object&gt;，数组转为 List&lt;Object&gt;，整数为 Integer(超出int范围为 Long)，
 * 小数为 Double，JSON 的 null 转为文本 "null"。
 * 转出的 Map/List 的 toString() 仍是 JSON 文本，可再交给本类或 Gson 解析。
 */
public class JsonUtil {

	/**
	 * 可传 JSON 文本、org.json.JSONObject 或 Map；无法解析时返回空 Map
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonToMap(Object json) {
		// Only a String is parsed first. A JSONObject or Map goes straight to convert, and any
		// other object passes through it unchanged.
		Object value = json;
		if (json instanceof String) {
			value = parse((String) json);
		}
		Object result = convert(value);
		// Results that are not objects fall through to an empty JsonMap: an array, a number, or
		// the "null" text from a failed parse.
		if (result instanceof Map) {
			return (Map<String, Object>) result;
		}
		return new JsonMap();
	}

	/**
	 * JSON 数组文本转为 Map 列表(只取其中的对象)；无法解析时返回空列表
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> jsonToListMap(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// A failed parse gives null, which convert turns into "null"; that is not a List, so the
		// empty list is returned.
		Object value = convert(parse(json));
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				// Array items that are not objects, such as numbers or nested arrays, are skipped.
				if (item instanceof Map) {
					list.add((Map<String, Object>) item);
				}
			}
		}
		return list;
	}

	/**
	 * JSON 数组文本用 Gson 转为实体列表；空、"null" 或无法解析时返回空列表
	 */
	public static <T> List<T> jsonToListT(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		// Not passed through convert, so each JSONObject's own toString supplies the JSON text
		// that Gson reads.
		Object value = parse(json);
		if (value instanceof JSONArray) {
			Gson gson = new Gson();
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				Object item = array.opt(i);
				if (item instanceof JSONObject) {
					// Gson fills the fields of clazz from the object's keys, matching them by
					// name.
					list.add(gson.fromJson(item.toString(), clazz));
				}
			}
		}
		return list;
	}

	/** 解析 JSON 文本，得到 JSONObject/JSONArray/基本值；失败返回 null */
	private static Object parse(String json) {
		if (json == null) {
			return null;
		}
		try {
			// nextValue reads only the first value and ignores any text after it; an unquoted word
			// that is not a number, boolean or null comes back as a String.
			return new JSONTokener(json.trim()).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	/** org.json 的值(或已转好的 Map/List)转为 Map/List/Integer/Long/Double/String/Boolean */
	private static Object convert(Object value) {
		// Java null and JSON null both become the text "null", which write turns back into JSON
		// null, so a real string "null" also prints as null.
		if (value == null || value == JSONObject.NULL) {
			return "null";
		}
		if (value instanceof JSONObject) {
			JSONObject obj = (JSONObject) value;
			JsonMap map = new JsonMap();
			// Keys are copied in the JSONObject's iteration order; the LinkedHashMap keeps that
			// order for toString.
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, convert(obj.opt(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JsonList list = new JsonList();
			for (int i = 0; i < array.length(); i++) {
				list.add(convert(array.opt(i)));
			}
			return list;
		}
		// Map and List inputs are copied as well, so jsonToMap on an existing Map returns a fresh
		// JsonMap whose keys come from String.valueOf.
		if (value instanceof Map) {
			JsonMap map = new JsonMap();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				map.put(String.valueOf(e.getKey()), convert(e.getValue()));
			}
			return map;
		}
		if (value instanceof List) {
			JsonList list = new JsonList();
			for (Object item : (List<?>) value) {
				list.add(convert(item));
			}
			return list;
		}
		if (value instanceof Number) {
			return convertNumber((Number) value);
		}
		// Strings and Booleans pass through unchanged.
		return value;
	}

	/**
	 * Narrows whole numbers to Integer where they fit: Long 5 becomes Integer 5, while 3000000000L
	 * stays a Long.
	 */
	private static Object convertNumber(Number n) {
		if (n instanceof Integer) {
			return n;
		}
		if (n instanceof Long || n instanceof Short || n instanceof Byte || n instanceof BigInteger) {
			long l = n.longValue();
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return (int) l;
			}
			return l;
		}
		// A BigDecimal becomes a Double, which can lose digits beyond double precision.
		if (n instanceof BigDecimal) {
			return n.doubleValue();
		}
		// Double, Float and any other Number type are returned as they are.
		return n;
	}

	/** 把转出的值写回 JSON 文本；文本 "null" 写为 JSON null */
	private static void write(StringBuilder sb, Object value) {
		if (value == null || "null".equals(value) || value == JSONObject.NULL) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				// JSONObject.quote adds the surrounding quotes and escapes special characters in
				// the key.
				sb.append(JSONObject.quote(String.valueOf(e.getKey()))).append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) sb.append(',');
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			// Numbers and booleans are printed through their toString, so a Double 2.0 prints as
			// 2.0, not 2.
			sb.append(value);
		} else {
			// Anything else, Strings included, is written as a quoted JSON string.
			sb.append(JSONObject.quote(value.toString()));
		}
	}

	/** toString() 为 JSON 文本的 Map */
	private static class JsonMap extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;

		/**
		 * Overridden so that printing or concatenating a converted map gives JSON text instead of
		 * the default {key=value} form.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, this);
			return sb.toString();
		}
	}

	/** toString() 为 JSON 文本的 List */
	private static class JsonList extends ArrayList<Object> {
		private static final long serialVersionUID = 1L;

		/**
		 * Same as JsonMap.toString, producing a JSON array text.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			write(sb, this);
			return sb.toString();
		}
	}
}
