/*
 * Tests posting a project in two steps. HireActivity takes a name, a description, skills, an
 * optional document and, for a direct hire, days and an amount. CreateProjectTwoActivity, or
 * EditProjectTwoActivity when editing, takes the budget and paid features and then saves or
 * drafts. After the server's success alert, Okay starts MyProjectsActivity, whose Employer tab is
 * filtered by status to find the result, and the stub store is checked as well. The static helpers
 * filled, next and confirm are also chained in that order by FreelancerDiretoryActivityTest.
 */
package tech.velnozo.boontech.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.nextStarted;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HireActivityTest {

    @Before
    public void setUp() {
        // Each test seeds its own users once the stub server is running.
        TestSupport.startServer();
    }

    /** Step one as a user fills it: name, description, the first category and its first two skills. */
    static HireActivity filled(Intent intent, String name) {
        // The skills grid is filled from a request, so the wait holds until two cells exist; the
        // first two then become the project's skills, stored as "5,6" in the first test.
        HireActivity hire = Robolectric.buildActivity(HireActivity.class, intent).setup().get();
        GridView skills = hire.findViewById(R.id.skills);
        waitFor(() -> skills.getChildCount() >= 2);
        ((EditText) hire.findViewById(R.id.pro_name)).setText(name);
        ((EditText) hire.findViewById(R.id.pro_desc)).setText("Work to do");
        skills.getChildAt(0).performClick();
        skills.getChildAt(1).performClick();
        return hire;
    }

    /** "Next", then step two once loaded, with the $30 - $250 range chosen. */
    static CreateProjectTwoActivity next(HireActivity hire) {
        // Next starts step two, whose intent is taken from the step-one screen and built here.
        hire.findViewById(R.id.next).performClick();
        CreateProjectTwoActivity two = Robolectric.buildActivity(CreateProjectTwoActivity.class, nextStarted(hire)).setup().get();
        // The Fixed tab's fragment appears once step two has loaded, and the ranges inside it take
        // a further delay.
        waitFor(() -> two.getSupportFragmentManager().findFragmentByTag("Fixed") != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the ranges are filled in after 500 ms
        ((RadioGroup) two.findViewById(R.id.budget_list)).getChildAt(1).performClick();
        return two;
    }

    /** Waits for the server's answer dialog; "Okay" on a success opens My Projects, returned on its list. */
    static MyProjectsActivity confirm(Activity screen) {
        // Only a SweetAlertDialog is the server's answer, so the wait skips over any other dialog
        // that is still the latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Okay on a success starts My Projects, whose intent is captured from the screen and used
        // to build it.
        return Robolectric.buildActivity(MyProjectsActivity.class, nextStarted(screen)).setup().get();
    }

    /** Picks a status filter on the Employer tab and returns the list once loaded. */
    static ListView filtered(MyProjectsActivity screen, int radio) {
        // The Employer list is loaded before the filter is opened; the radio tap in the dialog
        // then reloads it, and idling the main looper runs that step before the list is read
        // again.
        waitFor(() -> ((ListView) screen.findViewById(R.id.listviewEmployeDetails)).getAdapter() != null);
        screen.findViewById(R.id.filter).performClick();
        ShadowDialog.getLatestDialog().findViewById(radio).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = screen.findViewById(R.id.listviewEmployeDetails);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String text(ListView list, int row, int view) {
        // The row view is built fresh by getView, so the text comes from the adapter's data, not
        // from what is drawn.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }

    private static List<JSONObject> projects(String userId) {
        // All projects in the store posted by that user.
        return StubServer.store().where("projects", "user_id", userId);
    }

    @Test
    public void anEmployerPostsAFixedBudgetFeaturedProjectAndSeesItUnderOpen() throws Exception {
        String me = newUser("Emma", "100");
        signedInAs(me, "emma");
        CreateProjectTwoActivity two = next(filled(new Intent(), "Logo for my bakery"));
        // Feature is a paid option, charged from the wallet on save.
        two.findViewById(R.id.feature).performClick();
        two.findViewById(R.id.save).performClick();
        ListView open = filtered(confirm(two), R.id.radioOpen);

        JSONObject p = projects(me).get(0);
        // The skills are the first two of the first category, joined with a comma.
        assertEquals("5,6", p.getString("skills"));
        assertEquals("1", p.getString("is_featured"));
        // Budget type 1 and id 2 with the bounds 30 and 250, the range that next chooses.
        assertEquals("1 2 30 250", p.getString("budget_type") + " " + p.getString("budget_id") + " "
                + p.getString("budget_range_from") + " " + p.getString("budget_range_to"));
        // Featuring costs 10, so the wallet goes from 100 to 90.
        assertEquals("90", StubServer.store().find("users", "user_id", me).getString("wallet_balance"));
        assertEquals(1, open.getAdapter().getCount());
        assertEquals("Logo for my bakery", text(open, 0, R.id.project_name));
        // A saved project is listed under Open with the status Bidding.
        assertEquals("Bidding", text(open, 0, R.id.pro_status));
    }

    @Test
    public void aDraftWithADocumentIsListedUnderDraft() throws Exception {
        String me = newUser("Emma", "0");
        signedInAs(me, "emma");
        // A small file starting with a PDF header is put in a temporary folder; its path goes into
        // the document field, and the store keeps only its name.
        File doc = new File(Files.createTempDirectory("hire").toFile(), "menu.pdf");
        Files.write(doc.toPath(), "%PDF-1.4".getBytes());
        HireActivity hire = filled(new Intent(), "Menu cards");
        ((EditText) hire.findViewById(R.id.document)).setText(doc.getPath());
        CreateProjectTwoActivity two = next(hire);
        two.findViewById(R.id.draft).performClick();
        ListView drafts = filtered(confirm(two), R.id.radioDraft);

        assertEquals(1, drafts.getAdapter().getCount());
        assertEquals("Menu cards", text(drafts, 0, R.id.project_name));
        assertEquals("Draft", text(drafts, 0, R.id.pro_status));
        assertEquals("menu.pdf", projects(me).get(0).getString("document_name"));
    }

    @Test
    public void editingADraftChangesItsNameAndBudgetType() throws Exception {
        String me = newUser("Emma", "0");
        // A draft in category 2 with skill 9 and budget_id 2 from 30 to 250, which step two must
        // show as the chosen range.
        String id = row("projects", "project_master_id", "user_id", me, "project_name", "Old name",
                "project_description", "Shop photos", "category_id", "2", "sub_category_id", "9", "other_sub_cat", "",
                "skills", "9", "completed_online", "1", "budget_type", "1", "budget_id", "2", "budget_range_from", "30",
                "budget_range_to", "250", "is_sealed", "0", "is_featured", "0", "is_urgent", "0", "status", "0",
                "post_date", "2026-12-01 10:00:00", "exp_date", "", "document_file", "", "document_name", "",
                "freelancer_id", "", "project_day", "", "project_amount", "", "paid_features", "");
        signedInAs(me, "emma");
        MyProjectsActivity projects = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        ListView drafts = filtered(projects, R.id.radioDraft);
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.edit).performClick();

        Intent edit = nextStarted(projects);
        // Edit opens step one with the draft's id.
        assertEquals(id, edit.getStringExtra("project_master_id"));
        HireActivity hire = Robolectric.buildActivity(HireActivity.class, edit).setup().get();
        GridView skills = hire.findViewById(R.id.skills);
        waitFor(() -> skills.getChildCount() == 3); // Design's skills, Graphic Design pre-checked
        // untick the pre-checked skill and tick another; rows drawn again keep both choices
        skills.getChildAt(1).performClick();
        skills.getChildAt(2).performClick();
        // getView draws the rows anew, so these checks read the state the adapter keeps, not the
        // clicked cells.
        assertFalse(((CheckBox) skills.getAdapter().getView(1, null, skills)).isChecked());
        assertTrue(((CheckBox) skills.getAdapter().getView(2, null, skills)).isChecked());
        EditText name = hire.findViewById(R.id.pro_name);
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        hire.findViewById(R.id.next).performClick();

        Intent next = nextStarted(hire);
        // Step two of an edit gets the project as project_id.
        assertEquals(id, next.getStringExtra("project_id"));
        EditProjectTwoActivity two = Robolectric.buildActivity(EditProjectTwoActivity.class, next).setup().get();
        waitFor(() -> two.getSupportFragmentManager().findFragmentByTag("Fixed") != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((RadioButton) ((RadioGroup) two.findViewById(R.id.budget_list)).getChildAt(1)).isChecked()); // $30 - $250
        // Switching to tabPer replaces the fixed ranges with free from and to fields, and the
        // project is then saved with budget_type 2.
        two.findViewById(R.id.tabPer).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) two.findViewById(R.id.bud_from)).setText("20");
        ((EditText) two.findViewById(R.id.bud_to)).setText("40");
        two.findViewById(R.id.draft).performClick();
        drafts = filtered(confirm(two), R.id.radioDraft);

        assertEquals("New name", text(drafts, 0, R.id.project_name));
        JSONObject p = StubServer.store().find("projects", "project_master_id", id);
        // Type 2 from 20 to 40, and only the newly ticked skill 10 is left once the pre-checked 9
        // has been unticked.
        assertEquals("2 20 40 10", p.getString("budget_type") + " " + p.getString("budget_range_from") + " "
                + p.getString("budget_range_to") + " " + p.getString("skills"));
    }

    @Test
    public void aDraftSavedWithoutABudgetIsGivenOneWhenEdited() throws Exception {
        String me = newUser("Emma", "0");
        signedInAs(me, "emma");
        HireActivity hire = filled(new Intent(), "No budget yet");
        // Next is tapped without the next helper, so no budget range is picked before the draft.
        hire.findViewById(R.id.next).performClick();
        CreateProjectTwoActivity two = Robolectric.buildActivity(CreateProjectTwoActivity.class, nextStarted(hire)).setup().get();
        waitFor(() -> two.getSupportFragmentManager().findFragmentByTag("Fixed") != null);
        two.findViewById(R.id.draft).performClick();
        MyProjectsActivity projects = confirm(two);
        ListView drafts = filtered(projects, R.id.radioDraft);
        drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.edit).performClick();
        HireActivity edit = Robolectric.buildActivity(HireActivity.class, nextStarted(projects)).setup().get();
        waitFor(() -> ((EditText) edit.findViewById(R.id.pro_name)).getText().toString().equals("No budget yet"));
        edit.findViewById(R.id.next).performClick();

        EditProjectTwoActivity three = Robolectric.buildActivity(EditProjectTwoActivity.class, nextStarted(edit)).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the "Please wait" of the load
        // With no budget saved in the draft, no tab's fragment is shown yet.
        assertNull(three.getSupportFragmentManager().findFragmentById(R.id.viewpager));
        three.findViewById(R.id.tabCustom).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText from = three.findViewById(R.id.bud_from);
        // The custom fields start empty because no range was saved.
        assertEquals("", from.getText().toString());
        // A range of 90 to 60 is refused with a message found in the view tree; swapped to 60 to
        // 90 it is saved and listed as "$60 - $90".
        from.setText("90");
        ((EditText) three.findViewById(R.id.bud_to)).setText("60");
        three.findViewById(R.id.save).performClick();
        String refused = "From budget cannot be greater than to budget";
        waitFor(() -> MySkillActivityTest.find(three.getWindow().getDecorView(), refused) != null);
        from.setText("60");
        ((EditText) three.findViewById(R.id.bud_to)).setText("90");
        three.findViewById(R.id.save).performClick();
        ListView open = filtered(confirm(three), R.id.radioOpen);
        assertEquals("$60 - $90", text(open, 0, R.id.bid_range));
    }

    @Test
    public void featuresCostingMoreThanTheWalletAreRefusedWithTheServersMessage() throws Exception {
        String me = newUser("Emma", "12");
        signedInAs(me, "emma");
        CreateProjectTwoActivity two = next(filled(new Intent(), "Flyers"));
        two.findViewById(R.id.feature).performClick(); // $10
        two.findViewById(R.id.urgent).performClick(); // $8
        two.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);

        SweetAlertDialog refused = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Insufficient Balance", refused.getTitleText());
        // Feature at 10 plus urgent at 8 is 18, more than the 12 in the wallet, and the server's
        // message is shown as it is.
        assertEquals("The chosen features cost $18 but your wallet holds $12.", refused.getContentText());
        // Nothing is saved and the wallet keeps its 12.
        assertTrue(projects(me).isEmpty());
        assertEquals("12", StubServer.store().find("users", "user_id", me).getString("wallet_balance"));
    }

    @Test
    public void aDirectHireDraftCarriesTheFreelancerDaysAndAmount() throws Exception {
        String me = newUser("Emma", "0");
        String frank = newUser("Frank", "0");
        signedInAs(me, "emma");
        // The extras a direct hire brings from the directory: an empty project_master_id, hire
        // "yes", and the freelancer's name and id.
        Intent intent = new Intent().putExtra("project_master_id", "").putExtra("hire", "yes")
                .putExtra("freelancer_name", "Frank").putExtra("freelancer_id", frank);
        HireActivity hire = filled(intent, "Bakery website");
        // A direct hire titles step one with the freelancer's name and offers the days and amount
        // fields.
        assertEquals("Hire Frank", ((TextView) hire.findViewById(R.id.title)).getText().toString());
        ((EditText) hire.findViewById(R.id.days)).setText("5");
        ((EditText) hire.findViewById(R.id.amount)).setText("120");
        CreateProjectTwoActivity two = next(hire);
        two.findViewById(R.id.draft).performClick();
        confirm(two);

        JSONObject p = projects(me).get(0);
        // The draft keeps the freelancer's id, 5 days and the amount of 120.
        assertEquals(frank + " 5 120", p.getString("freelancer_id") + " " + p.getString("project_day") + " "
                + p.getString("project_amount"));
    }

    @Test
    public void anEmptyNameOrDescriptionIsRefusedOnTheField() {
        // Built with no intent and tapped before anything is typed.
        HireActivity hire = Robolectric.buildActivity(HireActivity.class).setup().get();
        EditText name = hire.findViewById(R.id.pro_name);
        EditText desc = hire.findViewById(R.id.pro_desc);
        // The name is checked first; only once it is filled does the description get its error.
        hire.findViewById(R.id.next).performClick();
        assertEquals("Project name is required", String.valueOf(name.getError()));
        name.setText("Flyers");
        hire.findViewById(R.id.next).performClick();
        assertEquals("Project description is required", String.valueOf(desc.getError()));
        // nextStarted gives null because no step two was started.
        assertNull(nextStarted(hire));
    }
}
