/*
 * Shows a counter's creation time as a message with a single confirm button that only closes it.
 * build() creates the dialog and widens its window to full width; show() uses that dialog, so
 * build() must run first.
 */
package com.jalrodex.counter.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.jalrodex.counter.R;

import java.util.Objects;

public class CreateTimeDialog {

    public static final String TAG = CreateTimeDialog.class.getSimpleName();
    private Context context;
    private String createdTime;
    private Dialog dialog;

    public CreateTimeDialog(Context context, String createdTime) {
        this.context = context;
        this.createdTime = createdTime;
    }
    public CreateTimeDialog build() {
        dialog = new AlertDialog.Builder(context)
                .setMessage("创建时间："+createdTime)
                .setPositiveButton(context.getResources().getText(R.string.dialog_confirm), null)
                .create();
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }
    public void show() {
        dialog.show();
    }
}
