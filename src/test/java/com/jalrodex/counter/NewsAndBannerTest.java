/*
 * Robolectric tests for the news screen, the web page screen it opens, and the dismissible banner
 * on four screens. Robolectric's WebView never loads a page, so the tests take the WebView's
 * clients from its shadow and call onPageFinished, shouldOverrideUrlLoading and onProgressChanged
 * themselves to act out each load. The shared helper checks that the loading spinner animates
 * until a page finishes and is then hidden. The banner test moves the main looper's fake clock
 * forward to check when a dismissed banner returns.
 */
package com.jalrodex.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrodex.counter.newcpu.CpuMainActivity;
import com.jalrodex.counter.newcpu.CpuWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewsAndBannerTest {

    /**
     * The page the web page screen opens in most tests, and the link the news page is expected to
     * hand over to that screen.
     */
    private static final String LINK = "https://news.example/story?id=7";

    private static CpuWebActivity startWebPage() {
        // Built through the screen's own createIntent, so the test uses the same extra the screen
        // reads; another test expects that extra to be "url".
        Intent open = CpuWebActivity.createIntent(RuntimeEnvironment.getApplication(), LINK);
        return Robolectric.buildActivity(CpuWebActivity.class, open).setup().get();
    }

    /**
     * Precondition: the spinner must still be animating, which proves the screen started it on
     * load. The finish callback gets the last loaded URL because no real load ever ends on its
     * own.
     */
    private static void assertSpinsUntilThePageFinishes(Activity screen, int webViewId, int spinnerId) {
        WebView webView = screen.findViewById(webViewId);
        View spinner = screen.findViewById(spinnerId);
        assertNotNull(spinner.getAnimation());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertNull(spinner.getAnimation());
        // INVISIBLE, not GONE, so the spinner keeps its place in the layout.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }

    @Test
    public void newsPageLoadsWithTheSpinnerAndBackGoesBackInItsHistory() {
        CpuMainActivity news = Robolectric.buildActivity(CpuMainActivity.class).setup().get();
        WebView webView = news.findViewById(R.id.my_webview);
        // Setting up the news screen alone starts a load under this host.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://cpu.baidu.com/"));
        assertSpinsUntilThePageFinishes(news, R.id.my_webview, R.id.my_loadview);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        news.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // With an empty history, the back key must not call goBack. This first call's return value
        // is not checked.
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        // Two entries make goBack possible, so the next back key should step back in the WebView.
        shadowOf(webView).pushEntryToHistory("https://cpu.baidu.com/a");
        shadowOf(webView).pushEntryToHistory("https://cpu.baidu.com/b");
        // A true result means the key was consumed, so the activity stays open, as checked two
        // lines below.
        assertTrue(news.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(news.isFinishing());
    }

    @Test
    public void aFollowedLinkOpensTheWebPageScreenUnlessItEndsInChk() {
        CpuMainActivity news = Robolectric.buildActivity(CpuMainActivity.class).setup().get();
        WebView webView = news.findViewById(R.id.my_webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL carrying chk=1 in its query gets false, so the news WebView loads it itself and no
        // screen is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://cpu.baidu.com/list?p=2&chk=1"));
        assertNull(shadowOf(news).getNextStartedActivity());
        // Any other link returns true and starts the web page screen, with the link in its "url"
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, LINK));
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(CpuWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(LINK, open.getStringExtra("url"));
    }

    @Test
    public void webPageShowsItsLinkAndTheProgressOfLaterLoads() {
        CpuWebActivity page = startWebPage();
        WebView webView = page.findViewById(R.id.webView);
        ProgressBar progress = page.findViewById(R.id.progressView);
        assertEquals(LINK, shadowOf(webView).getLastLoadedUrl());
        // Progress during the first load leaves the bar GONE; the spinner covers that load.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        assertEquals(View.GONE, progress.getVisibility());
        assertSpinsUntilThePageFinishes(page, R.id.webView, R.id.loadView);

        // On the web page screen a followed link returns true and loads in the same WebView
        // instead of opening another screen.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example/next"));
        assertEquals("https://news.example/next", shadowOf(webView).getLastLoadedUrl());
        // After the first page has finished, progress shows the bar and sets its value, 40 here.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
    }

    @Test
    public void webPageBackKeyGoesBackFirstAndItsBackIconCloses() {
        CpuWebActivity page = startWebPage();
        WebView webView = page.findViewById(R.id.webView);
        // Two history entries, so back steps back once instead of closing.
        shadowOf(webView).pushEntryToHistory(LINK);
        shadowOf(webView).pushEntryToHistory("https://news.example/next");
        page.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // A fresh screen has no history, so back finishes it.
        CpuWebActivity other = startWebPage();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        // The back icon closes the screen even though its history still allows going back.
        page.findViewById(R.id.backButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bannerIsRenderedOnceDislikeRemovesItAndItComesBackAfterThirtySecondsUnlessDestroyed() {
        // The main screen sets up count sounds when created, and Robolectric cannot decode them
        // unless they are registered.
        TestSupport.registerSounds();
        Intent webPage = CpuWebActivity.createIntent(RuntimeEnvironment.getApplication(), LINK);
        // Each row pairs a not-yet-created controller with the id of the banner container on that
        // screen.
        Object[][] screens = {
                {Robolectric.buildActivity(NewMainActivity.class), R.id.bottom_ad_container},
                {Robolectric.buildActivity(ItemListActivity.class), R.id.location_bottom_container},
                {Robolectric.buildActivity(CpuMainActivity.class), R.id.cpu_main_banner_container},
                {Robolectric.buildActivity(CpuWebActivity.class, webPage), R.id.cpu_web_banner_container}};
        for (Object[] screen : screens) {
            // setup() runs create, start and resume, so the banner is in place before the checks.
            ActivityController<?> controller = ((ActivityController<?>) screen[0]).setup();
            ViewGroup banner = ((Activity) controller.get()).findViewById((Integer) screen[1]);
            assertEquals(1, banner.getChildCount());
            // Clicking the banner's single child counts as a dislike and must empty the container
            // at once.
            banner.getChildAt(0).performClick();
            assertEquals(0, banner.getChildCount());
            // After 29 seconds of fake time the banner is still gone; one more second reaches 30
            // and it must be back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
            assertEquals(0, banner.getChildCount());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, banner.getChildCount());

            banner.getChildAt(0).performClick();
            // The banner is dismissed again, then the screen is destroyed before the 30 seconds
            // run out. Advancing the clock afterwards must not bring it back.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(0, banner.getChildCount());
        }
    }
}
