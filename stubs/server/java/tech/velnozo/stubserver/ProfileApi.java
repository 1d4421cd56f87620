// Stand-in backend (the app's real server can't be had): my skills, the freelancer directory and the
// public freelancer and employer profiles (User/my_skills, User/update_skills, freelancer/get_freelancer,
// user/get_freelancer_public, user/get_employer_public).
package tech.velnozo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ProfileApi {

    static void register(Map<String, Handler> routes, Store store) {
        // The category tree (top-level categories with their skills) and the user's own skills.
        routes.put("user/my_skills", r -> {
            JSONArray tree = new JSONArray();
            for (JSONObject c : store.where("categories", "parent_id", "0")) {
                JSONArray subs = new JSONArray();
                for (JSONObject s : store.where("categories", "parent_id", c.optString("category_id"))) {
                    subs.put(new JSONObject().put("category_name", s.optString("category_name"))
                            .put("category_id", s.optString("category_id")));
                }
                tree.put(new JSONObject().put("category_id", c.optString("category_id"))
                        .put("category_name", c.optString("category_name"))
                        .put("sub_cat", subs.length() == 0 ? "NO_CAT" : subs));
            }
            if (tree.length() == 0) {
                return UserApi.status("NO_CAT");
            }
            JSONArray selected = new JSONArray();
            for (JSONObject us : store.where("user_skills", "user_id", r.p("user_id"))) {
                selected.put(new JSONObject().put("skill_id", us.optString("skill_id")));
            }
            return UserApi.status("SUCCESS").put("skill", tree).put("selected_skill", selected);
        });

        // Replaces the user's skills with the given comma-joined skill ids.
        routes.put("user/update_skills", r -> {
            String userId = r.p("user_id");
            Iterator<JSONObject> it = store.table("user_skills").iterator();
            while (it.hasNext()) {
                if (it.next().optString("user_id").equals(userId)) {
                    it.remove();
                }
            }
            for (String id : ids(r.p("skill"))) {
                store.table("user_skills").add(new JSONObject().put("user_id", userId).put("skill_id", id));
            }
            return UserApi.status("SUCCESS");
        });

        // Freelancers (users other than the admin with at least one skill) in user id order, filtered and paged.
        routes.put("freelancer/get_freelancer", r -> {
            Set<String> wanted = new HashSet<String>(ids(r.p("skills")));
            String[] range = (r.p("hourlyrate") + ",").split(",", -1);
            String keyword = r.p("keyword").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            List<JSONObject> users = new ArrayList<JSONObject>(store.table("users"));
            users.sort((a, b) -> Double.compare(number(a.optString("user_id")), number(b.optString("user_id"))));
            for (JSONObject u : users) {
                String id = u.optString("user_id");
                List<JSONObject> skills = skillsOf(store, id);
                if (id.equals("1") || skills.isEmpty()) {
                    continue;
                }
                boolean inCategory = r.p("category_id").isEmpty();
                boolean hasSkill = wanted.isEmpty();
                StringBuilder names = new StringBuilder();
                for (JSONObject s : skills) {
                    inCategory |= s.optString("parent_id").equals(r.p("category_id"));
                    hasSkill |= wanted.contains(s.optString("category_id"));
                    names.append(names.length() == 0 ? "" : ", ").append(s.optString("category_name"));
                }
                double rate = number(u.optString("hourly_rate"));
                String text = (u.optString("fname") + " " + u.optString("lname") + " " + u.optString("user_name")
                        + " " + u.optString("summary") + " " + names).toLowerCase(Locale.ROOT);
                double rating = rating(store, id, false);
                if (!inCategory || !hasSkill
                        || (!range[0].trim().isEmpty() && rate < number(range[0]))
                        || (!range[1].trim().isEmpty() && rate > number(range[1]))
                        || (r.p("online").equals("1") && !u.optString("is_online").equals("1"))
                        || (!keyword.isEmpty() && !text.contains(keyword))
                        || (!r.p("rate").isEmpty() && rating < number(r.p("rate")))) {
                    continue;
                }
                JSONObject userdata = new JSONObject()
                        .put("fname", u.optString("fname")).put("lname", u.optString("lname"))
                        .put("user_name", u.optString("user_name")).put("Country", u.optString("country"))
                        .put("hourly_rate", u.optString("hourly_rate")).put("basic_summary", u.optString("summary"))
                        .put("profile_picture", u.optString("profile_picture")).put("user_id", id)
                        .put("freelancer_avg_review", String.valueOf(rating));
                rows.add(new JSONObject().put("userdata", userdata).put("skills", names.toString()));
            }
            List<JSONObject> page = Store.page(rows, r);
            if (page.isEmpty()) {
                return UserApi.status("NO_FREELANCER");
            }
            return UserApi.status("SUCCESS").put("freelancers", Store.array(page));
        });

        routes.put("user/get_freelancer_public", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            String id = u.optString("user_id");
            JSONArray skills = new JSONArray();
            for (JSONObject s : skillsOf(store, id)) {
                skills.put(new JSONObject().put("category_name", s.optString("category_name")));
            }
            JSONArray portfolio = new JSONArray();
            for (JSONObject p : store.where("portfolio", "user_id", id)) {
                portfolio.put(new JSONObject().put("image_name", p.optString("image_name"))
                        .put("type", p.optString("type")).put("original_name", p.optString("original_name")));
            }
            // Job done: completed projects among those the freelancer worked on (in progress, cancelled or completed).
            int done = 0;
            int worked = 0;
            for (JSONObject p : store.table("projects")) {
                String status = p.optString("status");
                if (id.equals(freelancerOf(store, p)) && (status.equals("4") || status.equals("6") || status.equals("7"))) {
                    worked++;
                    done += status.equals("7") ? 1 : 0;
                }
            }
            double rating = rating(store, id, false);
            return profile(u, rating).put("charge", u.optString("hourly_rate"))
                    .put("percent", String.valueOf(worked == 0 ? 0 : Math.round(done * 100.0 / worked)))
                    .put("skill", orNoData(skills)).put("review", orNoData(reviews(store, id, false)))
                    .put("portfolio", orNoData(portfolio));
        });

        routes.put("user/get_employer_public", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            String id = u.optString("user_id");
            int open = 0;
            int past = 0;
            int active = 0;
            List<JSONObject> shown = new ArrayList<JSONObject>();
            for (JSONObject p : store.where("projects", "user_id", id)) {
                String status = p.optString("status");
                if (status.equals("1")) {
                    open++;
                } else if (status.equals("5") || status.equals("6")) {
                    active++;
                } else if (status.equals("2") || status.equals("3") || status.equals("4") || status.equals("7")) {
                    past++;
                }
                if (!status.equals("0") && !status.equals("3")) {
                    shown.add(p);
                }
            }
            Collections.reverse(shown); // newest first
            JSONArray projects = new JSONArray();
            for (JSONObject p : shown) {
                projects.put(new JSONObject().put("project_master_id", p.optString("project_master_id"))
                        .put("project_name", p.optString("project_name"))
                        .put("budget_range_from", p.optString("budget_range_from"))
                        .put("budget_range_to", p.optString("budget_range_to"))
                        .put("no_of_bid", String.valueOf(store.where("bids", "project_id", p.optString("project_master_id")).size()))
                        .put("post_date", p.optString("post_date")).put("exp_date", p.optString("exp_date")));
            }
            return profile(u, rating(store, id, true)).put("openpro", String.valueOf(open))
                    .put("pastpro", String.valueOf(past)).put("activepro", String.valueOf(active))
                    .put("totalpro", String.valueOf(open + past + active))
                    .put("review", orNoData(reviews(store, id, true))).put("project", orNoData(projects));
        });
    }

    /** The fields both public profiles share. AIQ is the average rating as a score out of 100. */
    private static JSONObject profile(JSONObject u, double rating) throws Exception {
        String name = (u.optString("fname") + " " + u.optString("lname")).trim();
        return UserApi.status("SUCCESS").put("username", name.isEmpty() ? u.optString("user_name") : name)
                .put("aiq", String.valueOf(Math.round(rating * 20))).put("member_since", u.optString("member_since"))
                .put("summery", u.optString("summary")).put("rating", String.valueOf(rating))
                .put("userid", u.optString("user_id")).put("profile_picture", u.optString("profile_picture"))
                .put("is_fb_verify", u.optString("is_fb_verify", "0"))
                .put("is_google_verify", u.optString("is_google_verify", "0"))
                .put("is_linkedin_verify", u.optString("is_linkedin_verify", "0"));
    }

    /** The user's skills: their category rows, in category order. */
    private static List<JSONObject> skillsOf(Store store, String userId) {
        Set<String> mine = new HashSet<String>();
        for (JSONObject us : store.where("user_skills", "user_id", userId)) {
            mine.add(us.optString("skill_id"));
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : store.table("categories")) {
            if (mine.contains(c.optString("category_id")) && !c.optString("parent_id").equals("0")) {
                out.add(c);
            }
        }
        return out;
    }

    /** The freelancer working on a project: a direct hire's freelancer_id, else the accepted bid's. */
    private static String freelancerOf(Store store, JSONObject project) {
        if (!project.optString("freelancer_id").isEmpty()) {
            return project.optString("freelancer_id");
        }
        for (JSONObject b : store.where("bids", "project_id", project.optString("project_master_id"))) {
            if (b.optString("status").equals("2")) {
                return b.optString("user_id");
            }
        }
        return "";
    }

    /** Reviews of the user as employer (the reviewed project is theirs) or as freelancer (any other). */
    private static List<JSONObject> reviewsOf(Store store, String userId, boolean asEmployer) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject rv : store.where("reviews", "to_user_id", userId)) {
            JSONObject p = store.find("projects", "project_master_id", rv.optString("project_id"));
            if ((p != null && p.optString("user_id").equals(userId)) == asEmployer) {
                out.add(rv);
            }
        }
        return out;
    }

    /** The average of those reviews to one decimal, 0.0 without any. */
    private static double rating(Store store, String userId, boolean asEmployer) {
        List<JSONObject> rows = reviewsOf(store, userId, asEmployer);
        double sum = 0;
        for (JSONObject rv : rows) {
            sum += number(rv.optString("avg_review"));
        }
        return rows.isEmpty() ? 0.0 : Math.round(sum / rows.size() * 10) / 10.0;
    }

    private static JSONArray reviews(Store store, String userId, boolean asEmployer) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject rv : reviewsOf(store, userId, asEmployer)) {
            JSONObject from = store.find("users", "user_id", rv.optString("from_user_id"));
            out.put(new JSONObject().put("user_name", from == null ? "" : from.optString("user_name"))
                    .put("profile_picture", from == null ? "" : from.optString("profile_picture"))
                    .put("avg_review", rv.optString("avg_review")).put("review_text", rv.optString("review_text"))
                    .put("review_date", rv.optString("review_date")));
        }
        return out;
    }

    private static Object orNoData(JSONArray a) {
        return a.length() == 0 ? "NO_DATA" : a;
    }

    private static List<String> ids(String commaJoined) {
        List<String> out = new ArrayList<String>();
        for (String id : commaJoined.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
