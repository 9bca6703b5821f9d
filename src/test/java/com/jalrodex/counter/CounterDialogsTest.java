/*
 * Tests the add, edit and delete dialogs through small helpers. open clicks a main-screen icon and
 * takes the latest alert dialog. fill types values into the fields in FIELDS order and stops when
 * the values run out. assertShows reads the four main-screen labels. Storage is read through
 * settings() after each confirm, so every test checks both the screen and the saved list.
 */
package com.jalrodex.counter;

import static com.jalrodex.counter.TestSupport.confirm;
import static com.jalrodex.counter.TestSupport.counter;
import static com.jalrodex.counter.TestSupport.settings;
import static com.jalrodex.counter.TestSupport.startMain;
import static com.jalrodex.counter.TestSupport.store;
import static com.jalrodex.counter.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The add, edit and delete dialogs, opened from the main screen's icons, and the main screen
 * following the counter each one makes active.
 */
@RunWith(RobolectricTestRunner.class)
public class CounterDialogsTest {

    /**
     * The order is name, value, increment step, decrement step; fill and field index into it, so
     * fill(dialog, "B") changes only the name.
     */
    private static final int[] FIELDS = {R.id.edit_name, R.id.edit_value, R.id.edit_step_increment, R.id.edit_step_decrement};

    private static AlertDialog open(NewMainActivity main, int icon) {
        main.findViewById(icon).performClick();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Only the first values.length fields are set, so the others keep what earlier attempts left
     * in them.
     */
    private static void fill(AlertDialog dialog, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static String field(AlertDialog dialog, int i) {
        return ((EditText) dialog.findViewById(FIELDS[i])).getText().toString();
    }

    private static void assertShows(NewMainActivity main, String name, String value, String plus, String minus) {
        assertEquals(name, text(main, R.id.name));
        assertEquals(value, text(main, R.id.counterLabel));
        assertEquals(plus, text(main, R.id.tv_step_increment));
        assertEquals(minus, text(main, R.id.tv_step_decrement));
    }

    @Test
    public void addSavesTheNewCounterMakesItActiveAndTheMainScreenShowsIt() {
        NewMainActivity main = startMain();
        AlertDialog dialog = open(main, R.id.menu_add);
        // Empty value and step fields fall back to 0, 1 and 1, as the assertShows below confirms.
        fill(dialog, "Laps", "", "", "");
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertShows(main, "Laps", "0", "1", "1");
        assertEquals("Laps", settings().getActiveCounter());

        dialog = open(main, R.id.menu_add);
        fill(dialog, "Cups", "12", "3", "4");
        confirm(dialog);
        assertShows(main, "Cups", "12", "3", "4");
        List<CounterItem> stored = settings().getRecordData();
        // One counter was stored before the first add, and Laps and Cups follow it, with the
        // newest at the end.
        assertEquals(3, stored.size());
        assertEquals("Cups", stored.get(2).getName());
    }

    @Test
    public void addAndEditRefuseAnEmptyNameATakenNameALoneSignAndAnUnreadableNumberAndStayOpen() {
        store(counter("A", 1, 1, 1), counter("B", 2, 1, 1));
        NewMainActivity main = startMain();
        // Both dialogs share the same checks, so every case runs once per icon; a refused confirm
        // leaves the dialog open for the next attempt.
        for (int icon : new int[]{R.id.menu_add, R.id.menu_modify}) {
            AlertDialog dialog = open(main, icon);
            fill(dialog, " ", "1", "1", "1");
            confirm(dialog);
            assertEquals(main.getString(R.string.toast_no_name_message), ShadowToast.getTextOfLatestToast());
            fill(dialog, "B");
            confirm(dialog);
            assertEquals("B已存在，请换名重试。", ShadowToast.getTextOfLatestToast());
            fill(dialog, "C", "-");
            confirm(dialog);
            assertEquals("-不是有效的数值，请输入正确的数值！", ShadowToast.getTextOfLatestToast());
            fill(dialog, "C", "1", "+");
            confirm(dialog);
            assertEquals("+不是有效的数值，请输入正确的数值！", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            // Each of the three number fields in turn gets "1-", a sign after a digit, while the
            // others stay valid, and each is refused with the same toast.
            for (int i = 1; i < FIELDS.length; i++) {
                fill(dialog, "C", "1", "1", "1");
                ((EditText) dialog.findViewById(FIELDS[i])).setText("1-");
                confirm(dialog);
                assertEquals(main.getString(R.string.toast_unable_to_modify), ShadowToast.getTextOfLatestToast());
                assertTrue(dialog.isShowing());
            }

            // InputLimits.maxLength() is 9, enough for 999999999 and for -99999999, so a
            // ten-character entry is cut to nine characters in either field.
            fill(dialog, "C", "1234567890", "-123456789");
            assertEquals(9, field(dialog, 1).length());
            assertEquals(9, field(dialog, 2).length());
            dialog.dismiss();
        }
        // Every attempt above was refused or dismissed, so the stored list and the shown counter
        // are unchanged.
        assertEquals(2, settings().getRecordData().size());
        assertEquals("A", text(main, R.id.name));
    }

    @Test
    public void editStartsWithTheShownCounterAndSavesAChangeIntoTheList() {
        store(counter("A", 1, 1, 1), counter("B", 5, 2, 3));
        settings().setActiveCounter("B");
        NewMainActivity main = startMain();
        AlertDialog dialog = open(main, R.id.menu_modify);
        assertEquals("B", field(dialog, 0));
        assertEquals("5", field(dialog, 1));
        assertEquals("2", field(dialog, 2));
        assertEquals("3", field(dialog, 3));
        // Confirming without changes must save exactly the same JSON, compared over the whole list
        // through Gson.
        String before = new Gson().toJson(settings().getRecordData());
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(before, new Gson().toJson(settings().getRecordData()));

        dialog = open(main, R.id.menu_modify);
        fill(dialog, "Bee", "8", "4", "1");
        confirm(dialog);
        assertShows(main, "Bee", "8", "4", "1");
        List<CounterItem> stored = settings().getRecordData();
        assertEquals("A", stored.get(0).getName());
        assertEquals("Bee", stored.get(1).getName());
        assertEquals(8, stored.get(1).getValue());
        // Renaming the active counter moves the active name to the new one.
        assertEquals("Bee", settings().getActiveCounter());
    }

    @Test
    public void deleteRemovesTheCounterAndTheMainScreenSwitches() {
        store(counter("A", 1, 1, 1), counter("B", 2, 1, 1));
        NewMainActivity main = startMain();
        confirm(open(main, R.id.menu_delete));
        assertEquals("已删除计数器：A", ShadowToast.getTextOfLatestToast());
        assertShows(main, "B", "2", "1", "1");
        assertEquals(1, settings().getRecordData().size());

        // Deleting the last counter still leaves one entry: the default counter at 0 with steps of
        // 1.
        confirm(open(main, R.id.menu_delete));
        assertShows(main, main.getString(R.string.default_counter_name), "0", "1", "1");
        assertEquals(1, settings().getRecordData().size());
    }
}
