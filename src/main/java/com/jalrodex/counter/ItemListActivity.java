/*
 * Shows the saved counters in a list, in reverse of their stored order, and lets the user make one
 * the active counter, rename it, view its creation time or delete it. Single items are handled
 * from a per-row popup menu, and several at once through an edit mode with check boxes. onCreate
 * loads the list from CounterStore, reverses it and hands that same list object to
 * CounterListAdapter, so every change to counterItems is followed by notifyDataSetChanged. Before
 * each write to storage the list is reversed back to stored order, then reversed again for
 * display. The active counter name is held in SettingsStore and is kept pointing at an existing
 * item after renames and deletes, while a banner ad is loaded into the bottom container, retried,
 * refreshed and destroyed alongside the screen.
 */
package com.jalrodex.counter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.dialog.CreateTimeDialog;
import com.jalrodex.counter.storage.CounterStore;
import com.jalrodex.counter.utils.CommonUtils;
import com.jalrodex.counter.utils.InstallDateUtils;
import com.jalrodex.counter.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 计数器列表活动
 * 显示所有计数器，支持查看、切换、重命名、删除等操作
 */
public class ItemListActivity extends Activity implements View.OnClickListener {

    /** 计数器列表适配器 */
    private CounterListAdapter adapter;

    /** 数据存储管理 */
    private CounterStore dataManager;

    /** 计数器项列表 */
    private List<CounterItem> counterItems;

    /** 标题文本 */
    private TextView titleView;

    /** 返回按钮 */
    private ImageView backView;

    /** 全选按钮 */
    private Button allSelectButton;

    /** 删除按钮 */
    private Button deleteButton;

    /** 编辑按钮 */
    private Button editButton;

    /** 计数器列表视图 */
    private ListView itemListView;

    /** 设置存储管理 */
    private SettingsStore storage;

    /** 项迭代器 */
    private Iterator<CounterItem> itemIterator;

    /** 弹出窗口 */
    private PopupWindow popupWindow;

    /** 编辑模式标志 */
    private boolean editMode = false;

    /** 底部编辑栏 */
    private RelativeLayout bottomBar;

    /** 选中的计数器项 */
    private CounterItem selectedItem = null;

    /** 选中的索引 */
    private int pendingIndex = 0;

    /** 屏幕宽度 */
    int screenWidth;

    /** 屏幕宽度dp */
    int screenWidthDp;

    /** 密度 */
    float density;

    /** 广告native */
    TTAdNative adNative;

    /** 底部容器 */
    private RelativeLayout bottomContainer;

    /** 广告 */
    private TTNativeExpressAd expressAd;

    /** 选中的位置 */
    int selectedPosition = 0;

    /**
     * Number of reload attempts made after consecutive load errors; it is reset to 0 when a load
     * succeeds, and it bounds the recursion in loadBannerAd's onError.
     */
    private int retryCount = 0;
    private long lastLoadTime = 0;
    /** 防止app内部下载被多次调用 */
    private boolean downloadStarted = false;

    /**
     * Created only when the user dismisses the banner through the dislike callback; onDestroy uses
     * it to cancel a pending delayed reload.
     */
    Handler refreshHandler = null;

    /**
     * 设置并加载广告
     * 根据条件加载广告
     */
    private void setupAd() {
        // The ad container and the display metrics must be ready before any loadBannerAd call
        // below, because the load callbacks add views to bottomContainer and initDisplayMetrics
        // creates adNative.
        bottomContainer = findViewById(R.id.location_bottom_container);
        initDisplayMetrics();

        // 定义广告加载的时间范围
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // This branch only stores an incremented list-open count and loads the banner once that
        // count exceeds 8, provided the calendar and install-date check passes.
        if (currentYear == 2022 && currentMonth == Calendar.MARCH &&
                currentDay >= 7 && currentDay <= 6 &&
                InstallDateUtils.isSameInstallDate(storage, currentYear, currentMonth, currentDay)) {
            int count = storage.getItemListCount();
            if (count <= 8) {
                count++;
                storage.setItemListCount(count);
            } else {
                loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
            }
        } else {
            // When the check above does not pass, the stored count is raised to at least 1 and the
            // banner is always requested at full screen width in dp and 60 dp high.
            int count = storage.getItemListCount();
            if (count <= 0) {
                count++;
                storage.setItemListCount(count);
            }
            loadBannerAd(getBannerCodeId(), screenWidthDp, 60);
        }
    }

