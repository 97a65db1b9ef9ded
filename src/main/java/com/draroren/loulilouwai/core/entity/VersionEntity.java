/*
 * Carries version data: a local version plus a version code, a must_update field, content, a path,
 * an update description and time, a version name, a second version code and an app version. All
 * are Strings, so callers must parse them before comparing versions. As text, "10" sorts before
 * "9".
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class VersionEntity implements Serializable {
	private String localVersion;
	/**
	 * version_code and versionCode are distinct fields with distinct accessors, and neither setter
	 * fills the other.
	 */
	private String version_code;
	/**
	 * A String rather than a boolean, so its yes/no meaning is left to callers.
	 */
	private String must_update;
	private String content;
	private String path;
	private String updateDesc;
	private String updateTime;
	private String versionName;
	private String versionCode;

	public String getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(String localVersion) {
		this.localVersion = localVersion;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getMust_update() {
		return must_update;
	}

	public void setMust_update(String must_update) {
		this.must_update = must_update;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUpdateDesc() {
		return updateDesc;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	private String appVersion;

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
