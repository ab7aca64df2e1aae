/*
 * Write-only record of one API call: URI, client key, account, time, client IP, status and failure
 * cause. It has only setters, but JacksonUtil's mapper reads private fields, so it can still
 * serialize it.
 */
package com.lc.ibps.auth.persistence.entity;

import java.util.Date;

/**
 * 接口调用日志。
 */
public class AuthApiInvokePo {

	private String uri;
	private String clientKey;
	private String account;
	private Date createTime;
	private String ip;
	private String status;
	private String cause;

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}
}
