package com.draroren.loulilouwai.utils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String checks, MD5 and money formatting.
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for null, "" and the text "null" the server sends for missing values. */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0 || "null".equals(s.toString());
	}

	/** Like isEmpty, but whitespace only also counts as blank. */
	public static boolean isBlank(CharSequence s) {
		return isEmpty(s) || s.toString().trim().length() == 0;
	}

	public static boolean isMobile(String tel) {
		return tel != null && MOBILE.matcher(tel.trim()).matches();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
	public static String md5(String s) {
		if (s == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encrypt(String s) {
		return md5(s);
	}

	public static String encryptPassword(String password) {
		return md5(password);
	}

	/** Two decimals, rounded half up, e.g. 3.456 gives "3.46". */
	public static String format(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String formatPrice(double value) {
		return format(value);
	}

	/** Two decimals with trailing zeros dropped, e.g. 3.50 gives "3.5" and 4.00 gives "4". */
	public static String getNum(double value) {
		return new DecimalFormat("0.##").format(new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP));
	}
}
