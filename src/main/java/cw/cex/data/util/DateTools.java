/*
 * Static helpers that parse and format dates as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" in the
 * default locale. They shift dates by days, months or hours, compare them, and round numbers to
 * two decimals. Each method builds its own SimpleDateFormat and Calendar, so no state is shared.
 * Most catch ParseException, print the trace and return a fallback of -1, null, false or 0.
 */
package cw.cex.data.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTools {
    static int getDaysOfMonth() {
        return 0;
    }

    /**
     * Counts days inclusively using only day-of-year numbers, so the span is right when both dates
     * fall in one year. For example, 2024-03-01 to 2024-03-03 gives 63 - 61 + 1 = 3. A null lDate
     * returns 0 and a parse failure returns -1.
     */
    public static int getDays(String fDate, String lDate) {
        if(lDate==null){
            return 0;
        }
        Date fromDate = new Date();
        Date toDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            fromDate = sdf.parse(fDate);
            toDate = sdf.parse(lDate);
            Calendar c = Calendar.getInstance();
            Calendar d = Calendar.getInstance();
            Calendar tmp = Calendar.getInstance();
            c.setTime(fromDate);
            d.setTime(toDate);
            tmp.setTime(fromDate);
            int fcd = c.get(Calendar.DAY_OF_YEAR);
            int lcd = d.get(Calendar.DAY_OF_YEAR);
            tmp.get(Calendar.DAY_OF_YEAR);

            return (lcd - fcd + 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String[] getADays(String fDate, String lDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            Date fromDate = new Date();
            Date toDate = new Date();
            fromDate = sdf.parse(fDate);
            toDate = sdf.parse(lDate);
            Calendar c = Calendar.getInstance();
            Calendar d = Calendar.getInstance();
            c.setTime(fromDate);
            d.setTime(toDate);
            int fcd = c.get(Calendar.DAY_OF_YEAR);
            int lcd = d.get(Calendar.DAY_OF_YEAR);
            // n becomes the array length, so lDate must not precede fDate within the year. For
            // example, 2024-01-30 to 2024-02-01 gives fcd 30, lcd 32 and n 3.
            int n = lcd - fcd + 1;
            String[] ss = new String[n];
            for (int i = 0; i < n; i++) {
                // Setting DAY_OF_YEAR steps c one day at a time from fDate, which yields
                // 2024-01-30, 2024-01-31 and 2024-02-01 in that example.
                c.set(Calendar.DAY_OF_YEAR, fcd + i);
                Date a = c.getTime();
                ss[i] = sdf.format(a);
            }
            return ss;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 后面的时间是否比前面的时间晚超过x秒
     * @param x 秒数
     */
    public static boolean isAfter(String time1,String time2,int x){
        boolean result=false;
        if(time1 != null && time2 != null && !time1.equals("") && !time2.equals("")){
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            Date d1,d2;
            try {
                d1 = df.parse(time1);
                d2 = df.parse(time2);
                long secs=(d2.getTime()-d1.getTime())/1000;
                // The test is strictly greater. For 10:00:00 and 10:01:00 the difference is 60 s,
                // so x = 30 gives true but x = 60 gives false. If time2 is earlier than time1,
                // secs is negative.
                result=secs>x;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static String getAfterDate(String sDate, int lDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String result=null;
        try {
            Date fromDate = new Date();
            fromDate = sdf.parse(sDate);
            Calendar c = Calendar.getInstance();
            c.setTime(fromDate);
            // Calendar is lenient by default, so a day-of-year past the end of the year rolls into
            // the next one. 2024-12-30 is day 365, and adding 3 gives 368, which formats as
            // 2025-01-02.
            c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR)+lDate);
            Date a = c.getTime();
            result=sdf.format(a);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getMonth() {
        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);

        // Calendar.MONTH is zero-based, so the +1 maps it to 1..12.
        int month = cal.get(Calendar.MONTH) + 1;
        return month;
    }

    public static int getMonth(String NowTime) {
        // Stays 0 if NowTime does not parse; getYear and getDayOfMonth use the same fallback.
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(NowTime);
            cal.setTime(date);
            result = cal.get(Calendar.MONTH) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getYear(String NowTime) {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(NowTime);
            cal.setTime(date);
            result = cal.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getDayOfMonth(String NowTime) {
        int result = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar cal = Calendar.getInstance();
            Date date = sdf.parse(NowTime);
            cal.setTime(date);
            result = cal.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float prograinFloatTo2(float a){
        // Rounds to two decimals: 3.14159 becomes round(314.159) = 314, then 3.14.
        float num=(float) (Math.round(a*100)/100.0);
        return num;
    }

    public static double prograinDoubleTo2(double a){
        double num=Math.round(a*100)/100.0;
        return num;
    }

    public static String get3MonthDay(String nowTime){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
        Date dt = null;
        try {
            dt = SDF.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        calendar.setTime(dt);
        // add clamps the day to fit the target month. 2024-11-30 08:00:00 plus three months gives
        // 2025-02-28 08:00:00, keeping the time of day.
        calendar.add(Calendar.MONTH, 3);
        return SDF.format(calendar.getTime());
    }

    public static String get3Month(String nowTime){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        Date dt = null;
        try {
            dt = SDF.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        calendar.setTime(dt);
        calendar.add(Calendar.MONTH, 3);
        return SDF.format(calendar.getTime());
    }

    /**
     *
     * @param data1 日期1
     * @param data2 日期2
     * @return	1>=2 return true
     */
    public static boolean date1IsNotBefore(String data1,String data2){
        // Returns true when data1 is on or after data2. It returns false on a
        // parse failure.
        boolean ret=false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());// 设置日期格式
        try {
            Date dt1 =df.parse(data1);
            Date dt2 =df.parse(data2);
            if(dt1.getTime()>=dt2.getTime()){
                ret=true;
            }else{
                ret=false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ret;
    }

    /**
     * 在 date 日期的 time 时间上加 n 小时，达到24时日期顺延一天
     */
    public static String getNLaterTimes(String date,String time,int n){
        boolean over=false;
        String n_time;
        // The first two characters of time must be the hour digits; the rest of time is appended
        // unchanged.
        int hour=Integer.parseInt(time.substring(0,2));
        int n_hour=hour+n;
        // Sums of 24 and above roll over, e.g. 23 + 3 = 26 becomes 02 on the next day.
        if(n_hour>=24){
            over=true;
            n_hour=n_hour-24;
        }
        if(over){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
            // Parsing with a ParsePosition returns null instead of throwing, so date must be a
            // valid yyyy-MM-dd here.
            Date dt=sdf.parse(date, new ParsePosition(0));
            Calendar rightNow = Calendar.getInstance();
            rightNow.setTime(dt);
            rightNow.add(Calendar.DAY_OF_MONTH,1);
            Date dt1=rightNow.getTime();
            date = sdf.format(dt1);
        }
        // Hours below 10 get a leading zero. For example, date 2024-05-01, time 08:30 and n 1 give
        // "2024-05-01 09:30".
        if(n_hour<10)
            n_time=date+" "+"0"+n_hour+time.substring(2,time.length());

        else
            n_time=date+" "+n_hour+ time.substring(2,time.length());
        return n_time;
    }


}
