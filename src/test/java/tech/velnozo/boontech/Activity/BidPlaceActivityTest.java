/*
 * Robolectric tests of the bid list screen against a stub server started before each test. In the
 * tests an employer shortlists and awards a bid, both the All and Shortlisted tabs page past ten
 * rows, and list screens destroyed with requests still pending must leave a later screen of the
 * same type loading normally. Every server answer is awaited by polling with waitFor, and rows are
 * read through the ListView's adapter rather than what is drawn. The row and count helpers at the
 * end are shared by these checks.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BidPlaceActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theEmployerSeesAllBidsShortlistsOneAndAwardsIt() {
        String employer = TestSupport.newUser("Emma", "0");
        TestSupport.signedInAs(employer, "emma");
        // A project in category "1" with a range of 100 to 500 and status "1", owned by the
        // signed-in employer.
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        BidRows.bid(project, TestSupport.newUser("Alice", "0"), "300", "1");
        // The second bid's id is kept so its stored status can be checked after the award.
        String bob = BidRows.bid(project, TestSupport.newUser("Bob", "0"), "250", "1");
        BidPlaceActivity activity = Robolectric.buildActivity(BidPlaceActivity.class,
                new Intent().putExtra("project_master_id", project).putExtra("employer_id", employer)).setup().get();
        // The list fills asynchronously, and rows is -1 until the adapter exists, so this polls
        // until both bids are listed.
        TestSupport.waitFor(() -> rows(activity) == 2);

        // Shortlisting row 1 must reload the list with that row's sortmark shown; the assertion
        // below expects it to be the second bidder's bid.
        row(activity, 1).findViewById(R.id.shortlist).performClick();
        TestSupport.waitFor(() -> rows(activity) == 2 && row(activity, 1).findViewById(R.id.sortmark).getVisibility() == View.VISIBLE);
        // The Shortlisted tab must then hold only that one bid.
        activity.findViewById(R.id.tabShort).performClick();
        TestSupport.waitFor(() -> rows(activity) == 1);
        assertTrue(((TextView) row(activity, 0).findViewById(R.id.username)).getText().toString().startsWith("Bob"));

        activity.findViewById(R.id.tabAll).performClick();
        TestSupport.waitFor(() -> rows(activity) == 2);
        row(activity, 1).findViewById(R.id.award).performClick();
        // Award asks first through a SweetAlert dialog, and only its confirm button sends the
        // award.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // Once the reload is done the awarded row hides its award button.
        TestSupport.waitFor(() -> rows(activity) == 2 && row(activity, 1).findViewById(R.id.award).getVisibility() == View.GONE);
        // The award must change the stored rows: project status becomes "5", the bid's status "1",
        // and the row reads "Awaiting".
        assertEquals("5", StubServer.store().find("projects", "project_master_id", project).optString("status"));
        assertEquals("1", StubServer.store().find("bids", "bid_id", bob).optString("status"));
        assertEquals("Awaiting", ((TextView) row(activity, 1).findViewById(R.id.awardedtext)).getText().toString());
    }

    @Test
    public void bothBidListsPageWithOneFooter() throws Exception {
        String employer = TestSupport.newUser("Emma", "0");
        TestSupport.signedInAs(employer, "emma");
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        // Twelve bids, all marked shortlisted in the store, so each tab has a first page of ten
        // plus two more.
        for (int i = 0; i < 12; i++) {
            StubServer.store().find("bids", "bid_id", BidRows.bid(project, TestSupport.newUser("Bidder", "0"), "300", "1"))
                    .put("is_sortlisted", "1");
        }
        BidPlaceActivity activity = Robolectric.buildActivity(BidPlaceActivity.class,
                new Intent().putExtra("project_master_id", project).putExtra("employer_id", employer)).setup().get();
        for (int tab : new int[] {R.id.tabAll, R.id.tabShort}) {
            activity.findViewById(tab).performClick();
            TestSupport.waitFor(() -> rows(activity) == 10);
            ListView list = activity.findViewById(R.id.listviewBid);
            // loadMore from NotificationActivityTest drives the scroll to the end that fetches the
            // next page.
            NotificationActivityTest.loadMore(list);
            TestSupport.waitFor(() -> NotificationActivityTest.rows(list) == 12);
            // stopped at the end again, the list offers the footer once
            AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
            // A visible window reaching the adapter's last item followed by the idle state is the
            // end-of-list signal; after it the list must still have exactly one footer.
            scroll.onScroll(list, 3, 10, list.getAdapter().getCount());
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(1, list.getFooterViewsCount());
        }
    }

    @Test
    public void listScreensLeftBeforeTheirAnswersCrashNothingAndLoadsFreeTheOrientation() {
        String employer = TestSupport.newUser("Emma", "0");
        TestSupport.signedInAs(employer, "emma");
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        // Each entry is the screen class, the intent it needs, and the id of the tab to tap.
        Object[][] screens = {
                {BidPlaceActivity.class, new Intent().putExtra("project_master_id", project).putExtra("employer_id", employer), R.id.tabShort},
                {FinanceActivity.class, new Intent(), R.id.tabOut},
                {MyProjectsActivity.class, new Intent(), R.id.tabFreelanc}};
        for (Object[] screen : screens) {
            // The array holds plain Objects, so the class needs an unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) screen[0];
            // withAnswersHeld keeps the stub server from answering inside the block, so the first
            // instance is destroyed with its requests still in flight.
            TestSupport.withAnswersHeld(() -> {
                ActivityController<? extends Activity> left = Robolectric.buildActivity(type, (Intent) screen[1]).setup();
                left.get().findViewById((Integer) screen[2]).performClick(); // the first tab's list is still pending
                left.pause().stop().destroy();
            });
            Activity open = Robolectric.buildActivity(type, (Intent) screen[1]).setup().get();
            // The progress dialog closing marks the load as finished.
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, open.getRequestedOrientation());
            open.findViewById((Integer) screen[2]).performClick();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, open.getRequestedOrientation());
        }
    }

    private static int rows(BidPlaceActivity activity) {
        ListView list = activity.findViewById(R.id.listviewBid);
        // Gives -1 while the list or its adapter is missing, so waitFor predicates stay false
        // instead of throwing.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static View row(BidPlaceActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listviewBid);
        // Builds a fresh row view from the adapter with no convertView, so it shows the adapter's
        // current data for that position.
        return list.getAdapter().getView(position, null, list);
    }
}
