/*
 * Wraps a named private SharedPreferences file with typed getters and setters for the app's
 * settings, counters and install date. The constructor creates one Editor, and every setter reuses
 * it: each puts its value and calls commit, which writes synchronously before returning. Getters
 * read straight from prefs with hard-coded defaults, so an unset key yields -1, 0, false, true or
 * an empty string depending on the key. The counter list is kept as a single Gson JSON string
 * under record_data.
 */
package com.jalrodex.counter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrodex.counter.CounterItem;
import com.jalrodex.counter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置项持久化储存到SharePreferences 的助手类
 */
public class SettingsStore {

    private Context context;
    private SharedPreferences prefs;
    /**
     * Shared by all setters; since each setter commits at once, no pending edits remain between
     * calls.
     */
    private SharedPreferences.Editor editor;


    public SettingsStore(Context context, String name) {
        this.context = context;
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    //******************** getters and setters ********************

    public int getCount() {
        // -1 means no count has been stored yet.
        return prefs.getInt("count", -1);
    }

    public void setCount(int value) {
        editor.putInt("count", value);
        editor.commit();
    }

    public void setDenyTime(long value) { editor.putLong("denytime", value); editor.commit(); }


    public void setActiveCounter(String value) {
        editor.putString("active_counter", value);
        editor.commit();
    }

    public void setRecordData(List<CounterItem> value) {
        String json = CommonUtils.toJson(value);
        editor.putString("record_data", json);
        editor.commit();
    }

    public void setAgreePrivacy(boolean value) {
        editor.putBoolean("isAgreePrivacy", value);
        editor.commit();
    }

    public int getItemListCount() {
        return prefs.getInt("itemlistcount", -1);
    }

    public void setItemListCount(int value) {
        editor.putInt("itemlistcount", value);
        editor.commit();
    }

    public void setShake(boolean value) { editor.putBoolean("shake", value); editor.commit(); }

    public int getRsplashCount() {
        return prefs.getInt("rsplashcount", -1);
    }

    public void setRsplashCount(int value) {
        editor.putInt("rsplashcount", value);
        editor.commit();
    }

    public void setPermission(boolean value) {
        editor.putBoolean("permission", value);
        editor.commit();
    }

    public void setReset(int value) {
        editor.putInt("reset", value);
        editor.commit();
    }

    public void setSound(boolean value) { editor.putBoolean("sound", value); editor.commit(); }

    public boolean isAgreePrivacy() {
        return prefs.getBoolean("isAgreePrivacy", false);
    }

    public void setInstallYear(int value) {
        editor.putInt("InstallYear", value);
        editor.commit();
    }

    public void setHardware(boolean value) { editor.putBoolean("hardware", value); editor.commit(); }

    /**
     * Shake, sound and click default to on, while hardware and keepon default to off.
     */
    public boolean isShake() { return prefs.getBoolean("shake", true); }

    /**
     * 0 until a deny time has been stored.
     */
    public long getDenyTime() { return prefs.getLong("denytime", 0); }

    public void setInstallMonth(int value) {
        editor.putInt("InstallMonth", value);
        editor.commit();
    }

    public void setClick(boolean value) { editor.putBoolean("click", value); editor.commit(); }

    public String getActiveCounter() {
        // Empty string when no active counter has been stored.
        return prefs.getString("active_counter", "");
    }

    public void setInstallDay(int value) {
        editor.putInt("InstallDay", value);
        editor.commit();
    }

    public void setKeepOn(boolean value) { editor.putBoolean("keepon", value); editor.commit(); }

    public boolean isSound() { return prefs.getBoolean("sound", true); }

    public boolean isHardware() { return prefs.getBoolean("hardware", false); }

    public boolean isClick() { return prefs.getBoolean("click", true); }

    public boolean isKeepOn() {
        return prefs.getBoolean("keepon", false);
    }

    public int getReset() {
        return prefs.getInt("reset", 0);
    }


    public List<CounterItem> getRecordData() {
        List<CounterItem> data;
        String json = prefs.getString("record_data", "");
        // Empty, missing or "[]" data is replaced by one default counter named from resources,
        // with count 0 and the current time, and is written back at once; so this never returns an
        // empty list, and the first read also stores the default counter.
        if (json == null || json.isEmpty() || json.equals("[]")) {
            data = new ArrayList<>();
            data.add(new CounterItem((String) context.getResources().getText(R.string.default_counter_name), 0, CommonUtils.getCurrentTime(), false));
            this.setRecordData(data);
        } else {
            data = CommonUtils.fromJson(json);
        }

        return data;
    }

    /**
     * 获取安装程序当年值
     * @return
     */
    public int getInstallYear() {
        return prefs.getInt("InstallYear", -1);
    }

    /**
     * 获取安装程序当月值
     * @return
     */
    public int getInstallMonth() {
        return prefs.getInt("InstallMonth", -1);
    }

    /**
     * 获取安装程序当天值
     * @return
     */
    public int getInstallDay() {
        return prefs.getInt("InstallDay", -1);
    }

    /**
     * 判断当前安装日期的数据是否为初始的无效数据
     * @return
     */
    public boolean isInstallDateUnset(){
        // -1 is the default of each install getter, so any part that was never stored marks the
        // whole date as unset.
        return (-1 == getInstallYear() || -1 == getInstallMonth() || -1 == getInstallDay());
    }
}
