/*
 * Groups the values of an OAuth-style exchange as fourteen strings: the request side with client
 * id, response type, redirect URI and state, the returned code, the token reply with access and
 * refresh tokens, expiry, scope, token type and open id, and a user's id, nickname and avatar URL.
 * Each setter stores its argument unchanged and each getter returns it; nothing here builds
 * requests, checks state or refreshes tokens.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class OauthEntity implements Serializable {
	/**
	 * Because the class is Serializable, serializing an instance writes the token fields along
	 * with the rest.
	 */
	private String accessToken;
	private String clientId;
	private String responseType;
	private String redirectUri;
	private String state;
	private String code;
	/**
	 * A string, not a number: an expiry reply of 7200 is stored as the text "7200", so working out
	 * when it ends needs parsing, and no start time is kept here.
	 */
	private String expiresIn;
	private String scope;
	private String refreshToken;
	private String openId;
	private String tokenType;
	private String userId;
	private String nickname;
	private String avatarUrl;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getResponseType() {
		return responseType;
	}

	public void setResponseType(String responseType) {
		this.responseType = responseType;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
}
