/*
 * Reads and writes bit fields packed into two state integers. value1 holds a model in bits 1-3,
 * on/off in bit 4, a wind code in bits 5-7 and a flag in bit 8. value2 holds a set temperature in
 * bits 1-5, flags in bits 6-8 (bit 8 is the lock) and a temperature in bits 9-16. Getters shift
 * and mask the value. Setters rebuild one field through setBit and clearBit with 1-based positions
 * and leave the other fields untouched. clearBit also drops the sign bit, so setters can change a
 * negative input beyond the field itself.
 */
package com.zenlavex.homemate.util;

public class ByteUtil {

    /**
     * 将第pos位(从1开始)置1, 如 setBit(00000000, 4) = 00001000
     *
     * @param num
     * @param pos
     * @return
     */
    public static int setBit(int num, int pos) {
        // pos is 1-based, so setBit(0b0010, 1) sets the lowest bit and returns 0b0011.
        return (1 << (pos - 1)) | num;
    }

    /**
     * 将第pos位(从1开始)置0, 同时清除符号位, 如 clearBit(00001010, 4) = 00000010
     *
     * @param num
     * @param pos
     * @return
     */
    public static int clearBit(int num, int pos) {
        // The XOR keeps every bit except bit 32 and bit pos, so clearBit(0b1010, 2) returns
        // 0b1000.
        return (0x7fffffff ^ (1 << (pos - 1))) & num;
    }

    public static int fromValue1getWindLevel(int value) {
        int windLevel = 5;
        // The 3-bit code in bits 5-7 maps to level code+5, e.g. value 0x30 gives code 3 and level
        // 8; code 7 falls back to 5.
        switch ((value >>> 4) & 0x07) {
            case 0:
                windLevel = 5;
                break;
            case 1:
                windLevel = 6;
                break;
            case 2:
                windLevel = 7;
                break;
            case 3:
                windLevel = 8;
                break;
            case 4:
                windLevel = 9;
                break;
            case 5:
                windLevel = 10;
                break;
            case 6:
                windLevel = 11;
                break;
        }
        return windLevel;
    }

    /**
     * 从Value1中获取信息
     *
     * @param value
     * @return int[4]: model(低3位), 开关状态(第4位), 档位(第5~7位), 第8位
     */
    public static int[] fromValue1getInfos(int value) {
        // For value 0xB9 (1011 1001) the result is {1, 1, 3, 1}.
        int[] infos = new int[4];
        infos[0] = value & 0x07;// 低三位代表model
        infos[1] = (value >>> 3) & 0x01;// 第4位代表开关状态
        infos[2] = (value >>> 4) & 0x07;// 第5~7位代表档位
        infos[3] = (value >>> 7) & 0x01;// 第8位
        return infos;
    }

    public static int fromValue1getModel(int value) {
        int model = 0;
        // Codes 0-4 pass through unchanged; codes 5, 6 and 7 are reported as 0.
        switch (value & 0x07) {
            case 0:
                model = 0;
                break;
            case 1:
                model = 1;
                break;
            case 2:
                model = 2;
                break;
            case 3:
                model = 3;
                break;
            case 4:
                model = 4;
                break;
        }
        return model;
    }

