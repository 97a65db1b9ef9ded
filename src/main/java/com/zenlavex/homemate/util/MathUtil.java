package com.zenlavex.homemate.util;

import java.math.BigDecimal;

/**
 * Math	工具类
 */
public class MathUtil {
	/**
	 * 将摄氏度转换成华氏度	度数
	 * 
	 * @param size
	 * @return
	 */
	public static int geFahrenheitData(int size) {
		return MathUtil.getRoundData((float) (size * 1.8 + 32));
	}

	
	/**
	 * 按照四舍五入的规则精确到个位
	 * @param row
	 * @return
	 */
	public static int getRoundData(float row) {
		BigDecimal b = new BigDecimal(Float.toString(row));
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
	
	/**
	 * 将传入的数据除以100后，按照四舍五入的规则精确到个位
	 * @param num
	 * @return
	 */
	public static int getRoundData(int num) {
		BigDecimal b = new BigDecimal(Float.toString((float)(num/100.0f)));
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
	}
}
