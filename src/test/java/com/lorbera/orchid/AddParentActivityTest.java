/*
 * Drives the parent form screen under Robolectric against a stub server. Each test starts the stub
 * and logs in, opens the screen with an intent, types into fields and picks spinner positions,
 * then reads what the server stored through its listing services. The child count field builds a
 * set of views for each child, and those views are addressed by fixed id bases plus the child's
 * index, which fill and the tests use to reach each row. The tests cover row building, a full add,
 * the order of the form's checks, update mode from intent extras, and the duplicate-mobile
 * question.
 */
package com.lorbera.orchid;

import static com.lorbera.orchid.StubServer.await;
import static com.lorbera.orchid.StubServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorbera.orchid.Activity.AddParentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: AddParentActivity, its child rows built from the child count, against the stub. */
@RunWith(RobolectricTestRunner.class)
public class AddParentActivityTest {
    /**
     * These are id bases for the generated child views: the view for child i has id base + i. For
     * example, the second child's school spinner is 200 + 1 = 201, and its typed other-school
     * field is 400 + 1 = 401.
     */
    static final int AGE = 100, SCHOOL = 200, STANDARD = 300, OTHER_SCHOOL = 400;
    /**
     * Holds the value returned by login, sent as user_id whenever the parents are listed.
     */
    String user;
    AddParentActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub is started fresh before each test, then logged in to get the user value the
        // posts carry.
        StubServer.start();
        user = StubServer.login();
    }

    void open(Intent intent) throws Exception {
        // setup runs the activity through create, start and resume, so its layout and listeners
        // exist before the test types anything. settle follows because opening can start work that
        // the first assertions depend on.
        activity = Robolectric.buildActivity(AddParentActivity.class, intent).setup().get();
        StubServer.settle();
    }

    <T extends View> T view(int id) {
        // The generic return lets callers assign the result to any view type without a cast. An
        // unknown id gives null, and the caller's cast or call then fails.
        return activity.findViewById(id);
    }

    /**
     * setText fires the field's text watchers just as typing would, which is how typing a child
     * count rebuilds the rows.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /**
     * The selection's listener, and anything it starts, may run after setSelection returns, so
     * settle follows before the next step reads the result.
     */
    void select(int id, int position) throws Exception {
        ((Spinner) view(id)).setSelection(position);
        StubServer.settle();
    }

    /** A complete form: a listed school in the first row, a typed other school in the second, a typed relation. */
    void fill(String mobile) throws Exception {
        // ACTION_MAIN opens the screen in add mode. Update mode needs the list action with extras,
        // as the update test shows.
        open(new Intent(Intent.ACTION_MAIN));
        type(R.id.edtname, "Asha");
        // Relation position 3 is the choice that uses the typed relation; the typed "Aunt" is what
        // gets stored.
        select(R.id.spinerrelation, 3);
        type(R.id.edtrelation, "Aunt");
        type(R.id.edtcontact, mobile);
        type(R.id.edtemail, "asha@mail.com");
        type(R.id.edtcity, "Pune");
        // Typing 2 builds two rows of child views, so the AGE + 1, SCHOOL + 1 and STANDARD + 1 ids
        // below exist.
        type(R.id.edtnoofkids, "2");
        type(AGE, "5");
        // School position 1 is a listed school, stored by its name. On the second row, position 4
        // is Other School, so the typed name at OTHER_SCHOOL + 1 is stored instead.
        select(SCHOOL, 1);
        // Standard positions map through the spinner list: 1 is sent as Junior KG and 3 as First,
        // as the submit test checks.
        select(STANDARD, 1);
        type(AGE + 1, "7");
        select(SCHOOL + 1, 4);
        type(OTHER_SCHOOL + 1, "Sunrise Kids");
        select(STANDARD + 1, 3);
    }

    String parents() throws Exception {
        // Returns the user's parents from the stub as a JSON string, which the tests search with
        // contains rather than parse.
        return post("viewparents.php", "user_id", user);
    }

    @Test
    public void theChildCountBuildsItsRows() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
        LinearLayout rows = view(R.id.lnrdynamic);
        type(R.id.edtnoofkids, "2");
        // Two children give eight views and one child gives four, so each child adds four: age,
        // school, other school and standard.
        assertEquals(8, rows.getChildCount());
        Spinner school = view(SCHOOL + 1);
        // The school list holds a prompt at 0, listed schools at 1 to 3, and Other School at 4,
        // five entries in all.
        assertEquals(5, school.getAdapter().getCount());
        assertEquals("Select School", school.getAdapter().getItem(0));
        assertEquals("Green Valley School", school.getAdapter().getItem(1));
        assertEquals("Other School", school.getAdapter().getItem(4));
        assertEquals("Other School", ((EditText) view(OTHER_SCHOOL + 1)).getHint().toString());
        assertEquals("Select Standard", ((Spinner) view(STANDARD + 1)).getSelectedItem());
        assertTrue(view(AGE + 1) instanceof EditText);
        // Changing the count rebuilds the rows rather than appending: one child leaves four views,
        // and an empty count clears them all.
        type(R.id.edtnoofkids, "1");
        assertEquals(4, rows.getChildCount());
        type(R.id.edtnoofkids, "");
        assertEquals(0, rows.getChildCount());
    }

    @Test
    public void aCompleteFormPostsTheChildrenCommaJoined() throws Exception {
        fill("9000000001");
        view(R.id.btnsubmit).performClick();
        // Reading the server before the activity is finishing could find nothing yet, so the test
        // waits first.
        await(activity::isFinishing);
        String stored = parents();
        assertTrue(stored, stored.contains("\"name\":\"Asha\",\"relation\":\"Aunt\",\"city\":\"Pune\",\"mobile\":\"9000000001\""));
        assertTrue(stored, stored.contains("\"no_of_kids\":\"2\""));
        // The greedy .* before "id" makes the regex keep the last id value in the listing. With a
        // single parent stored, that value is this parent's id.
        String kids = post("viewkids1.php", "parent_id", stored.replaceAll(".*\"id\":\"(\\d+)\".*", "$1"));
        // The two children come back as separate rows in order, so the comma-joined post was split
        // per child. The first row keeps the listed school name and the second the typed one.
        assertTrue(kids, kids.contains("\"age\":\"5\",\"school\":\"Green Valley School\",\"standard\":\"Junior KG\""));
        assertTrue(kids, kids.contains("\"age\":\"7\",\"school\":\"Sunrise Kids\",\"standard\":\"First\""));
    }

    @Test
    public void theChecksStopThePostInTheirOrder() throws Exception {
        open(new Intent(Intent.ACTION_MAIN));
        // Each failed check stops the submit at that field, so fields are filled one at a time to
        // reach the next message.
        view(R.id.btnsubmit).performClick();
        assertEquals("Enter Name", ((EditText) view(R.id.edtname)).getError().toString());
        type(R.id.edtname, "Asha");
        view(R.id.btnsubmit).performClick();
        // A missing relation is reported by toast, not as a field error.
        assertEquals("Select relation or enter relation", ShadowToast.getTextOfLatestToast());
        // Position 1 is a listed relation, so no typed relation is needed from here on.
        select(R.id.spinerrelation, 1);
        // Each step holds the field id, the bad text, the expected error and the good text, with
        // the id kept as a string so all rows fit one array. For example, the nine-digit mobile
        // must give "Must be 10 digits".
        String[][] steps = {{"" + R.id.edtcontact, "900000000", "Must be 10 digits", "9000000001"},
                {"" + R.id.edtemail, "", "Enter Email", "asha@mail.com"}, {"" + R.id.edtcity, "", "Enter City", "Pune"},
                {"" + R.id.edtnoofkids, "", "Enter No Of Child", "1"}, {"" + AGE, "", "Enter age", "5"}};
        for (String[] step : steps) {
            int id = Integer.parseInt(step[0]);
            type(id, step[1]);
            view(R.id.btnsubmit).performClick();
            // String.valueOf turns a missing error into "null", so a field without an error fails
            // the comparison with a readable message instead of a NullPointerException.
            assertEquals(step[2], String.valueOf(((EditText) view(id)).getError()));
            type(id, step[3]);
        }
        view(R.id.btnsubmit).performClick();
        // With one child, that child's standard is checked before its school.
        assertEquals("Select standard", ShadowToast.getTextOfLatestToast());
        // Standard 2 passes, so the unselected school is reported next.
        select(STANDARD, 2);
        view(R.id.btnsubmit).performClick();
        assertEquals("Select school or enter school", ShadowToast.getTextOfLatestToast());
        // With two children, the first child's standard is checked too.
        type(R.id.edtnoofkids, "2");
        // Retyping the count rebuilds every row, which wipes the first child's age and standard.
        // The age is typed again, but the standard is left unselected.
        type(AGE, "5");
        type(AGE + 1, "7");
        select(SCHOOL, 1);
        select(SCHOOL + 1, 1);
        select(STANDARD + 1, 2);
        view(R.id.btnsubmit).performClick();
        assertEquals("Select standard", ShadowToast.getTextOfLatestToast());
        // Settling before the checks lets any stray post land, so the empty list shows that no
        // failed check reached the server.
        StubServer.settle();
        assertFalse(activity.isFinishing());
        assertTrue(parents().contains("\"list\":[]"));
    }

    @Test
    public void updateModeRebuildsTheRowsAndPostsTheUpdate() throws Exception {
        // The parent is stored directly through the stub with comma-joined child values, which
        // gives an id to pass in the update intent.
        post("addparents1.php", "user_id", user, "name", "Asha", "mobile", "9000000001", "no_of_kids", "2",
                "age_of_kids", "5,7", "school_name", "Riverside Academy,Sunrise Kids", "standard", "First,Tenth");
        String id = parents().replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // The list action with extras opens update mode. The comma-joined age, school and standard
        // extras are split to build one row per child.
        open(new Intent("list").putExtra("name", "Asha").putExtra("relation", "Mother").putExtra("city", "Pune")
                .putExtra("mobile", "9000000001").putExtra("email", "asha@mail.com").putExtra("noofchilds", "2")
                .putExtra("age", "5,7").putExtra("schoolname", "Riverside Academy,Sunrise Kids")
                .putExtra("standard", "First,Tenth").putExtra("remark", "called").putExtra("parent_id", id));
        assertEquals("Update Parent Details", ((TextView) view(R.id.texthome)).getText().toString());
        assertEquals("Mother", ((Spinner) view(R.id.spinerrelation)).getSelectedItem());
        assertEquals("7", ((EditText) view(AGE + 1)).getText().toString());
        // A school found in the list is selected by name. One that is not listed selects Other
        // School and fills the typed field.
        assertEquals("Riverside Academy", ((Spinner) view(SCHOOL)).getSelectedItem());
        assertEquals("Other School", ((Spinner) view(SCHOOL + 1)).getSelectedItem());
        assertEquals("Sunrise Kids", ((EditText) view(OTHER_SCHOOL + 1)).getText().toString());
        assertEquals("Tenth", ((Spinner) view(STANDARD + 1)).getSelectedItem());

        // Only the city and the first child's age change; everything else comes from the extras.
        type(R.id.edtcity, "Goa");
        type(AGE, "6");
        view(R.id.btnsubmit).performClick();
        await(activity::isFinishing);
        // The same id now carries the new city, so the update edits the stored parent rather than
        // adding one.
        assertTrue(parents().contains("\"id\":\"" + id + "\",\"name\":\"Asha\",\"relation\":\"Mother\",\"city\":\"Goa\""));
        String kids = post("viewkids1.php", "parent_id", id);
        assertTrue(kids, kids.contains("\"age\":\"6\",\"school\":\"Riverside Academy\",\"standard\":\"First\""));
    }

    @Test
    public void aStoredMobileAsksThenResendsToTheDuplicateService() throws Exception {
        // A parent with the same mobile is stored first, so the submit meets a duplicate.
        post("addparents1.php", "user_id", user, "name", "Binu", "mobile", "9000000001");
        fill("9000000001");
        view(R.id.btnsubmit).performClick();
        // The dialog is found by its title. Until it is answered, only the first parent is stored,
        // as the next two checks show.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Mobile number already exist!"
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertTrue(parents().contains("\"name\":\"Binu\""));
        assertFalse(parents().contains("\"name\":\"Asha\""));
        // The positive button resends the form to the service that stores duplicates, after which
        // both parents exist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertTrue(parents().contains("\"name\":\"Asha\""));
        assertTrue(parents().contains("\"name\":\"Binu\""));
    }
}
