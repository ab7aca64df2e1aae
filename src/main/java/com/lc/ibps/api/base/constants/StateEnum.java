/*
 * Status codes for API results; only SUCCESS, 200, is defined.
 */
package com.lc.ibps.api.base.constants;

/**
 * 返回状态。
 */
public enum StateEnum {

	SUCCESS(200);

	private final int code;

	StateEnum(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
