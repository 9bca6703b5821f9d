/*
 * Asks for a reset value, prefilled with the current one, and hands a valid entry to a listener.
 * build(value) must come before show(listener). show() binds the confirm button after showing, so
 * a bad entry leaves the dialog open. An accepted value is stored through SettingsStore under
 * "jishuqi", passed to the listener, and then the dialog closes.
 */
package com.jalrodex.counter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrodex.counter.R;
import com.jalrodex.counter.config.InputLimits;
import com.jalrodex.counter.utils.SettingsStore;

import java.util.Objects;

public class ResetValueDialog {
    public static final String TAG = ResetValueDialog.class.getSimpleName();
    private EditText valueEdit;
    private AlertDialog dialog;
    private Context context;

    /**
     * Called only after the text has parsed, passed the range check and been stored.
     */
    public interface ResetValueListener {
        void onValueSet(int value);
    }

    public ResetValueDialog(Context context) {
        this.context = context;
    }

    public ResetValueDialog build(int value) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_reset, null);
        valueEdit = contentView.findViewById(R.id.reset_value);
        valueEdit.setText(String.valueOf(value));
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        valueEdit.setFilters(filters);

        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setTitle(context.getString(R.string.dialog_reset_value_title))
                .setPositiveButton(context.getResources().getText(R.string.dialog_confirm), null)
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void show(final ResetValueListener listener) {
        dialog.show();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valueEdit.getText() returns Editable, which is a CharSequence. So
                // getText().toString() will get its string.
                String text = valueEdit.getText().toString().trim();
                if (!text.isEmpty()) {
                    int value;
                    // No return is needed here: the store, listener and dismiss calls sit in the
                    // else branch, so a lone sign only shows the toast and the dialog stays open.
                    if(text.equals("+") || text.equals("-")){
                        Toast.makeText(context, text + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            value = Integer.parseInt(text);
                            // Accepts -10000 through 10000 inclusive: -10000 and 10000 pass, while
                            // -10001 and 10001 are rejected. Text too long for an int fails
                            // parseInt and gets the invalid-number toast instead.
                            if (value <= -10001 || value >= 10001) {
                                Toast.makeText(context, "请输入-10000至10000之间的一个整数", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "Unable to parse new value", e);
                            Toast.makeText(context, text + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The value is stored before the listener is told about it, and the dialog
                        // closes only after both steps.
                        new SettingsStore(context, "jishuqi").setReset(value);
                        listener.onValueSet(value);
                        dialog.dismiss();
                    }
                } else {
                    // Blank input shows a toast and leaves the dialog open.
                    Toast.makeText(context, "步长值不能为空", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
