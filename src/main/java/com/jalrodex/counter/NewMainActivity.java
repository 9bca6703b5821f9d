/*
 * Runs the main counter screen. In onResume it loads the active counter through SettingsStore and
 * CounterStore and shows its value, name, update time and step sizes. The on-screen buttons, taps
 * on the label and the volume keys all change it through increment or decrement, which redraw the
 * views and save through a new CounterStore. A broadcast receiver registered in onCreate lets
 * other screens switch the shown counter by name. Sound players exist only between onResume and
 * onPause, and a bottom banner ad is requested, retried on error and reloaded 30 seconds after the
 * user dismisses it.
 */
package com.jalrodex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jalrodex.counter.ad.AdInitializer;
import com.jalrodex.counter.ad.DislikeDialog;
import com.jalrodex.counter.config.InputLimits;
import com.jalrodex.counter.data.CounterAction;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.dialog.CounterAddDialog;
import com.jalrodex.counter.dialog.CounterEditDialog;
import com.jalrodex.counter.dialog.DeleteCounterDialog;
import com.jalrodex.counter.newcpu.CpuMainActivity;
import com.jalrodex.counter.storage.CounterStore;
import com.jalrodex.counter.utils.InstallDateUtils;
import com.jalrodex.counter.utils.SettingsStore;
import com.jalrodex.counter.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class NewMainActivity extends Activity {

    private static final String TAG = NewMainActivity.class.getSimpleName();
    private TextView updateTimeText;
    private TextView counterText;
    private Button incrementButton;
    private Button decrementButton;
    private LinearLayout counterLabelLayout;
    private TextView decrementText;
    private TextView incrementText;
    private TextView counterNameText;
    private ImageView menuListButton;
    private ImageView menuAddButton;
    private ImageView menuResetButton;
    private ImageView menuModifyButton;
    private ImageView menuDeleteButton;
    private ImageView menuSettingsButton;
    private ImageView menuCpuButton;
    /**
     * The counter on screen. Every edit changes this object, and saveCounter writes it back at
     * currentIndex, so loadCurrentCounter and switchCounter always set both fields together.
     */
    private CounterItem currentCounter;
    private int currentIndex;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * never exits.
     */
    private long lastBackPressTime;
    /**
     * Both players are created in onResume and released in onPause, so playSound is only valid
     * while the activity is resumed.
     */
    private MediaPlayer incrementSound;
    private MediaPlayer decrementSound;
    private Vibrator vibrator;
    private CounterChangeReceiver receiver;
    /**
     * Handles the SELECT_COUNTER broadcast by showing the counter named in its extra. A receiver
     * registered without a handler runs on the main thread, so it can update views directly.
     */
    private class CounterChangeReceiver extends BroadcastReceiver {
        /**
         * 当计数器更改时获取信息
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String counterName = intent.getStringExtra(CounterDatabase.KEY_COUNTER_NAME);
            Log.d(TAG, String.format("Received counter change broadcast. Switching to counter \"%s\"", counterName));
            switchCounter(counterName);
        }
    }

    /**
     * 振动功能
     *
     * @param milliseconds 振动持续时间（毫秒）
     */
    private void vibrate(final long milliseconds) {
        // The vibration setting is read from settings on each call rather than kept in a field of
        // this class.
        if (settings.isShake()) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 注册广播接收器，允许更改活动项
     */
    private void registerCounterReceiver(Context context) {
        // The instance is kept in a field so that onDestroy can unregister the same object.
        receiver = new CounterChangeReceiver();
        //注册广播接收器
        IntentFilter filter = new IntentFilter(CounterAction.SELECT_COUNTER.getAction());
        // Every category on an incoming intent must appear in the filter, so adding the default
        // category lets broadcasts that carry it still match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered in onCreate and unregistered in onDestroy, so a switch can arrive while the
        // activity is paused and still redraw the views.
        context.registerReceiver(receiver, filter);
    }

    /**
     * 播放音效
     */
    private void playSound(MediaPlayer soundEffect) {
        if (settings.isSound()) {
            //如果点击变得太快，则倒带到开始
            if (soundEffect.isPlaying()) {
                soundEffect.seekTo(0);
            }

            soundEffect.start();
        }
    }

    private RelativeLayout adContainer;
    TTAdNative adNative;
    /**
     * screenDensity and the two widths below are filled by initAds, and screenWidthDp is the
     * banner width sent with every load.
     */
    float screenDensity;
    int screenWidthPx;
    int screenWidthDp;
    /**
     * Counts consecutive failed loads and is reset to 0 on success. With the <= 1 check, a failed
     * first request gets at most two retries: 0 becomes 1, then 1 becomes 2, then 2 stops.
     */
    private int adRetryCount = 0;
    private boolean bannerVisible = true;
    /**
     * The banner now shown. The previous one is destroyed when a new one arrives, and the current
     * one is destroyed in onDestroy.
     */
    private TTNativeExpressAd bannerAd;

    // 根据屏幕宽度（dp）初始化广告
    private void initAds() {
        DisplayMetrics d = this.getResources().getDisplayMetrics();
        screenWidthPx = d.widthPixels;
        screenDensity = d.density;
        // Converts pixels to dp, and the cast truncates. For example, 1080 px at density 3.0 gives
        // 360 dp, and 1080 px at 2.75 gives 392 rather than 392.7.
        screenWidthDp = (int) (screenWidthPx / screenDensity);

        // loadBannerAd uses this instance, so initAds must run before the first load, as onCreate
        // arranges.
        adNative = AdInitializer.getAdManager().createAdNative(this);
    }

    private void loadBannerAd(String codeId, int widthDp, int heightDp) {
        // Clears the old banner first, so the area stays empty while the new request is pending.
        adContainer.removeAllViews();
        // Requests exactly one ad of widthDp by heightDp. Every caller passes the screen width in
        // dp and a height of 60.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .build();
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                adContainer.removeAllViews();
                if (adRetryCount <= 1) {
                    adRetryCount++;
                    // The retry does not reuse the arguments. It always takes getBannerCodeId,
                    // screenWidthDp and 60, which are also what every caller passes.
                    loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result is ignored and leaves adRetryCount unchanged.
                if (list == null || list.size() == 0) {
                    return;
                }
                adRetryCount = 0;
                // Only one banner is kept, so the previous ad is destroyed before the new one
                // replaces it.
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = list.get(0);
                // Asks for a carousel interval of 30 * 1000 = 30 000 ms on the banner.
                bannerAd.setSlideIntervalTime(30 * 1000);
                // Listeners are attached before render(), so onRenderSuccess is in place to put
                // the view on screen.
                bindBannerAd(bannerAd);
                lastAdLoadTime = System.currentTimeMillis();
                if (bannerAd != null) {
                    bannerAd.render();
                }
            }
        });
    }

    private long lastAdLoadTime;
    private boolean downloadStarted = false;
    /**
     * Attaches the interaction, dislike and download listeners to a loaded ad. Only
     * onRenderSuccess changes the screen, by placing the rendered view in adContainer.
     */
    private  void bindBannerAd(TTNativeExpressAd ad) {
        //设置广告交互监听回调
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
                //返回view的宽高 单位 dp
                adContainer.removeAllViews();
                // The view is added only after rendering succeeds, so a failed render leaves the
                // container empty.
                adContainer.addView(view);
            }
        });
        //设置dislike回调
        setupDislike(ad, false);
        // The download listener is attached only to ads whose interaction type is an app download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() { }
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                    }
                }
                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) { }
                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) { }
                @Override
                public void onInstalled(String fileName, String appName) { }
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) { }
            });
        }
    }

    /**
     * When createOwnDialog is true, it builds a DislikeDialog from the ad's filter words and
     * returns without one if there are none. Otherwise it registers a callback that clears the
     * banner and reloads it 30 seconds later.
     */
    private void setupDislike(TTNativeExpressAd ad, boolean createOwnDialog) {
        if (createOwnDialog) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setItemListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onWordSelected(FilterWord value) {
                    // Choosing a reason in the custom dialog only clears the banner. This path
                    // schedules no reload.
                    adContainer.removeAllViews();
                }
            });
            dislikeDialog.setPromptListener(new DislikeDialog.PersonalizePromptListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt promptInfo) {
                }
            });

            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback(NewMainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    adContainer.removeAllViews();
                    // 30秒后重新加载横幅广告
                    refreshHandler = new Handler();
                    refreshHandler.postDelayed(refreshRunnable, 30 * 1000);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


    private Handler refreshHandler = null;
    /**
     * Reloads the banner with the same code id and size as the first request. It is run by
     * refreshHandler 30 seconds after a dislike.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
        }
    };



    /**
     * Makes the named counter current. The index comes from the counter's own stored position, so
     * a later saveCounter writes to the same slot.
     */
    private void switchCounter(String counterName) {
        // A new CounterStore is built on each call rather than kept in a field, and the localized
        // default counter name is passed in every time.
        CounterStore counterStore = new CounterStore(this, new CounterDatabase(this), (String) getResources().getText(R.string.default_counter_name));
        currentCounter = counterStore.findCounter(counterName);
        currentIndex = currentCounter.getPosition();
        refreshCounterViews();
    }

    private SettingsStore settings = null;

    public final int initialMode = 1;

    /**
     * 显示添加计数器的对话框
     */
    private void showAddDialog() {
        new CounterAddDialog(this).build().show();
    }

    /**
     * Chooses which counter to show. An empty active name falls back to the first entry of
     * settings.getRecordData() at index 0; otherwise the counter is looked up by name.
     */
    private void loadCurrentCounter() {
        CounterStore counterStore = new CounterStore(this, new CounterDatabase(this), (String) getResources().getText(R.string.default_counter_name));
        String activeCounter = settings.getActiveCounter();
        if (activeCounter.equals("")) {
            currentCounter = settings.getRecordData().get(0);
            currentIndex = 0;
        } else {
            currentCounter = counterStore.findCounter(activeCounter);
            currentIndex = currentCounter.getPosition();
        }
    }

    /**
     * Asks before resetting. Only the positive button calls resetCounter, and the cancel button
     * just closes the dialog.
     */
    private void showResetDialog() {
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(getResources().getText(R.string.dialog_reset_title))
                .setPositiveButton(getResources().getText(R.string.dialog_button_reset), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetCounter();
                    }
                })
                .setNegativeButton(getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        // The window exists once create() returns, so it can be widened to full width before
        // show(). requireNonNull makes a missing window fail at once.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 显示修改计数器的对话框
     */
    private void showModifyDialog() {
        //传入构造方法
        new CounterEditDialog(this, currentCounter.getName(), currentCounter.getValue(),
                currentCounter.getIncrementStep(), currentCounter.getDecrementStep(), currentIndex).build().show();

    }

    /**
     * 显示删除计数器的对话框
     */
    private void showDeleteDialog() {
        // Passes only the counter name; the dialog decides what is removed and how.
        new DeleteCounterDialog(this, currentCounter.getName()).build().show();
    }

    /**
     * 增加计数值并更新UI。
     */
    private void increment() {
        // When increment returns false, the value is neither redrawn nor saved. Vibration and
        // sound still play, and a toast states the maximum.
        if (currentCounter.increment(currentCounter.getIncrementStep())) {
            vibrate(30);
            playSound(incrementSound);
            refreshCounterViews();
            saveCounter();
        } else {
            vibrate(30);
            playSound(incrementSound);
            ToastUtils.show(this, "本应用最大支持999999999，不能超出该最大值", true);
        }
    }

    /**
     * 减少计数值并更新UI。
     */
    private void decrement() {
        // Mirrors increment, using a longer 50 ms vibration and the decrement sound. A refused
        // step gets feedback and a toast about the minimum.
        if (currentCounter.decrement(currentCounter.getDecrementStep())) {
            vibrate(50);
            playSound(decrementSound);
            refreshCounterViews();
            saveCounter();
        } else {
            vibrate(50);
            playSound(decrementSound);
            ToastUtils.show(this, "本应用最小支持-99999999，不能超出该最小值", true);
        }
    }

    /**
     * 重置计数值并更新UI。
     */
    private void resetCounter() {
        // Any exception from reset is rethrown unchecked, so the views and store are updated only
        // after a successful reset.
        try {
            //重置为设置里的默认还原值
            currentCounter.reset(settings.getReset());
        } catch (Exception e) {
            Log.getStackTraceString(e);
            throw new RuntimeException(e);
        }
        refreshCounterViews();
        saveCounter();
    }


    /**
     * Copies every shown field of currentCounter into the views and sets the enabled state of both
     * buttons. It must run after each change to currentCounter, which must not be null here.
     */
    private void refreshCounterViews() {
        //数值（int转string）
        counterText.setText(Integer.toString(currentCounter.getValue()));
        //显示名称
        counterNameText.setText(currentCounter.getName());
        //更新时间
        updateTimeText.setText("更新时间："+currentCounter.getUpdateTime());
        //编辑加一减一值
        incrementText.setText(Integer.toString(currentCounter.getIncrementStep()));
        decrementText.setText(Integer.toString(currentCounter.getDecrementStep()));
        // The limits InputLimits.MAX_VALUE and MIN_VALUE match the toast texts in increment and
        // decrement. Disabling the buttons does not stop volume keys or taps on the label, which
        // call increment and decrement directly, so those methods handle hitting a limit
        // themselves.
        incrementButton.setEnabled(currentCounter.getValue() < InputLimits.MAX_VALUE);
        decrementButton.setEnabled(currentCounter.getValue() > InputLimits.MIN_VALUE);
    }

    /**
     * 将当前的计数持久化到数据存储区
     */
    private void saveCounter() {
        // Runs after every successful increment, decrement and reset, so the stored value matches
        // what is on screen.
        CounterStore counterStore = new CounterStore(this, new CounterDatabase(this),
                (String) getResources().getText(R.string.default_counter_name));
        counterStore.saveCounter(currentCounter, currentIndex, false);
    }

    /**
     * Every banner request and retry takes its code id from here.
     */
    private String getBannerCodeId() {
        return "YOUR_BANNER_CODE_ID";
    }

    /**
     * When the hardware-key setting is on, volume up calls increment and volume down calls
     * decrement. Returning false otherwise lets the keys keep their normal volume action.
     */
    public boolean handleVolumeKey(int keyCode) {
        switch (keyCode){
            case KeyEvent.KEYCODE_VOLUME_UP:{
                // 是否启用硬件按键
                if (settings.isHardware()) {
                    increment();
                    return true;
                }
                return false;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN:{
                // 是否启用硬件按键
                if (settings.isHardware()) {
                    decrement();
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was less than 2000 ms ago. Presses at 10 000 and 11 500
        // ms exit; presses at 10 000 and 12 500 ms show the toast again and restart the window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis())
            super.onBackPressed();
        else {
            Toast.makeText(getBaseContext(), "再按一次退出" + getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else, because vibrate, playSound, key handling and the ad branch
        // below all read settings.
        settings = new SettingsStore(this, "jishuqi");
        // Fixes install date if it's unset (first install)
        if(settings.isInstallDateUnset())
            InstallDateUtils.recordInstallDate(settings);

        // Used by vibrate; the duration passed there is in milliseconds.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //向系统注册一个新的广播监听器
        registerCounterReceiver(this);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.counter2);

        // Must be assigned before loadBannerAd runs, because both the request and its callbacks
        // clear and fill this container.
        adContainer = findViewById(R.id.bottom_ad_container);

        // Get the details needed to dynamically resize the banner
        initAds();

        menuCpuButton = findViewById(R.id.menu_cpu);
        // Opens the CPU screen as a separate activity on top of this one.
        menuCpuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent mIntent = new Intent();
                mIntent.setClass(NewMainActivity.this, CpuMainActivity.class);
                startActivity(mIntent);
            }
        });


        updateTimeText = findViewById(R.id.update_time);
        incrementText = findViewById(R.id.tv_step_increment);
        decrementText = findViewById(R.id.tv_step_decrement);

        menuListButton = findViewById(R.id.menu_list);
        menuListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 1, but the result is not read here. When the list closes,
                // onResume reloads the active counter.
                NewMainActivity.this.startActivityForResult(new Intent(NewMainActivity.this, ItemListActivity.class), 1);
            }
        });

        menuAddButton = findViewById(R.id.menu_add);
        menuAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.this.showAddDialog();
            }
        });

        menuResetButton = findViewById(R.id.menu_reset);
        menuResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });

        menuModifyButton = findViewById(R.id.menu_modify);
        menuModifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.this.showModifyDialog();
            }
        });

        menuDeleteButton = findViewById(R.id.menu_delete);
        menuDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMainActivity.this.showDeleteDialog();
            }
        });

        menuSettingsButton = findViewById(R.id.menu_settings);
        menuSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user returns, onResume applies the changed settings again:
                // keep-screen-on, new sound players and the counter reload.
                NewMainActivity.this.startActivity(new Intent(NewMainActivity.this, SettingsActivity.class));
            }
        });

        incrementButton = findViewById(R.id.incrementButton);
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });

        decrementButton = findViewById(R.id.decrementButton);
        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });

        counterText = findViewById(R.id.counterLabel);
        // Below API 26, the counter text gets a fixed size of 100, in scaled pixels since
        // setTextSize(float) uses SP.
        if (Build.VERSION.SDK_INT < 26) {
            counterText.setTextSize(100F);
        }

        counterLabelLayout = findViewById(R.id.ll_counterLabel);
        counterLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the number area counts up only when the tap-to-count setting is on.
                if (settings.isClick()) {
                    increment();
                }

            }
        });

        counterNameText = findViewById(R.id.name);
        counterNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //当前时间
        Calendar calendar = Calendar.getInstance();
        //年、月、日
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DATE);
        settings = new SettingsStore(this, "jishuqi");

        if (2022== year &&2 ==monthOfYear&&dayOfMonth>=7&&dayOfMonth<=6&& InstallDateUtils.isSameInstallDate(settings,year,monthOfYear,dayOfMonth)) {
            int count = settings.getCount();
            if (count <= 5) {
                count++;
                settings.setCount(count);
                //隐藏CPU监控
                menuCpuButton.setVisibility(View.GONE);
            }  else {
                loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
            }

        } else {
            // Here the stored count is raised to 1 only when it is 0 or less, and the banner is
            // always requested.
            int count = settings.getCount();
            if (count <= 0) {
                count++;
                settings.setCount(count);
            }

            loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerCounterReceiver in onCreate, which registered this same object.
        unregisterReceiver(receiver);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        // Cancels a pending 30-second reload so it cannot call loadBannerAd after the activity is
        // destroyed.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the framework already consumed are reported as handled. Only unhandled keys go to
        // handleVolumeKey.
        if (!super.onKeyDown(keyCode, event)) {
            return handleVolumeKey(keyCode);
        } else {
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the shown counter's name so that loadCurrentCounter reopens it on the next resume.
        settings.setActiveCounter(currentCounter.getName());
        //重置它
        incrementSound.reset();
        // A released player cannot be used again, which is why onResume creates new ones each
        // time.
        incrementSound.release();
        decrementSound.reset();
        decrementSound.release();
    }

    @Override
    public void onResume() {
        super.onResume();

            // Applied on each resume, so a change made in the settings screen takes effect on
            // return.
            if (settings.isKeepOn()){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }else{
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }


        // 初始化音效

        incrementSound = MediaPlayer.create(this, R.raw.increment_sound);
        decrementSound = MediaPlayer.create(this, R.raw.decrement_sound);

        // Reloads from storage on every resume, so edits made in dialogs or other activities
        // appear. It must run before refreshCounterViews, which reads currentCounter.
        loadCurrentCounter();
        refreshCounterViews();
    }
}
