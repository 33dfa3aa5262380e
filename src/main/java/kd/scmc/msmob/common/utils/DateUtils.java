/*
 * Date helpers built on Calendar in the default time zone: they clamp a date to its first or last
 * millisecond, shift it by days or months, bound the current week and convert to and from
 * yyyy-MM-dd text. The week methods chain together: getSundayEndTime picks a Sunday,
 * getThisWeekEndDate moves it a week forward if it has already passed, and getThisWeekStartDate
 * steps back six days from that end.
 */
package kd.scmc.msmob.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

public class DateUtils {

    private static final Log log = LogFactory.getLog(DateUtils.class);

    /**
     * 短格式日期
     */
    private static final String FORMAT_SHORT_DATE = "yyyy-MM-dd";


    /**
     * 获取当天时间的最后
     *
     * @param date 日期
     * @return 当天的最后时间
     */
    public static Date getDayEndTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Keeps the year, month and day and sets 23:59:59, so with the millisecond line below, 5
        // March 10:15 becomes 5 March 23:59:59.999.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23,59,59);
        calendar.set(Calendar.MILLISECOND,999);
        return calendar.getTime();
    }

    /**
     * 获取当天时间开始时间
     * @param date 日期
     * @return
     */
    public static Date getDayStartTime(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTime();
    }

    /**
     * 日期加几天
     * @param date 日期
     * @param amount 天数
     * @return
     */
    public static Date addDay(Date date,int amount) {

        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries into the month and year, so 31 January plus 1 gives 1 February, and
        // a negative amount moves backwards.
        calendar.add(Calendar.DAY_OF_MONTH,amount);

        return calendar.getTime();
    }

    /**
     * 获取本周的开始时间
     */
    public static Date getThisWeekStartDate() {

       Date thisWeekEndDate = getThisWeekEndDate();

       // Six days before the Sunday end is the Monday of the same week, which is then moved to
       // 00:00:00.000.
       Date thisWeekStartDate = addDay(thisWeekEndDate,-6);

       return getDayStartTime(thisWeekStartDate);
    }


    /**
     * 获取本周的结束时间（周日的最后时间）
     */
    public static Date getThisWeekEndDate() {

        Date currDate = new Date();
        Date sundayEndTime = getSundayEndTime();

        return currDate.before(sundayEndTime)? sundayEndTime:addDay(sundayEndTime,7);
    }

    /**
     * 获得当前周- 周日 的日期
     * @return
     */
    public static Date getSundayEndTime() {
        Calendar cal = Calendar.getInstance();
        // Which Sunday this gives depends on the default locale's first day of the week; where
        // weeks start on Sunday it lies in the past, which is why getThisWeekEndDate compares it
        // with now.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); // 将日期设置为当前周的周日

        Date date = cal.getTime();

        return getDayEndTime(date);
    }

    /**
     * 获取当天时间开始时间 - 向前推三个月
     * @param date
     * @return
     */
    public static Date getStartTimeOfPastThreeMonths(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND,0);
        // The date is truncated to midnight first; Calendar.add then clamps the day to the target
        // month, so 31 May becomes 28 or 29 February.
        calendar.add(Calendar.MONTH,-3);
        return calendar.getTime();
    }


    /**
     * 短格式日期字符串转换为日期
     * @param dateStr 形参dateStr,参数传入字符串类型，时间字符串必须和定义的格式匹配否则会转换异常
     * @return 返回日期
     */
    public static Date parseShortDate(String dateStr, boolean isThrowEx) {
        log.info("“DateUtils.parseShortDate”的入参“dateStr”：{}",dateStr);
        // Null or empty text returns null, or throws when isThrowEx is true.
        if (StringUtils.isEmpty(dateStr)) {
            if (isThrowEx) {
                String errMsg = ResManager.loadKDString("“DateUtils.parseShortDate”的入参“dateStr”不能为空，请检查并修改。",
                        "DateUtils_2",
                        "scmc-msmob-form",
                        new Object[]{});
                throw new KDBizException(errMsg);
            }
            return null;
        }
        // A new formatter is built per call so no SimpleDateFormat is shared between threads; it
        // is lenient by default, so 2024-13-01 rolls into the next year, and text after the date
        // is ignored.
        SimpleDateFormat sd = new SimpleDateFormat(FORMAT_SHORT_DATE);
        try {
            return sd.parse(dateStr);
        } catch (ParseException e) {
            // A parse failure throws whatever isThrowEx says; the flag only governs empty input.
            log.warn("“DateUtils.parseDate”方法：日期转换错误，错误信息为：{}", e.getMessage());
            String errMsg = ResManager.loadKDString("日期转换错误，请联系管理员处理。",
                    "DateUtils_0",
                    "scmc-msmob-form",
                    new Object[]{});
            throw new KDBizException(errMsg);
        }
    }


    /**
     * 将日期转换为指定格式的字符串
     * @param date 日期
     * @return 转换后的日期
     */
    public static String getDateToString(Date date, boolean isThrowEx) {
        log.info("“DateUtils.getDateToString”的入参“date”：{}",date);
        // Null gives an empty string unless isThrowEx is true.
        if (date == null) {
            if (isThrowEx) {
                String errMsg = ResManager.loadKDString("“DateUtils.getDateToString”的入参“date”不能为空，请检查并修改。",
                        "DateUtils_1",
                        "scmc-msmob-form",
                        new Object[]{});
                throw new KDBizException(errMsg);
            }
            return "";
        }
        SimpleDateFormat sd = new SimpleDateFormat(FORMAT_SHORT_DATE);
        return sd.format(date);
    }

}
