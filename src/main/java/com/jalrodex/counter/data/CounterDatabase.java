package com.jalrodex.counter.data;

import android.content.Context;
import android.content.Intent;

import com.jalrodex.counter.utils.SettingsStore;

/**
 * Keeps the active counter: stores its name in the "jishuqi" settings and tells the open main
 * screen through the SELECT_COUNTER broadcast, which carries the name under KEY_COUNTER_NAME.
 */
public class CounterDatabase {

    public static final String KEY_COUNTER_NAME = "counter_name";

    private final Context context;

    public CounterDatabase(Context context) {
        this.context = context;
    }

    public void setActiveCounter(String name) {
        new SettingsStore(context, "jishuqi").setActiveCounter(name);
        Intent intent = new Intent(CounterAction.SELECT_COUNTER.getAction());
        intent.putExtra(KEY_COUNTER_NAME, name);
        context.sendBroadcast(intent);
    }
}
