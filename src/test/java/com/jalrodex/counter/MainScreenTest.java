/*
 * Tests the main counting screen: the plus and minus buttons, tapping the number, the volume keys,
 * reset, vibration and sound, the screen-on flag, the back key and the menu icons. Counters and
 * switches are seeded through store and settings before startMain builds the screen. Results are
 * read from the labels and from the stored list. recordPlayers hooks Robolectric's media-player
 * creation so tests can count the players and check their states.
 */
package com.jalrodex.counter;

import static com.jalrodex.counter.TestSupport.counter;
import static com.jalrodex.counter.TestSupport.settings;
import static com.jalrodex.counter.TestSupport.startMain;
import static com.jalrodex.counter.TestSupport.store;
import static com.jalrodex.counter.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.jalrodex.counter.newcpu.CpuMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The players the app creates from now on, in order. */
    private static List<ShadowMediaPlayer> recordPlayers() {
        // The listener only captures players created after it is installed, so it must be set
        // before the activity is built; the list grows as the test runs.
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    @Test
    public void plusAndMinusCountByTheStepsAndTheValueIsSaved() {
        store(counter("A", 10, 5, 2));
        NewMainActivity main = startMain();
        assertEquals("A", text(main, R.id.name));
        assertEquals("5", text(main, R.id.tv_step_increment));
        assertEquals("2", text(main, R.id.tv_step_decrement));

        // A starts at 10: plus with step 5 gives 15, then minus with step 2 gives 13.
        main.findViewById(R.id.incrementButton).performClick();
        assertEquals("15", text(main, R.id.counterLabel));
        assertTrue(text(main, R.id.update_time).startsWith("更新时间："));
        // Counting stamps a new update time, so the seeded time is replaced.
        assertNotEquals("更新时间：2020-01-01 00:00:00", text(main, R.id.update_time));
        main.findViewById(R.id.decrementButton).performClick();
        assertEquals("13", text(main, R.id.counterLabel));

        // A freshly built screen shows 13, so each change was saved and not only shown.
        assertEquals("13", text(startMain(), R.id.counterLabel));
    }

    @Test
    public void stepsPastTheLimitsAreRefusedAndTheButtonIsDisabledAtTheLimit() {
        store(counter("A", 999999990, 9, 1));
        NewMainActivity main = startMain();
        Button plus = main.findViewById(R.id.incrementButton);
        // 999999990 + 9 is exactly MAX_VALUE, so the step is accepted and the plus button is
        // disabled once the value sits at the limit.
        plus.performClick();
        assertEquals("999999999", text(main, R.id.counterLabel));
        assertFalse(plus.isEnabled());
        // The number tap tries to add 1 more, is refused with the maximum toast, and leaves the
        // value as it was.
        main.findViewById(R.id.ll_counterLabel).performClick();
        assertEquals("本应用最大支持999999999，不能超出该最大值", ShadowToast.getTextOfLatestToast());
        assertEquals("999999999", text(main, R.id.counterLabel));

        store(counter("B", -99999998, 1, 5));
        main = startMain();
        Button minus = main.findViewById(R.id.decrementButton);
        // -99999998 - 5 gives -100000003, below MIN_VALUE, so the toast appears and the value
        // stays; minus stays enabled because the value is not at the limit.
        minus.performClick();
        assertEquals("本应用最小支持-99999999，不能超出该最小值", ShadowToast.getTextOfLatestToast());
        assertEquals("-99999998", text(main, R.id.counterLabel));
        assertTrue(minus.isEnabled());
        store(counter("B", -99999999, 1, 1));
        // A value exactly at MIN_VALUE disables minus as soon as the screen is built.
        assertFalse(startMain().findViewById(R.id.decrementButton).isEnabled());
    }

    @Test
    public void tapOnTheNumberCountsOnlyWhileTheClickSettingIsOn() {
        NewMainActivity main = startMain();
        // The click setting is on without any setup, so a tap on the number adds 1.
        main.findViewById(R.id.ll_counterLabel).performClick();
        assertEquals("1", text(main, R.id.counterLabel));

        settings().setClick(false);
        main.findViewById(R.id.ll_counterLabel).performClick();
        assertEquals("1", text(main, R.id.counterLabel));
    }

    @Test
    public void volumeKeysCountOnlyWhileTheHardwareSettingIsOn() {
        NewMainActivity main = startMain();
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // With the hardware setting off, onKeyDown returns false so the key is not consumed here,
        // and nothing counts.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertEquals("0", text(main, R.id.counterLabel));

        settings().setHardware(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, up));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, down));
        // Two ups and one down, each with a step of 1, give 1.
        assertEquals("1", text(main, R.id.counterLabel));
    }

    @Test
    public void vibrationAndSoundFollowTheirSettings() {
        List<ShadowMediaPlayer> players = recordPlayers();
        NewMainActivity main = startMain();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        main.findViewById(R.id.incrementButton).performClick();
        // Plus vibrates for 30 ms and starts player 0; minus vibrates for 50 ms and starts player
        // 1.
        assertEquals(30, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        main.findViewById(R.id.decrementButton).performClick();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        settings().setShake(false);
        settings().setSound(false);
        NewMainActivity quiet = startMain();
        quiet.findViewById(R.id.incrementButton).performClick();
        // With both switches off, the last vibration is still the earlier 50 ms, and the new
        // screen's plus player stays PREPARED, never started.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(2).getState());
    }

    @Test
    public void soundsAreCreatedOnResumeAndReleasedOnPause() {
        List<ShadowMediaPlayer> players = recordPlayers();
        TestSupport.registerSounds();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        // Each resume creates two players and pause releases both, so the second resume brings the
        // total to four.
        assertEquals(2, players.size());
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        controller.resume();
        assertEquals(4, players.size());
    }

    @Test
    public void resetAsksAndSetsTheStoredResetValue() {
        store(counter("A", 42, 1, 1));
        settings().setReset(7);
        NewMainActivity main = startMain();
        main.findViewById(R.id.menu_reset).performClick();
        // Tapping reset only opens the question; the value changes to the stored reset value 7,
        // and is saved, once the dialog is confirmed.
        assertEquals("42", text(main, R.id.counterLabel));
        TestSupport.confirmLatestDialog();
        assertEquals("7", text(main, R.id.counterLabel));
        assertEquals(7, settings().getRecordData().get(0).getValue());
    }

    @Test
    public void theShownCounterIsKeptAcrossPauseAndResume() {
        store(counter("A", 1, 1, 1), counter("B", 2, 1, 1));
        TestSupport.registerSounds();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        assertEquals("A", text(controller.get(), R.id.name));
        controller.pause();
        // Pausing saves the shown counter as the active one.
        assertEquals("A", settings().getActiveCounter());

        settings().setActiveCounter("B");
        // Resume reloads whichever counter is active now, so a change made while paused is shown.
        controller.resume();
        assertEquals("B", text(controller.get(), R.id.name));
        assertEquals("2", text(controller.get(), R.id.counterLabel));
    }

    @Test
    public void keepScreenOnFollowsTheSettingOnResume() {
        TestSupport.registerSounds();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(0, controller.get().getWindow().getAttributes().flags & flag);
        settings().setKeepOn(true);
        // The flag is read on resume, so a pause and resume are needed after the setting changes.
        controller.pause().resume();
        assertEquals(flag, controller.get().getWindow().getAttributes().flags & flag);
    }

    @Test
    public void backTwiceLeaves() {
        NewMainActivity main = startMain();
        // The first back press only shows a toast; the second finishes the screen.
        main.onBackPressed();
        assertEquals("再按一次退出计数器", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuIconsOpenTheListSettingsAndNewsScreens() {
        NewMainActivity main = startMain();
        int[] icons = {R.id.menu_list, R.id.menu_settings, R.id.menu_cpu};
        Class<?>[] screens = {ItemListActivity.class, SettingsActivity.class, CpuMainActivity.class};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            // The started intents are taken one by one in click order, so the icons and screens
            // arrays must line up.
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
