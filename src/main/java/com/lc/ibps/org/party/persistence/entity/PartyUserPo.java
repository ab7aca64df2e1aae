/*
 * A user with id and name; fromJsonString parses JSON and yields null for blank or unparsable
 * input.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 用户。
 */
public class PartyUserPo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static PartyUserPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyUserPo.class);
	}
}
