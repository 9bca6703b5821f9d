/*
 * Builder for a custom alert dialog inflated from view_alertdialog, with up to two buttons. Calls
 * must come in order: createView first, because it creates the Dialog and looks up every view the
 * setters write to; then any of setTitle, setMessage, setPositiveButton, setNegativeButton or
 * setCancelable; then show. The setters only fill in text and raise the has* flags. show runs
 * refreshButtons to turn those flags into visibility and background choices just before display.
 * The layout also holds privacy and user terms links that open their own activities.
 */
package com.jalrodex.counter.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.counter.R;

/**
 * @功能描述: 自定义弹出框
 */
public class CustomAlertDialog {
    /**
     * Used to inflate the layout, build the Dialog and start the link activities.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleView;
    private TextView msgView;
    private Button posButton, negButton;
    private ImageView lineView;
    /**
     * Read once here; createView sizes the dialog from its width.
     */
    private Display display;
    /**
     * The setters raise these flags and nothing clears them, so they reflect everything configured
     * since construction.
     */
    private boolean hasTitle = false;// 是否设置了标题
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    public CustomAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * 设置按钮状态
     */
    private void refreshButtons() {
        // With neither a title nor a message, a default title is shown so the dialog is not blank.
        if (!hasTitle && !hasMessage) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (hasMessage) {
            msgView.setVisibility(View.VISIBLE);
        }

        // 默认确定按钮
        if (!hasPositive && !hasNegative) {
            // With no button configured, the positive button gets a default label and a listener
            // that only dismisses, so the dialog can still be closed.
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        //两个都有
        if (hasPositive && hasNegative) {
            // With both buttons, the left and right selectors are used and the line view becomes
            // visible; a single button gets the single selector and the line stays hidden.
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            lineView.setVisibility(View.VISIBLE);
        }

        //只有正向按钮
        if (hasPositive && !hasNegative) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        //只有负向按钮
        if (!hasPositive && hasNegative) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    public CustomAlertDialog createView() {

        // Passing a null parent is acceptable here because setContentView attaches the view to the
        // dialog afterwards.
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);
        bgLayout = view.findViewById(R.id.lLayout_bg);
        titleView = view.findViewById(R.id.txt_title);
        // Every part starts hidden, and refreshButtons shows only what the setters asked for.
        titleView.setVisibility(View.GONE);
        msgView = view.findViewById(R.id.txt_msg);
        msgView.setVisibility(View.GONE);
        negButton = view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        lineView = view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        // The Dialog exists only from this point on, so setCancelable and every dismiss listener
        // depend on createView having run first.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background layout is sized to 85% of the display width,
        // e.g. 918 px on a 1080 px display, and wraps its content in height.
        dialog.setContentView(view);
        /* 调整dialog背景大小 */
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        //点击查看隐私政策
        TextView privacyText = view.findViewById(R.id.txt_privacy);
        privacyText.setLinksClickable(true);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick drops a second tap within 800 ms of the last accepted one, so a
                // double tap does not open the page twice; it shares its timestamp with every
                // other caller.
                if (!CommonUtils.isRapidClick()) {
                    Intent intent = new Intent(context, PrivacyActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        //点击查看用户条款
        TextView userText = view.findViewById(R.id.txt_user);
        userText.setLinksClickable(true);
        userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isRapidClick()) {
                    Intent intent = new Intent(context, UserClauseActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        hasTitle = true;
        // An empty title is replaced by placeholder text; any other value goes to the view
        // unchanged.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text,
                                               final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        // The caller's listener runs first and the dialog is dismissed after it, whatever the
        // listener did; the listener must be non-null or the tap throws.
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public CustomAlertDialog setMessage(String msg) {
        hasMessage = true;
        // As in setTitle, an empty message is swapped for placeholder text.
        if ("".equals(msg)) {
            msgView.setText("内容");
        } else {
            msgView.setText(msg);
        }
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text,
                                               final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        // Same order as the positive button: the caller's listener runs, then the dialog is
        // dismissed.
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // Visibility is decided here rather than in the setters, so the setters may be called in
        // any order after createView.
        refreshButtons();
        dialog.show();
    }

}
