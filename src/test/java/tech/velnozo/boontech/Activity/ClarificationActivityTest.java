/*
 * Robolectric tests of one project's clarification thread. Each test signs in a freelancer and
 * adds a project from another user to the stub server. The tests cover posting a question,
 * refusing empty and blank text, and paging ten rows at a time through the screen's footer view.
 * One test changes the default time zone, and it is reset after every test so it cannot leak into
 * others.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClarificationActivityTest {
    /**
     * Both are set afresh in setUp for each test.
     */
    private String project, user;

    @Before
    public void setUp() {
        TestSupport.startServer();
        user = TestSupport.newUser("Fred", "0");
        TestSupport.signedInAs(user, "fred");
        project = BidRows.project(TestSupport.newUser("Emma", "0"), "1", "Shop redesign", "100", "500", "1");
    }

    @After
    public void zoneBack() {
        // A null default makes TimeZone fall back to the system zone again.
        TimeZone.setDefault(null);
    }

    @Test
    public void aPostedClarificationIsListed() {
        ClarificationActivity activity = open();
        // noContent shows once the first, empty load has answered, so the dialog opens only after
        // that load.
        TestSupport.waitFor(() -> activity.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        Dialog dialog = write(activity, "Is hosting included?");
        // Yes posts the text. The list and the count both come from the reload that follows.
        dialog.findViewById(R.id.yes).performClick();
        ListView list = activity.findViewById(R.id.listviewClarification);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) activity.findViewById(R.id.clari_count)).getText().toString());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Is hosting included?", ((TextView) row.findViewById(R.id.clarification)).getText().toString());
    }

    @Test
    public void anEmptyClarificationIsRefused() {
        ClarificationActivity activity = open();
        TestSupport.waitFor(() -> activity.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        Dialog dialog = write(activity, "");
        dialog.findViewById(R.id.yes).performClick();
        // An empty field is caught on the screen, and the error is shown on the EditText without
        // any request.
        assertEquals("Clarification is required", String.valueOf(((EditText) dialog.findViewById(R.id.inputClarification)).getError()));

        // only spaces pass the screen's check; the server refuses them
        ((EditText) dialog.findViewById(R.id.inputClarification)).setText("   ");
        dialog.findViewById(R.id.yes).performClick();
        // The server's refusal comes back as a SweetAlert titled "Invalid Message", and no row is
        // stored.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("Invalid Message", ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertTrue(StubServer.store().where("clarifications", "project_id", project).isEmpty());
    }

    @Test
    public void theSecondPageShows() {
        // Eleven rows: ten fill the first page and the eleventh needs the footer.
        for (int i = 1; i <= 11; i++) {
            TestSupport.row("clarifications", "clarification_id", "project_id", project, "user_id", user,
                    "message", "Question " + i, "post_date", "1797336000");
        }
        // Asia/Kolkata is UTC+5:30, so the fixed post_date renders at 05:30 PM whatever the
        // machine's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ClarificationActivity activity = open();
        ListView list = activity.findViewById(R.id.listviewClarification);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Runs main-looper tasks posted with a delay of up to 300 ms before the scroll is
        // simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A window of 10 from 0 over 10 items, then idle, reports the end of the first page and
        // offers the footer the test clicks.
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.footerView.performClick();
        // With a footer added, the list's adapter is a HeaderViewListAdapter, and the wrapped
        // adapter counts only clarification rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestSupport.waitFor(() -> rows.getCount() == 11);
        // The last position, index 10, must hold the first row inserted.
        View last = rows.getView(10, null, list);
        assertEquals("Question 1", ((TextView) last.findViewById(R.id.clarification)).getText().toString());
        assertEquals("15-12-2026 05:30 PM", ((TextView) last.findViewById(R.id.date)).getText().toString()); // 12:00 UTC

        // the end of the thread, then a reload with more rows than a page offers the footer again
        scroll.onScroll(list, 1, 10, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        activity.footerView.performClick();
        TestSupport.waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        // Ten more rows make 21, more than one page.
        for (int i = 12; i <= 21; i++) {
            TestSupport.row("clarifications", "clarification_id", "project_id", project, "user_id", user,
                    "message", "Question " + i, "post_date", "1797336000");
        }
        // reload refetches from the first page, and the count text then reads 21.
        activity.reload(null);
        TestSupport.waitFor(() -> "21".equals(((TextView) activity.findViewById(R.id.clari_count)).getText().toString()));
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // After the reload, reaching the end of the first page must show exactly one footer.
        assertEquals(1, list.getFooterViewsCount());
    }

    /**
     * Opens the screen for the project created in setUp.
     */
    private ClarificationActivity open() {
        return Robolectric.buildActivity(ClarificationActivity.class,
                new Intent().putExtra("project_master_id", project)).setup().get();
    }

    /**
     * Opens the add dialog and fills in its text. Pressing yes is left to the caller.
     */
    private static Dialog write(ClarificationActivity activity, String text) {
        activity.findViewById(R.id.add_clari).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputClarification)).setText(text);
        return dialog;
    }
}
