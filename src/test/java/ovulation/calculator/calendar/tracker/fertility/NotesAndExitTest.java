/*
 * Tests the notes tab and the exit dialog of MainActivity. The notes list stays hidden while
 * note_table is empty; once rows are inserted with raw SQL, each tab click reloads them into a new
 * adapter. The exit dialog keeps its ad area and close button invisible until pending work runs.
 * Cancel closes only the dialog, and close finishes the activity.
 */
package ovulation.calculator.calendar.tracker.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fertility.ui.PeriodDatabase;

@RunWith(RobolectricTestRunner.class)
public class NotesAndExitTest {

    @Test
    public void notesTabListsTheNoteTable() {
        MainActivity main = CalendarScreenTest.main();
        main.findViewById(R.id.tab_notes).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.notes_list).getVisibility());

        // Written straight to note_table, bypassing any screen, to control the exact rows.
        new PeriodDatabase(main).getWritableDatabase().execSQL(
                "INSERT INTO note_table (save_date, message) VALUES (?, ?), (?, ?)",
                new Object[]{"01/12/2026", "Cramps", "05/12/2026", "Headache"});
        // Clicked again because showNotes queries the table on each click.
        main.findViewById(R.id.tab_notes).performClick();
        ListView list = main.findViewById(R.id.notes_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row for position 1, the second inserted
        // note.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("05/12/2026", ((TextView) row.findViewById(R.id.save_date)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.user_id_nots)).getText().toString());
        assertEquals("Headache", ((TextView) row.findViewById(R.id.user_message_nots)).getText().toString());
    }

    @Test
    public void backAsksToExitAndShowsTheAdOnceLoaded() {
        MainActivity main = CalendarScreenTest.main();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.exit_ad_layout).getVisibility());
        assertEquals(View.INVISIBLE, main.closeButton.getVisibility());
        Ui.idle(0);
        assertEquals(View.GONE, dialog.findViewById(R.id.exit_placeholder).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.exit_ad_layout).getVisibility());
        assertEquals(View.VISIBLE, main.closeButton.getVisibility());
        dialog.findViewById(R.id.exit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second Back builds a new dialog and rebinds closeButton, so the click reaches the new
        // dialog's button.
        main.onBackPressed();
        Ui.idle(0);
        main.closeButton.performClick();
        assertTrue(main.isFinishing());
    }
}
