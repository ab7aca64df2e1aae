package com.lc.ibps.cloud.oauth.entity;

/**
 * token信息。
 */
public class TokenEntity {
}
