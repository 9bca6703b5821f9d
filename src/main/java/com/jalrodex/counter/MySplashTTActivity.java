/*
 * Runs the launch screen: it asks once for privacy consent, then either goes straight to
 * NewMainActivity or checks the phone-state permission and loads a splash ad into the container.
 * It leaves for NewMainActivity when the ad fails, times out, is skipped or ends. Consent, the
 * launch counter, the permission result and the last denial time persist in a SettingsStore. Every
 * path that leaves calls finish, so the splash does not stay on the back stack. The lifecycle
 * callbacks keep the readyToJump, inBackground, paused and mainReady flags, which decide whether a
 * deferred jump happens at once or waits for the next onResume.
 */
package com.jalrodex.counter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.jalrodex.counter.ad.AdInitializer;
import com.jalrodex.counter.utils.CommonUtils;
import com.jalrodex.counter.utils.CustomAlertDialog;
import com.jalrodex.counter.utils.InstallDateUtils;
import com.jalrodex.counter.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闪屏页
 */
public class MySplashTTActivity extends Activity {
    private TextView skipView;
    TTAdNative adNative;
    private ImageView splashHolder;
    private TTSplashAd splashAd;
    private FrameLayout splashContainer;
    private ViewGroup splashRoot;

    private long startTime = 0;

    /**
     * 记录跳转
     */
    public boolean readyToJump = false;
    /**
     * paused is set on the first onPause and never cleared, so afterwards it only records that the
     * activity has been paused at least once.
     */
    public boolean resumed = false;
    public boolean paused = false;

    /**
     * 处理倒计时
     */
    Handler handler = null;

    /**
     * 判断是否加载显示过广告
     */
    private boolean adShown = false;

    private boolean timedOut = false;

    /**
     * True between onPause and onResume; jumps that check it are held back while the activity is
     * away.
     */
    private boolean inBackground = false;

    private boolean pendingRetry = false;

    public boolean mainReady = false;

    /**
     * If it runs before any ad has shown, it drops the handler and marks the timeout. It then goes
     * to main at once if the activity is in the foreground after an earlier pause; otherwise it
     * sets readyToJump so the next onResume makes the jump. Once onAdShow has set adShown, it does
     * nothing.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!adShown) {
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);
                    handler = null;
                }
                timedOut = true;
                if (!inBackground && paused) {
                    Intent intent = new Intent(MySplashTTActivity.this, NewMainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    readyToJump = true;
                }
            }
        }
    };


    /**
     * Two-step gate: the first call only sets mainReady, and a later call made while mainReady is
     * true starts NewMainActivity, unless the activity is in the background, in which case nothing
     * happens.
     */
    private void jumpToMainIfReady() {
        if (mainReady) {
            if (!inBackground) {
                startActivity(new Intent(MySplashTTActivity.this, NewMainActivity.class)); // 主页
                finish();
            }
        } else {
            mainReady = true;
        }
    }

    private boolean isWithinTrialPeriod(SettingsStore store) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(1);
        int month = calendar.get(Calendar.MONTH);
        int dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

