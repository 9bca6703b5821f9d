/*
 * Shows one URL, received through the "url" extra that createIntent sets, in a WebView with a
 * spinner, a progress bar, a close button and a banner ad. Links stay inside this WebView when
 * they use http or https; links with other schemes are not loaded. The banner cycle is the same as
 * on the feed screen: loadAd requests one ad, the listener keeps it in expressAd, bindAd and
 * setupDislike attach callbacks, and render places it in bannerContainer. Failed loads are retried
 * up to twice, and a dismissal schedules a reload after thirty seconds through handler and
 * refreshRunnable. Both the back key and the close button destroy the WebView before the screen
 * ends.
 */
package com.jalrodex.counter.newcpu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalrodex.counter.R;
import com.jalrodex.counter.ad.AdInitializer;
import com.jalrodex.counter.ad.DislikeDialog;
import com.jalrodex.counter.cpu.view.RotateLoading;
import com.jalrodex.counter.cpu.view.WebProgressView;
import com.jalrodex.counter.utils.SettingsStore;

import java.util.List;

/**
 * This is the screen CpuMainActivity opens for feed links; its banner fields and methods follow
 * the same rules as in that class.
 */
@SuppressLint("NewApi")
public class CpuWebActivity extends Activity {
    WebView webView;
    RotateLoading loadingView;
    WebProgressView progressView;
    ImageView backButton;
    private RelativeLayout bannerContainer;

    /**
     * Counts failed banner requests in a row; retries stop once this passes 1, and it is reset to
     * 0 after a non-empty load.
     */
    private int retryCount=0;
    /**
     * The one banner ad held at a time; it is destroyed before being replaced and again in
     * onDestroy.
     */
    private TTNativeExpressAd expressAd;
    private  SettingsStore storage=null;
    private long lastLoadTime=0;
    private boolean downloadStarted=false;
    /**
     * Created only on an ad dismissal, so that onDestroy can cancel the pending reload.
     */
    Handler handler=null;

    /**
     * Builds the only intent this screen reads: the address travels in the "url" extra, which
     * onCreate passes straight to loadUrl.
     */
    public static Intent createIntent(Context context,String url) {

    Intent intent=new Intent(context,CpuWebActivity.class);
        intent.putExtra("url",url);
    return intent;
}

    int screenWidth;
    float density;
    int adWidth;
    /**
     * Turns the pixel width into dp for the ad slot, truncating (1440 px at density 3.5 gives
     * 411). It also creates adNative, so it must run before loadAd.
     */
    private void initScreenMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        density=displayMetrics.density;
        adWidth=(int)(screenWidth/density);
        adNative=AdInitializer.getAdManager().createAdNative(this);
    }
    TTAdNative adNative;
    /**
     * Wires a newly loaded ad before it is rendered; only a successful render swaps its view into
     * the container.
     */
    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }
        });
        //使用默认个性化模板中默认dislike弹出样式
        setupDislike(ad,false);
        // A download listener is attached only to ads whose click starts an app download; it just
        // records the first download progress.
        if(ad.getInteractionType()==TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if(!downloadStarted){
                        downloadStarted=true;
                    }
                }
                @Override

                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }
                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }
                @Override
                public void onInstalled(String fileName, String appName) {
                }
            });
        }
    }
    /**
     * True selects a custom dialog built from the ad's filter words, and nothing is installed if
     * there are none; false uses the SDK's built-in popup through a callback.
     */
    private void setupDislike(TTNativeExpressAd ad,boolean useCustomDislikeDialog) {
        if(useCustomDislikeDialog){
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords()==null || dislikeInfo.getFilterWords().isEmpty()){
                return ;
            }
            DislikeDialog dialog=new DislikeDialog(this,dislikeInfo);
            dialog.setItemListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    bannerContainer.removeAllViews();
                }
            });
            dialog.setPromptListener(new DislikeDialog.PersonalizePromptListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt personalizationPrompt) {

                }
            });
            ad.setDislikeDialog(dialog);
        }else {
            ad.setDislikeCallback(CpuWebActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Dismissing clears the banner and schedules refreshRunnable 30,000 ms later;
                    // the Handler is kept so onDestroy can remove the callback.
                    bannerContainer.removeAllViews();
                    handler=new Handler();
                    handler.postDelayed(refreshRunnable,30*1000);

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * 加载广告
     * @param codeId
     */
    private void loadAd(String codeId, int adWidth,int adHeight) {
        // The old banner disappears as soon as a new request starts, and stays hidden if the
        // request fails.
        bannerContainer.removeAllViews();
        AdSlot adSlot=new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth,adHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                bannerContainer.removeAllViews();
                // This allows two retries after the first failure: the counts go 0 to 1, then 1 to
                // 2, and a third failure sees 2 and stops.
                if(retryCount>1){
                    return;
                }
                retryCount+=1;
                loadAd(getCodeId(),CpuWebActivity.this.adWidth,60);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends this attempt without retrying and without resetting
                // retryCount.
                if(null==ads||ads.size()==0){
                    return;
                }
                retryCount=0;
                // The previous ad is released before the field is overwritten.
                if(null!=expressAd){
                    expressAd.destroy();
                }
                expressAd=ads.get(0);
                // Asks the SDK to rotate the banner's content every 30 seconds.
                expressAd.setSlideIntervalTime(30*1000);
                bindAd(expressAd);
                lastLoadTime=System.currentTimeMillis();
                if(null==expressAd){
                    return;
                }
                // The view is added later in onRenderSuccess, once rendering succeeds.
                expressAd.render();
            }
        });
    }

    /**
     * The slot id used for this screen's first load, its retries and its timed reloads.
     */
    private String getCodeId(){
        return "YOUR_WEB_BANNER_CODE_ID";
    }
    /**
     * Posted by the dismissal callback; it reloads at the stored dp width with a height of 60.
     */
    Runnable refreshRunnable=new Runnable() {
        @Override
        public void run() {
            loadAd(getCodeId(),adWidth,60);
        }
    };

    /**
     * Back walks the page history first; with none left, the WebView is destroyed and set to null
     * before the default handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if(null != webView)
            {
                webView.destroy();
                webView = null;
            }
            super.onBackPressed();
        }
    }
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_cpu_web);
        webView= findViewById(R.id.webView);
        loadingView = findViewById(R.id.loadView);
        progressView = findViewById(R.id.progressView);
        backButton=findViewById(R.id.backButton);
        // The close button ends the screen whatever the page history, destroying the WebView
        // first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != webView)
                {
                    webView.destroy();
                    webView = null;
                }
                CpuWebActivity.this.finish();
            }
        });
        // The spinner runs until onPageFinished stops and hides it.
        loadingView.start();
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setInitialScale(1);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.stop();
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar appears only once the spinner has been hidden, which happens at
                // the end of the first page; later navigations then show 0 to 100 on it instead.
                if(loadingView.getVisibility()!=View.VISIBLE){
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(newProgress);
                }
            }
        });

        bannerContainer=findViewById(R.id.cpu_web_banner_container);
        // This must run after bannerContainer is set and before loadAd, since it supplies adNative
        // and adWidth.
        initScreenMetrics();
        loadAd(getCodeId(),adWidth,60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(expressAd!=null)
            expressAd.destroy();
        if(handler!=null)
        {
            // Cancels a reload still waiting from a dismissal so it cannot run after destruction.
            handler.removeCallbacks(refreshRunnable);
            handler=null;
        }
    }
}
