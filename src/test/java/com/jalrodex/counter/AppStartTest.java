/*
 * Drives one first start end to end, each step depending on the one before it. The consent dialog
 * must be accepted before the phone-state permission is requested. The grant must arrive before
 * the splash countdown runs, and the countdown must elapse before the splash finishes and starts
 * the main screen.
 */
package com.jalrodex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start, as a new user meets it: privacy consent, the phone-state prompt, the splash ad,
 * then the main screen, whose counter name and value are printed. The README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartLandsOnMainScreenWithDefaultCounter() {
        // Called before any activity is built; the main screen built at the end creates its sound
        // players on resume.
        TestSupport.registerSounds();
        MySplashTTActivity splash = Robolectric.buildActivity(MySplashTTActivity.class).setup().get();

        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.btn_pos).performClick();

        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests itself, so the test delivers the grant
        // straight to the handler.
        splash.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Idling the main looper for the ad's countdown lets the delayed move to the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());

        // The main screen is built from the recorded intent, so whatever the splash put on it
        // reaches the screen.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, next).setup().get();
        String name = ((TextView) main.findViewById(R.id.name)).getText().toString();
        String value = ((TextView) main.findViewById(R.id.counterLabel)).getText().toString();
        System.out.println("Main screen: " + name + " = " + value);
        assertEquals(main.getString(R.string.default_counter_name), name);
        assertEquals("0", value);
    }
}
