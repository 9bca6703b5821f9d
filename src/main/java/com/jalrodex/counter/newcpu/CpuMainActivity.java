/*
 * Shows a web content feed in a WebView, with a banner ad beneath it in bannerContainer. onCreate
 * sets up the WebView and starts the spinner, which onPageFinished later hides, then measures the
 * screen and requests the first banner through loadAd. Feed links open in CpuWebActivity, except
 * links ending in "&chk=1", which stay in this page. A banner flows from loadAd to the SDK
 * listener, which keeps one ad in expressAd, wires its callbacks in bindAd and setupDislike, and
 * renders it into bannerContainer. Failed loads are retried up to twice, and dismissing the ad
 * schedules a reload thirty seconds later through handler and refreshRunnable.
 */
package com.jalrodex.counter.newcpu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.jalrodex.counter.utils.SettingsStore;

import java.util.List;

public class CpuMainActivity extends Activity {


    private WebView webView;
    private RotateLoading loadingView;

    private RelativeLayout bannerContainer;

    /**
     * Counts failed banner requests in a row; onError stops retrying once this exceeds 1, and a
     * successful non-empty load resets it to 0.
     */
    private int retryCount=0;
    /**
     * The one banner ad held at a time; a new load destroys the previous ad before replacing it,
     * and onDestroy releases the last one.
     */
    private TTNativeExpressAd expressAd;
    private  SettingsStore storage=null;
    private long lastLoadTime=0;
    /**
     * Set by the first download progress event of a download-type ad; nothing here clears it.
     */
    private boolean downloadStarted=false;
    /**
     * Created only when the user dismisses the ad; onDestroy uses it to cancel a reload that has
     * not run yet.
     */
    Handler handler=null;

    /**
     * Requests a new banner at the stored dp width and a height of 60; it is posted 30 seconds
     * after a dismissal.
     */
    Runnable refreshRunnable=new Runnable() {
        @Override
        public void run() {
            loadAd(getCodeId(),adWidth,60);
        }
    };

    int screenWidth;
    float density;
    int adWidth;
    /**
     * Converts the screen width from pixels to dp for the ad slot, truncating: 1080 px at density
     * 3.0 gives 360, and 1080 px at 2.75 gives 392. It also creates adNative, so it must run
     * before the first loadAd.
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
     * Attaches listeners to a freshly loaded ad before render is called; the ad view reaches the
     * screen only through onRenderSuccess.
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
                // Clearing first keeps at most one banner view in the container when a later ad
                // renders.
                bannerContainer.removeAllViews();
                bannerContainer.addView(view);
            }
        });
        //使用默认个性化模板中默认dislike弹出样式
        setupDislike(ad,false);
        // Only ads whose click starts an app download get a download listener, and its one active
        // callback just sets downloadStarted.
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
     * When useCustomDislikeDialog is true, a DislikeDialog is built from the ad's filter words,
     * and nothing is installed if there are none; when it is false, the SDK's own dislike popup is
     * used through a callback.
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
            ad.setDislikeCallback(CpuMainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    // Removes the banner and asks for a new one after 30*1000 ms; the Handler is
                    // kept in a field so onDestroy can cancel the reload.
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
        // Clearing before the request means the old banner is gone while the new one loads, and
        // stays gone if loading fails.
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
                // Retry trace: the first failure sees 0 and retries with the count at 1, the
                // second sees 1 and retries with it at 2, and the third sees 2 and stops, so a
                // failing run makes at most three requests.
                if(retryCount>1){
                    return;
                }
                retryCount+=1;
                loadAd(getCodeId(),CpuMainActivity.this.adWidth,60);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result neither retries nor resets retryCount, and the banner area stays
                // empty.
                if(null==ads||ads.size()==0){
                    return;
                }
                retryCount=0;
                // The previous ad is destroyed before its only reference is overwritten.
                if(null!=expressAd){
                    expressAd.destroy();
                }
                expressAd=ads.get(0);
                // Asks the SDK to rotate the banner's content every 30,000 ms.
                expressAd.setSlideIntervalTime(30*1000);
                bindAd(expressAd);
                lastLoadTime=System.currentTimeMillis();
                if(null==expressAd){
                    return;
                }
                // Rendering finishes asynchronously; the view is added in onRenderSuccess.
                expressAd.render();
            }
        });
    }

    /**
     * The slot id used by every request from this screen, including retries and timed reloads.
     */
    private String getCodeId(){
        return "YOUR_MAIN_BANNER_CODE_ID";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_cpu);
        webView= findViewById(R.id.my_webview);
        loadingView = findViewById(R.id.my_loadview);
        // Installed before loadUrl, so the first page's finish hides the spinner and link clicks
        // are caught from the start.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.stop();
                loadingView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // A URL ending in "&chk=1" returns false and loads inside this WebView. Any other
                // non-null URL opens CpuWebActivity and returns true, so this page does not move.
                // A null URL is left to the WebView.
                if(url!=null)
                {
                   if(url.endsWith("&chk=1"))
                   {
                       Log.d("webdemo01","got it, no jump");
                   }else{
                       Intent intent=CpuWebActivity.createIntent(CpuMainActivity.this,url);
                       startActivity(intent);
                       return true;
                   }
                }
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Together with the wide viewport and overview mode, an initial scale of 1 makes the page
        // open zoomed out to fit the width.
        webView.setInitialScale(1);
        webView.loadUrl("https://cpu.baidu.com/1022/YOUR_APP_ID/i?pu=1&promotion_media_channel=YOUR_CHANNEL_ID");
        loadingView.start();

        bannerContainer=findViewById(R.id.cpu_main_banner_container);
        // This must come after bannerContainer is found and before loadAd, because it creates
        // adNative and computes adWidth.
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
            // Drops a reload still pending from a dismissal, so it cannot fire after the screen is
            // gone.
            handler.removeCallbacks(refreshRunnable);
            handler=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//在WebView的父类Activity中捕获返回按键并处理
        try
        {
            // Back walks the WebView's page history first; only when there is no history left does
            // the activity close as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                Log.i("webdemo01","onKeyDown is KeyEvent.KEYCODE_BACK");
                if (webView.canGoBack())
                {
                    webView.goBack();
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If back handling throws, the screen is closed and the key is reported as handled.
            this.finish();
        }
        return true;
    }

}
