/*
 * Holds eight display values as strings, each stored by its setter and returned by its getter
 * unchanged, null until set. The amount is text rather than a number, so any sum or comparison
 * needs parsing by the caller, and a null or blank amount reaches that parsing as is.
 */
package com.draroren.loulilouwai.core.entity;

import java.io.Serializable;

public class MineWelfareEntity implements Serializable {
	private String title;
	private String status;
	private String content;
	private String amount;
	private String url;
	private String time;
	private String type;
	private String icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
