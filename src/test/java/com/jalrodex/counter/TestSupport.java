package com.jalrodex.counter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.jalrodex.counter.utils.SettingsStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared steps of the screen tests: what a device gives the app and Robolectric does not
 * (decodable sounds), stored counters, and reading a screen.
 */
class TestSupport {

    /**
     * Registers the raw count sounds, as a device would decode them, so MediaPlayer.create finds
     * them.
     */
    static void registerSounds() {
        Context context = RuntimeEnvironment.getApplication();
        for (int id : new int[]{R.raw.increment_sound, R.raw.decrement_sound}) {
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(50, 0));
        }
    }

    static SettingsStore settings() {
        return new SettingsStore(RuntimeEnvironment.getApplication(), "jishuqi");
    }

    static CounterItem counter(String name, int value, int incrementStep, int decrementStep) {
        CounterItem item = new CounterItem(name, value, "2020-01-01 00:00:00", false);
        item.setStepIncrement(incrementStep);
        item.setStepDecrement(decrementStep);
        return item;
    }

    /**
     * Stores the counters in stored order (the list screen shows them reversed).
     */
    static void store(CounterItem... items) {
        settings().setRecordData(new ArrayList<>(Arrays.asList(items)));
    }

    static NewMainActivity startMain() {
        registerSounds();
        return Robolectric.buildActivity(NewMainActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the dialog's positive button and lets its listener run. */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void confirmLatestDialog() {
        confirm((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Lets a second pass, as between a person's taps: the app drops a tap within 800 ms of the
     * last one, by the wall clock, which Robolectric does not fake for the app's own classes.
     */
    static void waitASecond() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
