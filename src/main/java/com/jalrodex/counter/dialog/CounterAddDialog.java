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
    private boolean flagOne =false;
    private boolean flagTwo =false;
    private boolean flagThree =false;
    private boolean flagFour =false;

    private Context context;

    public CounterAddDialog(Context context) {
        this.context = context;
        this.display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Saves the new counter with the current time and then makes it the active counter. The
     * decrement step comes before the increment step here.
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
        View titleView = inflater.inflate(R.layout.dialog_edit, null);
        nameEdit = (EditText) titleView.findViewById(R.id.edit_name);
        valueEdit = (EditText) titleView.findViewById(R.id.edit_value);
        InputFilter[] filters1 = new InputFilter[1];
        // Each numeric field is capped at InputLimits.maxLength() characters. The name field has
        // no cap.
        filters1[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        valueEdit.setFilters(filters1);
        stepIncrementEdit = (EditText) titleView.findViewById(R.id.edit_step_increment);
        InputFilter[] filters2 = new InputFilter[1];
        filters2[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepIncrementEdit.setFilters(filters2);
        stepDecrementEdit = (EditText) titleView.findViewById(R.id.edit_step_decrement);
        InputFilter[] filters3 = new InputFilter[1];
        filters3[0] = new InputFilter.LengthFilter(InputLimits.maxLength());
        stepDecrementEdit.setFilters(filters3);
        // The positive button gets a null listener here and a real one in show(). That way a
        // failed check does not dismiss the dialog.
        dialog = new AlertDialog.Builder(context)
                .setView(titleView)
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
                String name = nameEdit.getText().toString().trim();
                // An empty name keeps the dialog open.
                if (name.isEmpty()) {
                    Toast.makeText(context, context.getResources().getText(R.string.toast_no_name_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
                List<CounterItem> counterItems = counterStore.loadCounters(true);
                // Names must match exactly after trimming, so "A" and "a" are different counters.
                for (CounterItem item : counterItems) {
                    if (item.getName().equals(name)) {
                        CommonUtils.showToast(context, name + "已存在，请换名重试。");
                        return;
                    }
                }
                // These defaults apply when a field is left empty: the value is 0 and each step is
                // 1.
                int valueInt = 0;
                int valueChildInt = 1;
                int valueDadInt = 1;
                String iniValue = valueEdit.getText().toString().trim();
                if (!iniValue.isEmpty()) {
                    // A lone sign is rejected and the dialog stays open.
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
                String iniValueChild = stepIncrementEdit.getText().toString().trim();
                if (!iniValueChild.equals("")) {
                    if (iniValueChild.equals("+") || iniValueChild.equals("-")) {
                        Toast.makeText(context, iniValueChild + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        valueChildInt = Integer.parseInt(iniValueChild);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unable to parse new value", e);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_unable_to_modify), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                String iniValueDad = stepDecrementEdit.getText().toString().trim();
                if (!iniValueDad.equals("")) {
                    if (iniValueDad.equals("+") || iniValueDad.equals("-")) {
                        Toast.makeText(context, iniValueDad + "不是有效的数值，请输入正确的数值！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        valueDadInt = Integer.parseInt(iniValueDad);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Unable to parse new value", e);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_unable_to_modify), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The arguments go in the order value, decrement, increment, to match
                // saveCounter's parameter order.
                saveCounter(name, valueInt, valueDadInt, valueChildInt);
                dialog.dismiss();
            }
        });
    }
}
