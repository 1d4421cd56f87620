/*
 * Tests the freelancer directory against the stub server: paging with a "load more" footer, the
 * filter screen, and the Hire button that starts the hire flow. setUp signs in an employer, and
 * each test adds its own freelancers through freelancer(), all named after a per-instance tag that
 * the filter's keyword then selects. Each test opens the directory with open() and applies filters
 * through filter(), which builds FreelancerFilterActivity from the started intent and hands
 * RESULT_OK back. The chosen values travel in static Constant fields rather than in the result
 * intent, and rows() reads values out of the HashMap items behind the list adapter.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.velnozo.boontech.Helper.Constant;
import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FreelancerDiretoryActivityTest {
    /**
     * The nanoTime remainder modulo 1,000,000 gives a name such as "Qz123456" that other users in
     * the store are unlikely to share, so a keyword search finds only this test's freelancers.
     */
    private final String tag = "Qz" + System.nanoTime() % 1000000;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // An employer with a wallet of 100 browses the directory.
        TestSupport.signedInAs(TestSupport.newUser("Boss", "100"), "boss");
    }

    @Test
    public void listsTwoPagesAndTheFilterNarrowsByHourlyRangeAndKeyword() throws Exception {
        // Twelve freelancers with skill "14" fill two pages of up to ten rows each.
        for (int i = 0; i < 12; i++) {
            freelancer("14", String.valueOf(20 + 3 * i), "0", null);  // rates 20, 23, ... 53
        }
        FreelancerDiretoryActivity directory = open();
        ListView list = directory.findViewById(R.id.listviewFreelancedirect);
        assertEquals(10, list.getAdapter().getCount());

        // scrolled to the end, the list offers "load more"; a tap appends the next page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // onScroll with first item 0 and 10 visible of 10 in total tells the list it has reached
        // its end; the change to the idle state then shows the footer, whose loadMore button
        // fetches page two.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        directory.footerView.findViewById(R.id.loadMore).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 10);
        // There are as many distinct freelancer ids as rows, so the second page appends without
        // repeating anyone.
        assertEquals(list.getAdapter().getCount(), new HashSet<>(rows(list, Constant.FREELANCER_ID)).size());

        // Of the rates 20 + 3i, those from 31 to 45 are i = 4 to 8: 32, 35, 38, 41 and 44, five
        // rows.
        filter(directory, f -> {
            ((EditText) f.findViewById(R.id.hourly_from)).setText("31");
            ((EditText) f.findViewById(R.id.hourly_to)).setText("45");
            ((EditText) f.findViewById(R.id.keyword)).setText(tag);
        });
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(List.of("32", "35", "38", "41", "44"), rows(list, "HOURLYRATE"));

        // this test's twelve, paged to their end; a new load offers "load more" again
        filter(directory, f -> ((EditText) f.findViewById(R.id.keyword)).setText(tag));
        // A keyword alone gives a fresh load showing the first ten of the twelve.
        TestSupport.waitFor(() -> NotificationActivityTest.rows(list) == 10);
        // Each pass shows the footer again only when it has been removed, taps loadMore and waits
        // for 12 rows with the dialog closed; the second tap finds nothing more and ends in the
        // toast.
        for (int page = 2; page <= 3; page++) { // the second page, then the end
            int shown = NotificationActivityTest.rows(list);
            if (list.getFooterViewsCount() == 0) {
                scroll.onScroll(list, 0, shown, shown);
                scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }
            directory.footerView.findViewById(R.id.loadMore).performClick();
            // Waiting on mDialog as well keeps the next pass from starting before the load has
            // ended.
            TestSupport.waitFor(() -> NotificationActivityTest.rows(list) == 12 && !directory.mDialog.isShowing());
        }
        assertEquals("No More Data Available", ShadowToast.getTextOfLatestToast());
        // reload(null) starts over at the first page, after which reaching the end must attach the
        // footer again.
        directory.reload(null);
        TestSupport.waitFor(() -> NotificationActivityTest.rows(list) == 10);
        scroll.onScroll(list, 0, 10, 10);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void theFilterKeepsCategorySkillOnlineAndRating() throws Exception {
        freelancer("15", "20", "1", "5");          // iOS, online, rated 5: the one that fits
        freelancer("14", "20", "1", "5");          // Android: another skill of the category
        freelancer("15", "20", "0", "5");          // offline
        String low = freelancer("15", "20", "1", "2");  // rated below 4
        freelancer("5", "20", "1", "5");           // PHP: another category
        FreelancerDiretoryActivity directory = open();
        ListView list = directory.findViewById(R.id.listviewFreelancedirect);

        filter(directory, f -> {
            Spinner category = f.findViewById(R.id.category);
            category.setSelection(4);  // All categories, Web Development, Design, Writing, Mobile Apps
            shadowOf(Looper.getMainLooper()).idle();
            // Choosing the category fills skillList once the main looper has run, and the second
            // box ticked below is iOS.
            LinearLayout skills = f.findViewById(R.id.skillList);
            assertEquals(3, skills.getChildCount());  // Android, iOS, Java
            ((CheckBox) skills.getChildAt(1)).setChecked(true);
            ((CheckBox) f.findViewById(R.id.online)).setChecked(true);
            ((RatingBar) f.findViewById(R.id.rating)).setRating(4);
            ((EditText) f.findViewById(R.id.keyword)).setText(tag);
        });
        // The filter screen leaves its choice in static Constant fields: category "4" and the
        // single ticked skill "15".
        assertEquals("4", Constant.PRO_CAT_ID);
        assertEquals(List.of("15"), Constant.PROJECT_SEARCH_SKILL);
        // Only the first freelancer matches category, skill, online and a rating of at least 4
        // together.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("iOS"), rows(list, "SKILL_LIST"));
        assertEquals(List.of("5.0"), rows(list, "FREELANCER_RATING"));
        // The freelancer rated 2 is kept out by the minimum rating of 4.
        assertTrue(!rows(list, Constant.FREELANCER_ID).contains(low));
    }

    @Test
    public void hireOpensTheHireStepForThatFreelancer() throws Exception {
        String id = freelancer("14", "30", "0", null);
        FreelancerDiretoryActivity directory = open();
        ListView list = directory.findViewById(R.id.listviewFreelancedirect);
        filter(directory, f -> ((EditText) f.findViewById(R.id.keyword)).setText(tag));
        // The child count is awaited too, since the Hire tap goes to a drawn row view rather than
        // to one built by getView.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.hire).performClick();
        Intent hire = TestSupport.nextStarted(directory);
        // The intent carries hire "yes", the freelancer's id and displayed name, and an empty
        // project_master_id, the same extras HireActivityTest sets for a direct hire.
        assertEquals(HireActivity.class.getName(), hire.getComponent().getClassName());
        assertEquals("yes", hire.getStringExtra("hire"));
        assertEquals(id, hire.getStringExtra("freelancer_id"));
        assertEquals(tag + " Test", hire.getStringExtra("freelancer_name"));
        assertEquals("", hire.getStringExtra("project_master_id"));
    }

    @Test
    public void hiringAnotherFreelancerAfterGoingBackDraftsTheSecondOne() throws Exception {
        freelancer("14", "30", "0", null);
        String second = freelancer("14", "40", "0", null);
        FreelancerDiretoryActivity directory = open();
        ListView list = directory.findViewById(R.id.listviewFreelancedirect);
        filter(directory, f -> ((EditText) f.findViewById(R.id.keyword)).setText(tag));
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        // The first Hire reaches step two, goes back twice to the directory, and the second
        // freelancer's Hire starts over; the saved draft must carry the second id, not the first.
        list.getChildAt(0).findViewById(R.id.hire).performClick();
        HireActivity first = HireActivityTest.filled(TestSupport.nextStarted(directory), tag + " first");
        // Leaves step two with the system back, then leaves step one with its own back button.
        HireActivityTest.next(first).onBackPressed();
        first.findViewById(R.id.back).performClick();
        list.getChildAt(1).findViewById(R.id.hire).performClick();
        HireActivity hire = HireActivityTest.filled(TestSupport.nextStarted(directory), tag + " second");
        CreateProjectTwoActivity two = HireActivityTest.next(hire);
        two.findViewById(R.id.draft).performClick();
        HireActivityTest.confirm(two);
        assertEquals(second, StubServer.store().find("projects", "project_name", tag + " second").getString("freelancer_id"));
    }

    /** A fresh freelancer named after this test's tag, with one skill; rating null leaves them unreviewed. */
    private String freelancer(String skillId, String hourlyRate, String online, String rating) throws Exception {
        String id = TestSupport.newUser(tag, "0");
        // Store rows are JSONObjects changed in place, and put returns the row, so the two fields
        // chain.
        StubServer.store().find("users", "user_id", id).put("hourly_rate", hourlyRate).put("is_online", online);
        TestSupport.row("user_skills", "x", "user_id", id, "skill_id", skillId);
        // Only a rated freelancer gets a review row, and its avg_review is what the list shows as
        // a decimal such as "5.0".
        if (rating != null) {
            TestSupport.row("reviews", "review_id", "from_user_id", "2", "to_user_id", id, "project_id", "",
                    "avg_review", rating, "review_text", "ok", "review_date", "2024-01-01");
        }
        return id;
    }

    private FreelancerDiretoryActivity open() {
        FreelancerDiretoryActivity directory = Robolectric.buildActivity(FreelancerDiretoryActivity.class).setup().get();
        ListView list = directory.findViewById(R.id.listviewFreelancedirect);
        // The first page is requested on start, and tests use the list only after its adapter is
        // set.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return directory;
    }

    /** Taps the filter, fills the filter screen, applies it and hands its answer back to the directory. */
    private static void filter(FreelancerDiretoryActivity directory, Consumer<FreelancerFilterActivity> fill) {
        directory.findViewById(R.id.filter).performClick();
        Intent intent = TestSupport.nextStarted(directory);
        // Each opening of the filter starts with a price range of 0 to 1000 in the intent.
        assertEquals("0", intent.getStringExtra("min_price"));
        assertEquals("1000", intent.getStringExtra("max_price"));
        FreelancerFilterActivity f = Robolectric.buildActivity(FreelancerFilterActivity.class, intent).setup().get();
        Spinner category = f.findViewById(R.id.category);
        // Categories load asynchronously, so fill runs only after the spinner has an adapter.
        TestSupport.waitFor(() -> category.getAdapter() != null);
        fill.accept(f);
        f.findViewById(R.id.apply).performClick();
        // Apply must finish the filter screen with RESULT_OK; the result then goes to the
        // directory with no data, since the choices are held in Constant.
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        shadowOf(directory).receiveResult(intent, Activity.RESULT_OK, null);
    }

    @SuppressWarnings("unchecked")
    private static List<String> rows(ListView list, String key) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            values.add(((HashMap<String, String>) list.getAdapter().getItem(i)).get(key));
        }
        return values;
    }
}
