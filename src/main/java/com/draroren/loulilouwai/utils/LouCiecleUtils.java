/*
 * Builds a styled copy of post text. Every @mention and every #topic# range gets a blue foreground
 * span. Each bracketed emoji code that EmotionUtils knows is then drawn as its picture, scaled to
 * a square the size of the text. All three passes run over the unchanged source string, so their
 * offsets line up with the SpannableString. formatContent and highlightText just call
 * getWeiBoContent.
 */
package com.draroren.loulilouwai.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post text for the 楼里 feed: @names and #topics# in blue, emoji codes as pictures sized to
 * the text.
 */
public class LouCiecleUtils {

	private static final Pattern AT = Pattern.compile("@[\\w\\u4e00-\\u9fa5-]+");
	/**
	 * A topic cannot contain #, so "#a# b #c#" gives the two spans "#a#" and "#c#", not one span
	 * over the whole text.
	 */
	private static final Pattern TOPIC = Pattern.compile("#[^#]+#");
	/**
	 * Matches a bracket pair with no bracket inside, such as "[smile]".
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static final int LINK_COLOR = Color.parseColor("#0e80fe");

	public static SpannableString getWeiBoContent(Context context, String source, TextView textView) {
		if (source == null) {
			source = "";
		}
		SpannableString span = new SpannableString(source);
		color(span, AT.matcher(source));
		color(span, TOPIC.matcher(source));
		Matcher m = EMOJI.matcher(source);
		// Without a TextView the picture is 40 pixels square.
		int size = textView == null ? 40 : (int) textView.getTextSize();
		while (m.find()) {
			int id = EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, m.group());
			// Codes missing from the classic emotion table (id -1) stay as plain text, and a null
			// context sets no pictures at all.
			if (id != -1 && context != null) {
				Drawable d = context.getResources().getDrawable(id);
				if (d != null) {
					d.setBounds(0, 0, size, size);
					span.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return span;
	}

	public static SpannableString formatContent(Context context, String source, TextView textView) {
		return getWeiBoContent(context, source, textView);
	}

	public static SpannableString highlightText(Context context, String source, TextView textView) {
		return getWeiBoContent(context, source, textView);
	}

	private static void color(SpannableString span, Matcher m) {
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(LINK_COLOR), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
