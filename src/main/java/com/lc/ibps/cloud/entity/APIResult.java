/*
 * Filled only by field-level deserialization such as JacksonUtil's, since it has no setters.
 */
package com.lc.ibps.cloud.entity;

/**
 * 接口返回结果：{"state":200,"cause":"…","data":…}。
 */
public class APIResult<T> {

	private int state;
	private String cause;
	private T data;

	public int getState() {
		return state;
	}

	public String getCause() {
		return cause;
	}

	public T getData() {
		return data;
	}
}
