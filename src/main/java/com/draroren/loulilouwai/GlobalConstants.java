package com.draroren.loulilouwai;

/**
 * Values shared across the app: the signed-in user's token and city, the chosen village, the
 * screen size, and the fixed option lists the pickers show.
 */
public class GlobalConstants {

	public static final String PACKAGE_NAME = "com.draroren.loulilouwai";
	// The service line that 联系我们 in settings dials; no file gives the app's number, so this one stands in for it.
	public static final String contactPhone = "400-000-0000";

	public static String token;
	public static String cityId;
	public static String villageId;
	public static String selectedVillage;
	public static String selectedCity;
	public static String locationName;
	public static String locationAddress;

	// The cached session; login, register, binding and logout clear it.
	public static Object sessionInfo;

	public static int screenWidth;
	public static int screenHeight;
	public static int imageWidth;
	public static int imageHeight;

	// Baidu map and Amap, for "navigate with".
	public static final String[] MAP_PACKAGE_NAMES = {"com.baidu.BaiduMap", "com.autonavi.minimap"};

	/** Option lists; a picker's item id is the index (+1 where the screen says so). */
	public static class DictionaryConstants {
		public static final String[] SEX_TYPES = {"男", "女"};
		public static final String[] HOUSE_TYPES = {"普通住宅", "公寓", "别墅"};
		public static final String[] DECORATION_TYPES = {"毛坯", "简单装修", "中等装修", "精装修"};
		public static final String[] decorations = DECORATION_TYPES;
		public static final String[] PAY_TYPES = {"面议", "押一付三", "押一付半年", "半年付", "年付"};
		public static final String[] payTypes = PAY_TYPES;
		public static final String[] RENT_TYPES = {"整租", "单间出租", "床位出租"};
		public static final String[] rentalTypes = RENT_TYPES;
		public static final String[] CONFIG_TYPES = {"床", "衣柜", "沙发", "电视", "冰箱", "洗衣机", "空调", "热水器", "宽带", "暖气"};
		public static final String[] configs = CONFIG_TYPES;
	}

	public static class Sex {
		public static final String[] NAMES = DictionaryConstants.SEX_TYPES;
	}

	public static class Order {
		public static final String[] REFUND_REASONS = {"不想买了", "信息填写错误", "商家无法按时送达", "商品质量问题", "其它"};
	}
}
