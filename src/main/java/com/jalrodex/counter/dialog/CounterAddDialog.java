/*
 * Collects a name, a starting value and two step sizes for a new counter, then saves it and makes
 * it the active counter. build() inflates the shared edit layout, caps each number field's length
 * with InputLimits and creates the dialog. show() then attaches the checking listener to the
 * positive button. The listener rejects an empty or already used name and any number that will not
 * parse; each rejection shows a toast and keeps the dialog open. On success, saveCounter() writes
 * the counter through CounterStore and marks it active in CounterDatabase.
 */
package com.jalrodex.counter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jalrodex.counter.CounterItem;
import com.jalrodex.counter.R;
import com.jalrodex.counter.config.InputLimits;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.storage.CounterStore;
import com.jalrodex.counter.utils.CommonUtils;

import java.util.List;
import java.util.Objects;

/**
 * Dialog that creates a new counter. build() must be called before show().
 */
public class CounterAddDialog {
    public static final String TAG = CounterAddDialog.class.getSimpleName();
    private EditText nameEdit;
    private EditText valueEdit;
    private EditText stepIncrementEdit;
    private EditText stepDecrementEdit;

    private AlertDialog dialog;
    private Display display;

    private Context context;

    public CounterAddDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Builds the item stamped with the current time, sets both steps and saves it through a new
     * CounterStore. It then marks the counter active by its name, which relies on the uniqueness
     * check in show() having passed.
     */
    private void saveCounter(String name, int value, int stepDecrement, int stepIncrement) {
        CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
        CounterItem counterItem = new CounterItem(name, value, CommonUtils.getCurrentTime(), false);
        counterItem.setStepDecrement(stepDecrement);
        counterItem.setStepIncrement(stepIncrement);
        counterStore.saveCounter(counterItem, -1, false);
        new CounterDatabase(context).setActiveCounter(name);
    }

    public CounterAddDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_edit, null);
        nameEdit = contentView.findViewById(R.id.edit_name);
        valueEdit = contentView.findViewById(R.id.edit_value);
        InputFilter[] valueFilters = new InputFilter[1];
        // The cap only limits how many characters can be typed. A number outside the int range can
        // still be entered; it fails parseInt in show() and takes the parse-failure path.
        valueFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        valueEdit.setFilters(valueFilters);
        stepIncrementEdit = contentView.findViewById(R.id.edit_step_increment);
        InputFilter[] stepIncrementFilters = new InputFilter[1];
        stepIncrementFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepIncrementEdit.setFilters(stepIncrementFilters);
        stepDecrementEdit = contentView.findViewById(R.id.edit_step_decrement);
        InputFilter[] stepDecrementFilters = new InputFilter[1];
        stepDecrementFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepDecrementEdit.setFilters(stepDecrementFilters);
        // The positive button gets a null listener here and a real one in show(). That way a
        // failed check does not dismiss the dialog.
        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setTitle(context.getString(R.string.dialog_add_title))
                .setPositiveButton(context.getResources().getText(R.string.dialog_button_add), null)
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * The button only exists after dialog.show(), so its listener has to be set after it.
     */
    public void show() {
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name of only spaces counts as empty, and " a "
                // clashes with an existing "a".
                String name = nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, context.getResources().getText(R.string.toast_no_name_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
                // Compares the name with every stored counter using exact, case-sensitive equals.
                // A match shows a toast and returns, leaving the dialog open.
                List<CounterItem> counterItems = counterStore.loadCounters(true);
                for (CounterItem item : counterItems) {
                    if (item.getName().equals(name)) {
                        CommonUtils.showToast(context, name + "已存在，请换名重试。");
                        return;
                    }
                }
                // Defaults for blank fields: value 0 and both steps 1. A counter created with only
                // a name therefore starts at 0 and moves by 1 in each direction.
                int valueInt = 0;
                int stepIncrementInt = 1;
                int stepDecrementInt = 1;
                String iniValue = valueEdit.getText().toString().trim();
                if (!iniValue.isEmpty()) {
                    // A lone sign passes the non-empty check but is not a number, so it gets its
                    // own message. Other bad input, such as "1a" or "99999999999", falls to the
                    // NumberFormatException branch.
                    if (iniValue.equals("+") || iniValue.equals("-")) {
                        Toast.makeText(context, iniValue + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        valueInt = Integer.parseInt(iniValue);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unable to parse new value", e);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_unable_to_modify), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Same rules as the value field. Zero and negative steps parse and are accepted as
                // typed.
                String iniStepIncrement = stepIncrementEdit.getText().toString().trim();
                if (!iniStepIncrement.equals("")) {
                    if (iniStepIncrement.equals("+") || iniStepIncrement.equals("-")) {
                        Toast.makeText(context, iniStepIncrement + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        stepIncrementInt = Integer.parseInt(iniStepIncrement);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unable to parse new value", e);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_unable_to_modify), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String iniStepDecrement = stepDecrementEdit.getText().toString().trim();
                if (!iniStepDecrement.equals("")) {
                    if (iniStepDecrement.equals("+") || iniStepDecrement.equals("-")) {
                        Toast.makeText(context, iniStepDecrement + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        stepDecrementInt = Integer.parseInt(iniStepDecrement);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unable to parse new value", e);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_unable_to_modify), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only after the name check and all three parses succeed; every failure
                // returns earlier with the dialog still showing.
                saveCounter(name, valueInt, stepDecrementInt, stepIncrementInt);
                dialog.dismiss();
            }
        });
    }
}
