/*
 * Runs the parent list screen against the stub server. Parents are stored directly through posts,
 * and the screen is opened with a wait for the list adapter to reach the expected row count. Rows
 * are then read through the adapter's getView. The tests cover refresh on resume, search by name,
 * city or mobile, delete with a confirm, opening the filled form for edit and seeing the change
 * after resume, and the message shown once the stored login is cleared.
 */
package com.lorbera.orchid;

import static com.lorbera.orchid.StubServer.await;
import static com.lorbera.orchid.StubServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbera.orchid.Activity.AddParent;
import com.lorbera.orchid.Activity.ParentDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 6: ParentDetails and ParentAdapter against the stub. */
@RunWith(RobolectricTestRunner.class)
public class ParentListTest {
    String user;
    /**
     * The controller is kept so tests can pause and resume the same screen to make it reload.
     */
    ActivityController<ParentDetails> controller;
    ListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = StubServer.login();
    }

    /**
     * Stores a parent with occasion 2 and lead 1, which the edit form shows as Walk-in and Hot,
     * and builds the email from the lower-cased name.
     */
    void add(String name, String city, String mobile) throws Exception {
        post("addparents1.php", "user_id", user, "name", name, "relation", "MOTHER", "city", city, "mobile", mobile,
                "email", name.toLowerCase() + "@mail.com", "occasion", "2", "lead", "1", "event", "NA", "event_date", "",
                "p_school_name", "Hilltop", "remarks", "called");
    }

    void open(int rows) throws Exception {
        // setup takes the screen through resume, which starts the list load, and the test then
        // waits for the rows.
        controller = Robolectric.buildActivity(ParentDetails.class, new Intent(Intent.ACTION_MAIN)).setup();
        list = controller.get().findViewById(R.id.lstparent);
        awaitRows(rows);
    }

    void awaitRows(final int rows) throws Exception {
        // The adapter is checked for null before its count, so the wait does not fail while no
        // list is set.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** The name and mobile of each row, as the adapter shows them. */
    List<String> rows() {
        List<String> shown = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No recycled view is passed, so each row is built from the adapter's data alone.
            View row = adapter.getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.txt_name)).getText() + " " + ((TextView) row.findViewById(R.id.txt_mble)).getText());
        }
        return shown;
    }

    void search(String text) {
        ((EditText) controller.get().findViewById(R.id.edtsearch)).setText(text);
    }

    @Test
    public void listsTheUsersParentsAndRefreshesOnResume() throws Exception {
        add("Asha", "Pune", "9000000001");
        add("Binu", "Goa", "9000000002");
        open(2);
        assertEquals("[Asha 9000000001, Binu 9000000002]", rows().toString());

        add("Charu", "Goa", "9000000003");
        // Pausing and resuming reloads the list, and the newly stored parent appears last.
        controller.pause().resume();
        awaitRows(3);
        assertEquals("Charu 9000000003", rows().get(2));
    }

    @Test
    public void searchNarrowsByNameCityOrMobileAndWidensAgain() throws Exception {
        add("Asha", "Pune", "9000000001");
        add("Binu", "PUNE", "9000000002");
        add("Punit", "Pune", "9000000003");
        add("Charu", "Goa", "9000000004");
        open(4);
        // Matching ignores case: "pun" matches both the Pune and the PUNE city and the name Punit.
        // Punit matches on both name and city but is listed once.
        search("pun");
        // Punit matches by name and by city, and is listed once.
        assertEquals("[Asha 9000000001, Binu 9000000002, Punit 9000000003]", rows().toString());
        // "pun0" appears in no field, so the list empties.
        search("pun0");
        assertEquals(0, list.getAdapter().getCount());
        // A mobile fragment matches too, upper-case text matches a name, and an empty search
        // brings back all four rows.
        search("0004");
        assertEquals("[Charu 9000000004]", rows().toString());
        search("CHA");
        assertEquals("[Charu 9000000004]", rows().toString());
        search("");
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void deleteAsksThenRemovesTheParentOnTheServerAndTheRow() throws Exception {
        add("Asha", "Pune", "9000000001");
        add("Binu", "Goa", "9000000002");
        open(2);

        // The delete icon on row 0 asks first, and answering no keeps both rows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to delete parent details?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(1);
        assertEquals("[Binu 9000000002]", rows().toString());
        // The server no longer lists the deleted parent, while the other one stays.
        assertFalse(post("viewparents.php", "user_id", user).contains("Asha"));
        assertTrue(post("viewparents.php", "user_id", user).contains("Binu"));
    }

    @Test
    public void editOpensTheFilledFormAndUpdatesTheParent() throws Exception {
        add("Asha", "Pune", "9000000001");
        String id = post("viewparents.php", "user_id", user).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // A child is attached through the update service with its school given as a code, which
        // the edit form shows as the listed school name.
        post("updateparent.php", "user_id", user, "parent_id", id, "kids_name", "Kim", "age_of_kids", "5",
                "school_name", "11", "standard", "Nursery", "kid_id", "A");
        open(1);

        list.getAdapter().getView(0, null, list).findViewById(R.id.img_edit).performClick();
        // Robolectric records the started intent instead of running it, so the test builds the
        // form from that intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The list action is what makes the form edit rather than add.
        assertEquals("list", intent.getAction());
        AddParent edit = Robolectric.buildActivity(AddParent.class, intent).setup().get();
        final TextView title = edit.findViewById(R.id.texthome);
        final ListView kids = edit.findViewById(R.id.lstchild);
        // The form fills in asynchronously, so the wait needs both the update title and the child
        // adapter.
        await(() -> title.getText().toString().equals("Update Parent Details") && kids.getAdapter() != null);
        assertEquals("Asha", ((EditText) edit.findViewById(R.id.edtname)).getText().toString());
        assertEquals("Pune", ((EditText) edit.findViewById(R.id.edtcity)).getText().toString());
        assertEquals("9000000001", ((EditText) edit.findViewById(R.id.edtcontact)).getText().toString());
        assertEquals("Walk-in", ((Spinner) edit.findViewById(R.id.spineroccasion)).getSelectedItem());
        assertEquals("Hot", ((Spinner) edit.findViewById(R.id.spinerhotleads)).getSelectedItem());
        assertEquals("MOTHER", ((Spinner) edit.findViewById(R.id.spinerrelation)).getSelectedItem());
        View kid = kids.getAdapter().getView(0, null, kids);
        assertEquals("Kim", ((TextView) kid.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Green Valley School", ((TextView) kid.findViewById(R.id.txt_school)).getText().toString());

        ((EditText) edit.findViewById(R.id.edtname)).setText("Asha Rao");
        edit.findViewById(R.id.btnsubmit).performClick();
        await(edit::isFinishing);
        // Resuming the list after the edit finishes reloads it with the new name, and the child is
        // still stored.
        controller.pause().resume();
        await(() -> rows().toString().equals("[Asha Rao 9000000001]"));
        assertTrue(post("viewkids1.php", "parent_id", id).contains("\"name\":\"Kim\""));
    }

    @Test
    public void anotherAnswerShowsItsMessageAndKeepsTheList() throws Exception {
        add("Asha", "Pune", "9000000001");
        open(1);
        // Clearing the abc preferences before the reload makes the answer "User not found", and
        // the rows already shown stay.
        RuntimeEnvironment.getApplication().getSharedPreferences("abc", Context.MODE_PRIVATE).edit().clear().commit();
        controller.pause().resume();
        await(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[Asha 9000000001]", rows().toString());
    }
}
