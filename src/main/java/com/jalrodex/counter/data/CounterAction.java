package com.jalrodex.counter.data;

/**
 * Broadcast actions sent between the counter screens.
 */
public enum CounterAction {
    SELECT_COUNTER("com.jalrodex.counter.SELECT_COUNTER");

    private final String action;

    CounterAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
