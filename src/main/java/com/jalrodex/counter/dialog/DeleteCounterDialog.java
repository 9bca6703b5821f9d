/*
 * Asks for confirmation, deletes one counter by name, and then makes another counter active.
 * build() creates the dialog with the delete work inside the positive button's listener, and
 * show() displays it. On delete, the counter is removed through CounterStore, a toast confirms it,
 * and the remaining counters are reloaded to choose the new active one.
 */
package com.jalrodex.counter.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalrodex.counter.CounterItem;
import com.jalrodex.counter.R;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.storage.CounterStore;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Asks for confirmation before deleting a counter. build() must be called before show().
 */
public class DeleteCounterDialog {

    public static final String TAG = DeleteCounterDialog.class.getSimpleName();
    private Context context;
    private String counterName;
    private Dialog dialog;

    public DeleteCounterDialog(Context context, String counterName) {
        this.context = context;
        this.counterName = counterName;
    }

    public DeleteCounterDialog build() {
        // Not cancelable, so the back key does not close it; the user must press delete or cancel.
        dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getText(R.string.dialog_delete_title))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getText(R.string.dialog_button_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CounterStore counterStore = new CounterStore(context, new CounterDatabase(context), (String) context.getResources().getText(R.string.default_counter_name));
                                counterStore.delete(counterName, -1);
                                Toast.makeText(context, String.format((String) context.getResources().getText(R.string.toast_delete_success), counterName), Toast.LENGTH_SHORT).show();
                                List<CounterItem> counterItems = counterStore.loadCounters(true);
                                // Reversed so that get(0) picks the last counter in the order
                                // loadCounters(true) returns. Example: if [A, B, C] remain after
                                // the delete, C becomes active.
                                Collections.reverse(counterItems);
                                new CounterDatabase(context).setActiveCounter(counterItems.get(0).getName());
                            }
                        })
                .setNegativeButton(context.getResources().getText(R.string.dialog_button_cancel), null)
                .create();
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }
    public void show() {
        dialog.show();
    }
}
