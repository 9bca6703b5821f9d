/*
 * Edits an existing counter's name, value and step sizes, starting from the values passed to the
 * constructor. build() fills the shared edit layout with those values and length caps, and show()
 * binds the apply button after showing so that failed checks keep the dialog open. On apply, the
 * name must be non-empty and, if it was changed, not already used; the three numbers are parsed
 * with the same rules as when adding a counter. If anything differs from the starting values, the
 * entry at counterIndex is updated, the whole list is saved back and the edited name becomes
 * active. Otherwise the dialog just closes.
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

import com.jalrodex.counter.CounterItem;
import com.jalrodex.counter.R;
import com.jalrodex.counter.config.InputLimits;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.storage.CounterStore;
import com.jalrodex.counter.utils.CommonUtils;

import java.util.List;
import java.util.Objects;

public class CounterEditDialog {

    public static final String TAG = CounterEditDialog.class.getSimpleName();
    private Context context;
    private String counterName;
    private int value;
    private int stepDecrement;
    private int stepIncrement;
    private EditText nameEdit;
    private EditText valueEdit;
    private EditText stepDecrementEdit;
    private EditText stepIncrementEdit;
    private AlertDialog dialog;
    /**
     * Position of the counter in the list returned by loadCounters(true). The save step reads and
     * overwrites that entry, so this index must follow the same order.
     */
    private int counterIndex;

    /**
     * The increment step comes before the decrement step in this parameter list, so callers must
     * pass them in that order.
     */
    public CounterEditDialog(Context context, String counterName, int value, int stepIncrement, int stepDecrement, int counterIndex) {
        this.context = context;
        this.counterName = counterName;
        this.value = value;
        this.counterIndex = counterIndex;
        this.stepDecrement = stepDecrement;
        this.stepIncrement = stepIncrement;
    }

    public CounterEditDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_edit, null);
        nameEdit = contentView.findViewById(R.id.edit_name);
        // The fields start filled in, so clearing one does not restore the old value. A cleared
        // value becomes 0 and a cleared step becomes 1 in show().
        nameEdit.setText(counterName);

        valueEdit = contentView.findViewById(R.id.edit_value);
        valueEdit.setText(String.valueOf(value));
        InputFilter[] valueFilters = new InputFilter[1];
        valueFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        valueEdit.setFilters(valueFilters);

        stepIncrementEdit = contentView.findViewById(R.id.edit_step_increment);
        stepIncrementEdit.setText(String.valueOf(stepIncrement));
        InputFilter[] stepIncrementFilters = new InputFilter[1];
        stepIncrementFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepIncrementEdit.setFilters(stepIncrementFilters);

        stepDecrementEdit = contentView.findViewById(R.id.edit_step_decrement);
        stepDecrementEdit.setText(String.valueOf(stepDecrement));
        InputFilter[] stepDecrementFilters = new InputFilter[1];
        stepDecrementFilters[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepDecrementEdit.setFilters(stepDecrementFilters);

        // The apply button gets its real listener in show(), so failed checks keep the dialog
        // open.
        dialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setTitle(context.getString(R.string.dialog_edit_title))
                .setPositiveButton(context.getResources().getText(R.string.dialog_button_apply), null)
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        dialog.setCanceledOnTouchOutside(true);

        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public void show() {
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(context, context.getResources().getText(R.string.toast_no_name_message), Toast.LENGTH_SHORT).show();
                } else {
                    boolean isResetName = false;
                    // Only a changed name is checked against the stored counters, because an
                    // unchanged name would match the counter being edited. isResetName also forces
                    // a save even when no number changed.
                    if (!counterName.equals(name)) {
                        isResetName = true;
                        CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
                        List<CounterItem> counterItems = counterStore.loadCounters(true);
                        for (CounterItem item : counterItems) {
                            if (item.getName().equals(name)) {
                                CommonUtils.showToast(context, name + "已存在，请换名重试。");
                                return;
                            }
                        }
                    }
                    // Used only when the matching field is blank after trimming.
                    int valueInt = 0;
                    int stepIncrementInt = 1;
                    int stepDecrementInt = 1;
                    // valueEdit.getText() returns Editable, which is a CharSequence. So
                    // getText().toString() will get its string.
                    String iniValue = valueEdit.getText().toString().trim();
                    if (!iniValue.equals("")) {
                        // A lone sign gets its own message; any other unparseable text, including
                        // numbers beyond the int range, takes the catch branch.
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
                    // Compares against the constructor values, not the stored ones. Example:
                    // started with value 5 and steps 1 and 1, the user types 7 and changes nothing
                    // else; the value differs, so the counter is rewritten with 7 and a new time.
                    if (value != valueInt || stepIncrement != stepIncrementInt || stepDecrement != stepDecrementInt || isResetName) {
                        CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
                        List<CounterItem> counterItems = counterStore.loadCounters(true);
                        // The item is taken from the loaded list, so the setters below change the
                        // object that saveCounters writes back.
                        CounterItem counterItem = counterItems.get(counterIndex);
                        counterItem.setName(name);
                        try {
                            counterItem.setValue(valueInt);
                            counterItem.setStepIncrement(stepIncrementInt);
                            counterItem.setStepDecrement(stepDecrementInt);
                            // The create time is reset to now on every saved edit.
                            counterItem.setCreateTime(CommonUtils.getCurrentTime());
                        } catch (Exception e) {
                        }
                        counterStore.saveCounters(counterItems);
                        // Marked active by its new name, so a renamed counter stays selected.
                        new CounterDatabase(context).setActiveCounter(name);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
    }
}
