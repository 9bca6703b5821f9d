/*
 * Stores today's date as the install date in SettingsStore and later checks a given date against
 * it, treating a stored date that is missing as a match.
 */
package com.jalrodex.counter.utils;

import java.util.Calendar;

/**
 * 安装日期数据记录工具类
 */
public class InstallDateUtils {

    /**
     * 记录当前安装日期数据
     * @param settingsStore
     */
    public static void recordInstallDate(SettingsStore settingsStore){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//获取当前年份
        // Calendar months are zero-based and are stored that way, so callers of isSameInstallDate
        // must pass months the same way, e.g. March as 2.
        int month = calendar.get(Calendar.MONTH);//获取当前月份
        int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日

        settingsStore.setInstallYear(year);
        settingsStore.setInstallMonth(month);
        settingsStore.setInstallDay(day);
    }

    /**
     * 判断传递的安装年月日和缓存中之前存储的数据是否一致
     * 缓存中没有安装日期数据时，返回true
     * 年月日完全相同时，返回true，否则返回false
     * @param settingsStore
     * @param year
     * @param month
     * @param day
     * @return 是否完全相同
     */
    public static boolean isSameInstallDate(SettingsStore settingsStore, int year, int month , int day){

        //缓存数据为空
        if(settingsStore.isInstallDateUnset()){
            // Any stored part still at -1 means no date was recorded, so any input counts as the
            // same date.
            return true;
        }

        if(year == settingsStore.getInstallYear() && month == settingsStore.getInstallMonth() && day == settingsStore.getInstallDay()){
            //年月日完全相同，返回true
            return true;
        }else{
            //年月日至少有一个或者多个不同，返回false
            return  false;
        }
    }
}
