/*
 * Static helpers shared by the counter screens: screen size in dp, the counter list to and from a
 * Gson JSON string, short toasts, the current time at a fixed UTC+8 offset, and filtering of
 * repeated taps. Only isRapidClick keeps state, a static timestamp that every caller in the
 * process shares.
 */
package com.jalrodex.counter.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrodex.counter.CounterItem;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CommonUtils {

    /**
     * 获取屏幕可用宽度
     * @param context
     * @return
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Divides raw pixels by density and truncates toward zero; e.g. 1080 px at density 3.0
        // gives 360 dp.
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    /**
     * 获取屏幕可用高度
     * @param context
     * @return
     */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.heightPixels / displayMetrics.density);
    }

    /**
     * Bean list to json string
     * @param lst
     * @return
     */
    public static String toJson(List<CounterItem> lst) {
        if(lst == null) {
            // A null list is stored as an empty string rather than "[]", and fromJson turns an
            // empty string back into null.
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(lst);
    }

    /**
     * Json string to Bean list
     * @param string
     * @return
     */
    public static List<CounterItem> fromJson(String string) {
        // The argument must be non-null, and an empty string gives null rather than an empty list.
        if(string.isEmpty())
            return null;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // CounterItem objects instead of generic maps.
        Type type = new TypeToken<List<CounterItem>>() {}.getType();
        return gson.fromJson(string, type);
    }

    /**
     * Show toast message
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 获取中国时间，格式为yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String year = String.valueOf(c.get(Calendar.YEAR));
        int ap = c.get(Calendar.AM_PM);
        // HOUR runs from 0 to 11, so afternoon hours get 12 added: 3 PM becomes 15, noon (HOUR 0,
        // PM) becomes 12, and midnight (HOUR 0, AM) stays 0.
        int hour = c.get(Calendar.HOUR);
        if (ap == Calendar.PM && hour != 12) {
            hour = hour + 12;
        }

        // Calendar months are zero-based, hence the +1; the year is spliced into the format string
        // itself rather than passed as an argument.
        return String.format(year + "-%02d-%02d %02d:%02d:%02d", (c.get(Calendar.MONTH) + 1), c.get(
                Calendar.DAY_OF_MONTH), hour, c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /**
     * 获取列表项高度
     * @param context
     * @return
     */
    public static int getItemHeightDp(Context context) {
        // Scales the fixed value 126 by the display density; e.g. 126 / 3.0 gives 42.
        return (int) (126.0F / context.getResources().getDisplayMetrics().density);
    }

    // 连续点击事件处理方法===================================================================
    private static long lastClickTime;
    public static boolean isRapidClick(){
        long curClickTime=System.currentTimeMillis();
        long timeDifference=curClickTime-lastClickTime;
        // Only an accepted tap moves lastClickTime, so with taps 500 ms and 900 ms after an
        // accepted one, the first is rejected and the second is accepted because it is measured
        // from the accepted tap. A zero or negative difference counts as not rapid and resets the
        // timestamp.
        if(0<timeDifference && timeDifference<800L){
            return true;
        }else{
            lastClickTime=curClickTime;
            return false;
        }
    }

}
