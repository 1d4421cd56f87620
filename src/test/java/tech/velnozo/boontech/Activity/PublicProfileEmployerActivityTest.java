/*
 * Seeds an employer with projects in several statuses, one bid and two reviews, then opens
 * PublicProfileEmployerActivity for that employer. It checks the project counts, that only the
 * review about the employer's own project is listed, and the project tab. A tap on a project row
 * must start ProjectDetailsActivity with that project's id. The project, review and text helpers
 * are shared with the freelancer profile test, and setUp signs in as a separate viewer.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;
import static tech.velnozo.boontech.Activity.PublicProfileFreelancerActivityTest.project;
import static tech.velnozo.boontech.Activity.PublicProfileFreelancerActivityTest.review;
import static tech.velnozo.boontech.Activity.PublicProfileFreelancerActivityTest.text;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PublicProfileEmployerActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signedInAs(TestSupport.newUser("Viewer", "0"), "viewer");
    }

    @Test
    public void showsCountsReviewsAndProjectsAndAProjectRowOpensItsDetails() {
        String boss = TestSupport.newUser("Emma", "0");
        String free = TestSupport.newUser("Fred", "0");
        // Statuses seeded: "1" twice, "6", "7" and "0". These give 2 open, 1 active, 1 past and 4
        // in total, since the "0" draft is left out.
        String open = project(boss, "", "1");
        project(boss, "", "1");
        String working = project(boss, free, "6");
        project(boss, free, "7");
        project(boss, "", "0");                            // a draft: counted nowhere, not listed
        // A single bid on the first open project, which its row later shows as "1 Bids".
        TestSupport.row("bids", "bid_id", "project_id", open, "user_id", free, "status", "1");
        review(free, boss, working, "5", "Clear brief, paid on time");
        // This review is about a project Fred posted, not Emma. The wait for exactly one review
        // row requires it to stay off Emma's page.
        review(free, boss, project(free, "", "1"), "1", "As a freelancer: not on this page");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicProfileEmployerActivity.class)
                .putExtra("user_id", boss);
        PublicProfileEmployerActivity profile = Robolectric.buildActivity(PublicProfileEmployerActivity.class, intent).setup().get();
        // Both the name and exactly one review row are awaited, and the list is checked for null,
        // because they appear only after the server answers.
        TestSupport.waitFor(() -> text(profile, R.id.username).length() > 0 && profile.findViewById(R.id.listviewReview) != null
                && ((RecyclerView) profile.findViewById(R.id.listviewReview)).getChildCount() == 1);

        assertEquals("Emma Test", text(profile, R.id.username));
        // Two projects have status "1", hence "2 Open Projects"; the draft is not counted.
        assertEquals("2 Open Projects", text(profile, R.id.open));
        assertEquals("1 Past Projects", text(profile, R.id.past));
        assertEquals("1 Active Projects", text(profile, R.id.act));
        assertEquals("4 total Projects", text(profile, R.id.total));
        RecyclerView reviews = profile.findViewById(R.id.listviewReview);
        assertEquals("Clear brief, paid on time", ((TextView) reviews.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        // The projects list is built only after the second tab is tapped.
        profile.findViewById(R.id.tabPort).performClick();
        TestSupport.waitFor(() -> profile.findViewById(R.id.listproject) != null
                && ((RecyclerView) profile.findViewById(R.id.listproject)).getChildCount() == 4);
        RecyclerView projects = profile.findViewById(R.id.listproject);
        TextView last = projects.getChildAt(3).findViewById(R.id.project_name);  // newest first: the first open one is last
        assertEquals("Shop 1", last.getText().toString());
        // The bid seeded on the open project appears on its row.
        assertEquals("1 Bids", ((TextView) projects.getChildAt(3).findViewById(R.id.no_bid)).getText().toString());

        projects.getChildAt(3).performClick();
        // The intent the row tap started; it must name ProjectDetailsActivity and carry the
        // project id.
        Intent details = TestSupport.nextStarted(profile);
        assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(open, details.getStringExtra("project_master_id"));
    }
}
