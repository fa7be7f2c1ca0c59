/*
 * Drives the profile, terms and child-list screens under Robolectric against the stub server that
 * StubServer starts, and checks what they show and store. Before each test, setUp makes sure the
 * stub is listening, stores a fresh user_id and writes a known name, email, mobile and branch into
 * the "abc" preferences that the profile screen is expected to show. Answers from the server
 * arrive on the main looper, so tests that depend on them call await, which idles the looper until
 * a condition holds or fails after ten seconds. The adapter test needs no server and idles the
 * looper once so that its rows are laid out.
 */
package com.lorbera.orchid;

import static com.lorbera.orchid.StubServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbera.orchid.Activity.MyProfile_Activity;
import com.lorbera.orchid.Activity.TermsConditions;
import com.lorbera.orchid.Adapter.ListChildAdapter;
import com.lorbera.orchid.SetterGetter.SubSetter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11 and 12: MyProfile_Activity, TermsConditions and ListChildAdapter. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTermsTest {
    SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        // start only launches the stub process when nothing is listening on the port from
        // orchid.url, so repeated setUp calls reuse one server.
        StubServer.start();
        // Gives each test a new user_id, unique by nanoTime, so data left on the shared stub
        // server by one test is not found by the next.
        StubServer.login();
        preferences = RuntimeEnvironment.getApplication().getSharedPreferences("abc", Context.MODE_PRIVATE);
        // commit writes synchronously, so the values are in place before the activity built later
        // reads them.
        preferences.edit().putString("name", "Meera").putString("email", "meera@school.in")
                .putString("mobile", "9000000009").putString("branch", "Pune East").commit();
    }

    /**
     * setup() runs the activity through its start-up callbacks, so the fields are already filled
     * from the preferences written in setUp when the test looks at them.
     */
    MyProfile_Activity profile() {
        return Robolectric.buildActivity(MyProfile_Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void profileShowsTheStoredValuesLockedAndSavesAnEdit() throws Exception {
        MyProfile_Activity activity = profile();
        assertEquals("Meera", field(activity, R.id.edtname).getText().toString());
        assertEquals("meera@school.in", field(activity, R.id.edtemail).getText().toString());
        assertEquals("9000000009", field(activity, R.id.edtcontact).getText().toString());
        assertEquals("Pune East", field(activity, R.id.edtbranch).getText().toString());
        assertFalse(field(activity, R.id.edtname).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.btnsubmit).getVisibility());

        // Tapping the edit label should unlock name, email and contact, keep branch locked, and
        // reveal the submit button.
        activity.findViewById(R.id.txtedit).performClick();
        assertTrue(field(activity, R.id.edtname).isEnabled());
        assertTrue(field(activity, R.id.edtemail).isEnabled());
        assertTrue(field(activity, R.id.edtcontact).isEnabled());
        assertFalse(field(activity, R.id.edtbranch).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnsubmit).getVisibility());

        field(activity, R.id.edtname).setText("Meera Nair");
        field(activity, R.id.edtcontact).setText("9111111111");
        activity.findViewById(R.id.btnsubmit).performClick();
        // The save is asynchronous; await idles the main looper until the activity finishes, and
        // only then are the preferences and the toast checked.
        await(activity::isFinishing);
        assertEquals("Meera Nair", preferences.getString("name", ""));
        assertEquals("9111111111", preferences.getString("mobile", ""));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileChecksStopTheUpdateAndAnotherAnswerKeepsTheScreen() throws Exception {
        MyProfile_Activity activity = profile();
        activity.findViewById(R.id.txtedit).performClick();
        // Each row holds the field id as a string, a bad value, the expected error, then a good
        // value. For example, contact "900000000" has 9 digits, so the expected error is "Must be
        // 10 digits".
        String[][] steps = {{"" + R.id.edtname, "", "Enter Name", "Meera"},
                {"" + R.id.edtcontact, "900000000", "Must be 10 digits", "9000000001"},
                {"" + R.id.edtemail, "", "Enter Email Id", "meera@school.in"}};
        // All three bad values are set first, so each submit reports only the first failing check.
        // The next loop then fixes that field, which lets the following submit reach the next
        // check, in the order name, contact, email.
        for (String[] step : steps) {
            field(activity, Integer.parseInt(step[0])).setText(step[1]);
        }
        for (String[] step : steps) {
            activity.findViewById(R.id.btnsubmit).performClick();
            assertEquals(step[2], String.valueOf(field(activity, Integer.parseInt(step[0])).getError()));
            field(activity, Integer.parseInt(step[0])).setText(step[3]);
        }
        // With user_id removed, the test expects the app to show "User not found", to keep the
        // screen open, and to leave the stored mobile at its setUp value.
        preferences.edit().remove("user_id").commit();
        activity.findViewById(R.id.btnsubmit).performClick();
        // The error comes back as a toast rather than on a view, so the wait polls the latest
        // toast text.
        await(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("9000000009", preferences.getString("mobile", ""));
    }

    @Test
    public void termsShowTheServersHtml() throws Exception {
        TermsConditions activity = Robolectric.buildActivity(TermsConditions.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        final WebView web = activity.findViewById(R.id.webview1);
        // The WebView shadow records the last loadData call. That record stays null until the
        // server's answer has been handled, so await waits for it before the HTML and the mime
        // type are checked.
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.startsWith("<h3>Terms and Conditions</h3>"));
        assertEquals("text/html", shadowOf(web).getLastLoadData().mimeType);
    }

    @Test
    public void listChildAdapterGivesOneRowPerChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<SubSetter> children = new ArrayList<>();
        for (String name : new String[]{"Ann", "Bob", "Cid"}) {
            SubSetter child = new SubSetter();
            child.setName(name);
            children.add(child);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ListChildAdapter(activity, children));
        activity.setContentView(list);
        // Idling the main looper lets the pending layout pass run, so the ListView has created its
        // three rows before getChildCount is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(children.get(i).getName(), ((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
            assertTrue(list.getChildAt(i).findViewById(R.id.img_close) != null);
        }
        // getItemAtPosition reads from the adapter, so this checks that position 1 maps to the
        // second child entry.
        assertEquals(children.get(1), list.getItemAtPosition(1));
    }
}
