/*
 * Seeds the in-process stub server with twelve transactions for a fresh user, signs that user in
 * and opens the transaction list. It then checks that the first page holds ten rows with the last
 * inserted row on top, that dates follow the JVM's default zone, and that tapping the load-more
 * footer appends the remaining two. setUp starts the server before each test. The test changes the
 * default time zone and zoneBack puts it back, so later tests do not inherit it.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void zoneBack() {
        // Null restores the zone the JVM started with.
        TimeZone.setDefault(null);
    }

    @Test
    public void transactionsComeTenAtATimeNewestFirst() {
        String id = TestSupport.newUser("Tia", "0");
        // Amounts 1 to 12 share one date, so the expected order puts the last inserted row (amount
        // 12) first and the first inserted (amount 1) last.
        for (int i = 1; i <= 12; i++) {
            TestSupport.row("transactions", "transaction_id", "user_id", id, "amount", String.valueOf(i),
                    "transaction_date", "1717250400", "key_purpose", "Wallet top-up", "trans_type", "1",
                    "category", "1", "project_name", "");
        }
        TestSupport.signedInAs(id, "tia");
        // Set before the activity is built, so the rows are loaded and drawn in this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        TransactionActivity transactions = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        ListView list = transactions.findViewById(R.id.listviewTransaction);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        assertEquals(10, rows.getCount());
        assertEquals("12", ((Map<?, ?>) rows.getItem(0)).get("AMOUNT"));
        // 14:00 UTC is 19:30 the same day in this zone
        assertEquals("01-06-2024", ((TextView) rows.getView(0, null, list).findViewById(R.id.datenum)).getText().toString());

        // scroll to the end: the load-more footer appears; tap it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible 5 plus 5 visible equals the total of 10, so the last row counts as on
        // screen.
        scroll.onScroll(list, 5, 5, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.findViewById(R.id.loadMore).performClick();
        // 12 is the first page of 10 plus the 2 rows left.
        TestSupport.waitFor(() -> rows.getCount() == 12);
        assertEquals("1", ((Map<?, ?>) rows.getItem(11)).get("AMOUNT"));
    }
}
