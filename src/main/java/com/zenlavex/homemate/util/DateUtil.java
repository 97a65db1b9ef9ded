/*
 * Provides date, time-zone and countdown helpers built on SimpleDateFormat and Calendar, using the
 * default zone and locale. Each formatting method builds its own SimpleDateFormat. Countdown
 * methods take a start in epoch seconds and a delay in minutes, and compare the end with
 * getUTCTime. They then pass the remaining seconds to calculatTime, getHour or getMinute, which
 * split them into hours, minutes and seconds. Time-zone methods report offsets in seconds or as a
 * display string parsed into hour and half-hour parts.
 */
package com.zenlavex.homemate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * Uses the default locale and time zone.
     */
    public static String YYYY_MM_DD(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.applyPattern("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * Parses in the default time zone. Unparseable text, or any other exception, yields 0, which
     * cannot be told apart from the epoch.
     */
    public static long dateStrToMillisecond(String dateStr) {
        long rtnDate = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateStr);
            rtnDate = date.getTime();
        } catch (Exception ex) {
        }
        return rtnDate;
    }


    public static String millisecondToDateString(long millisecond) {
        // The long is boxed, and DateFormat.format(Object) treats a Number as epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                millisecond);
    }

    /**
     * The zone and daylight-saving offsets added together, in seconds; UTC+8 without DST gives
     * 28800000 ms, returned as 28800.
     */
    public static int getTimeOffset() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        int timeOffset = zoneOffset + dstOffset;
        LogUtil.d("xiaowei", "getTimeOffset() - timeOffset = " + zoneOffset + dstOffset);
        return timeOffset / 1000;
    }

    public static int getTimeZone() {
        Calendar cal = Calendar.getInstance();
        String tmpStr = cal.getTimeZone().getDisplayName(false, TimeZone.SHORT);
        // for example, -06:00, -05:05
        int indexOfPositive = tmpStr.indexOf("+");
        // If the display name has no sign, the hour comes from the zone's raw offset. Any minutes are ignored.
        int result = cal.getTimeZone().getRawOffset() / 3600000;
        int positive = 1;
        if (indexOfPositive == -1) {
            indexOfPositive = tmpStr.indexOf("-");
            positive = -1;
        }
        if (indexOfPositive != -1) {
            // Takes the two characters after the sign, so "GMT+08:00" yields 8 and "GMT-05:00"
            // yields −5.
            String tz = tmpStr.substring(indexOfPositive + 1, indexOfPositive + 3);
            result = Integer.valueOf(tz) * positive;
        }
        // The mask keeps the low byte in two's complement, so −5 comes back as 251 while 0–23 pass
        // through unchanged.
        return result & 0xff;
    }

    /**
     * 得到时区信息，例如GMT-05:00
     */
    public static String getTimeZoneById(String id) {
        TimeZone tz = TimeZone.getTimeZone(id);
        // Uses the offset at the current instant, so DST is included; an unknown id falls back to
        // GMT in TimeZone.getTimeZone.
        int offsetFromUtc = tz.getOffset(
        		GregorianCalendar.getInstance(tz).getTimeInMillis());
        // Hours and minutes are made absolute and the sign is added separately. For example,
        // −19800000 ms gives 5 and 30, so the result is "GMT-05:30".
        String offsetStr = String.format("%02d:%02d", Math.abs(offsetFromUtc / 3600000),
                Math.abs((offsetFromUtc / 60000) % 60));
        offsetStr = "GMT" + (offsetFromUtc >= 0 ? "+" : "-") + offsetStr;
        return offsetStr;
    }

    /**
     * 得到时区ID
     */
    public static String getTimeZoneIdDefault() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeZone().getID();
    }

    /**
     * 得到时区
     */
    public static Map getTimeZoneMapById(String id) {
        // Fills tzInteger with signed whole hours, tzdecimal with 5 when the offset has minutes
        // (otherwise 0), and daylight with 1 if the zone is in DST now.
        Map map = new HashMap();
        String tz = getTimeZoneById(id).trim();
        Integer tzInteger = 8;
        Integer tzdecimal = 0;
        Integer daylight = 0;

        Boolean daylightBoolean = TimeZone.getTimeZone(id).inDaylightTime(new Date());
        if (daylightBoolean) {
            daylight = 1;
        } else {
            daylight = 0;
        }

        //获取时区之前的符号，符号必须为“-”，“+”，当前获取的是为int类型
        int indexOfPositive = tz.indexOf("+");
        int positive = 1;
        // getTimeZoneById always writes + or -, so a sign is found and tzInteger replaces its
        // default of 8.
        if (indexOfPositive == -1) {
            indexOfPositive = tz.indexOf("-");
            positive = -1;
        }
        if (indexOfPositive != -1) {
            tzInteger = Integer.parseInt(tz.substring(indexOfPositive + 1, indexOfPositive + 3).trim());
            tzInteger = tzInteger * positive;
        }
        // The two characters after the hour are the colon and the first minute digit, and
        // stripping non-digits leaves that digit. For example, "GMT+05:30" gives "3", so tzdecimal
        // is 5, while ":00" gives 0.
        String temp = tz.substring(indexOfPositive + 3, indexOfPositive + 5).replaceAll("\\D+", "")
                .replaceAll("\r", "")
                .replaceAll("\n", "").trim();
        int tzdecimalInt = Integer.valueOf(temp);
        tzdecimal = tzdecimalInt != 0 ? 5 : 0;

        map.put("tzInteger", tzInteger);
        map.put("tzdecimal", tzdecimal);
        map.put("daylight", daylight);

        return map;
    }

    /**
     * 获取时间戳
     *
     * @return
     */
    public static int getUTCTime() {
        LogUtil.d("xiaowei", "时间戳 = " + System.currentTimeMillis() / 1000);
        // Epoch seconds, narrowed to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 传入int，返回时间“00：00”
     */
    public static String getTime(int hour, int minute) {
        // 首先创建一个DateFormat for Hours and Minutes
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        // 创建一个Date (represents a specific instant in time)
        Date Sdate = new Date();
        // Only the hour and minute of the current date are replaced, in the default zone.
        Sdate.setHours(hour);
        Sdate.setMinutes(minute);

        // The "hh:mm a" pattern gives a 12-hour clock with a marker, e.g. hour 13, minute 5 gives
        // "01:05 PM" in an English locale.
        String dateStr = formatter.format(Sdate);
        return dateStr;
    }

    public static String getCountdownString(int delayTime) {
        // Minutes become seconds; 90 gives "01:30:00".
        int delaySecondTime = delayTime * 60;
        return calculatTime(delaySecondTime);

    }

    public static int getCountdownInt(int nowTime, int delayTime) {
        int countDown = 0;
        // The end is the start plus delayTime × 60 seconds. For example, start 1000, delay 2 and
        // now 1100 leave 20 seconds, and the result is 0 once the end has passed.
        int countdownTime = delayTime * 60 + nowTime;
        int currentTime = getUTCTime();
        if (currentTime < countdownTime) {
            countDown = countdownTime - currentTime;// 倒计时剩余秒数
        }
        return countDown;
    }

    public static int getRemainCountdownHour(int nowTime, int delayTime) {
        // Whole hours left of the countdown from getCountdownInt.
        int hour = getCountdownInt(nowTime, delayTime);
        return getHour(hour);
    }

    public static int getRemainCountdownMinute(int nowTime, int delayTime) {
        // Minutes within the hour left of the countdown from getCountdownInt.
        int minute = getCountdownInt(nowTime, delayTime);
        return getMinute(minute);
    }

    public static String getRemainCountdownString(int nowTime, int delayTime) {
        int countDown = getCountdownInt(nowTime, delayTime);
        return calculatTime(countDown);
    }

    public static int getCountdownHour(int delayTime) {
        int delaySecondTime = delayTime * 60;
        // Whole hours in delayTime minutes, e.g. 150 gives 1.
        return getHour(delaySecondTime);
    }

    public static int getCountdownMinute(int delayTime) {

        int delaySecondTime = delayTime * 60;
        return DateUtil.getMinute(delaySecondTime);
    }

    public static String getCountdownStringBySecTime(int delaySecondTime) {
        return calculatTime(delaySecondTime);
    }

    public static String getCountdownStringWithoutZeroBySecTime(int delaySecondTime) {
        return calculatTimeWithoutZero(delaySecondTime);
    }

    private static int getHour(int delaySecondTime) {
        //秒
        int second = delaySecondTime % 60;
        //分钟
        int minute = (delaySecondTime - 60 * 60 * (delaySecondTime / 3600)) / 60;
        //小时
        int hour = delaySecondTime / 3600;

        // The result is delaySecondTime / 3600 in whole hours, so 5400 gives 1.
        int result = hour;

        if (second >= 60) {
            int minuteTemp = second % 60;
            minute += minuteTemp / 60;

        }
        if (minute >= 60) {
            int hourTemp = minute % 60;
            hour += hourTemp / 60;
            result = hour;
        }
        return result;

    }

    /**
     * @param delaySecondTime 相差的秒
     * @return
     */
    public static int getMinute(int delaySecondTime) {
        //秒
        int second = delaySecondTime % 60;
        //分钟
        int minute = (delaySecondTime - 60 * 60 * (delaySecondTime / 3600)) / 60;
        //小时
        int hour = delaySecondTime / 3600;

        // Minutes within the hour, so 5400 seconds gives 30.
        int result = minute % 60;

        if (second >= 60) {
            int minuteTemp = second % 60;
            minute += minuteTemp / 60;

        }
        if (minute >= 60) {
            int hourTemp = minute % 60;
            hour += hourTemp / 60;
            result = hourTemp;
        }
        return result;
    }

    /**
     * @param delaySecondTime delay Second  相差的秒
     * @return
     */
    private static String calculatTime(int delaySecondTime) {
        //秒
        int second = delaySecondTime % 60;
        //分钟
        int minute = (delaySecondTime - 60 * 60 * (delaySecondTime / 3600)) / 60;
        //小时
        int hour = delaySecondTime / 3600;

        if (second >= 60) {
            int minuteTemp = second % 60;
            minute += minuteTemp / 60;
            second = minuteTemp;

        }
        if (minute >= 60) {
            int hourTemp = minute % 60;
            hour += hourTemp / 60;
            minute = hourTemp;
        }
        // Each part is padded to two digits but hours are not capped: 5400 gives "01:30:00" and
        // 360000 gives "100:00:00".
        String hourStr = "" + hour;
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        String minStr = "" + minute;
        if (minute < 10) {
            minStr = "0" + minStr;
        }
        String secStr = "" + second;
        if (second < 10) {
            secStr = "0" + secStr;
        }
        return hourStr + ":" + minStr + ":" + secStr;

    }

    /**
     * @param delaySecondTime delay Second  相差的秒
     * @return
     */
    private static String calculatTimeWithoutZero(int delaySecondTime) {
        //秒
        int second = delaySecondTime % 60;
        //分钟
        int minute = (delaySecondTime - 60 * 60 * (delaySecondTime / 3600)) / 60;
        //小时
        int hour = delaySecondTime / 3600;

        if (second >= 60) {
            int minuteTemp = second % 60;
            minute += minuteTemp / 60;
            second = minuteTemp;

        }
        if (minute >= 60) {
            int hourTemp = minute % 60;
            hour += hourTemp / 60;
            minute = hourTemp;
        }

        // The hour part is left out when it is zero, so 125 gives "02:05" and 3725 gives
        // "01:02:05".
        String hourStr = "";
        if (hour > 0) {
            if (hour < 10) {
                hourStr = "0" + String.valueOf(hour) + ":";
            } else {
                hourStr = String.valueOf(hour) + ":";
            }

        }

        String miniStr = "";
        if (minute < 10) {
            miniStr = "0" + String.valueOf(minute) + ":";
        } else {
            miniStr = String.valueOf(minute) + ":";
        }

        String secStr = "";
        if (second < 10) {
            secStr = "0" + String.valueOf(second);
        } else {
            secStr = String.valueOf(second);
        }
        return hourStr + miniStr + secStr;


    }

    /**
     * return 获取能量显示的开始时间：09:00， 结束时间：16:00
     */
    public static boolean isEnergyRemindTime() {
        Calendar now = Calendar.getInstance();
        int curhour = now.get(Calendar.HOUR_OF_DAY);
        int curminute = now.get(Calendar.MINUTE);
        // Minutes since midnight in the default zone. Both ends are inclusive, so 16:00 is inside
        // and 16:01 is not.
        int curmin = 60 * curhour + curminute;
        // 最小值：9:00 对应 9 * 60 = 540
        // 最大值：16:00 对应 16 * 60 = 960
    	if (curmin >= 540 && curmin <= 960) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * 获取当前时间（yyyy/MM/dd HH:mm:ss）
     *
     * @return 当前时间字符串
     */
    public static String getNowStr1() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    public static String getNowStr2() {
        // Uses only digits and underscores as separators, with no spaces or colons.
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());

    }

    /**
     * 获取现在时间的 时 分
     *
     * @return
     */
    public static int getStartTimeAndEndTime() {
        Date date = new Date();
        String dateFormat = new SimpleDateFormat("HH:mm").format(date);
        String[] dateTemp = dateFormat.split(":");
        int hour = Integer.valueOf(dateTemp[0]);
        int minute = Integer.valueOf(dateTemp[1]);
        // Packs hour and minute as hour × 100 + minute, so 09:05 becomes 905.
        int formatTime = hour * 100 + minute;
        return formatTime;
    }

    /**
     * 周日对应7，周一至周六对应1~6
     *
     * @param date
     * @return
     */
    public static int getWeekOfDate(Date date) {
        int[] weekDaysCode = {7, 1, 2, 3, 4, 5, 6};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one indexes weekDaysCode:
        // Sunday maps to 7 and Monday to 1. A null date uses today.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay < 0) {
            weekDay = 0;
        }
        return weekDaysCode[weekDay];
    }

    public static boolean isValidDate(String date) {
        String[] timeFormats;
        int endPos = "yyyyMMdd".length();
        // Inputs shorter than eight characters are rejected before charAt(4) is read.
        if (date != null && date.length() >= endPos) {
            try {
                //如果4位就是 2014年8月10号 这种 开始没列出来
                char formatChar = date.charAt(4);
                if (formatChar == '-' || formatChar == '/') {
                    //2013-2-15 or 2013/2/15
                    timeFormats = new String[]{
                            "yyyy" + formatChar + "MM" + formatChar + "dd",
                            "yyyy" + formatChar + "MM" + formatChar + "d",
                            "yyyy" + formatChar + "M" + formatChar + "dd",
                            "yyyy" + formatChar + "M" + formatChar + "d"
                    };
                } else {
                    timeFormats = new String[]{
                            "yyyyMMdd"
                    };
                }

                SimpleDateFormat dateFormater = null;
                // The catch sits outside the loop, so a ParseException from any pattern returns
                // false without trying the rest.
                for (int i = 0; i < timeFormats.length; i++) {
                    dateFormater = new SimpleDateFormat(timeFormats[i]);
                    dateFormater.setLenient(false);
                    // Parses strictly, re-formats, and accepts only an exact match. For example,
                    // "2013-2-15" re-formats as "2013-02-15" under "yyyy-MM-dd", so only
                    // "yyyy-M-dd" accepts it.
                    String dateStringTemp = dateFormater.format(dateFormater.parse(date));
                    if (date.equals(dateStringTemp)) {
                        return true;
                    }
                }
            } catch (ParseException e) {
            }
        }
        return false;
    }

    /**
     * The raw zone offset in seconds, without the daylight-saving part that getTimeOffset adds.
     */
    public static int getZoneOffset() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        LogUtil.d("xiaowei", "getTimeOffset() - zoneOffset = " + zoneOffset);
        return zoneOffset / 1000;
    }

    /**
     * 计算 当前时间和 发送在时间之间的差值
     *
     * @param sendCalendar
     * @return int
     */
    public static int getTimingDateFormat(Calendar sendCalendar) {

        Calendar calendar = Calendar.getInstance();
        // Sets HOUR_OF_DAY, HOUR and AM_PM together so that whichever field Calendar resolves
        // from, the result is midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // AM_PM 0代表上午，1代表下午
        calendar.set(Calendar.AM_PM, 0);

        // The caller's sendCalendar is changed in place to midnight of its day.
        sendCalendar.set(Calendar.HOUR_OF_DAY, 0);
        sendCalendar.set(Calendar.HOUR, 0);
        sendCalendar.set(Calendar.MINUTE, 0);
        sendCalendar.set(Calendar.SECOND, 0);
        sendCalendar.set(Calendar.MILLISECOND, 0);
        // AM_PM 0代表上午，1代表下午
        sendCalendar.set(Calendar.AM_PM, 0);

        long calendarTime = calendar.getTimeInMillis();
        long sendTime = sendCalendar.getTimeInMillis();
        // Rounds to the nearest day, so a day that is 23 or 25 hours long across a DST change
        // still counts as one whole day.
        int dayNumber = (int) Math.round((sendTime - calendarTime) / (1000.0 * 60 * 60 * 24));

        // A send date of tomorrow returns 1, today returns 0 and yesterday returns −1.
        return dayNumber;
    }

    public static int getDstOffset() {
        Calendar cal = Calendar.getInstance();
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        LogUtil.d(TAG, "getDstOffset() - dstOffset:" + dstOffset);
        // The daylight-saving offset in seconds at the current instant, or 0 outside DST.
        return dstOffset / 1000;
    }
}
