/*
 * Drives the second parent form against the stub server. On this form, children are added one at a
 * time through a dialog into a list, and each event is chosen from suggestions. Opening waits for
 * the lead spinner's four entries. Choosing an occasion waits either for two event suggestions or,
 * for Walk-in, for the event field to hide. The tests cover the loaded lists and the date picker,
 * the validation order, adding and removing local children, editing and deleting children a stored
 * parent already has, and the question shown when the mobile is already stored.
 */
package com.lorbera.orchid;

import static com.lorbera.orchid.StubServer.await;
import static com.lorbera.orchid.StubServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbera.orchid.Activity.AddParent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 7 and 8: AddParent with ChildAdapter, ChildListAdapter and DatabaseHelper against the stub. */
@RunWith(RobolectricTestRunner.class)
public class AddParentTest {
    /**
     * These are occasion spinner positions: 1 offers events to choose, and 2 is Walk-in, which
     * hides the event fields.
     */
    static final int OPEN_DAY = 1, WALK_IN = 2;
    String user;
    AddParent activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        user = StubServer.login();
    }

    void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(AddParent.class, intent).setup().get();
        final Spinner leads = activity.findViewById(R.id.spinerhotleads);
        // The lead list fills in asynchronously, so nothing touches the form until it shows four
        // entries.
        await(() -> leads.getAdapter() != null && leads.getAdapter().getCount() == 4);
        StubServer.settle();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * The occasion's reaction differs by position, so the wait condition does too.
     */
    void occasion(int position) throws Exception {
        ((Spinner) view(R.id.spineroccasion)).setSelection(position);
        final AutoCompleteTextView event = view(R.id.edteventname);
        if (position == WALK_IN) {
            await(() -> event.getVisibility() == View.GONE);
        } else {
            await(() -> event.getAdapter() != null && event.getAdapter().getCount() == 2);
        }
        // A selection may reach the listener twice: let the second answer in too.
        StubServer.settle();
    }

    /** Fills the parent's fields for the Walk-in occasion, which has no events. */
    void walkIn(String name, String mobile) throws Exception {
        // Walk-in is chosen first, so no event or event date is needed; only the name, mobile,
        // city and email are filled.
        open(new Intent(Intent.ACTION_MAIN));
        occasion(WALK_IN);
        type(R.id.edtname, name);
        type(R.id.edtcontact, mobile);
        type(R.id.edtcity, "Pune");
        type(R.id.edtemail, "asha@mail.com");
    }

    /** Adds one child through the "add child" dialog; an empty field leaves it incomplete. */
    Dialog child(String name, String age, String school, int standard) {
        // Each call opens a fresh dialog, so the latest dialog is the one just opened. The assert
        // catches a click that opened nothing.
        view(R.id.btnaddchild).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtchildname)).setText(name);
        ((EditText) dialog.findViewById(R.id.edtage)).setText(age);
        ((TextView) dialog.findViewById(R.id.spinerschool)).setText(school);
        ((Spinner) dialog.findViewById(R.id.spinerstandard)).setSelection(standard);
        dialog.findViewById(R.id.btnaddch).performClick();
        // Idling the main looper runs anything the click queued before the caller checks toasts or
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Waits for the question on a stored mobile number, other than the one already answered. */
    AlertDialog asked(final Dialog answered) throws Exception {
        // The dialog already answered is skipped, because after a second submit the latest dialog
        // stays the old one until the new question appears.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != answered && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Mobile number already exist!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String parents() throws Exception {
        return post("viewparents.php", "user_id", user);
    }

    String parentId() throws Exception {
        // The greedy .* keeps the last id value in the listing, which is the parent's id while
        // only one is stored.
        return parents().replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void addLoadsTheListsShowsEventsAndPostsTheParent() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
        assertEquals("Add Parent Details", ((TextView) view(R.id.texthome)).getText().toString());
        assertEquals(4, ((Spinner) view(R.id.spineroccasion)).getAdapter().getCount());

        occasion(WALK_IN);
        // Walk-in hides the event date along with the event name, and Open Day shows both again.
        assertEquals(View.GONE, view(R.id.edtevedate).getVisibility());
        occasion(OPEN_DAY);
        assertEquals(View.VISIBLE, view(R.id.edtevedate).getVisibility());
        view(R.id.edtevedate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 10 appears as 11 in the field, written
        // year-month-day with two-digit parts.
        picker.updateDate(2027, 10, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-11-05", ((EditText) view(R.id.edtevedate)).getText().toString());
        // Picking a listed event fills in its date; its id and date are what is sent.
        AutoCompleteTextView event = view(R.id.edteventname);
        event.setText("Autumn Open Day");
        // The item click is called directly for position 1. Choosing a listed event replaces the
        // picked date with that event's own date, and the event's id, not its name, is sent as
        // event.
        event.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("2027-10-09", ((EditText) view(R.id.edtevedate)).getText().toString());

        ((Spinner) view(R.id.spinerrelation)).setSelection(3);
        StubServer.settle();
        assertEquals(View.VISIBLE, view(R.id.edtrelation).getVisibility());
        type(R.id.edtrelation, "Uncle");
        type(R.id.edtname, "Asha");
        type(R.id.edtcontact, "9000000001");
        type(R.id.edtcity, "Pune");
        type(R.id.edtschl, "Hilltop");
        ((Spinner) view(R.id.spinerhotleads)).setSelection(2);
        StubServer.settle();
        view(R.id.btnsubmit).performClick();
        await(activity::isFinishing);
        String stored = parents();
        // Each expected pair is checked separately, so a failure names the missing field and shows
        // the whole listing.
        for (String field : new String[]{"\"name\":\"Asha\"", "\"relation\":\"Uncle\"", "\"mobile\":\"9000000001\"",
                "\"occasion\":\"1\"", "\"lead\":\"2\"", "\"event_name\":\"Autumn Open Day\"", "\"event_date\":\"2027-10-09\"", "\"event\":\"102\"",
                "\"school_name\":\"Hilltop\"", "\"city\":\"Pune\""}) {
            assertTrue(field + " in " + stored, stored.contains(field));
        }
    }

    @Test
    public void validationStopsThePostWithItsMessage() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
        view(R.id.btnsubmit).performClick();
        // With nothing chosen, the occasion is checked first and reported by toast.
        assertEquals("Select Occasion", ShadowToast.getTextOfLatestToast());

        occasion(OPEN_DAY);
        view(R.id.btnsubmit).performClick();
        // Open Day needs an event, which is reported as an error on the event field.
        assertEquals("Enter Event", ((EditText) view(R.id.edteventname)).getError().toString());

        occasion(WALK_IN);
        EditText contact = view(R.id.edtcontact), email = view(R.id.edtemail);
        // A nine-digit mobile and a dashed one get different messages, so length and characters
        // are checked separately.
        type(R.id.edtcontact, "900000001");
        view(R.id.btnsubmit).performClick();
        assertEquals("Enter Valid Contact", contact.getError().toString());
        type(R.id.edtcontact, "900-0000001");
        view(R.id.btnsubmit).performClick();
        assertEquals("Enter Proper Contact", contact.getError().toString());
        type(R.id.edtcontact, "9000000001");
        // A malformed email is rejected, but an empty one passes, so the next check reached is the
        // status toast.
        type(R.id.edtemail, "asha@mail");
        view(R.id.btnsubmit).performClick();
        assertEquals("Enter Proper Email", email.getError().toString());
        type(R.id.edtemail, "");
        view(R.id.btnsubmit).performClick();
        assertEquals("Select Status", ShadowToast.getTextOfLatestToast());
        // Settling first lets any stray post land, so the empty list shows that nothing was
        // stored.
        StubServer.settle();
        assertFalse(activity.isFinishing());
        assertTrue(parents().contains("\"list\":[]"));
    }

    @Test
    public void childrenAreCheckedListedRemovedAndSentJoined() throws Exception {
        walkIn("Asha", "9000000001");
        // An incomplete child shows a toast naming its first missing value, checked in the order
        // name, age, school, standard.
        child("", "5", "Green Valley School", 1);
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        child("Ann", "", "Green Valley School", 1);
        assertEquals("Enter age", ShadowToast.getTextOfLatestToast());
        child("Ann", "5", "", 1);
        assertEquals("Enter school", ShadowToast.getTextOfLatestToast());
        Dialog dialog = child("Ann", "5", "Green Valley School", 0);
        assertEquals("Enter standard", ShadowToast.getTextOfLatestToast());
        // A rejected child keeps the dialog open, so it is dismissed by hand before the next add.
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // A complete child closes the dialog.
        assertFalse(child("Ann", "5", "Green Valley School", 1).isShowing());
        child("Bob", "7", "Sunrise Kids", 3);
        child("Cid", "9", "Riverside Academy", 4);
        ListView kids = view(R.id.lstchild);
        assertEquals(3, kids.getAdapter().getCount());
        // getView builds a row on demand, so the third row can be read without a layout pass.
        View row = kids.getAdapter().getView(2, null, kids);
        assertEquals("Cid", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Class I", ((TextView) row.findViewById(R.id.txt_standard)).getText().toString());
        // A child not yet stored is removed from the list at once, with no confirm dialog.
        row.findViewById(R.id.img_close).performClick();
        assertEquals(2, kids.getAdapter().getCount());

        view(R.id.btnsubmit).performClick();
        await(activity::isFinishing);
        String stored = post("viewkids1.php", "parent_id", parentId());
        // The listed school is sent as a code while the unlisted one keeps its name, and standard
        // positions 1 and 3 become Nursery and PP-II (UKG). The removed child was never sent.
        assertTrue(stored, stored.contains("\"name\":\"Ann\",\"age\":\"5\",\"school\":\"11\",\"standard\":\"Nursery\""));
        assertTrue(stored, stored.contains("\"name\":\"Bob\",\"age\":\"7\",\"school\":\"Sunrise Kids\",\"standard\":\"PP-II (UKG)\""));
        assertFalse(stored, stored.contains("Cid"));
    }

    @Test
    public void theParentsServerChildrenAreDeletedAndEdited() throws Exception {
        // Children are posted dollar-joined with kid ids, so the parent starts with two stored
        // children.
        post("addparents1.php", "user_id", user, "name", "Asha", "relation", "FATHER", "mobile", "9000000001", "occasion", "2",
                "lead", "1", "kids_name", "Ann$Bob", "age_of_kids", "5$7", "school_name", "11$12",
                "standard", "Nursery$Class I", "kid_id", "A$A");
        String id = parentId();
        // The list action with a parent_id opens the form in update mode, and the parent's
        // children are then loaded into the list.
        Intent intent = new Intent("list").putExtra("parent_id", id).putExtra("name", "Asha").putExtra("occasion", "2")
                .putExtra("lead", "1").putExtra("relation", "FATHER").putExtra("mobile", "9000000001");
        open(intent);
        final ListView kids = view(R.id.lstchild);
        await(() -> kids.getAdapter() != null && kids.getAdapter().getCount() == 2);
        StubServer.settle();

        // The first row is edited and renamed while the second row was bound last.
        kids.getChildAt(0).findViewById(R.id.img_edit).performClick();
        // getChildAt reads laid-out rows, so the edit icon is clicked on a row the list really
        // bound, not one built by getView.
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.edtchildname), age = edit.findViewById(R.id.edtage);
        assertEquals("Ann", name.getText().toString());
        assertEquals("5", age.getText().toString());
        // The stored standard text selects the matching spinner entry.
        assertEquals("Nursery", ((Spinner) edit.findViewById(R.id.spinerstandard)).getSelectedItem());
        name.setText("Anna");
        age.setText("6");
        edit.findViewById(R.id.btnaddch).performClick();
        assertFalse(edit.isShowing());
        // The edited row shows the new name and age, the school still resolves to its listed name,
        // and the second row is untouched.
        View row = kids.getAdapter().getView(0, null, kids);
        assertEquals("Anna", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("6", ((TextView) row.findViewById(R.id.txt_age)).getText().toString());
        assertEquals("Green Valley School", ((TextView) row.findViewById(R.id.txt_school)).getText().toString());
        assertEquals("Bob", ((TextView) kids.getAdapter().getView(1, null, kids).findViewById(R.id.txt_name)).getText().toString());

        StubServer.settle();
        // Deleting a stored child asks first, then removes it on the server as well as from the
        // list.
        kids.getChildAt(1).findViewById(R.id.img_close).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to delete the child info", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> kids.getAdapter().getCount() == 1);
        String stored = post("viewkids1.php", "parent_id", id);
        assertFalse(stored.contains("Bob"));

        // Closing the add-child dialog rereads the local table: the edit is there and the deleted child stays gone.
        view(R.id.btnaddchild).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Idling lets the dismiss reaction run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kids.getAdapter().getCount());
        assertEquals("Anna", ((TextView) kids.getAdapter().getView(0, null, kids).findViewById(R.id.txt_name)).getText().toString());
        // After the submit, the server holds the edited name and age, and the deleted child does
        // not come back.
        view(R.id.btnsubmit).performClick();
        await(activity::isFinishing);
        stored = post("viewkids1.php", "parent_id", id);
        assertFalse(stored, stored.contains("Bob"));
        assertTrue(stored, stored.contains("\"name\":\"Anna\",\"age\":\"6\""));
    }

    @Test
    public void aStoredMobileAsksBeforeStoringAnother() throws Exception {
        // A stored parent with the same mobile makes the submit ask first.
        post("addparents1.php", "user_id", user, "name", "Binu", "mobile", "9000000001");
        walkIn("Asha", "9000000001");
        view(R.id.btnsubmit).performClick();
        AlertDialog ask = asked(null);
        // Answering no stores nothing. Splitting the listing on the mobile key and subtracting one
        // counts the stored mobiles, here still 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StubServer.settle();
        assertEquals(1, parents().split("\"mobile\"").length - 1);

        // A second submit asks again, and the earlier dialog is passed so the wait needs the new
        // one.
        view(R.id.btnsubmit).performClick();
        // Answering yes stores the second parent beside the first.
        asked(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertTrue(parents().contains("\"name\":\"Asha\""));
        assertTrue(parents().contains("\"name\":\"Binu\""));
    }
}
