package com.jalrodex.counter.config;

/**
 * The range a counter's value may take, and how many characters a number field accepts for it.
 */
public class InputLimits {

    public static final int MAX_VALUE = 999999999;
    public static final int MIN_VALUE = -99999999;

    /**
     * Characters allowed in a number field: enough for either limit, the minus sign included.
     */
    public static int maxLength() {
        return Math.max(String.valueOf(MAX_VALUE).length(), String.valueOf(MIN_VALUE).length());
    }
}
