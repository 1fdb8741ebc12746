/*
 * Walks app 2's checklist screens end to end: the list starts empty, the editor refuses to save
 * while required fields are blank, disabling a label hides its items, and an item's two toggles
 * exclude each other. After saving, the list shows one checklist with its not-operational count
 * and route, and sends its email body through a chooser. Opening it again restores the stored
 * state, and a second save updates that checklist rather than adding another.
 */
package org.daldevia.android.zebraprofi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.MyCheckList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 18: app 2's own checklists. Checklist rows of the content: label Документи (2 items), label
 * Техническо състояние (3 items), label Оборудване (2 items).
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the test starts from app 2's content.
        Content.install(2);
    }

    @Test
    public void checklistIsCheckedStoredListedSentAndEdited() {
        final Activity category = Robolectric.buildActivity(CategoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("app_id", 2)).setup().get();
        category.findViewById(R.id.checkListBtn).performClick();
        final ActivityController<CheckListActivity> lists = Robolectric.buildActivity(CheckListActivity.class,
                shadowOf(category).getNextStartedActivity()).setup();
        // Lets work posted to the main looper during setup finish before the adapter is read.
        idle();
        final ListView listView = lists.get().findViewById(R.id.listView);
        assertEquals(0, listView.getAdapter().getCount());

        lists.get().findViewById(R.id.addNewChecklist).performClick();
        Activity store = open(lists, shadowOf(lists.get()).getNextStartedActivity());
        // With every field blank, the error lands on pps, the editor stays open and nothing is
        // stored.
        store.findViewById(R.id.saveButton).performClick();
        assertEquals(store.getString(R.string.error_empty_field_required), error(store, R.id.pps));
        idle();
        assertFalse(store.isFinishing());
        assertTrue(new SQLDataSource(store).getMyChecklist().isEmpty());

        type(store, R.id.pps, "Автобус");
        type(store, R.id.registrationenNumber, "CA1234AB");
        store.findViewById(R.id.saveButton).performClick();
        // With pps and registration filled, the next required field reported is routeValueFrom.
        assertEquals(store.getString(R.string.error_empty_field_required), error(store, R.id.routeValueFrom));
        type(store, R.id.routeValueFrom, "София");
        type(store, R.id.routeValueTo, "Пловдив");

        // Rows count labels and items alike: 0 Документи with 1–2, 3 Техническо състояние with
        // 4–6, 7 Оборудване with 8–9. Disabling row 0 hides only its own items.
        row(store, 0).findViewById(R.id.disableLabel).performClick();
        assertEquals(View.GONE, row(store, 1).getVisibility());
        assertEquals(View.GONE, row(store, 2).getVisibility());
        assertEquals(View.VISIBLE, row(store, 4).getVisibility());
        final ToggleButton operational = row(store, 4).findViewById(R.id.operational);
        final ToggleButton inefficient = row(store, 4).findViewById(R.id.inefficient);
        // Pressing inefficient after operational clears operational, and pressing operational
        // again clears inefficient.
        operational.performClick();
        inefficient.performClick();
        assertTrue(inefficient.isChecked());
        assertFalse(operational.isChecked());
        operational.performClick();
        assertFalse(inefficient.isChecked());
        // Leaves rows 4 and 5 operational and row 6 inefficient, with rows 8 and 9 unmarked.
        row(store, 5).findViewById(R.id.operational).performClick();
        row(store, 6).findViewById(R.id.inefficient).performClick();
        save(store);

        // restart().resume() brings the stopped list back to the front; after the idle it shows
        // the saved checklist.
        lists.restart().resume();
        idle();
        assertEquals(1, listView.getAdapter().getCount());
        // Creates the row views so getChildAt can return them.
        shadowOf(listView).populateItems();
        // not operational: Спирачки, Пожарогасител, Аптечка; the items of the boxed label do not count
        assertEquals("3", text(listView.getChildAt(0), R.id.checkedCount));
        // The route joins the from and to fields with an en dash.
        assertEquals("София – Пловдив", text(listView.getChildAt(0), R.id.route));
        listView.getChildAt(0).findViewById(R.id.sendBtn).performClick();
        // The send button starts a chooser whose wrapped Intent carries the text.
        final Intent chooser = shadowOf(lists.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final String body = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(((MyCheckList) listView.getAdapter().getItem(0)).getEmailBody(), body);
        // The body has the pps line and the inefficient item, and nothing of the disabled
        // Документи label.
        assertTrue(body, body.contains("ППС: Автобус\n") && body.contains("Спирачки: неизправен\n")
                && !body.contains("Документи"));

        // Clicking the row reopens the editor with that checklist's stored fields, disabled label
        // and toggles.
        shadowOf(listView).performItemClick(0);
        store = open(lists, shadowOf(lists.get()).getNextStartedActivity());
        assertEquals("CA1234AB", text(store.getWindow().getDecorView(), R.id.registrationenNumber));
        assertTrue(((CheckBox) row(store, 0).findViewById(R.id.disableLabel)).isChecked());
        assertTrue(((ToggleButton) row(store, 6).findViewById(R.id.inefficient)).isChecked());
        type(store, R.id.routeValueTo, "Варна");
        // Row 8 becomes operational, so only rows 6 and 9 remain not operational and the count
        // falls from 3 to 2.
        row(store, 8).findViewById(R.id.operational).performClick();
        save(store);

        lists.restart().resume();
        idle();
        // Still one row: saving an opened checklist updates it rather than adding a new one.
        assertEquals(1, listView.getAdapter().getCount());
        shadowOf(listView).populateItems();
        assertEquals("София – Варна", text(listView.getChildAt(0), R.id.route));
        assertEquals("2", text(listView.getChildAt(0), R.id.checkedCount));
    }

    /** Opens the editor over the list, which stops as it would on a device. */
    private static Activity open(final ActivityController<CheckListActivity> lists, final Intent intent) {
        // Pausing and stopping here is the state the later restart().resume() picks up from.
        lists.pause().stop();
        final Activity store = Robolectric.buildActivity(StoreMyChecklistActivity.class, intent).setup().get();
        idle();
        return store;
    }

    private static void save(final Activity store) {
        store.findViewById(R.id.saveButton).performClick();
        idle();
        assertTrue(store.isFinishing());
    }

    private static View row(final Activity store, final int index) {
        return ((LinearLayout) store.findViewById(R.id.checklist)).getChildAt(index);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(final Activity activity, final int id, final String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String error(final Activity activity, final int id) {
        // String.valueOf turns a missing error into "null", so the assertion fails instead of
        // throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }

    private static String text(final View parent, final int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
