/*
 * Holds one counter's value, its two step sizes, its create and update times and two free strings,
 * and moves the value only within the InputLimits range. increment and decrement widen to long
 * before adding, so the sum cannot wrap around before the range check. change refuses an
 * out-of-range result and otherwise passes the value to reset, which also stamps the current
 * update time. The Gson-saved fields and the transient list-state fields are all reached through
 * plain getters and setters.
 */
package com.jalrodex.counter;

import com.jalrodex.counter.config.InputLimits;
import com.jalrodex.counter.utils.CommonUtils;

/**
 * One counter, stored as JSON by Gson in SettingsStore. The transient fields are list state only.
 */
public class CounterItem {

    private String name;
    private int value;
    private int incrementStep = 1;
    private int decrementStep = 1;
    private String updateTime;
    private String createTime;
    private String history;
    private String url;
    private transient boolean checked;
    private transient boolean editMode;
    private transient int position;

    /**
     * The time is both the create and the update time; both steps start at 1.
     */
    public CounterItem(String name, int value, String time, boolean checked) {
        this.name = name;
        this.value = value;
        this.updateTime = time;
        this.createTime = time;
        this.checked = checked;
    }

    /**
     * Returns false and changes nothing when the result would pass InputLimits.MAX_VALUE or
     * MIN_VALUE.
     */
    public boolean increment(int step) {
        // The widening keeps value + step exact: 999999990 + 9 gives 999999999, equal to MAX_VALUE
        // and accepted, while a step of 10 gives 1000000000 and is refused.
        return change((long) value + step);
    }

    public boolean decrement(int step) {
        // Same check in the other direction: -99999998 - 5 gives -100000003, below MIN_VALUE, so
        // the value stays as it was.
        return change((long) value - step);
    }

    private boolean change(long result) {
        if (result > InputLimits.MAX_VALUE || result < InputLimits.MIN_VALUE) {
            return false;
        }
        // The cast loses nothing because the check above already holds result between the two int
        // limits.
        reset((int) result);
        return true;
    }

    public void reset(int value) {
        this.value = value;
        this.updateTime = CommonUtils.getCurrentTime();
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getValue() { return value; }

    /**
     * Unlike reset, this leaves updateTime as it was.
     */
    public void setValue(int value) { this.value = value; }

    public int getIncrementStep() { return incrementStep; }

    public void setStepIncrement(int step) { this.incrementStep = step; }

    public int getDecrementStep() { return decrementStep; }

    public void setStepDecrement(int step) { this.decrementStep = step; }

    /**
     * Both steps, increment first.
     */
    public int[] getStep() { return new int[]{incrementStep, decrementStep}; }

    /**
     * Reads only indexes 0 and 1, increment first, the order getStep returns; a shorter array
     * throws.
     */
    public void setStep(int[] step) {
        setStepIncrement(step[0]);
        setStepDecrement(step[1]);
    }

    public String getUpdateTime() { return updateTime; }

    public void setUpdateTime(String time) { this.updateTime = time; }

    public String getCreateTime() { return createTime; }

    public void setCreateTime(String time) { this.createTime = time; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    public boolean isEditMode() { return editMode; }

    public void setEditMode(boolean editMode) { this.editMode = editMode; }

    public int getPosition() { return position; }

    public void setPosition(int position) { this.position = position; }

    public String getHistory() { return history; }

    public void setHistory(String history) { this.history = history; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
