/*
 * Tests the "my projects" screen. The project helper inserts projects that differ only in owner,
 * name and status. One test checks that each status radio lists the right projects, using the
 * filtered and text helpers from HireActivityTest. Another checks that the employer list pages ten
 * at a time. The last checks that a project the user bid on shows under the freelancer tab and
 * that tapping its row opens the employer's public profile.
 */
package tech.velnozo.boontech.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.Activity.HireActivityTest.filtered;
import static tech.velnozo.boontech.Activity.HireActivityTest.text;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.nextStarted;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MyProjectsActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Returns the new project's id, which callers use as the bid's project_id. Post and expiry
     * dates are fixed, so every project is open until 2030.
     */
    private static String project(String employer, String name, String status) {
        return row("projects", "project_master_id", "user_id", employer, "project_name", name,
                "project_description", "Work", "category_id", "1", "sub_category_id", "5", "other_sub_cat", "",
                "skills", "5", "completed_online", "1", "budget_type", "1", "budget_id", "2", "budget_range_from", "30",
                "budget_range_to", "250", "is_sealed", "0", "is_featured", "0", "is_urgent", "0", "status", status,
                "post_date", "2026-12-01 10:00:00", "exp_date", "2030-12-31 23:59:59", "document_file", "",
                "document_name", "", "freelancer_id", "", "project_day", "", "project_amount", "", "paid_features", "");
    }

    @Test
    public void theStatusFilterShowsTheMatchingProjects() {
        String me = newUser("Emma", "0");
        // Creates eight projects, one for each status from 0 to 7, named P plus their status.
        for (int status = 0; status <= 7; status++) {
            project(me, "P" + status, String.valueOf(status));
        }
        signedInAs(me, "emma");
        MyProjectsActivity screen = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        int[] radios = {R.id.radioAll, R.id.radioOpen, R.id.radioWork, R.id.radioPast, R.id.radioDraft};
        // Expected names for each radio, in the same order as radios: All lists every status, Open
        // lists 1, Work lists 5 and 6, Past lists 2, 3, 4 and 7, and Draft lists 0.
        String[] expected = {"[P0, P1, P2, P3, P4, P5, P6, P7]", "[P1]", "[P5, P6]", "[P2, P3, P4, P7]", "[P0]"};
        for (int i = 0; i < radios.length; i++) {
            ListView list = filtered(screen, radios[i]);
            // A TreeSet sorts the names, so the comparison ignores the order of the rows.
            TreeSet<String> names = new TreeSet<>();
            for (int row = 0; row < list.getAdapter().getCount(); row++) {
                names.add(text(list, row, R.id.project_name));
            }
            assertEquals(expected[i], names.toString());
        }
    }

    @Test
    public void myProjectsComeTenAtATimeNewestFirst() {
        String me = newUser("Emma", "0");
        // All eleven projects are open and are inserted P1 first and P11 last.
        for (int i = 1; i <= 11; i++) {
            project(me, "P" + i, "1");
        }
        signedInAs(me, "emma");
        MyProjectsActivity screen = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listviewEmployeDetails);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        // The first page holds ten rows, starting with P11, the project inserted last.
        assertEquals("P11", text(list, 0, R.id.project_name));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200)); // the paging listener comes after 200 ms
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible row 0, 10 visible rows and 10 in total means the list is at its end, so it
        // offers the load-more footer.
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowChoreographer.setPaused(true); // the page's smooth scroll would otherwise animate without end here
        // The footer sits at position 10, just after the ten project rows.
        list.getAdapter().getView(10, null, list).findViewById(R.id.loadMore).performClick();
        waitFor(() -> list.getAdapter().getCount() == 11);
        // The second page adds only P1, the first project inserted.
        assertEquals("P1", text(list, 10, R.id.project_name));
    }

    @Test
    public void aFreelancerWhoBidSeesTheProjectUnderFreelancer() {
        String employer = newUser("Emma", "0");
        String id = project(employer, "Shop photos", "1");
        String me = newUser("Frank", "0");
        // Frank's single bid is what ties the project to his freelancer tab.
        row("bids", "bid_id", "project_id", id, "user_id", me, "bid_amount", "100", "bid_time_days", "3",
                "bid_proposal", "I can do it", "status", "1", "is_sortlisted", "0", "note", "",
                "bid_attachment_name", "", "bid_attachment_file", "", "bid_date", "1765000000");
        signedInAs(me, "frank");
        MyProjectsActivity screen = Robolectric.buildActivity(MyProjectsActivity.class).setup().get();
        screen.findViewById(R.id.tabFreelanc).performClick();
        // The freelancer list may not exist until the tab has been switched, so the wait checks
        // for the view before checking its adapter.
        waitFor(() -> screen.findViewById(R.id.listviewFreelanceDetails) != null
                && ((ListView) screen.findViewById(R.id.listviewFreelanceDetails)).getAdapter() != null);
        ListView list = screen.findViewById(R.id.listviewFreelanceDetails);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shop photos", text(list, 0, R.id.project_name));
        assertEquals("Emma Test", text(list, 0, R.id.username));
        list.getAdapter().getView(0, null, list).findViewById(R.id.profDet).performClick();
        Intent profile = nextStarted(screen);
        assertEquals(PublicProfileEmployerActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens for the project's owner, not for the signed-in bidder.
        assertEquals(employer, profile.getStringExtra("user_id"));
    }
}
