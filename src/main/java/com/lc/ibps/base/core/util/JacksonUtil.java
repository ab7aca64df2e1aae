/*
 * JSON conversion on one shared static ObjectMapper. Reading swallows parse errors and returns
 * null; writing wraps them as unchecked exceptions.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.util.string.StringUtil;

/**
 * JSON工具类。
 */
public class JacksonUtil {

	/**
	 * Unknown JSON keys are ignored and private fields are mapped directly, so classes with no
	 * setters or getters still convert.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

	/**
	 * JSON转对象，空或无法解析时返回null。
	 */
	public static <T> T getDTO(String json, Class<T> clazz) {
		if (StringUtil.isBlank(json)) {
			return null;
		}
		try {
			return MAPPER.readValue(json, clazz);
		} catch (JsonProcessingException e) {
			// Malformed JSON or a type mismatch gives null, the same as blank input, so callers
			// cannot tell the two apart.
			return null;
		}
	}

	/**
	 * 对象转JSON。
	 */
	public static String toJsonString(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// Writing fails loudly instead, as an IllegalArgumentException wrapping the cause.
			throw new IllegalArgumentException(e);
		}
	}
}
