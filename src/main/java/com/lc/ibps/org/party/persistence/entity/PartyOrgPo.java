/*
 * An organization with id and name, created from JSON by fromJsonString, which gives null for
 * blank or unparsable input.
 */
package com.lc.ibps.org.party.persistence.entity;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 机构。
 */
public class PartyOrgPo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static PartyOrgPo fromJsonString(String json) {
		return JacksonUtil.getDTO(json, PartyOrgPo.class);
	}
}
