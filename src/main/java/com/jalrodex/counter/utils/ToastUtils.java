/*
 * Shows toasts through one static Toast that later calls reuse, so a new message replaces the
 * current text instead of queueing another toast. It also tries to center the text within the
 * platform's message view.
 */
package com.jalrodex.counter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 吐司显示工具类
 */
public class ToastUtils {

    /**
     * Held in a static field, so it is built on the application context rather than on the
     * caller's context.
     */
    private static Toast toast;
    private static int messageId;

    public static void show(Context context, String text, boolean isLong) {
        if (toast == null) {

            // isLong matters only on the first call; later calls keep the duration chosen then.
            if (isLong) {
                toast = Toast.makeText(context.getApplicationContext(), text,
                        Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context.getApplicationContext(), text,
                        Toast.LENGTH_SHORT);
            }

        } else {
            toast.setText(text);
        }

        // 0 means the id is not yet known; getIdentifier also returns 0 on a miss, so the lookup
        // is retried on each call until it succeeds.
        if (messageId == 0) {
            messageId = Resources.getSystem().getIdentifier("message", "id", "android");
        }
        // A text toast has no view of its own where the platform draws it, and then keeps its
        // default placement.
        View view = toast.getView();
        TextView tv = view == null ? null : (TextView) view.findViewById(messageId);
        if (tv != null) {
            tv.setGravity(Gravity.CENTER);
        }
        toast.show();
    }
}
