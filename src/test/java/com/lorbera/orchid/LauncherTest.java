/*
 * Checks every launcher entry of the package. Each entry the package manager finds is started with
 * a launcher intent, its title view must match the entry's label, and the sorted names and titles
 * must equal a fixed list of five screens.
 */
package com.lorbera.orchid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** Each screen is a launcher entry and, started from it as a home screen does, shows its label as its title. */
    @Test
    public void everyLauncherEntryStartsItsScreen() throws Exception {
        // Setting the package limits the query to this app's launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lorbera.orchid");
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        List<String> shown = new ArrayList<>();
        for (ResolveInfo entry : entries) {
            // Copying the launcher intent and naming the class starts the screen as a home screen
            // would, with the launcher category kept.
            Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(entry.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            String title = ((TextView) activity.findViewById(R.id.texthome)).getText().toString();
            // The class name is the failure message, so a mismatch names the screen.
            assertEquals(entry.activityInfo.name, entry.loadLabel(activity.getPackageManager()).toString(), title);
            // The package prefix is stripped and the list sorted, so the comparison does not
            // depend on the order entries resolve in.
            shown.add(entry.activityInfo.name.replace("com.lorbera.orchid.Activity.", "") + ": " + title);
        }
        Collections.sort(shown);
        assertEquals("[AddParent: Add Parent Details, AddParentActivity: Add Parent Details, MyProfile_Activity: My Profile,"
                + " ParentDetails: Parent List, TermsConditions: Terms and Conditions]", shown.toString());
    }
}
