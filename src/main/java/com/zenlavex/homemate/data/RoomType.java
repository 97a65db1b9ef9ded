package com.zenlavex.homemate.data;

/**
 * 房间类型。
 */
public class RoomType {

    /**
     * 客厅。
     */
    public static final int DRAWING_ROOM = 0;

    /**
     * 卧室1。
     */
    public static final int BEDROOM_ONE = 1;

    /**
     * 卧室2。
     */
    public static final int BEDROOM_TWO = 2;

    /**
     * 餐厅。
     */
    public static final int DINING_ROOM = 3;

    /**
     * 厨房。
     */
    public static final int KITCHEN = 4;

    /**
     * 卫生间。
     */
    public static final int TOLIET = 5;

    /**
     * 书房。
     */
    public static final int STUDY = 6;

    /**
     * 儿童房。
     */
    public static final int CHILD = 7;

    /**
     * 阳台。
     */
    public static final int BALCONY = 8;

    /**
     * 走廊。
     */
    public static final int CORRIDOR = 9;

    /**
     * 花园。
     */
    public static final int GARDEN = 10;

    /**
     * 衣帽间。
     */
    public static final int CLOAKROOM = 11;

    /**
     * 洗衣房。
     */
    public static final int LAUNDRY = 12;

    /**
     * 车库。
     */
    public static final int GARAGE = 13;

    /**
     * 其它。
     */
    public static final int OTHER = 14;

    /**
     * 所有房间。
     */
    public static final int ALL = 15;

}
