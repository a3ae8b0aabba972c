/*
 * Formats sizes, durations, timestamps, numbers and date strings for display, and parses, tests,
 * trims, joins or truncates strings. The methods are independent static helpers, and many of them
 * catch parse failures and return a fallback such as "", "0", "1", false or the input itself
 * instead of throwing. limitString delegates to limitStringLength, which rebuilds its output
 * through displayArray. The date-string helpers read their numeric parts through stringToInt. The
 * only shared state is three formatters: dateFormat, locked by getReadableTime, and the two
 * DecimalFormat constants used by the decimal helpers.
 */
package com.ralnofen.lib_common.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class StringUtils {

    /**
     * Shared formatter read only by getReadableTime, which synchronizes on it around each format
     * call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /**
     * 格式化文件大小, 输出如 2.00 K, 50.10 M
     */
    public static String formatSize(long size) {
        // Each step divides by 1024 and returns the first unit whose value is at least 1. For
        // example, 1536 gives kiloByte 1.5 and "1.50 K", while 1023 gives "1023 B". Any size below
        // 1024, negatives included, prints as bytes.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return String.format("%d B", size);
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format("%.2f K", kiloByte);
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format("%.2f M", megaByte);
        }

        return String.format("%.2f G", gigaByte);
    }

    /**
     * 秒转成 时分秒 的形式
     */
    public static String formatTime(int allSeconds) {
        // 容错处理
        if (allSeconds < 0) {
            allSeconds = 0;
        }

        // For example, 3725 gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". 125 gives
        // "02:05", because the hour field is left out when it is zero.
        int hours = allSeconds / 3600;
        int minutes = allSeconds % 3600 / 60;
        int seconds = allSeconds % 60;

        String time = "";
        if (hours != 0) {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = String.format("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * 得到发表时间
     *
     */
    public static String publishTime(String publishTime) {
        try {
            // The input is seconds as text and is scaled to milliseconds. Text that is null or not
            // numeric lands in the catch and yields "".
            Date currentTime = new Date(
                    Long.parseLong(publishTime) * 1000);
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            publishTime = formatter.format(currentTime);
        } catch (Exception e) {
            publishTime = "";
        }

        return publishTime;
    }

    /**
     * 奖数组中的内容构建成指定格式的字符串
     */
    public static String toString(Object[] obj) {
        if (obj == null) {
            return "null";
        }
        if (obj.length == 0) {
            return "[]";
        }

        // The capacity is only an initial guess. Null elements append as "null", so {1, null}
        // becomes "[1,null]".
        StringBuilder sb = new StringBuilder(7 * obj.length);
        sb.append('[');
        sb.append(obj[0]);

        for (int index = 1; index < obj.length; index++) {
            sb.append(",");
            sb.append(obj[index]);
        }

        return sb.append(']').toString();
    }

    /**
     * 将对象数组的内容进行拼接，并用逗号隔开 例如:name1,name2,name3
     */
    public static String toCommaString(Object[] obj) {
        // Unlike toString, null and empty arrays both give "" and no brackets are added.
        if (obj == null || obj.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder(2 * obj.length);
        sb.append(obj[0]);

        for (int index = 1; index < obj.length; index++) {
            sb.append(",");
            sb.append(obj[index]);
        }

        return sb.toString();
    }

    /**
     * 数值的千位分割
     */
    public static String format2Separa(int money) {
        // Groups digits with the default locale's grouping symbol, for example 1234567 becomes
        // "1,234,567".
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(money);
    }

    /**
     * 返回的字符串百分比不为0，最小为1
     */
    public static String handlePercent(String percent) {
        try {
            // Any value below 1, negatives included, is reported as "1". Other values are rounded
            // to a whole number with grouping, for example 1234.6 becomes "1,235".
            float f = Float.parseFloat(percent);
            if (f < 1)
                return "1";

            return new DecimalFormat("#,###").format(f);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "1";
        }
    }

    // 判断是否为空字符串
    public static boolean isEmpty(String str) {
        // The literal text "null", in any letter case, also counts as empty. Text made only of
        // whitespace does not.
        return (null == str || 0 == str.length() || str
                .equalsIgnoreCase("null"));
    }

    // 保证不为空
    public static String term(String str) {
        // Input that isEmpty treats as empty, "null" included, becomes "". Anything else is
        // trimmed, so "  " also ends up as "".
        if (isEmpty(str)) {
            return "";
        } else {
            return str.trim();
        }
    }

    /**
     * 字数限制(根据符号的字节数计算)
     */
    public static String limitString(String text, int maxLength) {
        // maxLength is doubled because limitStringLength weighs characters below 256 as 1 and all
        // others as 2. The limit is therefore counted in wide-character units, and the "..."
        // suffix is weighed as 3.
        return limitStringLength(text, maxLength * 2, "...", 3);
    }

    /**
     * 字数限制
     *
     * @param data         字符串
     * @param maxLength    字符数
     * @param suffixStr    超过字数后添加的字符
     * @param suffixLength 超过字数后添加的字符的字数。 注意，一个字符是1，一个汉字是2！
     */
    public static String limitStringLength(String data, int maxLength, String suffixStr, int suffixLength) {
        // Null or empty input is returned as it is, so a null stays null.
        if (TextUtils.isEmpty(data)) {
            return data;
        }

        int count = 0;
        boolean isOverFlow = false;
        StringReader reader = new StringReader(data);

        List<Character> list = new ArrayList<>();
        int readc = 0;
        try {
            // Reads one char at a time and adds its weight. Once the total reaches maxLength it
            // reads one extra char only to learn whether more data follows; that extra char is not
            // kept.
            while ((readc = reader.read()) != -1) {
                if (readc < 256) {
                    count++;
                } else {
                    count = count + 2;
                }
                list.add((char) readc);
                if (count >= maxLength) {
                    readc = reader.read();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // A readc of -1 means the whole string was consumed by the time the loop ended.
        if (readc != -1) {//有后续数据，需要加省略号
            isOverFlow = true;
        } else {
            isOverFlow = false;
        }

        // With more text pending, chars are dropped to make room for the suffix. For example, with
        // maxLength 4 and "abcdef", a, b, c and d reach 4 and 'e' is pending. 'd' is dropped, and
        // because it is single-byte 'c' is dropped too, giving "ab...". With "ab中文", 中 reaches 4
        // and only 中 is dropped, giving "ab...".
        if (isOverFlow) {
            //需要减去省略号的字数
            if (count > maxLength) {
                list.remove(list.size() - 1);
                list.remove(list.size() - 1);
            } else if (count == maxLength) {
                Character w = list.remove(list.size() - 1);
                if (w < 256) {
                    list.remove(list.size() - 1);//去掉的是单字节字符，再多减去一个字符
                }
            }

            Object[] array = list.toArray();
            String t = displayArray(array, "");
            return t + suffixStr;
        } else {//判断是否最后一个字符是否需要取舍

            // The string ended, but the last wide char pushed the total past the limit. For
            // example, with maxLength 4 and "abc中" the total reaches 5, so 中 and c are dropped and
            // the result is "ab...".
            if (count > maxLength) {
                list.remove(list.size() - 1);
                list.remove(list.size() - 1);
                Object[] array = list.toArray();
                String t = displayArray(array, "");
                return t + suffixStr;
            }
        }

        Object[] array = list.toArray();
        return displayArray(array, "");
    }

    /**
     * 获取字符串长度（字数）--根据字符的长度计算
     *
     * @param message 要计算的字符串
     */
    public static int calculatePlaces(String message) {
        // Chars from 0x0391 to 0xFFE5 weigh 2 and chars from 0x0000 to 0x00FF weigh 1. Chars
        // between 0x0100 and 0x0390, or above 0xFFE5, add nothing. For example, "ab中" gives 4.
        char[] messageChar = message.toCharArray();
        int constraintCount = 0;
        for (int i = 0; i < messageChar.length; i++) {
            if (messageChar[i] >= 0x0391 && messageChar[i] <= 0xFFE5) {
                // 中文字符
                constraintCount = constraintCount + 2;
            } else if (messageChar[i] >= 0x0000 && messageChar[i] <= 0x00FF) {
                // 英文字符
                constraintCount = constraintCount + 1;
            }
        }
        return constraintCount;
    }

    /**
     * Puts reg between elements but not after the last one. An empty array gives "".
     * limitStringLength calls it with "" to turn its char list back into text.
     */
    public static String displayArray(Object[] obj, String reg) {

        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < obj.length; ) {
            sb.append(obj[index]);
            index++;
            if (index < obj.length)
                sb.append(reg);
        }
        return sb.toString();
    }

    /**
     * 是否只由字母、数字、逗号、空白和连字符组成
     */
    public static boolean isAlphabetAndNumber(String chars) {
        if (TextUtils.isEmpty(chars)) {
            return false;
        }
        // The whole string must match, and any whitespace character accepted by \s passes.
        return chars.matches("^[a-zA-Z0-9,\\s-]+$");

    }

    public static String getShortName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Text of ASCII letters, digits, commas, whitespace and hyphens gives its first char in
        // upper case, so "john" gives "J". Other text gives its last two chars, so "张小明" gives
        // "小明". A single char that does not match is returned as it is.
        if (isAlphabetAndNumber(name)) {//取首字母大写
            return name.substring(0, 1).toUpperCase();
        } else {//取最后两个字符
            if (name.length() >= 2) {
                return name.substring(name.length() - 2);
            }
            return name;
        }

    }

    /**
     * 秒级时间戳转成 yyyy-MM-dd HH:mm
     */
    public static String getReadableTime(long time) {
        try {
            // The shared static SimpleDateFormat holds mutable state, so callers take turns on it.
            synchronized (dateFormat) {
                // The 1000L factor makes the scaling to milliseconds long arithmetic. If
                // formatting fails, the raw seconds come back as text.
                return dateFormat.format(new Date(1000L * time));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "" + time;
        }
    }

    /**
     * 秒转换成时间格式(00:00)
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero and negative input give "00:00". Under 3600 seconds the result is mm:ss; otherwise
        // it is hh:mm:ss. For example, 3725 gives "01:02:05". Hours above 99 are capped at
        // "99:59:59".
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }

                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute)
                        + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * 10秒以下的处理
     */
    public static String unitFormat(int i) {
        // Pads 0 to 9 with a leading zero. Negative values and values of 10 or more are returned
        // unpadded.
        return i >= 0 && i < 10 ? "0" + Integer.toString(i) : "" + i;
    }

    /**
     * 保留两位小数
     */
    public static String strToDoubleTwoDecimal(String num) {
        // Null or unparseable input stays at 0 and prints as "0.00". For example, "3.14159" gives
        // "3.14".
        double tmp = 0d;
        try {
            tmp = Double.parseDouble(num);
        } catch (Exception e) {
            // ignore
        }
        return DECIMALFORMAT.format(tmp);
    }

    public static String doubleTwoDecimal(double num) {
        return DECIMALFORMAT.format(num);
    }
    /**
     * 不保留小数
     */
    public static String strToDoubleToInt(String num) {
        // Rounds to a whole number with no grouping, for example "12.7" gives "13". Unparseable
        // input gives "0".
        double tmp = 0d;
        try {
            tmp = Double.parseDouble(num);
        } catch (Exception e) {
            // ignore
        }
        return DECIMAL_FORMAT_INT.format(tmp);

    }

    public static String doubleToInt(double num) {
        return DECIMAL_FORMAT_INT.format(num);
    }


    /**
     * Every parse failure, null included, returns 0, so "0" and "abc" cannot be told apart.
     */
    public static int stringToInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (Exception ignored) {

        }
        return num;
    }

    public static String getDateForChinese(String date) {
        // Expects text shaped like year-month and prints the month zero-padded. There is no catch,
        // so input without a '-' throws when split[1] is read.
        String[] split = date.split("-");
        String year = split[0];
        String month = split[1];
        return String.format("%d年%02d月", stringToInt(year), stringToInt(month));
    }

    /**
     * Expects year-month-day. If any part is missing the catch returns the input unchanged.
     * Non-numeric parts become 0 through stringToInt.
     */
    public static String getDateWithSlash(String date) {
        try {
            String[] split = date.split("-");
            String year = split[0];
            String month = split[1];
            String day = split[2];
            date = String.format("%d/%02d/%02d", stringToInt(year), stringToInt(month), stringToInt(day));
        } catch (Exception e) {

        }
        return date;
    }

    /**
     * Same parsing as getDateWithSlash but with no catch, so input with fewer than three '-' parts
     * throws.
     */
    public static String getDateWithPoint(String date) {
        String[] split = date.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];
        return String.format("%d.%02d.%02d", stringToInt(year), stringToInt(month), stringToInt(day));
    }
    public static String getDateWithPointForMD(String date) {
        // Rejects empty text and anything shorter than 10 chars. Everything after the first space,
        // such as a time, is then dropped, and only month.day is printed, zero-padded.
        if (StringUtils.isEmpty(date)) {//防止崩溃
            return "";
        }
        if (date.length() < 10) {//防止崩溃
            return "";
        }
        String subDate = date.split(" ")[0];
        String[] split = subDate.split("-");
        String year = split[0];
        String month = split[1];
        String day = split[2];
        return String.format("%02d.%02d", stringToInt(month), stringToInt(day));
    }

    /**
     * Shared by strToDoubleTwoDecimal and doubleTwoDecimal; it always prints exactly two decimals.
     */
    private static final DecimalFormat DECIMALFORMAT = new DecimalFormat(
            "0.00");

    /**
     * Shared by strToDoubleToInt and doubleToInt; it prints no decimals.
     */
    private static final DecimalFormat DECIMAL_FORMAT_INT = new DecimalFormat(
            "0");

    public static String round(double value, int digit) {
        // Whole values come back as integer text followed by a trailing space, so 3.0 gives "3 ".
        // Other values use the default-locale number format with exactly digit decimals and no
        // grouping, so round(2.5, 2) gives "2.50".
        if (value == Double.valueOf(value).intValue()) {
            return (Double.valueOf(value).intValue() + " ");
        } else {
            NumberFormat formatter = NumberFormat
                    .getNumberInstance();
            formatter.setMaximumFractionDigits(digit);
            formatter.setMinimumFractionDigits(digit);
            formatter.setGroupingUsed(false);
            return formatter.format(value);
        }
    }

    /**
     * 判断string是否为正数
     */
    public static boolean checkPositive(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // A '.' chooses parsing as a double; otherwise the text must fit an int. Text that is
            // not a number, or too large for an int, gives false.
            if (text.contains(".")) {
                return Double.parseDouble(text.trim()) > 0;
            }
            return Integer.parseInt(text.trim()) > 0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 拼接字符串
     *
     * @param split     通过什么连接
     * @param sourceStr 源对象
     */
    public static String join(String[] sourceStr, String split) {
        // Null elements are appended as "null", and an empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sourceStr.length; i++) {
            sb.append(sourceStr[i]);
            if (i != sourceStr.length - 1) {
                sb.append(split);
            }
        }
        return sb.toString();
    }

    /**
     * 判断第一个值是否大于等于第二个值
     *
     * @param first  第一个
     * @param second 第二个
     */
    public static boolean notSmallThan(String first, String second) {
        try {
            // Both values must parse as ints; otherwise the result is false.
            if (Integer.parseInt(first) >= Integer.parseInt(second)) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取所属日期
     */
    public static String getWeek(String dayOfWeek) {
        String day = "";
        // "1" to "7" map to Monday through Sunday labels. Any other text gives "".
        switch (dayOfWeek) {
            case "1":
                day = "周一";
                break;
            case "2":
                day = "周二";
                break;
            case "3":
                day = "周三";
                break;
            case "4":
                day = "周四";
                break;
            case "5":
                day = "周五";
                break;
            case "6":
                day = "周六";
                break;
            case "7":
                day = "周日";
                break;
            default:
                break;
        }
        return day;
    }

    /**
     * 获取时分的时间格式
     */
    public static String getTime(Date date) {
        // Builds a new formatter on every call, using the default time zone.
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 检测值是否在指定的范围内
     */
    public static boolean checkIsBetween(String check, double min, double max) {
        if (TextUtils.isEmpty(check)) {
            return false;
        }
        try {
            // Bounds are inclusive. As in checkPositive, a '.' selects parsing as a double and
            // other text must fit an int.
            if (check.contains(".")) {
                double val = Double.parseDouble(check.trim());
                return val >= min && val <= max;
            }
            double val = Integer.parseInt(check.trim());
            return val >= min && val <= max;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isZero(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            // Any value below 1e-07 counts as zero, and that includes every negative value. Empty
            // or "null" text gives false.
            double d = Double.parseDouble(str);
            if (d < 1e-07) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 隐藏手机号
     *
     * @param phone 手机号码
     */
    public static String getStarMobile(String countryCode, String phone) {
        String hidePhone = phone;
        // Only country code "86" is masked. For numbers of 11 or more chars, the chars at indexes
        // 3 to 6 are replaced by "****". Shorter numbers and other codes are returned unchanged.
        switch (countryCode) {
            case "86":
                if (TextUtils.isEmpty(phone)) {
                    return "";
                }
                if (phone.length() >= 11) {
                    String first = phone.substring(0, 3);
                    String last = phone.substring(7, phone.length());
                    String star = "****";
                    hidePhone = first + star + last;
                }
                break;
        }
        return hidePhone;
    }

    /**
     * 获取在指定宽度内的字符数（汉字算1，其他字符算0.5）
     *
     * @param e            内容
     * @param twoCharCount 最大宽度
     */
    public static int getLengthContent(String e, double twoCharCount) {
        // Chars in the U+4E00 to U+9FA5 range weigh 1 and all others weigh 0.5. The loop stops on
        // the char that brings the total to twoCharCount and returns how many chars were consumed.
        // For example, with "ab中文" and a limit of 2 the totals are 0.5, 1 and 2, so the result is
        // 3.
        double nameNumber = 0;
        int nameCount = 0;
        for (int j = 0; j < e.length(); j++) {
            String eachStr = e.substring(j, j + 1);
            if (eachStr.matches("[\u4e00-\u9fa5]")) {
                nameNumber += 1;
            } else {
                nameNumber += 0.5;
            }
            nameCount++;
            if (nameNumber >= twoCharCount) {
                break;
            }
        }
        return e.substring(0, nameCount).length();
    }


    /**
     * 去除空格
     */
    public static String checkString(String strValue) {
        if (TextUtils.isEmpty(strValue))
            return "";
        int len = strValue.length();
        char[] oldChar = strValue.toCharArray();
        char[] newChar = new char[len];
        int newLen = 0;
        for (int j = 0; j < len; j++) {
            // Removes only spaces, tabs and newlines. Other whitespace such as '\r' is kept.
            if (' ' != oldChar[j] && '\t' != oldChar[j]
                    && '\n' != oldChar[j])
                newChar[newLen++] = oldChar[j];
        }
        return new String(Arrays.copyOf(newChar, newLen));
    }

    /**
     * 判断是否在有效范围内
     */
    public static boolean isAvailNum(double num, double min, double max) {
        // Both bounds are inclusive.
        return num >= min && num <= max;
    }

}
