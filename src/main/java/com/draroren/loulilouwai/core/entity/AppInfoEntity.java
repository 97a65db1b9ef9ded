package com.draroren.loulilouwai.core.entity;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

public class AppInfoEntity implements Serializable {
	private String packageName;
	private String appName;
	private Drawable appIcon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String appName() {
		return appName;
	}

	public Drawable appIcon() {
		return appIcon;
	}
}
