// Stand-in backend (the app's real server can't be had): categories, the project search, a project's
// details and its clarification board (Search/*, Projects/project_details, Projects/*clarification).
package tech.velnozo.stubserver;

import static tech.velnozo.stubserver.UserApi.status;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SearchApi {

    static void register(Map<String, Handler> routes, Store store) {
        // Top-level categories; with parent_id, the sub-categories (skills) of that category.
        routes.put("search/get_category", r -> {
            String parent = r.p("parent_id").isEmpty() ? "0" : r.p("parent_id");
            JSONArray out = new JSONArray();
            for (JSONObject c : store.where("categories", "parent_id", parent)) {
                out.put(new JSONObject().put("category_name", c.optString("category_name"))
                        .put("category_id", c.optString("category_id")).put("cat_image", c.optString("cat_image")));
            }
            return out.length() == 0 ? status("NO_CAT") : status("SUCCESS").put("category", out);
        });

        // Open (bidding) projects matching every filter given, newest first. min_price/max_price bound
        // the budgets of the category's open projects (the filter screen's range), on every answer.
        routes.put("search/projects", r -> {
            double from = number(r.p("budget_range_from"), 0);
            double to = number(r.p("budget_range_to"), Double.MAX_VALUE);
            Set<String> skills = ids(r.p("skill"));
            String key = r.p("search_key").trim().toLowerCase(Locale.ROOT);
            String type = r.p("project_type");
            Double min = null, max = null;
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : store.table("projects")) {
                if (!p.optString("status").equals("1") || !matches(r.p("category_id"), p.optString("category_id"))) {
                    continue;
                }
                double pFrom = number(p.optString("budget_range_from"), 0), pTo = number(p.optString("budget_range_to"), 0);
                min = min == null ? pFrom : Math.min(min, pFrom);
                max = max == null ? pTo : Math.max(max, pTo);
                String text = (p.optString("project_name") + " " + p.optString("project_description")).toLowerCase(Locale.ROOT);
                if (matches(r.p("sub_cat_id"), p.optString("sub_category_id"))
                        && (skills.isEmpty() || !Collections.disjoint(skills, ids(p.optString("skills"))))
                        && pFrom <= to && pTo >= from
                        && (!type.equals("fixed") || !p.optString("budget_type").equals("2"))
                        && (!type.equals("hourly") || p.optString("budget_type").equals("2"))
                        && text.contains(key)) {
                    found.add(p);
                }
            }
            Collections.sort(found, (a, b) -> {
                int c = b.optString("post_date").compareTo(a.optString("post_date"));
                return c != 0 ? c : Long.compare(id(b, "project_master_id"), id(a, "project_master_id"));
            });
            JSONArray rows = new JSONArray();
            for (JSONObject p : Store.page(found, r)) {
                JSONObject emp = user(store, p.optString("user_id"));
                JSONObject row = copy(p, "project_master_id", "project_name", "status", "budget_range_from",
                        "budget_range_to", "post_date", "is_sealed", "exp_date", "project_description", "is_urgent",
                        "is_featured", "user_id");
                rows.put(row.put("no_of_bid", String.valueOf(store.where("bids", "project_id", p.optString("project_master_id")).size()))
                        .put("user_name", emp.optString("user_name")).put("profile_picture", emp.optString("profile_picture"))
                        .put("emp_avg_review", avgReview(store, p.optString("user_id"))));
            }
            JSONObject out = status(rows.length() == 0 ? "NO_PROJECT" : "SUCCESS")
                    .put("min_price", plain(min == null ? 0 : min)).put("max_price", plain(max == null ? 0 : max));
            return rows.length() == 0 ? out : out.put("projects", rows);
        });

        routes.put("projects/project_details", r -> {
            JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
            if (p == null) {
                return status("NO_DETAILS");
            }
            String id = p.optString("project_master_id");
            JSONObject emp = user(store, p.optString("user_id"));
            List<JSONObject> bids = store.where("bids", "project_id", id);
            JSONArray bidRows = new JSONArray();
            JSONObject mine = null;
            double sum = 0;
            for (JSONObject b : bids) {
                bidRows.put(BidApi.bidRow(store, b));
                sum += number(b.optString("bid_amount"), 0);
                if (b.optString("user_id").equals(r.p("user_id"))) {
                    mine = b;
                }
            }
            JSONObject details = copy(p, "project_name", "user_id", "project_description", "status", "budget_range_from",
                    "budget_range_to", "is_sealed", "is_urgent", "is_featured", "exp_date", "post_date")
                    .put("no_of_bid", String.valueOf(bids.size()))
                    .put("avg_bid", bids.isEmpty() ? "" : String.format(Locale.US, "%.2f", sum / bids.size()))
                    .put("project_ID", id).put("user_name", emp.optString("user_name"))
                    .put("profile_picture", emp.optString("profile_picture"))
                    .put("emp_avg_review", avgReview(store, p.optString("user_id")));
            JSONArray skills = new JSONArray();
            for (String skill : ids(p.optString("skills"))) {
                JSONObject c = store.find("categories", "category_id", skill);
                if (c != null) {
                    skills.put(new JSONObject().put("category_name", c.optString("category_name")));
                }
            }
            JSONObject out = status("SUCCESS").put("details", details)
                    .put("bid", bids.isEmpty() ? "NO_BIDS" : bidRows).put("skills", skills)
                    .put("document", p.optString("document_file").isEmpty() ? "NO"
                            : new JSONObject().put("original_name", p.optString("document_name"))
                                    .put("file_name", p.optString("document_file")))
                    .put("bid_placed", mine == null ? "NO" : "YES");
            return mine == null ? out : out.put("bid_details",
                    copy(mine, "bid_id", "bid_proposal", "bid_time_days", "bid_amount", "status"));
        });

        // A project's clarifications, newest first; count is the total.
        routes.put("projects/clarification", r -> {
            List<JSONObject> all = store.where("clarifications", "project_id", r.p("project_id"));
            Collections.reverse(all);
            JSONArray rows = new JSONArray();
            for (JSONObject c : Store.page(all, r)) {
                JSONObject u = user(store, c.optString("user_id"));
                rows.put(copy(c, "message", "post_date").put("user_name", u.optString("user_name"))
                        .put("profile_picture", u.optString("profile_picture")));
            }
            return rows.length() == 0 ? status("NO_CLARIFICATION")
                    : status("SUCCESS").put("clarification", rows).put("count", String.valueOf(all.size()));
        });

        routes.put("projects/post_clarification", r -> {
            if (r.p("message").trim().isEmpty()) {
                return status("INVALID_MESSAGE").put("msg", "Please write your clarification.");
            }
            store.insert("clarifications", "clarification_id", new JSONObject().put("project_id", r.p("project_id"))
                    .put("user_id", r.p("user_id")).put("message", r.p("message")).put("post_date", Store.now()));
            return status("SUCCESS");
        });
    }

    /** A filter value of "", "0" or "null" (any) or the row's own value. */
    private static boolean matches(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals("null") || filter.equals(value);
    }

    /** The ids of a comma-joined list. */
    static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<String>(Arrays.asList(list.split(",")));
        out.remove("");
        return out;
    }

    static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long id(JSONObject row, String key) {
        return (long) number(row.optString(key), 0);
    }

    /** A number as text without a needless fraction, e.g. "1500" or "12.5". */
    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    /** A new row holding the given keys of row (missing ones as ""). */
    static JSONObject copy(JSONObject row, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            out.put(k, row.optString(k));
        }
        return out;
    }

    /** The user row, or an empty row for an unknown id. */
    static JSONObject user(Store store, String userId) {
        JSONObject u = store.find("users", "user_id", userId);
        return u == null ? new JSONObject() : u;
    }

    /** The average of the reviews the user received, e.g. "4.5"; "0" without reviews. */
    static String avgReview(Store store, String userId) {
        List<JSONObject> reviews = store.where("reviews", "to_user_id", userId);
        double sum = 0;
        for (JSONObject rv : reviews) {
            sum += number(rv.optString("avg_review"), 0);
        }
        return reviews.isEmpty() ? "0" : plain(sum / reviews.size());
    }
}
