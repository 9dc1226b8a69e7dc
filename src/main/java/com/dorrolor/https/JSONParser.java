/*
 * Thin entry point that passes the whole JSON text to JsonUtil.jsonToMap and returns that map as
 * is.
 */
package com.dorrolor.https;

import com.dorrolor.ddbb.utils.JsonUtil;

import java.util.Map;

/**
 * JSON文本转Map：对象为Map<String,Object>，数组为List<Object>，
 * 其余值（含 "data":"" 这样的字符串）原样保留
 */
public class JSONParser {

	public static Map<String, Object> parse(String json) {
		return JsonUtil.jsonToMap(json);
	}
}
