/*
 * Tests the notification list and provides loadMore and rows, which MessagesActivityTest also uses
 * for paging. The first test stores twelve notifications and pages through them. It then checks
 * that a type 2 row opens its project and a type 6 row opens the identity check. The second test
 * places a real bid through ProjectDetailsActivity and expects it in the employer's notifications,
 * with the row leading back to the project.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.nextStarted;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Scrolls the list to its end, as the user would, and taps the "load more" footer it offers. */
    static void loadMore(ListView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the paging listener is attached after 200 ms
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The count is taken before the footer is added, so it is both the index of the last row
        // plus one and the position the footer will take.
        int rows = list.getAdapter().getCount();
        // Reports every row as visible; with the idle state that follows, this is the end of the
        // list, where the footer is offered.
        scroll.onScroll(list, 0, rows, rows);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer sits at position rows, right after the last data row, and tapping its
        // loadMore asks for the next page.
        list.getAdapter().getView(rows, null, list).findViewById(R.id.loadMore).performClick();
    }

    /** The list's rows without the "load more" footer (the list offers it again whenever it stops at its end). */
    static int rows(ListView list) {
        // The adapter counts the footer as a row, so the footer is subtracted: 11 rows with a
        // footer report a count of 12.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void myNotificationsPageAndARowOpensItsProjectOrTheIdentityCheck() {
        String me = newUser("Frank", "0");
        // This type 6 notification has the earliest date of the twelve and ref_id 0.
        row("notifications", "notification_id", "user_id", me, "type", "6", "ref_id", "0",
                "description", "Verify your identity", "date", "2024-06-03 12:30:00", "is_read", "0");
        for (int i = 1; i <= 11; i++) {
            // Eleven more notifications share one later date, with ref_ids 701 to 7011. Only the
            // eleventh is type 2.
            row("notifications", "notification_id", "user_id", me, "type", i == 11 ? "2" : "1", "ref_id", "70" + i,
                    "description", "News " + i, "date", "2024-06-04 09:00:00", "is_read", "0");
        }
        signedInAs(me, "frank");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewNotification);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        // The first page shows 10 rows, while the counter shows all 12 stored notifications.
        assertEquals("12", ((TextView) activity.findViewById(R.id.not_count)).getText().toString());

        loadMore(list);
        waitFor(() -> rows(list) == 12);

        // newest first: the message notification opens its project, the oldest opens the identity check
        assertEquals("News 11", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notification)).getText().toString());
        // Row 0 is the type 2 notification with ref_id 7011, and tapping it opens that project.
        list.getAdapter().getView(0, null, list).findViewById(R.id.notiDet).performClick();
        Intent project = nextStarted(activity);
        assertEquals(ProjectDetailsActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("7011", project.getStringExtra("project_master_id"));
        // The oldest notification, 2024-06-03 12:30:00, is at position 11 and is shown in
        // day-month-year form as 03-06-2024 12:30 PM.
        assertEquals("03-06-2024 12:30 PM", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.date)).getText().toString());
        list.getAdapter().getView(11, null, list).findViewById(R.id.notiDet).performClick();
        assertEquals(VerifyIdentityActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aPlacedBidShowsInTheEmployersNotificationsAndItsRowOpensTheProject() {
        String employer = newUser("Emma", "0");
        String project = BidRows.project(employer, "1", "Shop redesign", "100", "500", "1");
        signedInAs(newUser("Fred", "0"), "fred");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("project_master_id", project)).setup().get();
        // The wait runs until the project has loaded and shows the Place bid button to Fred.
        waitFor(() -> details.findViewById(R.id.placebid).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.placebid).performClick();
        // The bid helper fills the bid form reached from the Place bid tap, using an amount of
        // 150.
        ProjectDetailsActivityTest.bid(nextStarted(details), "", "150");

        signedInAs(employer, "emma");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listviewNotification);
        waitFor(() -> list.getAdapter() != null);
        // The only notification is the one stored for the bid.
        assertEquals("1", ((TextView) activity.findViewById(R.id.not_count)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        // Only the end of the text is checked, so the assertion does not depend on how the
        // bidder's name is shown.
        assertTrue(((TextView) row.findViewById(R.id.notification)).getText().toString().endsWith(" placed a bid on Shop redesign"));
        row.findViewById(R.id.notiDet).performClick();
        assertEquals(project, nextStarted(activity).getStringExtra("project_master_id"));
    }
}
