/*
 * A ContentObserver whose onChange queries the SMS inbox for unread messages, newest first. It
 * takes the first message's body and extracts a code from it with getCode. The code is written
 * into the EditText by posting to the handler the observer was built with, and that handler must
 * run on the UI thread for the view update. The observer acts only once it is registered on a
 * content resolver.
 */
package com.draroren.loulilouwai.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and puts the first 4 to 6 digit code of the newest unread message into
 * the code field.
 */
public class SmsContentObserver extends ContentObserver {

	/**
	 * The lookarounds reject digits on either side, so "12345678" yields nothing and "123456 and
	 * 7890" yields "123456".
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
	private final Activity activity;
	private final Handler handler;
	private final EditText codeEdit;

	public SmsContentObserver(Activity activity, Handler handler, EditText codeEdit) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
		this.codeEdit = codeEdit;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Asks only for read=0 rows, newest first; only the first row is used.
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] {"body"}, "read=?", new String[] {"0"}, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				final String code = getCode(body);
				if (code != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							codeEdit.setText(code);
							// Places the cursor at the end of the filled-in code.
							codeEdit.setSelection(code.length());
						}
					});
				}
			}
		} catch (SecurityException e) {
			// Without SMS read permission the query throws SecurityException, which is logged here
			// and not rethrown.
			LogUtils.e("SmsContentObserver", "no SMS permission", e);
		} finally {
			// The cursor is closed on every path, including the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	static String getCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher m = CODE.matcher(body);
		return m.find() ? m.group(1) : null;
	}
}