    /**
     * 显示更多菜单弹出窗口
     * 
     * @param anchorView 锚点视图
     * @param counterName 计数器名称
     */
    private void showMorePopup(View anchorView, String counterName) {
        // Fills displayMetrics here, but the placement below reads the height from getResources()
        // instead.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics); // 获取手机屏幕数据
        LayoutInflater inflater = (LayoutInflater) 
                getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.attachment_dialog, null);

        // A new popup is built on every call and stored in popupWindow, so the click listener
        // dismisses whichever menu was opened last.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable closes when the user touches outside it or
        // presses back.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        TextView playTextView = popupView.findViewById(R.id.more_play);
        playTextView.setOnClickListener(new MorePopupClickListener());
        // The "use this counter" entry is hidden for the counter that is already active, because
        // importing it again would change nothing.
        if (counterName.equals(storage.getActiveCounter())) {
            playTextView.setVisibility(View.GONE);
        } else {
            playTextView.setVisibility(View.VISIBLE);
        }
        TextView renameTextView = popupView.findViewById(R.id.more_rename);
        renameTextView.setOnClickListener(new MorePopupClickListener());
        TextView createTextView = popupView.findViewById(R.id.more_create);
        createTextView.setOnClickListener(new MorePopupClickListener());
        TextView deleteTextView = popupView.findViewById(R.id.more_delete);
        deleteTextView.setOnClickListener(new MorePopupClickListener());

