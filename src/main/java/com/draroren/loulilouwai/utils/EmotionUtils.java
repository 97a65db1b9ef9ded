package com.draroren.loulilouwai.utils;

import com.draroren.loulilouwai.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji the keyboard offers: text code (as typed into a post) to drawable.
 */
public class EmotionUtils {

	public static final int EMOTION_CLASSIC_TYPE = 0x0001;

	private static final LinkedHashMap<String, Integer> EMOJI_MAP = new LinkedHashMap<String, Integer>();

	static {
		EMOJI_MAP.put("[呵呵]", R.drawable.d_hehe);
		EMOJI_MAP.put("[耶]", R.drawable.h_ye);
		EMOJI_MAP.put("[不好意思]", R.drawable.lxh_buhaoyisi);
	}

	/** The one emoji set; every type gets it. */
	public static Map<String, Integer> getEmojiMap(int emotionMapType) {
		return EMOJI_MAP;
	}

	/** Drawable of an emoji code, or -1. */
	public static int getImgByName(int emotionMapType, String imgName) {
		Integer id = getEmojiMap(emotionMapType).get(imgName);
		return id == null ? -1 : id;
	}
}