        return ((2022 == year && 2 == month && dayofmonth >= 7 && dayofmonth <= 6)
                 && InstallDateUtils.isSameInstallDate(store, year, month, dayofmonth));
    }

    /**
     * 隐私政策提示
     */
    private void showPrivacyDialog() {
        // Consent is persisted, so the dialog appears only until the user agrees once.
        SettingsStore store = new SettingsStore(this, "jishuqi");
        if (!store.isAgreePrivacy()) {
            // The dialog can't be cancelled; agreeing stores consent and continues with
            // showSplashFlow, while declining calls onBackPressed directly, which bypasses the
            // back-key block in onKeyDown.
            new CustomAlertDialog(this).createView().setCancelable(false).setTitle("服务条款和隐私政策提示").setMessage(
                    "欢迎使用本软件！\n" + "在您使用本软件前，请您认真阅读并了解相应的隐私政策和服务协议，以了解我们的服务内容和对您相关个人信息的处理规则。我们将严格的按照隐私政策和服务协议为您提供服务，保护您的个人信息。\n" + "另外为了更好地使用产品功能，需征求您的允许，获得以下权限：\n" + "设备信息。用户根据不同的设备及系统版本来提供不同的功能和体验，统计产品的使用情况及bug信息，帮助我们不断改进产品功能和体验。\n").setPositiveButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    store.setAgreePrivacy(true);
                    showSplashFlow();
                }
            }).setNegativeButton("不同意并退出>>", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            }).show();
        } else {
            showSplashFlow();
        }
    }

    /**
     * 显示闪屏
     */
    private void showSplashFlow() {
        // loadSplashAd needs adNative, so the SDK is set up before either branch can reach it.
        initAdSdk();
        SettingsStore store = new SettingsStore(this, "jishuqi");
        if (isWithinTrialPeriod(store)) {
            // In this branch the stored counter lets early launches skip the ad: counts 0 through
            // 5 are incremented and go straight to main, so the seventh launch, seeing count 6, is
            // the first to load an ad.
            int rsplashCount = store.getRsplashCount();
            if (rsplashCount <= 5) {
                rsplashCount++;
                store.setRsplashCount(rsplashCount);
                startMainActivity();
            } else {
                checkPermissionsThenLoad();
            }
        } else {
            // Here the counter is only raised from 0 to 1, so it records that a launch happened,
            // and the ad path always follows.
            int rsplashCount = store.getRsplashCount();
            if (rsplashCount <= 0) {
                rsplashCount++;
                store.setRsplashCount(rsplashCount);
            }
            checkPermissionsThenLoad();
        }
    }

    @SuppressLint("NewApi")
    private void startMainActivity() {
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void checkPermissionsThenLoad() {
        // Runtime permissions exist only from Android M (API 23); earlier versions grant at
        // install, so the ad loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPhoneStatePermission();
        } else {
            loadSplashAd();
        }
    }

    @SuppressLint("NewApi")
    private void requestPhoneStatePermission() {
        SettingsStore store = new SettingsStore(this, "jishuqi");
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            store.setPermission(false);
            // Asks only if the user has never denied (stored time 0) or the last denial is at
            // least 24 * 60 * 60 * 1000 = 86,400,000 ms (one day) old; a denial two hours ago
            // skips the prompt and loads the ad.
            if (store.getDenyTime() == 0L) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            } else {
                if (System.currentTimeMillis() - store.getDenyTime() >= 24 * 60 * 60 * 1000) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
            }
        }
        // With nothing to ask, the ad loads right away; otherwise loading waits for
        // onRequestPermissionsResult with request code 1024.
        if (permissions.size() == 0) {
            loadSplashAd();
        } else {
            String[] permissionsStrArray = new String[permissions.size()];
            permissions.toArray(permissionsStrArray);
            requestPermissions(permissionsStrArray, 1024);
        }
    }

    /**
     * 初始化广告
     */
    private void initAdSdk() {
        AdInitializer.init(this);
        //创建TTAdNative对象
        adNative = AdInitializer.getAdManager().createAdNative(this);
    }

    /**
     * 加载广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder().setCodeId("887607921")
                .setExpressViewAcceptedSize(CommonUtils.getScreenWidthDp(this), CommonUtils.getScreenHeightDp(this) - CommonUtils.getItemHeightDp(this)).build();

        // Looked up on every call because a retry re-enters this method; the 3000 passed to
        // loadSplashAd is the SDK load timeout, after which onTimeout sends the user on.
        splashContainer = findViewById(R.id.splash_container);
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Retries while retryCount is 0 or 1: the first failure raises it to 1 and
                // reloads, the second raises it to 2 and reloads, and the third goes to main, so
                // at most three loads are made.
                if (retryCount <= 1) {
                    retryCount++;
                    loadSplashAd();
                } else {
                    jumpToMain();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd splashAd) {
                skipView.setVisibility(View.GONE);
                //广告请求成功
                if (splashAd == null) {
                    return;
                }

                MySplashTTActivity.this.splashAd = splashAd;
                //获取SplashView
                View view = splashAd.getSplashView();
                // The ad view is added only if it exists, the container was found and the activity
                // is not finishing; otherwise the user goes to main, though the listeners below
                // are still attached.
                if (null != view && splashContainer != null && !MySplashTTActivity.this.isFinishing()) {
                    splashContainer.setVisibility(View.VISIBLE);
                    splashContainer.removeAllViews();
                    //把SplashView添加到ViewGroup中
                    splashContainer.addView(view);
                } else {
                    jumpToMain();
                }
                //设置SplashView的交互监听器
                splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // Marking the ad shown and dropping the handler keeps timeoutRunnable from
                        // navigating away during the ad; the placeholder is hidden so the ad can
                        // be seen.
                        adShown = true;
                        if (handler != null) {
                            handler.removeCallbacks(timeoutRunnable);
                            handler = null;
                        }
                        splashHolder.setVisibility(View.INVISIBLE);
                    }

                    // Both a skip and the end of the ad's own countdown lead to main.
                    @Override
                    public void onAdSkip() {
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        jumpToMain();
                    }
                });
                // The download listener is attached only to ads whose interaction is an app
                // download.
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    splashAd.setDownloadListener(new TTAppDownloadListener() {
                        boolean downloadStarted = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!downloadStarted) {
                                downloadStarted = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @Override
            public void onTimeout() {
                jumpToMain();
            }
        }, 3000);
    }

    private int retryCount = 0;

    private boolean adLoading = false;

    /**
     * Unlike the gated paths, this starts main whether or not the activity is in the background.
     */
    private void jumpToMain() {
        startActivity(new Intent(MySplashTTActivity.this, NewMainActivity.class)); // 主页
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        splashRoot = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        skipView.setVisibility(View.GONE);
        splashHolder = findViewById(R.id.splash_holder);

        // Created before the privacy dialog so timeoutRunnable and onAdShow have a handler to
        // clear; whichever runs first sets it to null.
        handler = new Handler();

        // 用户协议
        showPrivacyDialog();

    }

    /**
     * Back and Home presses that reach the activity are swallowed, so the splash can't be left by
     * those keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting readyToJump means a plain pause and resume triggers no jump; only a timeout
        // that fires while paused sets it again.
        paused = true;
        inBackground = true;
        readyToJump = false;
        if (pendingRetry) {
            mainReady = false;
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024) {
            SettingsStore store = new SettingsStore(this, "jishuqi");
            // The ad loads either way; a denial stores false and the current time, which starts
            // the one-day wait checked in requestPhoneStatePermission.
            if (!allPermissionsGranted(grantResults)) {
                store.setPermission(false);
                store.setDenyTime(System.currentTimeMillis());
            } else {
                store.setPermission(true);
            }
            loadSplashAd();
        } else if (requestCode == 1025) {
            // Request code 1025 goes straight to main.
            Intent intent = new Intent(this, NewMainActivity.class); // 主页
            startActivity(intent);
            finish();
        } else {
            // Any other code repeats the trial check, going to main inside it and loading the ad
            // outside it.
            SettingsStore store = new SettingsStore(this, "jishuqi");
            if (isWithinTrialPeriod(store)) {
                Intent intent = new Intent(this, NewMainActivity.class); // 主页
                startActivity(intent);
                finish();
            } else {
                loadSplashAd();
            }
        }
    }

    @SuppressLint("NewApi")
    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty result array counts as granted, since only an explicit PERMISSION_DENIED entry
        // clears the flag.
        boolean granted = true;
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        inBackground = false;
        // readyToJump is false on the first resume and after every onPause, so this jump happens
        // only if timeoutRunnable set it while the activity was away. For example, after pause,
        // timeout and resume, the flag is true and main starts.
        if (readyToJump) {
            jumpOnResume();
        }
        readyToJump = true;
        if (mainReady) {
            if (pendingRetry) {
                jumpToMainIfReady();
            }
        }
        // Set on every resume, so a first call to jumpToMainIfReady after a resume already starts
        // main, unless onPause has cleared the flag while pendingRetry is set.
        mainReady = true;
    }

    /**
     * onResume calls this only with readyToJump true and inBackground just cleared, so there the
     * first branch runs and main starts.
     */
    private void jumpOnResume() {
        if (readyToJump) {
            if (!inBackground) {
                Intent intent = new Intent(MySplashTTActivity.this, NewMainActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            readyToJump = true;
        }
    }
}