    public static int fromValue1getOnOffStatus(int value) {
        // Returns only 0 or 1, from bit 4.
        if (((value >>> 3) & 0x01) == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public static int setWindLevelToValue1(int value, int windLevel) {
        // Writes windLevel-5 into bits 5-7, e.g. level 8 sets bits 5 and 6 and clears bit 7;
        // levels outside 5-11 return value unchanged.
        switch (windLevel) {
            case 5:
                // Every clearBit call also clears the sign bit, so a negative value comes back
                // non-negative even when the level is valid.
                value = clearBit(value, 7);
                value = clearBit(value, 6);
                value = clearBit(value, 5);
                break;
            case 6:
                value = setBit(value, 5);
                value = clearBit(value, 6);
                value = clearBit(value, 7);
                break;
            case 7:
                value = clearBit(value, 5);
                value = setBit(value, 6);
                value = clearBit(value, 7);
                break;
            case 8:
                value = setBit(value, 5);
                value = setBit(value, 6);
                value = clearBit(value, 7);
                break;
            case 9:
                value = clearBit(value, 5);
                value = clearBit(value, 6);
                value = setBit(value, 7);
                break;
            case 10:
                value = setBit(value, 5);
                value = clearBit(value, 6);
                value = setBit(value, 7);
                break;
            case 11:
                value = clearBit(value, 5);
                value = setBit(value, 6);
                value = setBit(value, 7);
                break;

        }
        return value;
    }

    /**
     * @param value
     */
    public static int setOnOffStatusToValue1(int value, int onOffStatus) {
        // Only 1 sets bit 4; every other status clears it.
        if (onOffStatus == 1) {
            value = setBit(value, 4);
        } else {
            value = clearBit(value, 4);
        }
        return value;
    }

    /**
     * @param value
     * @param model
     */
    public static int setModelToValue1(int value, int model) {
        // Writes the model in binary into bits 1-3, e.g. 3 sets bits 1 and 2; models outside 0-4
        // leave value unchanged.
        switch (model) {
            case 0:
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 1:
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = setBit(value, 1);
                break;
            case 2:
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 3:
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = setBit(value, 1);
                break;
            case 4:
                value = setBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
        }
        return value;
    }

    public static int formValue2getSetTemperature(int value) {
        int temperature = 0;
        // Reads bits 1-5 (0-31); any result of 16 or more is reported as 0.
        temperature = value & 0x1f;
        if (temperature >= 16 || temperature < 0) {
            return 0;
        }
        return temperature;
    }

    /**
     * 获取地暖设定温度
     *
     * @param value
     * @param deviceType
     */
    public static int formValue2getSetTemperature(int value, int deviceType) {
        int temperature = 0;
        temperature = value & 0x1f;
        // Only device type 36 clamps: 13 or more becomes 0. Other types get the raw 0-31.
        if (deviceType == 36) {
            if (temperature >= 13 || temperature < 0) {
                return 0;
            }
        }
        return temperature;
    }

    public static int formValue2getTemperature(int value) {
        int temperature = 0;
        // Bits 9-16 give 0-255, e.g. 0x1A05 yields 0x1A = 26.
        temperature = (value >> 8) & 0xff;
        return temperature;
    }

    /**
     * 从Value2中获取信息
     *
     * @param value
     * @return int[5]: 温度(第9~16位), 锁定状态(第8位), 第7位, 第6位, 设定温度(低5位)
     */
    public static int[] formValue2getInfos(int value) {
        // For value 0x1AA5 the result is {26, 1, 0, 1, 5}.
        int[] infos = new int[5];
        infos[0] = (value >> 8) & 0xff;
        infos[1] = (value >> 7) & 0x01;
        infos[2] = (value >> 6) & 0x01;
        infos[3] = (value >> 5) & 0x01;
        infos[4] = value & 0x1f;
        return infos;
    }

    public static int setTemperatureToValue2(int value, int temperature) {
        // Writes temperature 0-15 in binary over bits 1-4 and always clears bit 5, e.g. 13 (01101)
        // sets bits 1, 3 and 4; other temperatures leave value unchanged.
        switch (temperature) {
            case 0:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 1:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = setBit(value, 1);
                break;
            case 2:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 3:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = setBit(value, 1);
                break;
            case 4:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = setBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 5:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = setBit(value, 3);
                value = clearBit(value, 2);
                value = setBit(value, 1);
                break;
            case 6:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = setBit(value, 3);
                value = setBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 7:
                value = clearBit(value, 5);
                value = clearBit(value, 4);
                value = setBit(value, 3);
                value = setBit(value, 2);
                value = setBit(value, 1);
                break;
            case 8:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 9:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = clearBit(value, 3);
                value = clearBit(value, 2);
                value = setBit(value, 1);
                break;
            case 10:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 11:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = clearBit(value, 3);
                value = setBit(value, 2);
                value = setBit(value, 1);
                break;
            case 12:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = setBit(value, 3);
                value = clearBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 13:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = setBit(value, 3);
                value = clearBit(value, 2);
                value = setBit(value, 1);
                break;
            case 14:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = setBit(value, 3);
                value = setBit(value, 2);
                value = clearBit(value, 1);
                break;
            case 15:
                value = clearBit(value, 5);
                value = setBit(value, 4);
                value = setBit(value, 3);
                value = setBit(value, 2);
                value = setBit(value, 1);
                break;
        }
        return value;
    }

    public static int fromValue2getLockStatus(int value) {
        int lock = 0;
        // Lock state is bit 8, returned as 0 or 1.
        lock = (value >> 7) & 0x01;
        if (lock == 0) {
            return 0;
        } else {
            return 1;
        }

    }

    public static int setLockStatusToValue2(int value, int status) {
        int newValue = value;
        // Only status 1 sets bit 8; any other status clears it and also the sign bit.
        if (status == 1) {
            newValue = ByteUtil.setBit(value, 8);
        } else {
            newValue = ByteUtil.clearBit(value, 8);
        }
        return newValue;
    }

    public static int setValue3(int allValue) {
        return allValue;
    }

    public static void formValue3getInfo(int value) {
    }

    public void formValue4getInfo(int value) {
    }

    public static int setValue4(int value) {
        return value;
    }

}