        // 获取屏幕的高度
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        int[] originalPos = new int[2];
        anchorView.getLocationOnScreen(originalPos);
        //主要是获取PopupWindow的高度
        popupWindow.getContentView().measure(0, 0);
        int popupHeight = popupWindow.getContentView().getMeasuredHeight();
        try {
            // Drops the menu below the anchor when it fits under the anchor's top edge, and
            // otherwise shifts it up by its own height; e.g. with a 1920 px screen and a 400 px
            // menu, an anchor at y=1600 exceeds 1520 and gets a -400 offset.
            if (originalPos[1] <= (screenHeight - popupHeight)) {
                popupWindow.showAsDropDown(anchorView);
            } else {
                popupWindow.showAsDropDown(anchorView, 0, 0 - popupHeight);
            }
        } catch (Exception e) {
            // 捕获弹出窗口显示异常
        }
    }

    /**
     * 绑定express广告
     */
    private void bindExpressAd(TTNativeExpressAd ad) {
        // Only onRenderSuccess acts: once render() finishes, the rendered banner view replaces
        // whatever the container was holding.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                bottomContainer.removeAllViews();
                bottomContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
        });
        //dislike设置
        setupDislike(ad, false);
        //可选，下载监听设置
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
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

    /**
     * 设置广告的不喜欢
     *
     * @param ad 广告
     * @param customStyle 是否自定义样式，true:样式自定义
     **/
    private void setupDislike(TTNativeExpressAd ad, boolean customStyle) {
        // With customStyle true, the ad's filter words are shown in DislikeDialog, and the method
        // returns without attaching anything if the ad supplies none.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setItemListener(new DislikeDialog.FilterWordListener() {
                @Override
                public void onWordSelected(FilterWord filterWord) {
                    //屏蔽广告
                    bottomContainer.removeAllViews();
                }
            });
            dislikeDialog.setPromptListener(new DislikeDialog.PersonalizePromptListener() {
                @Override
                public void onPromptClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            // When the user picks a dislike reason, the banner is removed and a reload is
            // scheduled 30 seconds later through refreshRunnable; onDestroy cancels it through
            // refreshHandler.
            ad.setDislikeCallback(ItemListActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    bottomContainer.removeAllViews();
                    // A new Handler replaces any earlier one each time, so onDestroy can only
                    // cancel the reload posted through the latest handler.
                    refreshHandler = new Handler();
                    refreshHandler.postDelayed(refreshRunnable, (30 * 1000));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }
            });
        }

    }

    /**
     * 加载banner广告
     * 加载失败时重试，加载成功后设置轮播间隔
     * 
     * @param codeId 广告代码ID
     * @param expressWidth 期望宽度
     * @param expressHeight 期望高度
     */
    private void loadBannerAd(String codeId, int expressWidth, int expressHeight) {
        // Clears the old banner before the request, so nothing stale is shown while loading or
        // after an error.
        bottomContainer.removeAllViews();
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                bottomContainer.removeAllViews();
                // Retries while retryCount is 0 or 1: the first failure sets it to 1 and retries,
                // the second sets it to 2 and retries, and the third stops, giving at most three
                // attempts until a success resets it.
                if (retryCount <= 1){
                    retryCount = retryCount + 1;
                    loadBannerAd(getBannerCodeId(),screenWidthDp,60);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is ignored without a retry and without resetting
                // retryCount.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                retryCount = 0;
                // The previous ad object is destroyed before it is replaced, so each reload
                // releases the SDK resources of the earlier banner.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                // Asks the SDK to rotate the banner every 30 seconds; the listeners are bound
                // before render() so that onRenderSuccess is in place to insert the view.
                expressAd.setSlideIntervalTime(30 * 1000);
                bindExpressAd(expressAd);
                lastLoadTime = System.currentTimeMillis();
                //调用render开始渲染广告
                if (expressAd != null) {
                    expressAd.render();
                }
            }

        });
    }

    /**
     * Computes the banner width in dp as pixels divided by density, e.g. 1080 px at density 3.0
     * gives 360; the float result is truncated by the int cast.
     */
    private void initDisplayMetrics() {
        //register in onCreate(),get real screen size
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        screenWidthDp = (int) ((screenWidth / density));
        //创建TTAdNative对象,用于调用广告请求接口
        adNative = AdInitializer.getAdManager().createAdNative(this);
    }

    /**
     * Returns a fixed code id string that every banner request in this class uses.
     */
    private String getBannerCodeId() {
        return "YOUR_BANNER_CODE_ID";
    }

    /**
     * Posted with a 30-second delay after a dislike, to request a fresh banner at the same size as
     * the first load.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadBannerAd(getBannerCodeId(),screenWidthDp,60);
        }
    };

    /**
     * Handles the four entries of the per-row popup. Every entry acts on counterItems at
     * selectedPosition, which showItemMenu sets before opening the menu, and each one dismisses
     * the popup first.
     */
    private class MorePopupClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more_play:
                    popupWindow.dismiss();
                    // Ignores a click that CommonUtils.isRapidClick judges too soon after the
                    // previous one, so the confirmation dialog is not opened twice.
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    selectedItem = counterItems.get(selectedPosition);
                    new AlertDialog.Builder(ItemListActivity.this).setTitle("导入提示").setIcon(R.drawable.tubiao)
                            .setMessage("确定导入该存档吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Making the item active and finishing hands control back to
                                    // the previous screen, which uses the active counter name
                                    // stored in SettingsStore.
                                    storage.setActiveCounter(selectedItem.getName());
                                    finish();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
                case R.id.more_rename:
                    popupWindow.dismiss();
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    final EditText editText = new EditText(ItemListActivity.this);
                    editText.setText(counterItems.get(selectedPosition).getName());
                    editText.setInputType(InputType.TYPE_CLASS_TEXT); // 单行输入文本
                    editText.setLines(1);
                    AlertDialog.Builder editDialog = new AlertDialog.Builder(ItemListActivity.this);
                    editDialog.setTitle("重命名").setIcon(R.drawable.tubiao).setView(editText)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dl, int which) {
                                    dl.dismiss();
                                }

                            }).setPositiveButton("确定", null); // 这里先设为null，定制监听器
                    final AlertDialog alert = editDialog.create();
                    alert.show();
                    //定制监听OK事件
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String oldName = counterItems.get(selectedPosition).getName();  //旧名字
                            boolean isActiveCounter = false;
                            // The active-ness is read before the rename, because afterwards
                            // oldName no longer matches any item and the active counter name must
                            // follow the new name.
                            if (oldName.equals(storage.getActiveCounter())) {   //如果是活跃档重命名，新名字也要设置为活跃档
                                isActiveCounter = true;
                            }
                            String name = editText.getText().toString();    // 新名字
                            // Empty names are rejected with a toast and the dialog stays open; an
                            // unchanged name just closes it without saving or touching the update
                            // time.
                            if (name.isEmpty()) {
                                CommonUtils.showToast(ItemListActivity.this, "名称不可为空哦，请重试。");
                            } else if (!oldName.equals(name)) {
                                boolean nameTaken = false;
                                // Names must be unique across the list, because the active counter
                                // is tracked by name; the scan also covers the item being renamed,
                                // but that case is already excluded by the equality check above.
                                Iterator<CounterItem> it = counterItems.iterator();
                                while (it.hasNext()) {
                                    CounterItem data = it.next();
                                    if (data.getName().equals(name)) {
                                        nameTaken = true;
                                        break;
                                    }
                                }
                                if (nameTaken) {
                                    CommonUtils.showToast(ItemListActivity.this, name + "已存在，请换名重试。");
                                } else {
                                    try {
                                        counterItems.get(selectedPosition).setName(name);
                                        counterItems.get(selectedPosition).setUpdateTime(CommonUtils.getCurrentTime());
                                    } catch (Exception e) {
                                    }
                                    adapter.notifyDataSetChanged();
                                    if (isActiveCounter) {
                                        storage.setActiveCounter(name);
                                    }
                                    // Storage keeps the unreversed order, so the list is flipped
                                    // back for setRecordData and flipped again so the adapter's
                                    // view order stays unchanged.
                                    Collections.reverse(counterItems);
                                    storage.setRecordData(counterItems);    //写入手机存储
                                    Collections.reverse(counterItems);
                                    alert.dismiss();
                                }
                            } else {
                                alert.dismiss();
                            }
                        }
                    });
                    break;
                case R.id.more_create:
                    popupWindow.dismiss();
                    selectedItem = counterItems.get(selectedPosition);
                    // Shows the selected item's creation time; unlike the other entries it does
                    // not check isRapidClick.
                    CreateTimeDialog timeDialog = new CreateTimeDialog(ItemListActivity.this, selectedItem.getCreateTime());
                    timeDialog.build().show();
                    break;
                case R.id.more_delete:
                    popupWindow.dismiss();
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    new AlertDialog.Builder(ItemListActivity.this).setTitle("删除提示")
                            .setMessage("您确定要删除此项吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The last remaining counter is never removed: it is reset in
                                    // place to the default name, value 0 and a new creation time,
                                    // saved, and made active, so the list and the active name are
                                    // never empty.
                                    if (counterItems.size() == 1) { // list中只有1个存档时，重置此项
                                        try {
                                            counterItems.get(selectedPosition).setName((String) getResources()
                                                    .getText(R.string.default_counter_name));
                                            counterItems.get(selectedPosition).setValue(0);
                                            counterItems.get(selectedPosition).setCreateTime(CommonUtils.getCurrentTime());
                                        } catch (Exception e) {
                                        }
                                        adapter.notifyDataSetChanged();
                                        // With a single item, the display index and the stored
                                        // index are both 0, so no reversal is needed before
                                        // saveCounter.
                                        dataManager.saveCounter(counterItems.get(selectedPosition),
                                                selectedPosition, true);
                                        storage.setActiveCounter(counterItems.get(selectedPosition).getName());
                                    } else {
                                        String str = counterItems.get(selectedPosition)
                                                .getName();
                                        // The name is read before removal so the active-counter
                                        // check can still compare against it; if the active one
                                        // was deleted, the first item in display order becomes
                                        // active.
                                        counterItems.remove(selectedPosition);
                                        if (storage.getActiveCounter().equals(str)) {   //如果是活跃档，删除后活跃档为list第一个
                                            storage.setActiveCounter(counterItems.get(0).getName());
                                        }
                                        adapter.notifyDataSetChanged();
                                        Collections.reverse(counterItems);
                                        storage.setRecordData(counterItems);    //写入手机存储
                                        Collections.reverse(counterItems);
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                    break;
            }
        }

    }

    /**
     * 显示计数器项菜单
     * 
     * @param position 位置
     * @param name 计数器名称
     */
    public void showItemMenu(int position, String name) {
        // selectedPosition must be set before the popup opens, because MorePopupClickListener
        // reads it for every entry.
        selectedPosition = position;
        int firstVisibleItemPos = itemListView.getFirstVisiblePosition();//获取第一个可见的Item的位置
        // getChildAt takes an index among the visible rows, so the first visible adapter position
        // is subtracted; e.g. position 12 with row 10 at the top gives child 2.
        View listViewChild = itemListView.getChildAt(position - firstVisibleItemPos);//根据position获取Item
        View popView = listViewChild.findViewById(R.id.diandian_btn);//重现popupWindow的anchorView
        showMorePopup(popView, name);
    }

    /**
     * 按键监听，若处于编辑状态可按返回键取消编辑
     */
    @Override
    public void onBackPressed() {
        // Edit mode is detected from the edit button's label; in edit mode, back runs the same
        // toggle as tapping the button, which leaves edit mode instead of closing the screen.
        if (editButton.getText().equals("取消编辑")) {
            editButton.callOnClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 点击监听
     * 
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        // A fresh iterator is stored on every click; the delete confirmation later reads this
        // field when the user confirms, so it walks whichever iterator the most recent onClick
        // created.
        itemIterator = counterItems.iterator();
        boolean isSelectAll = false;  //是否全选
        switch (view.getId()) {
            case R.id.all_select_btn:
                // Select-all toggles on the button label: "全选" checks every item and enables
                // delete, and the other label unchecks all items and disables delete.
                if (allSelectButton.getText().toString().equals("全选")) {
                    allSelectButton.setText("取消全选");
                    isSelectAll = true;
                } else {
                    allSelectButton.setText("全选");
                }
                while (itemIterator.hasNext()) {
                    itemIterator.next().setChecked(isSelectAll);
                }
                deleteButton.setEnabled(isSelectAll);
                adapter.notifyDataSetChanged();
                break;
            case R.id.del_btn:
                new AlertDialog.Builder(ItemListActivity.this).setTitle("删除提示")
                        .setMessage("您确定要删除所选项吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing through the iterator avoids the
                                // ConcurrentModificationException that removing from counterItems
                                // inside the loop would raise.
                                while (itemIterator.hasNext()) {
                                    CounterItem item = itemIterator.next();
                                    if (item.isChecked()) {
                                        itemIterator.remove();
                                    }
                                }
                                allSelectButton.setText("全选");
                                deleteButton.setEnabled(false);
                                // Checks by name whether the active counter survived the deletion;
                                // if it did not, the first item in display order becomes active.
                                boolean activeRemains = false;
                                for (CounterItem item : counterItems) {
                                    if (item.getName().equals(storage.getActiveCounter())) {
                                        activeRemains = true;
                                        break;
                                    }
                                }
                                if (!activeRemains) {
                                    // When everything was deleted, a default counter with value 0
                                    // is added and made active, so the list and the active name
                                    // are never left empty.
                                    if (counterItems.size() == 0) {  
                                        // 如果删除所有存档，自动添加一个默认名称的存档，并设为活跃存档。
                                        try {
                                            counterItems.add(new CounterItem((String) getResources()
                                                    .getText(R.string.default_counter_name), 0, CommonUtils.getCurrentTime(), false));
                                            storage.setActiveCounter((String) getResources().getText(R.string.default_counter_name));
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        storage.setActiveCounter(counterItems.get(0).getName());
                                    }
                                }   // else 活跃存档并未删除，所有对应活跃存档不需要任何修改
                                adapter.notifyDataSetChanged(); // 更新列表
                                // Saves through dataManager.saveCounters in stored order, using
                                // the same reverse, save, reverse sequence as the single-item
                                // paths.
                                Collections.reverse(counterItems);
                                dataManager.saveCounters(counterItems);
                                Collections.reverse(counterItems);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            case R.id.edit_btn:
                // Entering edit mode makes the bottom bar visible before the empty check, so on an
                // empty list the bar appears while the mode flag and the labels stay unchanged.
                if (!editMode) {
                    bottomBar.setVisibility(View.VISIBLE);
                    if (counterItems == null || counterItems.isEmpty()) {
                        CommonUtils.showToast(this, "存档记录为空哦！");
                        return;
                    }
                    editMode = true;
                    editButton.setText("取消编辑");
                    allSelectButton.setText("全选");
                } else {
                    bottomBar.setVisibility(View.GONE);
                    editMode = false;
                    editButton.setText("编辑");
                }
                // Every item gets cleared check marks and the new editMode flag, so the adapter
                // can show or hide its check boxes; delete stays disabled until an item is
                // checked.
                while (itemIterator.hasNext()) {
                    CounterItem item = itemIterator.next();
                    item.setChecked(false);
                    item.setEditMode(editMode);
                }
                allSelectButton.setEnabled(editMode);
                deleteButton.setEnabled(false);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 活动创建
     * 
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_item_list1);
        // storage has to exist before setupAd, which reads and writes the list-open count through
        // it.
        storage = new SettingsStore(this, "jishuqi");
        setupAd();
        allSelectButton = findViewById(R.id.all_select_btn);
        deleteButton = findViewById(R.id.del_btn);
        editButton = findViewById(R.id.edit_btn);
        itemListView = findViewById(R.id.item_list);
        titleView = findViewById(R.id.location_title);
        titleView.setText("计数器列表");
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListActivity.this.finish();
            }
        });

        bottomBar = findViewById(R.id.bottom_bar);
        // The activity starts outside edit mode, so the bottom bar with select-all and delete is
        // hidden until the edit button is tapped.
        if (!editMode) {
            bottomBar.setVisibility(View.GONE);
        }

        allSelectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        allSelectButton.setEnabled(false);  // 一开始处于非编辑模式，全选按钮为不可选状态
        deleteButton.setEnabled(false);

        dataManager = new CounterStore(this, new CounterDatabase(this),
                (String) getResources().getText(R.string.default_counter_name));
        // An empty or null load is replaced by an empty ArrayList, so the adapter and the click
        // handlers always get a non-null list; the edit button is disabled in that case.
        counterItems = dataManager.loadCounters(true);
        if (counterItems == null || counterItems.isEmpty()) { // 每次打开计数器列表界面都刷新，如果为空，toast提示用户
            CommonUtils.showToast(this, "暂无计数器~");
            editButton.setEnabled(false);
            counterItems = new ArrayList<CounterItem>();
        } else {
            Iterator<CounterItem> iter = counterItems.iterator();
            while (iter.hasNext()) {
                CounterItem data = iter.next();
                data.setEditMode(false);
            }
            // The list is reversed for display only; every save path reverses it back to this
            // loaded order before writing.
            Collections.reverse(counterItems);
        }
        adapter = new CounterListAdapter(this, R.layout.check_list, counterItems);
        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                boolean isSelected = false;
                // In edit mode a tap toggles that row's check mark, then delete is enabled only if
                // at least one item is still checked.
                if (editMode) {
                    if (!counterItems.get(position).isChecked()) {
                        counterItems.get(position).setChecked(true);
                    } else {
                        counterItems.get(position).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    Iterator<CounterItem> it = counterItems.iterator();
                    while (it.hasNext()) {
                        CounterItem data = it.next();
                        if (data.isChecked()) {
                            isSelected = true;
                            break;
                        }
                    }
                    if (isSelected) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                } else {
                    // Outside edit mode a tap asks to make the item the active counter and then
                    // closes the screen; tapping the active item does nothing.
                    selectedItem = counterItems.get(position);  // 已是活跃存档时不再导入
                    if (!selectedItem.getName().equals(storage.getActiveCounter())) {
                        new AlertDialog.Builder(ItemListActivity.this).setTitle("导入提示").setIcon(R.drawable.tubiao)
                                .setMessage("确定导入该计数器吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        storage.setActiveCounter(selectedItem.getName());
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    }
                }
            }

        });
    }

    /**
     * 活动销毁
     * 确保广告资源的正确释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the current ad and cancels any reload still waiting in refreshHandler, so
        // refreshRunnable cannot fire after the activity is gone.
        if (expressAd != null) {
            expressAd.destroy();
        }
        if (refreshHandler != null){
            refreshHandler.removeCallbacks(refreshRunnable);
            refreshHandler = null;
        }
    }

}
