/*
 * Writes rows into the stub server's store through TestSupport.row and returns each new row's id.
 * A project gets every column the screens read, and a bid points at a project by its id.
 */
package tech.velnozo.boontech.Activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tech.velnozo.boontech.TestSupport;

/** Project and bid rows of the stub server's, for the bid and search tests. */
final class BidRows {
    private BidRows() {
    }

    /** A project posted today that runs ten more days; extra key/value pairs override the defaults. */
    static String project(String employerId, String categoryId, String name, String from, String to, String status,
            String... extra) {
        // Dates are written in the default time zone. exp_date is now plus 10 × 86400000 ms, which
        // is ten days.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        String[] row = {"user_id", employerId, "project_name", name, "project_description", "About " + name,
                "category_id", categoryId, "sub_category_id", "0", "other_sub_cat", "", "skills", "",
                "completed_online", "1", "budget_type", "1", "budget_id", "", "budget_range_from", from,
                "budget_range_to", to, "is_sealed", "0", "is_featured", "0", "is_urgent", "0", "status", status,
                "post_date", format.format(new Date(now)), "exp_date", format.format(new Date(now + 10 * 86400000L)),
                "document_file", "", "document_name", "", "freelancer_id", "", "project_day", "", "project_amount", ""};
        // The extra pairs are appended after the defaults, so the combined array stays in key,
        // value order only when extra has an even length.
        String[] all = new String[row.length + extra.length];
        System.arraycopy(row, 0, all, 0, row.length);
        System.arraycopy(extra, 0, all, row.length, extra.length);
        return TestSupport.row("projects", "project_master_id", all);
    }

    /**
     * Adds an unshortlisted bid with a five-day delivery, a fixed proposal text and a fixed
     * bid_date, and returns its bid_id.
     */
    static String bid(String projectId, String freelancerId, String amount, String status) {
        return TestSupport.row("bids", "bid_id", "project_id", projectId, "user_id", freelancerId, "bid_amount", amount,
                "bid_time_days", "5", "bid_proposal", "I can do it", "status", status, "is_sortlisted", "0", "note", "",
                "bid_attachment_name", "", "bid_attachment_file", "", "bid_date", "1797336000");
    }
}
