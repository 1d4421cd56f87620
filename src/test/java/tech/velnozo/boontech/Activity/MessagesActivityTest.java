/*
 * Tests the conversation list of the signed-in user. The message helper inserts rows whose
 * timestamp grows with its date argument. Eleven conversations are built: ten with separate
 * bidders and one with Frank made of two messages. The test pages through them with
 * NotificationActivityTest's loadMore and rows helpers, hits the end-of-list toast, reloads and
 * checks that the footer comes back. It then checks the formatted time and name of the newest row
 * and the intent a tap starts.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static tech.velnozo.boontech.TestSupport.newUser;
import static tech.velnozo.boontech.TestSupport.nextStarted;
import static tech.velnozo.boontech.TestSupport.row;
import static tech.velnozo.boontech.TestSupport.signedInAs;
import static tech.velnozo.boontech.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(null);
    }

    /**
     * message_date is 1717500000 + date seconds, so a larger date is a newer message. For example,
     * 30 gives 1717500030, which is 11:20 UTC on the fourth of June 2024.
     */
    private static void message(String from, String to, int date) {
        row("messages", "message_id", "from_user_id", from, "to_user_id", to, "project_id", "0", "bid_id", "0",
                "message_text", "Hi", "message_date", String.valueOf(1717500000 + date), "file_name", "",
                "file_name_orig", "", "is_read", "0");
    }

    @Test
    public void myConversationsListOneRowEachNewestFirstAndPage() {
        String me = newUser("Emma", "100");
        for (int i = 1; i <= 10; i++) {
            // Each of the ten messages goes to a new user, so each one is a separate conversation.
            message(me, newUser("Bidder", "0"), i);
        }
        String frank = newUser("Frank", "0");
        message(me, frank, 20);
        // The two messages with Frank count as one conversation, so the total is 11.
        message(frank, me, 30); // Frank's answer: the same conversation, now the newest
        signedInAs(me, "emma");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        MessagesActivity activity = Robolectric.buildActivity(MessagesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listmessage);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        // The first page holds 10 conversations, while the counter shows all 11.
        assertEquals("11", ((TextView) activity.findViewById(R.id.msg_count)).getText().toString());

        NotificationActivityTest.loadMore(list);
        waitFor(() -> NotificationActivityTest.rows(list) == 11);
        // the end of the list, then a reload offers "load more" again
        if (list.getFooterViewsCount() == 0) {
            NotificationActivityTest.loadMore(list);
        } else {
            activity.footerView.findViewById(R.id.loadMore).performClick();
        }
        waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        // The reload starts again from the first page of 10 rows.
        activity.reload(null);
        waitFor(() -> NotificationActivityTest.rows(list) == 10);
        // Reporting the last of 10 rows as visible and then going idle makes the list offer its
        // footer again.
        shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 10);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, list.getFooterViewsCount());

        View first = list.getAdapter().getView(0, null, list);
        // Row 0 is Frank's conversation, date 30: 11:20 UTC plus 5:30 in Kolkata gives 16:50,
        // shown as 04:50 PM.
        assertEquals("04:50 PM", ((TextView) first.findViewById(R.id.date)).getText().toString()); // 11:20 UTC
        assertEquals(StubServer.store().find("users", "user_id", frank).optString("user_name"),
                ((TextView) first.findViewById(R.id.userName)).getText().toString());
        first.findViewById(R.id.msgDet).performClick();
        Intent open = nextStarted(activity);
        assertEquals(MessageDetailsInstantActivity.class.getName(), open.getComponent().getClassName());
        // The chat opens with the other party, Frank, as to_id.
        assertEquals(frank, open.getStringExtra("to_id"));
    }
}
