// Stand-in backend (the app's real server can't be had): my projects, posting and editing a project,
// the budget ranges and paid-feature prices (Projects/*).
package tech.velnozo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProjectApi {
    /** The paid features: flag parameter, caption, normal fee, offer fee (the one charged), description. */
    private static final String[][] FEATURES = {
        {"featured", "is_featured", "Featured", "20", "10", "Featured projects are shown first in the search results."},
        {"sealed", "is_sealed", "Sealed", "10", "5", "Only you can see the bids on a sealed project."},
        {"urgent", "is_urgent", "Urgent", "15", "8", "Urgent projects are marked so freelancers answer quickly."},
    };
    /** MyProjects' filter code -> the project statuses it shows (0 = all). */
    private static final Map<String, List<String>> FILTER = new HashMap<String, List<String>>();

    static {
        FILTER.put("1", Arrays.asList("1"));
        FILTER.put("6", Arrays.asList("5", "6"));
        FILTER.put("7", Arrays.asList("2", "3", "4", "7"));
        FILTER.put("5", Arrays.asList("0"));
    }

    static void register(Map<String, Handler> routes, Store store) {
        routes.put("projects/my_projects", r -> {
            String me = r.p("user_id");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : store.table("projects")) {
                // type 2: projects the user bid on or works on, an employer's drafts aside
                boolean mine = r.p("type").equals("2")
                        ? !p.optString("status").equals("0") && (p.optString("freelancer_id").equals(me)
                                || hasBid(store, p.optString("project_master_id"), me))
                        : p.optString("user_id").equals(me);
                List<String> statuses = FILTER.get(r.p("status"));
                if (mine && (statuses == null || statuses.contains(p.optString("status")))) {
                    rows.add(p);
                }
            }
            Collections.reverse(rows); // newest first
            JSONArray out = new JSONArray();
            for (JSONObject p : Store.page(rows, r)) {
                JSONObject emp = store.find("users", "user_id", p.optString("user_id"));
                out.put(new JSONObject().put("project_master_id", p.optString("project_master_id"))
                        .put("project_name", p.optString("project_name")).put("project_status", p.optString("status"))
                        .put("budget_range_from", p.optString("budget_range_from"))
                        .put("budget_range_to", p.optString("budget_range_to"))
                        .put("no_of_bid", String.valueOf(store.where("bids", "project_id", p.optString("project_master_id")).size()))
                        .put("post_date", p.optString("post_date")).put("is_sealed", p.optString("is_sealed"))
                        .put("exp_date", p.optString("exp_date")).put("project_description", p.optString("project_description"))
                        .put("user_id", p.optString("user_id")).put("user_name", emp == null ? "" : emp.optString("user_name"))
                        .put("fname", emp == null ? "" : emp.optString("fname")).put("lname", emp == null ? "" : emp.optString("lname"))
                        .put("profile_picture", emp == null ? "" : emp.optString("profile_picture"))
                        .put("emp_avg_review", SearchApi.avgReview(store, p.optString("user_id"))));
            }
            return out.length() == 0 ? UserApi.status("NO_PROJECTS") : UserApi.status("SUCCESS").put("all_projects", out);
        });

        routes.put("projects/get_bud_feature", r -> budFeature(store));

        routes.put("projects/get_project_two", r -> {
            JSONObject p = ownProject(store, r);
            if (p == null) {
                return UserApi.status("NO_DETAILS");
            }
            JSONArray skills = new JSONArray();
            for (String id : p.optString("skills").split(",")) {
                if (!id.trim().isEmpty()) {
                    skills.put(new JSONObject().put("category_skill_id", id.trim()));
                }
            }
            JSONObject dtls = new JSONObject(p.toString()).put("skills", skills);
            return budFeature(store).put("project_dtls", dtls);
        });

        routes.put("projects/create_project", r -> save(store, r, new JSONObject().put("user_id", r.p("user_id"))
                .put("status", "0").put("paid_features", "").put("document_file", "").put("document_name", "")
                .put("freelancer_id", r.p("freelancer_id")).put("project_day", r.p("project_day"))
                .put("project_amount", r.p("project_amount"))));

        routes.put("projects/update_project", r -> {
            JSONObject p = ownProject(store, r);
            if (p == null || !Arrays.asList("0", "1").contains(p.optString("status"))) {
                return UserApi.status("NO_DETAILS");
            }
            return save(store, r, p);
        });
    }

    /** Checks the posted project, charges the features newly paid for on publishing, and stores it. */
    private static JSONObject save(Store store, Req r, JSONObject p) throws Exception {
        if (r.p("project_name").trim().isEmpty()) {
            return UserApi.status("INVALID_PROJECT_NAME").put("msg", "Please enter a name for the project.");
        }
        if (r.p("description").trim().isEmpty()) {
            return UserApi.status("INVALID_PROJECT_DESC").put("msg", "Please describe the project.");
        }
        if (r.p("sub_category_id").equals("0") && r.p("other_sub_cat").trim().isEmpty()) {
            return UserApi.status("INVALID_OTHER_SUB_CAT").put("msg", "Please name the other sub-category.");
        }
        String original = r.originalNames.get("document");
        if (original != null && r.files.get("document").length() == 0) {
            return UserApi.status("INVALID_DOCUMENT").put("msg", "The document is empty.");
        }
        boolean publish = r.p("save_type").equals("1");
        JSONObject user = store.find("users", "user_id", r.p("user_id"));
        BigDecimal cost = BigDecimal.ZERO;
        String paid = p.optString("paid_features");
        for (String[] f : FEATURES) {
            if (publish && r.p(f[1]).equals("1") && !paid.contains(f[0])) {
                cost = cost.add(new BigDecimal(f[4]));
                paid = paid + f[0] + ",";
            }
        }
        BigDecimal wallet = new BigDecimal(user == null ? "0" : user.optString("wallet_balance", "0"));
        if (cost.compareTo(wallet) > 0) {
            return UserApi.status("INSUFICIENT_BALANCE").put("msg", "The chosen features cost $" + cost.toPlainString()
                    + " but your wallet holds $" + wallet.toPlainString() + ".");
        }
        if (cost.signum() > 0) {
            user.put("wallet_balance", wallet.subtract(cost).stripTrailingZeros().toPlainString());
            store.insert("transactions", "transaction_id", new JSONObject().put("user_id", r.p("user_id"))
                    .put("amount", cost.toPlainString()).put("transaction_date", Store.now())
                    .put("key_purpose", "Paid features for the project").put("trans_type", "2").put("category", "6")
                    .put("project_name", r.p("project_name")));
        }
        for (String k : new String[] {"project_name", "category_id", "sub_category_id", "other_sub_cat", "skills",
                "completed_online", "budget_type", "budget_id", "budget_range_from", "budget_range_to",
                "is_sealed", "is_featured", "is_urgent"}) {
            p.put(k, r.p(k));
        }
        p.put("project_description", r.p("description")).put("paid_features", paid);
        if (original != null) {
            p.put("document_file", r.p("document")).put("document_name", original);
        }
        // A new project is dated now; publishing a draft dates it again and opens it for bids for 7 days.
        if (publish ? !p.optString("status").equals("1") : !p.has("post_date")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            long now = Long.parseLong(Store.now()) * 1000;
            p.put("post_date", f.format(new Date(now))).put("exp_date", publish ? f.format(new Date(now + 7L * 86400000)) : "");
        }
        p.put("status", publish ? "1" : "0");
        if (!p.has("project_master_id")) {
            store.insert("projects", "project_master_id", p);
        }
        return UserApi.status("SUCCESS").put("msg", publish ? "Your project has been posted." : "Your project has been saved as a draft.");
    }

    private static JSONObject budFeature(Store store) throws Exception {
        // budget: [{budget_id, from, to}], the ranges FixedFragment lists
        JSONObject out = UserApi.status("SUCCESS").put("budget", Store.array(store.table("budgets")));
        for (String[] f : FEATURES) {
            out.put(f[0] + "_price", new JSONObject().put("caption", f[2]).put("fees_normal", f[3]).put("fees_offer", f[4]));
            out.put(f[0], new JSONObject().put("content", f[5]));
        }
        return out;
    }

    /** The project of r's project_id when r's user_id posted it, else null. */
    private static JSONObject ownProject(Store store, Req r) {
        JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
        return p != null && p.optString("user_id").equals(r.p("user_id")) ? p : null;
    }

    private static boolean hasBid(Store store, String projectId, String userId) {
        for (JSONObject b : store.where("bids", "project_id", projectId)) {
            if (b.optString("user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
