/*
 * Tests the skill picker for a user whose stored skills are 6 and 16. One test unticks one box and
 * ticks another, confirms the update and checks the store. It then reopens the screen, briefly
 * empties the categories table to see the grid hide, and restores the table. The other test
 * unticks both boxes and expects a snackbar refusal with the store unchanged. The find helper
 * walks the view tree depth first for a TextView whose text matches exactly, which keeps "Java"
 * apart from "JavaScript".
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MySkillActivityTest {
    /**
     * Set anew in setUp for each test and used by storedSkills to pick this user's rows.
     */
    private String userId;

    @Before
    public void setUp() {
        TestSupport.startServer();
        userId = TestSupport.newUser("Skilly", "0");
        TestSupport.row("user_skills", "x", "user_id", userId, "skill_id", "6");   // JavaScript
        TestSupport.row("user_skills", "x", "user_id", userId, "skill_id", "16");  // Java: its name is part of "JavaScript"
        TestSupport.signedInAs(userId, "skilly");
    }

    @Test
    public void untickOneTickAnotherAndTheReloadShowsTheNewSet() {
        MySkillActivity activity = open();
        assertEquals(setOf("Java", "JavaScript"), ticked(activity));
        assertEquals("the key other screens' project rows use", "PROJECT_NAME", Constant.PROJECT_NAME);

        // performClick toggles each box: JavaScript becomes unticked and Translation becomes
        // ticked.
        box(activity, "JavaScript").performClick();
        box(activity, "Translation").performClick();
        activity.findViewById(R.id.Update).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The update finishes only after the confirm button of the SweetAlertDialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Java's id 16 is kept and JavaScript's id 6 is gone; 13 is the id that belongs to
        // Translation.
        assertEquals(setOf("13", "16"), storedSkills());

        MySkillActivity again = open();
        assertEquals(setOf("Java", "Translation"), ticked(again));
        String shown = ((TextView) again.findViewById(R.id.selskill)).getText().toString();
        // The summary lists each selected name followed by a comma, with Translation before Java.
        assertEquals("Translation,Java,", shown);

        // a fetch that finds no categories hides the grid; a reload that finds them shows it again
        GridView grid = again.findViewById(R.id.gridviewSkill);
        List<JSONObject> categories = StubServer.store().table("categories");
        // Keeping a copy lets the finally block put the categories back even if the wait times
        // out.
        List<JSONObject> kept = new ArrayList<>(categories);
        try {
            categories.clear();
            again.reload(null);
            TestSupport.waitFor(() -> grid.getVisibility() == View.GONE);
        } finally {
            categories.addAll(kept);
        }
        again.reload(null);
        // The wait also covers the activity's progress dialog closing, so the visibility check
        // runs after the load has ended.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0 && !again.mDialog.isShowing());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void anEmptySelectionIsRefusedWithTheSnackbar() {
        MySkillActivity activity = open();
        box(activity, "JavaScript").performClick();
        box(activity, "Java").performClick();
        activity.findViewById(R.id.Update).performClick();

        // The snackbar is searched for from the decor view, because it is not inside the skill
        // grid.
        TestSupport.waitFor(() -> find(activity.getWindow().getDecorView(), "Please check one skill to update your skill") != null);
        // The refused update left the store as it was: 16 and 6, in string order.
        assertEquals(setOf("16", "6"), storedSkills());
    }

    private MySkillActivity open() {
        MySkillActivity activity = Robolectric.buildActivity(MySkillActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridviewSkill);
        // The wait runs until the grid has a child for every item, because ticked() reads children
        // and not the adapter.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return activity;
    }

    private static CheckBox box(MySkillActivity activity, String name) {
        CheckBox box = (CheckBox) find(activity.findViewById(R.id.gridviewSkill), name);
        assertNotNull(name, box);
        return box;
    }

    private static Set<String> ticked(MySkillActivity activity) {
        Set<String> names = new TreeSet<>();
        GridView grid = activity.findViewById(R.id.gridviewSkill);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each grid cell's title view is the checkbox, and its text is the skill name.
            CheckBox box = grid.getChildAt(i).findViewById(R.id.title);
            if (box.isChecked()) {
                names.add(box.getText().toString());
            }
        }
        return names;
    }

    private Set<String> storedSkills() {
        Set<String> ids = new TreeSet<>();
        for (JSONObject row : StubServer.store().where("user_skills", "user_id", userId)) {
            ids.add(row.optString("skill_id"));
        }
        return ids;
    }

    /**
     * Searches depth first and returns the first match in child order, or null when nothing
     * matches. Matching is exact, so "Java" never returns the "JavaScript" box.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Set<String> setOf(String... values) {
        // A sorted TreeSet compares equal to ticked() and storedSkills() whatever order the items
        // were found in; string order puts "16" before "6".
        return new TreeSet<>(java.util.Arrays.asList(values));
    }
}
