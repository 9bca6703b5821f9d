/*
 * Tests the counter list screen. The row helpers populate the ListView before reading it, because
 * in a test a list view has no child rows until populateItems lays them out. more waits a second,
 * taps a row's more icon and returns the newest popup window. Counters are seeded through store
 * and settings, and stored() reads the saved list back, so each test checks both the rows and what
 * was saved.
 */
package com.jalrodex.counter;

import static com.jalrodex.counter.TestSupport.counter;
import static com.jalrodex.counter.TestSupport.settings;
import static com.jalrodex.counter.TestSupport.store;
import static com.jalrodex.counter.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    private static ItemListActivity startList() {
        return Robolectric.buildActivity(ItemListActivity.class).setup().get();
    }

    private static View row(ItemListActivity list, int position) {
        ListView listView = list.findViewById(R.id.item_list);
        // This lays the adapter's views out as children; without it getChildAt finds no row.
        shadowOf(listView).populateItems();
        return listView.getChildAt(position);
    }

    private static String rowText(ItemListActivity list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Opens the row's more popup, a second after the last tap, as a person would. */
    private static PopupWindow more(ItemListActivity list, int position) {
        TestSupport.waitASecond();
        row(list, position).findViewById(R.id.diandian_btn).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<CounterItem> stored() {
        return settings().getRecordData();
    }

    @Test
    public void rowsShowEveryCounterNewestFirstAndHighlightTheActiveOne() {
        store(counter("A", 1, 2, 3), counter("B", 5, 1, 1));
        settings().setActiveCounter("A");
        ItemListActivity list = startList();
        // Rows are newest first: B was stored after A, so B is row 0 and A is row 1.
        assertEquals("B", rowText(list, 0, R.id.title));
        assertEquals("A", rowText(list, 1, R.id.title));
        assertEquals("1", rowText(list, 1, R.id.subtitle));
        // The step line puts the decrement step before the increment step: A has an increment of 2
        // and a decrement of 3.
        assertEquals("- : 3 , + : 2", rowText(list, 1, R.id.tv_step));
        // The time shown is the fixed update time that TestSupport.counter gives every seeded
        // counter.
        assertEquals("更新时间：2020-01-01 00:00:00", rowText(list, 1, R.id.update));
        int line = list.getResources().getColor(R.color.alertdialog_line);
        // Only the active counter's row takes the dialog-line colour; the other rows are
        // transparent.
        assertEquals(line, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(list, 0).getBackground()).getColor());
    }

    @Test
    public void tapOnAnotherCounterImportsItAndTheMainScreenShowsIt() {
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1));
        TestSupport.registerSounds();
        ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
        main.get().findViewById(R.id.menu_list).performClick();
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        // The main screen is paused before the list opens and resumed afterwards, the order in
        // which it reloads the active counter.
        main.pause();
        ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class, open).setup().get();

        ListView listView = list.findViewById(R.id.item_list);
        // Row 1 is A, the counter already shown, and tapping it opens no dialog; row 0, B, asks
        // before importing.
        shadowOf(listView).performItemClick(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(listView).performItemClick(0);
        assertEquals("导入提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        TestSupport.confirmLatestDialog();
        assertTrue(list.isFinishing());
        main.resume();
        // Resuming picks up B as the active counter, along with its value 5.
        assertEquals("B", text(main.get(), R.id.name));
        assertEquals("5", text(main.get(), R.id.counterLabel));
    }

    @Test
    public void moreButtonShowsItsPressImageAndHidesImportForTheActiveCounter() {
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1));
        settings().setActiveCounter("B");
        ItemListActivity list = startList();
        ImageView moreButton = row(list, 0).findViewById(R.id.diandian_btn);
        // A press on the icon swaps in the pressed image, and the release restores the normal one.
        moreButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.more_pressed, shadowOf(moreButton.getDrawable()).getCreatedFromResId());
        moreButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.more, shadowOf(moreButton.getDrawable()).getCreatedFromResId());
        // Built in code, with no attributes, it has no press image and keeps its own.
        ImageView inCode = new MyImageView(list);
        inCode.setImageResource(R.drawable.more);
        inCode.setClickable(true);
        inCode.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.more, shadowOf(inCode.getDrawable()).getCreatedFromResId());

        // Row 0 is B, the active counter, so its popup hides the import entry; row 1, A, shows it.
        assertEquals(View.GONE, more(list, 0).getContentView().findViewById(R.id.more_play).getVisibility());
        assertEquals(View.VISIBLE, more(list, 1).getContentView().findViewById(R.id.more_play).getVisibility());
        // Importing from the popup asks first, then makes A active and closes the list.
        more(list, 1).getContentView().findViewById(R.id.more_play).performClick();
        TestSupport.confirmLatestDialog();
        assertEquals("A", settings().getActiveCounter());
        assertTrue(list.isFinishing());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndKeepsTheActiveCounter() {
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1));
        settings().setActiveCounter("B");
        ItemListActivity list = startList();
        more(list, 0).getContentView().findViewById(R.id.more_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the EditText itself, prefilled with the current name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("B", name.getText().toString());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        name.setText("");
        // The positive button is clicked directly because a refusal must leave the dialog open,
        // which the isShowing check below depends on.
        ok.performClick();
        assertEquals("名称不可为空哦，请重试。", ShadowToast.getTextOfLatestToast());
        name.setText("A");
        ok.performClick();
        assertEquals("A已存在，请换名重试。", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Bee");
        ok.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Bee", rowText(list, 0, R.id.title));
        // B is row 0 on screen but index 1 in storage, because the rows show the stored order
        // reversed.
        assertEquals("Bee", stored().get(1).getName());
        assertEquals("Bee", settings().getActiveCounter());
    }

    @Test
    public void createTimeShowsWhenTheCounterWasCreated() {
        store(counter("A", 1, 1, 1));
        ItemListActivity list = startList();
        more(list, 0).getContentView().findViewById(R.id.more_create).performClick();
        assertEquals("创建时间：2020-01-01 00:00:00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void deleteRemovesTheCounterAndTheLastOneIsResetInstead() {
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1));
        settings().setActiveCounter("B");
        ItemListActivity list = startList();
        more(list, 0).getContentView().findViewById(R.id.more_delete).performClick();
        TestSupport.confirmLatestDialog();
        // Deleting the active counter B leaves A, which becomes active.
        assertEquals(1, stored().size());
        assertEquals("A", settings().getActiveCounter());
        assertEquals("A", rowText(list, 0, R.id.title));

        more(list, 0).getContentView().findViewById(R.id.more_delete).performClick();
        TestSupport.confirmLatestDialog();
        // Deleting the only counter replaces it with a default counter at value 0, which becomes
        // active, instead of leaving the list empty.
        String defaultName = list.getString(R.string.default_counter_name);
        assertEquals(defaultName, stored().get(0).getName());
        assertEquals(0, stored().get(0).getValue());
        assertEquals(defaultName, settings().getActiveCounter());
        assertEquals("0", rowText(list, 0, R.id.subtitle));
        more(list, 0).getContentView().findViewById(R.id.more_create).performClick();
        String created = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // A freshly opened list must show the same create time, so the replacement's time was
        // saved and not only shown.
        more(startList(), 0).getContentView().findViewById(R.id.more_create).performClick();
        assertEquals(created, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void editModeChecksRowsAndDeletesTheCheckedOnes() {
        store(counter("A", 1, 1, 1), counter("B", 5, 1, 1), counter("C", 7, 1, 1));
        settings().setActiveCounter("C");
        ItemListActivity list = startList();
        Button edit = list.findViewById(R.id.edit_btn);
        Button selectAll = list.findViewById(R.id.all_select_btn);
        Button delete = list.findViewById(R.id.del_btn);
        ListView listView = list.findViewById(R.id.item_list);
        // Edit mode shows the bottom bar and the checkboxes; delete stays disabled until a row is
        // checked.
        edit.performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.checkbox).getVisibility());
        assertFalse(delete.isEnabled());

        shadowOf(listView).performItemClick(0);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(delete.isEnabled());
        // A second tap on the same row unchecks it and disables delete again.
        shadowOf(listView).performItemClick(0);
        assertFalse(delete.isEnabled());
        selectAll.performClick();
        // Select all checks every row and switches its label to the cancel text; a second press
        // unchecks them all.
        assertEquals("取消全选", selectAll.getText().toString());
        assertTrue(delete.isEnabled());
        selectAll.performClick();
        assertFalse(delete.isEnabled());

        // Row 0 is C, the active counter; once it is deleted, B, now row 0, becomes active.
        shadowOf(listView).performItemClick(0);
        delete.performClick();
        TestSupport.confirmLatestDialog();
        assertEquals(2, stored().size());
        assertEquals("B", settings().getActiveCounter());

        selectAll.performClick();
        // Deleting every row still leaves one stored counter, the default one, and it becomes
        // active.
        delete.performClick();
        TestSupport.confirmLatestDialog();
        assertEquals(1, stored().size());
        assertEquals(list.getString(R.string.default_counter_name), settings().getActiveCounter());

        // Back in edit mode only leaves edit mode, hiding the bar and restoring the edit label; it
        // does not finish the screen.
        list.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("编辑", edit.getText().toString());
        assertFalse(list.isFinishing());
    }

    @Test
    public void withNoStoredCountersTheListSaysSoAndEditIsDisabled() {
        // The literal "null" in record_data makes Gson read the list as null, the case of having
        // no counters at all.
        RuntimeEnvironment.getApplication().getSharedPreferences("jishuqi", 0).edit()
                .putString("record_data", "null").commit();
        ItemListActivity list = startList();
        assertEquals("暂无计数器~", ShadowToast.getTextOfLatestToast());
        // With nothing to edit, the edit button is disabled.
        assertFalse(list.findViewById(R.id.edit_btn).isEnabled());
    }
}
