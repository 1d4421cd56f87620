/*
 * Seeds a freelancer with an hourly rate, a summary, two skills, two assigned projects, one posted
 * project, two reviews and two portfolio images. It then opens PublicProfileFreelancerActivity and
 * checks the name, skills, rate, job-done share, rating, review list and portfolio grid. The
 * static helpers project, review and text create rows and read views, and the employer profile
 * test reuses them too.
 */
package tech.velnozo.boontech.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.velnozo.boontech.R;
import tech.velnozo.boontech.TestSupport;
import tech.velnozo.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PublicProfileFreelancerActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signedInAs(TestSupport.newUser("Viewer", "0"), "viewer");
    }

    @Test
    public void showsSkillsRateJobsDoneReviewsAndPortfolio() throws Exception {
        String boss = TestSupport.newUser("Boss", "0");
        String free = TestSupport.newUser("Fred", "0");
        // Sets the hourly rate that the page must show as "$ 35/hour".
        StubServer.store().find("users", "user_id", free).put("hourly_rate", "35").put("summary", "Kotlin and PHP.");
        // Skill ids 5 and 14; the page is expected to list them by name as "PHP, Android".
        TestSupport.row("user_skills", "x", "user_id", free, "skill_id", "5");
        TestSupport.row("user_skills", "x", "user_id", free, "skill_id", "14");
        // Of the two projects assigned to Fred, one has status "7" and one "6". The expected "50%
        // Job Done" is 1 of 2. If the project Fred posted were counted as well, the share would be
        // 1 of 3.
        String done = project(boss, free, "7");
        project(boss, free, "6");
        String own = project(free, "", "1");
        review(boss, free, done, "4", "Great work");
        // This review is about Fred's own posting, so it must be left out. The rating of 4.0 then
        // comes from the other review alone, where averaging both would give 2.5.
        review(boss, free, own, "1", "As an employer: not on this page");
        TestSupport.row("portfolio", "portfolio_id", "user_id", free, "image_name", "a.png", "original_name", "a.png", "type", "1");
        TestSupport.row("portfolio", "portfolio_id", "user_id", free, "image_name", "b.png", "original_name", "b.png", "type", "1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicProfileFreelancerActivity.class)
                .putExtra("user_id", free);
        PublicProfileFreelancerActivity profile = Robolectric.buildActivity(PublicProfileFreelancerActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.username);
        TestSupport.waitFor(() -> name.getText().length() > 0 && profile.findViewById(R.id.listviewReview) != null
                && ((RecyclerView) profile.findViewById(R.id.listviewReview)).getChildCount() == 1);

        assertEquals("Fred Test", name.getText().toString());
        assertEquals("PHP, Android", text(profile, R.id.skillss));
        assertEquals("$ 35/hour", text(profile, R.id.hourrate));
        assertEquals("50% Job Done", text(profile, R.id.completedjobs));
        // The 0.01 tolerance allows for float rounding in the rating bar.
        assertEquals(4.0f, ((RatingBar) profile.findViewById(R.id.ratingBar)).getRating(), 0.01);
        RecyclerView reviews = profile.findViewById(R.id.listviewReview);
        assertEquals("Great work", ((TextView) reviews.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        profile.findViewById(R.id.tabPort).performClick();
        // The portfolio grid exists only after the second tab is tapped. It must hold both seeded
        // images.
        TestSupport.waitFor(() -> profile.findViewById(R.id.portfolioGrid) != null);
        assertEquals(2, ((RecyclerView) profile.findViewById(R.id.portfolioGrid)).getAdapter().getItemCount());
    }

    static String project(String employer, String freelancer, String status) {
        // Every project gets the same budget and post date and an empty exp_date. Its name carries
        // its status, so status "1" gives "Shop 1". The returned value is the new row's id, which
        // callers use as the project id.
        return TestSupport.row("projects", "project_master_id", "user_id", employer, "freelancer_id", freelancer,
                "project_name", "Shop " + status, "status", status, "budget_range_from", "100", "budget_range_to", "300",
                "post_date", "2024-05-01 10:00:00", "exp_date", "");
    }

    static void review(String from, String to, String projectId, String stars, String text) {
        // Stores a review from one user to another about a project, with stars saved as
        // avg_review.
        TestSupport.row("reviews", "review_id", "from_user_id", from, "to_user_id", to, "project_id", projectId,
                "avg_review", stars, "review_text", text, "review_date", "2024-06-01");
    }

    static String text(android.app.Activity activity, int id) {
        // Reads a TextView's text as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
