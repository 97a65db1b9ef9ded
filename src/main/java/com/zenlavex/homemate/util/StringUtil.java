/*
 * Adds null-aware string equality and an email pattern check to the helpers inherited from
 * HStringUtil.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.searchgateway.util.HStringUtil;

import java.util.regex.Pattern;

/**
 * 字符工具；字节与十六进制转换沿用网关搜索库的 HStringUtil
 */
public class StringUtil extends HStringUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * 两个字符串是否相同，两个都为null时也相同
     */
    public static boolean isEqual(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
