/*
 * Builds a plain-text ACTION_SEND intent and opens it through the system chooser. The
 * seven-argument shareInfo does the work. The six-argument shareInfo and share both call it and
 * pass url again as siteUrl.
 */
package com.draroren.loulilouwai.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page through the system share sheet: the text carries the title, summary and link.
 */
public class ShareSdkTools {

	public static void shareInfo(Activity activity, String title, String text, String imageUrl, String url, String site, String siteUrl, String... extras) {
		StringBuilder sb = new StringBuilder();
		// Each part is skipped when StringUtils.isEmpty holds, which also covers the text "null".
		// For example, title "T", text null and url "u" give "T\nu".
		if (!StringUtils.isEmpty(title)) {
			sb.append(title).append('\n');
		}
		if (!StringUtils.isEmpty(text)) {
			sb.append(text).append('\n');
		}
		if (!StringUtils.isEmpty(url)) {
			sb.append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The trim drops the trailing newline left when there is no url.
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString().trim());
		// The chooser title is site, or title when site is empty.
		activity.startActivity(Intent.createChooser(intent, StringUtils.isEmpty(site) ? title : site));
	}

	public static void shareInfo(Activity activity, String title, String text, String imageUrl, String url, String site) {
		shareInfo(activity, title, text, imageUrl, url, site, url);
	}

	public static void share(Activity activity, String title, String text, String imageUrl, String url, String site) {
		shareInfo(activity, title, text, imageUrl, url, site, url);
	}
}
