/*
 * Robolectric tests for the splash screen: the consent dialog, the phone-state permission request
 * with a one-day pause after a denial, and the splash ad that leads to the main screen. The
 * consent flag and the denial time live in SettingsStore, so they carry over from one splash start
 * to the next. The ad check moves the main looper's fake clock forward by the ad's countdown.
 */
package com.jalrodex.counter;

import static com.jalrodex.counter.TestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalrodex.counter.utils.PrivacyActivity;
import com.jalrodex.counter.utils.UserClauseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The permission list passed back in the simulated permission result.
     */
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    private static MySplashTTActivity startSplash() {
        return Robolectric.buildActivity(MySplashTTActivity.class).setup().get();
    }

    private static boolean askedForPhoneState(MySplashTTActivity splash) {
        // A non-null last request means this splash asked for a permission.
        return shadowOf(splash).getLastRequestedPermission() != null;
    }

    private static void assertSplashAdLeadsToMain(MySplashTTActivity splash) {
        // The ad is shown as one child of the splash container; only after its countdown does the
        // splash finish and start the main screen.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTSplashAd.COUNTDOWN_MS));
        assertTrue(splash.isFinishing());
        assertEquals(NewMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentCannotBeCancelledAndDisagreeingLeavesTheApp() {
        MySplashTTActivity splash = startSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The dialog cannot be cancelled, so the user has to agree or disagree.
        assertFalse(shadowOf(consent).isCancelable());
        // Disagreeing finishes the splash, stores no consent and asks for no permission.
        consent.findViewById(R.id.btn_neg).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(settings().isAgreePrivacy());
        assertFalse(askedForPhoneState(splash));
    }

    @Test
    public void consentLinksOpenThePrivacyPolicyAndTheUserTerms() {
        MySplashTTActivity splash = startSplash();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The app drops a tap within 800 ms of the previous one, so each link waits before its
        // click.
        TestSupport.waitASecond();
        consent.findViewById(R.id.txt_privacy).performClick();
        // Started pages are read from the application's shadow, not the splash's.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        TestSupport.waitASecond();
        consent.findViewById(R.id.txt_user).performClick();
        assertEquals(UserClauseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Following both links leaves the consent dialog showing.
        assertTrue(consent.isShowing());
    }

    @Test
    public void aDenialIsStoredAndNotAskedAgainWithinADay() {
        MySplashTTActivity splash = startSplash();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(settings().isAgreePrivacy());
        assertTrue(askedForPhoneState(splash));
        long before = System.currentTimeMillis();
        // Simulates the user denying the request, with request code 1024. The stored denial time
        // must be no earlier than just before the call.
        splash.onRequestPermissionsResult(1024, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(settings().getDenyTime() >= before);
        assertSplashAdLeadsToMain(splash);

        // Clears the record of dialogs, so the null check below proves the second start shows none
        // now that consent is stored.
        ShadowDialog.reset();
        MySplashTTActivity later = startSplash();
        assertNull(ShadowDialog.getLatestDialog());
        // Within a day of the denial, the splash does not ask again and goes straight on to the
        // ad.
        assertFalse(askedForPhoneState(later));
        assertSplashAdLeadsToMain(later);

        // A denial exactly 24 × 60 × 60 × 1000 = 86,400,000 ms ago is old enough, so a new splash
        // asks again.
        settings().setDenyTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        assertTrue(askedForPhoneState(startSplash()));
    }

    @Test
    public void backKeyIsSwallowed() {
        // Stored consent skips the dialog, so the back key reaches the splash, which consumes it
        // and stays open.
        settings().setAgreePrivacy(true);
        MySplashTTActivity splash = startSplash();
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
    }
}
