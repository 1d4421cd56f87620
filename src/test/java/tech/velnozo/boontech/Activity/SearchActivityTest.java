/*
 * Seeds a fresh category with eleven small projects, two big ones and one project of status "2".
 * It then walks from BrowseCategoryActivity into SearchActivity and pages with the load-more
 * footer until the end-of-results toast. After a fresh reload it filters by price and keyword
 * through SearchFilterActivity and finishes with a search that matches nothing. The SearchActivity
 * fields adapter and footerView and its method reload are used directly. The final step writes the
 * static Constant.PROJECT_SEARCH_STRING.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The id of this test's category. Its name includes System.nanoTime() so it stays distinct
     * from categories that other tests leave in the store.
     */
    private String category;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signedInAs(TestSupport.newUser("Fred", "0"), "fred");
        String employer = TestSupport.newUser("Emma", "0");
        category = TestSupport.row("categories", "category_id", "category_name", "Robots " + System.nanoTime(),
                "parent_id", "0", "cat_image", "");
        // Eleven small projects plus the two big open ones make 13 listed results. The "Closed
        // shop app" with status "2" is expected never to be listed.
        for (int i = 1; i <= 11; i++) {
            BidRows.project(employer, category, "Small shop task " + i, "100", "200", "1");
        }
        BidRows.project(employer, category, "Big shop app", "5000", "6000", "1");
        BidRows.project(employer, category, "Big bakery app", "5000", "6000", "1");
        BidRows.project(employer, category, "Closed shop app", "5000", "6000", "2");
    }

    @Test
    public void browseACategoryLoadThePageAfterAndFilterByPriceAndKeyword() {
        BrowseCategoryActivity browse = Robolectric.buildActivity(BrowseCategoryActivity.class).setup().get();
        ListView categories = browse.findViewById(R.id.listcategory);
        TestSupport.waitFor(() -> categories.getAdapter() != null);
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            // Only the row for this test's category is tapped; its catDet view starts
            // SearchActivity.
            if (((Map<?, ?>) categories.getAdapter().getItem(i)).get("CATEGORY_ID").equals(category)) {
                categories.getAdapter().getView(i, null, categories).findViewById(R.id.catDet).performClick();
            }
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, TestSupport.nextStarted(browse)).setup().get();
        TestSupport.waitFor(() -> search.adapter != null);
        // The first page holds 10 of the 13 results.
        assertEquals(10, search.adapter.getCount());

        // scrolled to the end, the "load more" footer fetches the rest
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = search.findViewById(R.id.listproject);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // A first visible item of 0 with 10 visible out of 10 in total means the last row is on
        // screen. The idle state that follows lets the footer act.
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        search.footerView.performClick();
        // The second page adds the remaining 3: 10 + 3 = 13.
        TestSupport.waitFor(() -> search.adapter.getCount() == 13);
        // the end of the results, then a new search offers the footer again
        scroll.onScroll(list, 3, 10, 13);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        search.footerView.performClick();
        TestSupport.waitFor(() -> "No More Data Available".equals(ShadowToast.getTextOfLatestToast()));
        // A new search starts again at the first page of 10.
        search.reload(null);
        TestSupport.waitFor(() -> search.adapter.getCount() == 10);
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The footer is offered again after the reset, and it is attached only once.
        assertEquals(1, list.getFooterViewsCount());

        search.findViewById(R.id.filter).performClick();
        Intent open = TestSupport.nextStarted(search);
        // The price bounds passed on match the seeded budgets: 100 from the small tasks and 6000
        // from the big apps.
        assertEquals("100", open.getStringExtra("min_price"));
        assertEquals("6000", open.getStringExtra("max_price"));
        SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, open).setup().get();
        TestSupport.waitFor(() -> ((Spinner) filter.findViewById(R.id.category)).getAdapter() != null);
        ((EditText) filter.findViewById(R.id.price_from)).setText("1000");
        ((EditText) filter.findViewById(R.id.keyword)).setText("shop");
        // With price_from 1000 the small tasks drop out, and the keyword "shop" drops "Big bakery
        // app". Of the 13 results only "Big shop app" is left.
        filter.findViewById(R.id.apply).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        // The result is delivered with null data, so the new search cannot take the filter from
        // the result intent.
        shadowOf(search).receiveResult(open, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> search.adapter.getCount() == 1);
        View row = search.adapter.getView(0, null, list);
        assertEquals("Big shop app", ((TextView) row.findViewById(R.id.project_name)).getText().toString());

        // no match: the empty view, not an error (the answer still carries the price bounds)
        Constant.PROJECT_SEARCH_STRING = "nothing like this";
        search.reload(null);
        TestSupport.waitFor(() -> search.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
        // An empty answer must show the noContent view, and the latest dialog must not be a
        // SweetAlertDialog error.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
    }
}
