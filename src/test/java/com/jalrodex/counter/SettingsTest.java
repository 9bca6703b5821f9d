/*
 * Robolectric tests for the settings screen and the screens it opens: toggles, the reset value
 * dialog, wiping counters, CSV export, sharing the installed APK, feedback, and the privacy and
 * user terms pages. Most tests write to SettingsStore through TestSupport before starting a screen
 * and read it back afterwards, which is how state passes between settings and the main screen.
 * Outgoing intents are taken from the activity shadow's queue of started activities, and chosen()
 * unwraps a chooser to get the intent it offers. The APK test swaps RxJava's io scheduler for a
 * trampoline so the background copy runs on the test thread; resetRx undoes the swap after each
 * test.
 */
package com.jalrodex.counter;

import static com.jalrodex.counter.TestSupport.counter;
import static com.jalrodex.counter.TestSupport.settings;
import static com.jalrodex.counter.TestSupport.startMain;
import static com.jalrodex.counter.TestSupport.store;
import static com.jalrodex.counter.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;

import com.jalrodex.counter.utils.PrivacyActivity;
import com.jalrodex.counter.utils.UserClauseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void resetRx() {
        // Removes the scheduler swap so it cannot leak into later tests.
        RxJavaPlugins.reset();
    }

    private static SettingsActivity startSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static int icon(Activity activity, int id) {
        // Toggles show their state through their background, so the resource id the background
        // drawable came from tells which icon is shown.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The intent a chooser started by the activity offers. */
    private static Intent chosen(Activity activity) {
        // Fails if nothing was started or if the started intent is not a chooser. Each call takes
        // the next intent from the queue.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void togglesShowAndFlipTheStoredSettingsThatTheMainScreenReads() {
        SettingsActivity screen = startSettings();
        int[] toggles = {R.id.toggle_volume, R.id.toggle_shake, R.id.toggle_click, R.id.toggle_hardware, R.id.toggle_keepon};
        // Starting states in toggle order: sound, shake and click begin on; hardware and keep-on
        // begin off.
        int[] shown = {R.drawable.toggle_on, R.drawable.toggle_on, R.drawable.toggle_on, R.drawable.toggle_off, R.drawable.toggle_off};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(shown[i], icon(screen, toggles[i]));
            screen.findViewById(toggles[i]).performClick();
            // One click swaps the icon to the opposite drawable.
            assertEquals(shown[i] == R.drawable.toggle_on ? R.drawable.toggle_off : R.drawable.toggle_on, icon(screen, toggles[i]));
        }
        // Each click is also stored, so every stored value ends up the reverse of its starting
        // state.
        assertArrayEquals(new boolean[]{false, false, false, true, true}, new boolean[]{settings().isSound(),
                settings().isShake(), settings().isClick(), settings().isHardware(), settings().isKeepOn()});

        NewMainActivity main = startMain();
        // A new main screen reads the flipped values: with hardware on, it consumes the volume-up
        // key.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.findViewById(R.id.ll_counterLabel).performClick();
        // After the key press and the label tap, the label is expected to read 1.
        assertEquals("1", text(main, R.id.counterLabel));
    }

    @Test
    public void resetValueIsCheckedStoredShownAndUsedByTheMainScreen() {
        // Seeded before the screen starts, so the screen must read the stored value when it is
        // created.
        settings().setReset(3);
        SettingsActivity screen = startSettings();
        assertEquals("3", text(screen, R.id.tv_reset_desc));
        screen.findViewById(R.id.setting_reset).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText value = dialog.findViewById(R.id.reset_value);
        assertEquals("3", value.getText().toString());
        // Input and expected toast pairs: empty, a lone minus, a non-number, and values just
        // outside -10000..10000 on each side.
        String[][] refused = {{"", "步长值不能为空"}, {"-", "-不是有效的数值，请输入正确的数值！"},
                {"1-2", "1-2不是有效的数值，请输入正确的数值！"}, {"10001", "请输入-10000至10000之间的一个整数"},
                {"-10001", "请输入-10000至10000之间的一个整数"}};
        for (String[] input : refused) {
            value.setText(input[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(input[1], ShadowToast.getTextOfLatestToast());
            // A refused value keeps the dialog open, and the stored value stays 3, as checked
            // after the loop.
            assertTrue(dialog.isShowing());
        }
        assertEquals(3, settings().getReset());

        // -10000 is accepted, so the bound itself is inside the range.
        value.setText("-10000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("-10000", text(screen, R.id.tv_reset_desc));

        // A counter at 5; resetting it on the main screen must set it to the stored reset value,
        // -10000.
        store(counter("A", 5, 1, 1));
        NewMainActivity main = startMain();
        main.findViewById(R.id.menu_reset).performClick();
        TestSupport.confirmLatestDialog();
        assertEquals("-10000", text(main, R.id.counterLabel));
    }

    @Test
    public void wipeLeavesOnlyTheDefaultCounterAndMakesItActive() {
        // B is active. After the wipe, the only counter left is one with the default name, and it
        // becomes active.
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1));
        settings().setActiveCounter("B");
        SettingsActivity screen = startSettings();
        screen.findViewById(R.id.setting_removeall).performClick();
        TestSupport.confirmLatestDialog();
        String defaultName = screen.getString(R.string.default_counter_name);
        assertEquals(1, settings().getRecordData().size());
        assertEquals(defaultName, settings().getRecordData().get(0).getName());
        assertEquals(defaultName, settings().getActiveCounter());
        assertEquals(screen.getString(R.string.toast_wipe_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportSendsTheCountersAsCsvNewestFirst() {
        // The second name contains a comma, so the expected CSV puts it in quotes. B, stored last,
        // comes first; each row holds name and value and ends in CRLF.
        store(counter("A", 1, 1, 1), counter("B, the second", 5, 1, 1));
        SettingsActivity screen = startSettings();
        screen.findViewById(R.id.setting_export).performClick();
        Intent send = chosen(screen);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/csv", send.getType());
        assertEquals("\"B, the second\",5\r\nA,1\r\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendReportsAFailedCopyThenCopiesTheInstalledApkAndSharesItThroughTheFileProvider() throws Exception {
        // The copy runs inline on the test thread; the idle() calls below then run whatever it
        // posts to the main looper.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        SettingsActivity screen = startSettings();
        // The installed APK's path, kept to compare its bytes with the copy later.
        File installed = new File(screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).applicationInfo.sourceDir);
        // A plain file where the apk folder goes makes the copy fail.
        File folder = new File(screen.getExternalFilesDir(null), "apk");
        // A plain file named apk sits where the copy's folder has to go, so the first attempt must
        // fail.
        assertTrue(folder.createNewFile());
        screen.findViewById(R.id.setting_send).performClick();
        TestSupport.idle();
        assertEquals("安装文件准备失败", ShadowToast.getTextOfLatestToast());
        // After the failure, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Removing the blocking file lets the next attempt create the folder.
        assertTrue(folder.delete());

        screen.findViewById(R.id.setting_send).performClick();
        TestSupport.idle();
        // No app can take the share yet. The copy is still written in full and no activity is
        // started, so copying happens before the share is tried.
        assertEquals("无可提供分享功能的应用", ShadowToast.getTextOfLatestToast());
        File copy = new File(screen.getExternalFilesDir(null), "apk/计数器.apk");
        assertArrayEquals(Files.readAllBytes(installed.toPath()), Files.readAllBytes(copy.toPath()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Registers an app for an APK send intent, so the package manager now finds a receiver.
        Intent apkSend = new Intent(Intent.ACTION_SEND).setType("application/vnd.android.package-archive");
        ResolveInfo taker = new ResolveInfo();
        taker.activityInfo = new ActivityInfo();
        taker.activityInfo.packageName = "com.example.taker";
        taker.activityInfo.name = "Taker";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(apkSend, taker);
        screen.findViewById(R.id.setting_send).performClick();
        TestSupport.idle();
        Intent send = chosen(screen);
        // The shared stream is a content URI from the app's file provider, under path apk with the
        // file name encoded. The read grant flag lets the receiving app open it.
        assertEquals(Uri.parse("content://com.jalrodex.counter.myprovider/apk/" + Uri.encode("计数器.apk")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() {
        SettingsActivity screen = startSettings();
        screen.findViewById(R.id.setting_feedback).performClick();
        // The feedback screen is built from the intent the settings screen started.
        Intent open = shadowOf(screen).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        assertEquals(feedback.getString(R.string.feedback_title), text(feedback, R.id.location_title));
        // Sending with empty text only shows a toast and starts nothing.
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.toast_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("More colours, please");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent send = chosen(feedback);
        assertEquals("text/plain", send.getType());
        assertEquals("More colours, please", send.getStringExtra(Intent.EXTRA_TEXT));
        feedback.findViewById(R.id.back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void privacyAndUserTermsLinksOpenTheirTexts() {
        SettingsActivity screen = startSettings();
        int[] links = {R.id.privacy_btn, R.id.clause_btn};
        Class<?>[] pages = {PrivacyActivity.class, UserClauseActivity.class};
        int[] texts = {R.string.privacy_text, R.string.user_clause_text};
        for (int i = 0; i < links.length; i++) {
            // The app drops a tap within 800 ms of the previous one, so each loop pass waits
            // before clicking.
            TestSupport.waitASecond();
            screen.findViewById(links[i]).performClick();
            Intent open = shadowOf(screen).getNextStartedActivity();
            assertEquals(pages[i].getName(), open.getComponent().getClassName());
            // asSubclass gives buildActivity an Activity class type.
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), open).setup().get();
            assertEquals(page.getString(texts[i]), text(page, R.id.page_text));
            page.findViewById(R.id.back).performClick();
            assertTrue(page.isFinishing());
        }
        // The settings screen's own back icon finishes it.
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }
}
