/*
 * Static wrappers over fastjson that convert objects to JSON text and back into a class, a
 * TypeReference type or a list.
 */
package com.cydarex.qklive.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

public class JsonAndObject
{

	/**
	 * @see JSONObject#toJSONString(Object)
	 */
	public static String object2Json(Object object)
	{
		return JSONArray.toJSONString(object);
	}

	public static <T> T json2Object(String json, Class<T> clazz)
	{
		// Parses to a JSONObject first, so the text must hold a JSON object, not an array.
		return JSONObject.toJavaObject(JSON.parseObject(json), clazz);
	}

	public static <T> T json2Object(String json, TypeReference<T> reference)
	{
		return JSON.parseObject(json, reference);
	}
	
	public static <T> List<T> json2Array(String json, Class<T> clazz) {
		return JSON.parseArray(json,clazz);
	}
}
