/*
 * Drives ProjectDetailsActivity against the stub server as a signed-in freelancer. The tests cover
 * placing and editing a bid through PlaceBidActivity, accepting or rejecting an award, retracting
 * a bid, and how a redrawn bid row treats another bidder's attachment. Each test seeds rows with
 * BidRows and TestSupport, opens the screen with the project id in the intent, and waits for the
 * views that depend on the server's answer. It then checks both the screen and the rows in
 * StubServer.store(). Dialogs are closed through their SweetAlert confirm button, and a pause
 * followed by a resume makes the screen load again.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.Adapter.BidAdapter2;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsActivityTest {
    /**
     * User ids from TestSupport.newUser: the employer posts the projects, and setUp signs in as
     * the freelancer before every test.
     */
    private String employer, freelancer;

    @Before
    public void setUp() {
        TestSupport.startServer();
        employer = TestSupport.newUser("Emma", "0");
        freelancer = TestSupport.newUser("Fred", "0");
        TestSupport.signedInAs(freelancer, "fred");
    }

    @Test
    public void aFreelancerSeesSkillsAndDocumentPlacesABidEditsItAndSeesItListed() {
        // The trailing key-value pairs add two skills, "5,6", and a document. The later assertions
        // expect two skill cells, the second reading JavaScript, and an attachment label of
        // brief.pdf.
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1",
                "skills", "5,6", "document_file", "d123_brief.pdf", "document_name", "brief.pdf");
        ActivityController<ProjectDetailsActivity> details;
        // The lock is released only after the pause and resume, so both loads are pending
        // together. The grid must still end with exactly two cells, so the overlapping answers
        // must not add the skills twice.
        synchronized (StubServer.store()) { // the server holds its answers until the screen is left and back
            details = open(project);
            details.pause().resume(); // a second load while the first is pending
        }
        ProjectDetailsActivity activity = details.get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.placebid).getVisibility() == View.VISIBLE);
        // Waits until every loading dialog from both loads has closed before the grid and the
        // attachment label are read.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        GridView skills = activity.findViewById(R.id.skillGrid);
        assertEquals(2, skills.getAdapter().getCount());
        assertEquals("JavaScript", ((TextView) skills.getAdapter().getView(1, null, skills)).getText().toString());
        assertEquals("brief.pdf", ((TextView) activity.findViewById(R.id.attchmnt)).getText().toString());

        activity.findViewById(R.id.placebid).performClick();
        // On a first bid the amount field starts empty; 150 is typed and sent.
        bid(TestSupport.nextStarted(activity), "", "150");
        // Leaving the screen and coming back makes it load again, which is how the new bid reaches
        // the list.
        details.pause().resume();
        TestSupport.waitFor(() -> activity.findViewById(R.id.bid).getVisibility() == View.VISIBLE);
        assertEquals("150", listedAmount(activity));

        activity.findViewById(R.id.editbid).performClick();
        // Editing opens the bid screen with the current amount, 150, which is replaced by 180.
        bid(TestSupport.nextStarted(activity), "150", "180");
        details.pause().resume();
        TestSupport.waitFor(() -> "180".equals(listedAmount(activity)));
        // The edit must update the existing bid rather than add a second one, so the project still
        // has exactly one bid row.
        assertEquals(1, StubServer.store().where("bids", "project_id", project).size());
    }

    @Test
    public void acceptingTheAwardMovesTheProjectToAwarded() {
        String project = awardedToFreelancer();
        ProjectDetailsActivity activity = open(project).get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.award).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.accept).performClick();
        confirm();
        TestSupport.waitFor(() -> activity.findViewById(R.id.award).getVisibility() == View.GONE);
        // Accepting moves the project's status from "5" to "6", and the screen then shows it as
        // awarded.
        assertEquals("6", row("projects", "project_master_id", project).optString("status"));
        assertTrue(((TextView) activity.findViewById(R.id.project_days)).getText().toString().startsWith("Awarded"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.awardedInfo).getVisibility());
    }

    @Test
    public void rejectingTheAwardReopensBiddingForTheOtherBids() {
        String project = awardedToFreelancer();
        ProjectDetailsActivity activity = open(project).get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.award).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.reject).performClick();
        confirm();
        TestSupport.waitFor(() -> activity.findViewById(R.id.award).getVisibility() == View.GONE);
        assertTrue(((TextView) activity.findViewById(R.id.project_days)).getText().toString().startsWith("Bidding"));
        JSONObject p = row("projects", "project_master_id", project);
        // Rejecting puts the project back to status "1" and clears its freelancer_id.
        assertEquals("1", p.optString("status"));
        assertEquals("", p.optString("freelancer_id"));
        for (JSONObject b : StubServer.store().where("bids", "project_id", project)) {
            // The rejecting freelancer's own bid becomes "4", and every other bid, such as the one
            // stored as "3", returns to "1".
            assertEquals(b.optString("user_id").equals(freelancer) ? "4" : "1", b.optString("status"));
        }
    }

    @Test
    public void aRetractedBidDisappears() {
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        // With the signed-in freelancer's own bid present, the screen shows the bid panel instead
        // of the place-bid button.
        BidRows.bid(project, freelancer, "120", "1");
        ProjectDetailsActivity activity = open(project).get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.bid).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.retract).performClick();
        confirm();
        TestSupport.waitFor(() -> activity.findViewById(R.id.placebid).getVisibility() == View.VISIBLE);
        // No bids are left after the retraction, so the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noContent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listviewBid).getVisibility());
        assertTrue(StubServer.store().where("bids", "project_id", project).isEmpty());
    }

    @Test
    public void aRowRedrawnForAnotherBidderDoesNotOfferTheirAttachment() throws Exception {
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        for (String bidder : new String[] {freelancer, TestSupport.newUser("Olga", "0")}) {
            // Both bids get an attachment shown as plan.pdf, with a file name built from the
            // bidder's id so that the two rows differ.
            row("bids", "bid_id", BidRows.bid(project, bidder, "120", "1"))
                    .put("bid_attachment_file", "f" + bidder + ".pdf").put("bid_attachment_name", "plan.pdf");
        }
        ProjectDetailsActivity activity = open(project).get();
        RecyclerView list = activity.findViewById(R.id.listviewBid);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        BidAdapter2 bids = (BidAdapter2) list.getAdapter();
        // The adapter's order is not assumed: mine is the index whose FREELANCER_ID is the
        // signed-in freelancer.
        int mine = freelancer.equals(bids.list.get(0).get(Constant.FREELANCER_ID)) ? 0 : 1;
        // One holder is bound first to the freelancer's own row and then to the other bidder's
        // row. The attachment must change from VISIBLE to GONE, so a reused holder cannot keep the
        // earlier row's visibility.
        BidAdapter2.OrderVh holder = bids.createViewHolder(list, 0);
        bids.bindViewHolder(holder, mine);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.attachment).getVisibility());
        bids.bindViewHolder(holder, 1 - mine);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.attachment).getVisibility());
    }

    /** A project the employer awarded to the signed-in freelancer; another bid was not chosen. */
    private String awardedToFreelancer() {
        // Status "5" with freelancer_id set to the signed-in freelancer, plus two bids: the
        // freelancer's at 300 with status "1", and another user's at 250 with status "3".
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "5", "freelancer_id", freelancer);
        BidRows.bid(project, freelancer, "300", "1");
        BidRows.bid(project, TestSupport.newUser("Olga", "0"), "250", "3");
        return project;
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is returned so
     * that callers can pause and resume it.
     */
    private static ActivityController<ProjectDetailsActivity> open(String project) {
        return Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("project_master_id", project)).setup();
    }

    /** Fills in PlaceBidActivity (checking the amount it shows first) and sends the bid. */
    static void bid(Intent intent, String shownAmount, String amount) {
        // The intent is the one ProjectDetailsActivity started. The project name and the amount
        // already shown are checked before the form is filled with 7 days and a proposal.
        PlaceBidActivity place = Robolectric.buildActivity(PlaceBidActivity.class, intent).setup().get();
        assertEquals("Shop redesign", ((TextView) place.findViewById(R.id.project_name)).getText().toString());
        EditText amountField = place.findViewById(R.id.amount);
        assertEquals(shownAmount, amountField.getText().toString());
        amountField.setText(amount);
        ((EditText) place.findViewById(R.id.days)).setText("7");
        ((EditText) place.findViewById(R.id.proposal)).setText("I build shops.");
        place.findViewById(R.id.submit).performClick();
        // The bid counts as sent only once the bid screen finishes itself after the server's
        // answer.
        TestSupport.waitFor(place::isFinishing);
    }

    private static String listedAmount(ProjectDetailsActivity activity) {
        BidAdapter2 bids = (BidAdapter2) ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.listviewBid)).getAdapter();
        // Returns null until the list has an adapter. Only the first row is read, which is enough
        // because the project in that test has a single bid.
        return bids == null ? null : bids.list.get(0).get(Constant.BID_AMOUNT);
    }

    private static void confirm() {
        // Taps the confirm button of the most recently shown dialog, the SweetAlert confirmation
        // opened by accept, reject or retract.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    private static JSONObject row(String table, String key, String id) {
        // Returns the stub store's row where the column key equals id.
        return StubServer.store().find(table, key, id);
    }
}
