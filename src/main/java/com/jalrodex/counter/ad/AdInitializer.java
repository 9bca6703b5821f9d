/*
 * Starts the ad SDK once per process and exposes its manager. init() forwards to initSdk(), which
 * builds a config from fixed settings and calls TTAdSdk.init with a callback whose success and
 * fail bodies are empty. A static flag stops later calls from initializing again. getAdManager()
 * reads straight from TTAdSdk and does not check that flag.
 */
package com.jalrodex.counter.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class AdInitializer {

    /**
     * Static, so it lasts for the whole process; it is set as soon as TTAdSdk.init has been
     * called, not from the success() callback.
     */
    private static boolean sdkInitialized = false;

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        initSdk(context);
    }

    /**
     * Initializes the SDK.
     *
     * @param context The context.
     */
    private static void initSdk(Context context) {
        if (!sdkInitialized) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
            sdkInitialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false) // Use TextureView
                .allowShowNotify(true) // Whether notification is allowed
                .directDownloadNetworkType(4, 3, 5, 6)  // Network types that allow direct download
                .supportMultiProcess(false) // Multiprocess
                .needClearTaskReset()

                .build();
    }

}
