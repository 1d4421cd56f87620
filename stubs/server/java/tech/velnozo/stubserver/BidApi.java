// Stand-in backend (the app's real server can't be had): bids on a project (Bid/*,
// freelancer/get_shortlistedbid): list, place, edit, shortlist, award, accept, reject, retract. Placing, awarding,
// accepting and rejecting notify the other side (types 1, 3, 4, 5; see MessageApi).
// Project status: 1 bidding -> (award) 5 awaiting the freelancer -> (accept) 6 awarded, or (reject) 1 again.
// Bid status: 1 awaiting, 2 accepted, 3 not chosen (another bid is awarded), 4 award rejected by the freelancer.
package tech.velnozo.stubserver;

import static tech.velnozo.stubserver.SearchApi.copy;
import static tech.velnozo.stubserver.SearchApi.user;
import static tech.velnozo.stubserver.UserApi.status;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class BidApi {

    static void register(Map<String, Handler> routes, Store store) {
        routes.put("bid/get_bid", r -> bids(store, r, false));
        routes.put("freelancer/get_shortlistedbid", r -> bids(store, r, true));

        routes.put("bid/place_bid", r -> {
            JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
            if (p == null || !p.optString("status").equals("1") || p.optString("user_id").equals(r.p("user_id"))
                    || bidOf(store, p, r.p("user_id")) != null) {
                return notAllowed("This project does not take a bid from you.");
            }
            store.insert("bids", "bid_id", new JSONObject().put("project_id", p.optString("project_master_id"))
                    .put("user_id", r.p("user_id")).put("bid_amount", r.p("bid_amount"))
                    .put("bid_time_days", r.p("bid_time_days")).put("bid_proposal", r.p("bid_proposal"))
                    .put("status", "1").put("is_sortlisted", "0").put("note", "").put("bid_attachment_name", "")
                    .put("bid_attachment_file", "").put("bid_date", Store.now()));
            event(store, p, p.optString("user_id"), "1", r.p("user_id"), " placed a bid on ");
            return status("SUCCESS").put("msg", "Your bid has been placed.");
        });

        routes.put("bid/edit_bid", r -> {
            JSONObject b = store.find("bids", "bid_id", r.p("bid_id"));
            if (b == null || !b.optString("user_id").equals(r.p("user_id")) || !projectOf(store, b).optString("status").equals("1")) {
                return notAllowed("This bid can no longer be changed.");
            }
            b.put("bid_amount", r.p("bid_amount")).put("bid_time_days", r.p("bid_time_days"))
                    .put("bid_proposal", r.p("bid_proposal"));
            return status("SUCCESS").put("msg", "Your bid has been updated.");
        });

        routes.put("bid/shortlist", r -> {
            JSONObject b = store.find("bids", "bid_id", r.p("bid_id"));
            if (b == null || !projectOf(store, b).optString("user_id").equals(r.p("user_id"))) {
                return notAllowed("Only the project's employer can shortlist its bids.");
            }
            b.put("is_sortlisted", "1");
            return status("SUCCESS");
        });

        // The employer awards one bid: it awaits the freelancer's answer, the other bids are not chosen.
        routes.put("bid/awarded", r -> {
            JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
            JSONObject b = store.find("bids", "bid_id", r.p("bid_id"));
            if (p == null || b == null || !p.optString("user_id").equals(r.p("user_id")) || !p.optString("status").equals("1")
                    || !b.optString("project_id").equals(p.optString("project_master_id"))) {
                return notAllowed("This bid cannot be awarded.");
            }
            for (JSONObject other : store.where("bids", "project_id", p.optString("project_master_id"))) {
                if (other.optString("status").equals("1")) {
                    other.put("status", "3");
                }
            }
            b.put("status", "1");
            p.put("status", "5").put("freelancer_id", b.optString("user_id"));
            event(store, p, b.optString("user_id"), "3", r.p("user_id"), " awarded you ");
            return status("SUCCESS");
        });

        routes.put("bid/accepted", r -> {
            JSONObject p = awardedTo(store, r);
            if (p == null) {
                return notAllowed("No award waits for your answer.");
            }
            bidOf(store, p, r.p("user_id")).put("status", "2");
            p.put("status", "6");
            event(store, p, p.optString("user_id"), "4", r.p("user_id"), " accepted the award of ");
            return status("SUCCESS");
        });

        // The freelancer turns the award down: bidding reopens with the other bids.
        routes.put("bid/rejected", r -> {
            JSONObject p = awardedTo(store, r);
            if (p == null) {
                return notAllowed("No award waits for your answer.");
            }
            for (JSONObject other : store.where("bids", "project_id", p.optString("project_master_id"))) {
                if (other.optString("status").equals("3")) {
                    other.put("status", "1");
                }
            }
            bidOf(store, p, r.p("user_id")).put("status", "4");
            p.put("status", "1").put("freelancer_id", "");
            event(store, p, p.optString("user_id"), "5", r.p("user_id"), " rejected the award of ");
            return status("SUCCESS");
        });

        routes.put("bid/retract", r -> {
            JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
            JSONObject b = p == null ? null : bidOf(store, p, r.p("user_id"));
            if (b == null || !p.optString("status").equals("1")) {
                return notAllowed("This bid cannot be retracted.");
            }
            store.table("bids").remove(b);
            return status("SUCCESS");
        });
    }

    /** A page of the project's bids (only the shortlisted ones when asked), with the project on the first page. */
    private static JSONObject bids(Store store, Req r, boolean shortlisted) throws Exception {
        JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
        if (p == null) {
            return status("NO_DETAILS");
        }
        List<JSONObject> all = store.where("bids", "project_id", p.optString("project_master_id"));
        if (shortlisted) {
            all.removeIf(b -> !b.optString("is_sortlisted").equals("1"));
        }
        JSONArray rows = new JSONArray();
        for (JSONObject b : Store.page(all, r)) {
            rows.put(bidRow(store, b));
        }
        JSONObject emp = user(store, p.optString("user_id"));
        return status("SUCCESS").put("bid", rows.length() == 0 ? "NO_BIDS" : rows)
                .put("bid_placed", bidOf(store, p, r.p("user_id")) == null ? "NO" : "YES")
                .put("project", copy(p, "status", "post_date", "exp_date", "user_id")
                        .put("user_name", emp.optString("user_name")).put("profile_picture", emp.optString("profile_picture"))
                        .put("emp_avg_review", SearchApi.avgReview(store, p.optString("user_id"))));
    }

    /** A bid as the bid lists read it, with its freelancer's name, picture and rating. */
    static JSONObject bidRow(Store store, JSONObject b) throws Exception {
        JSONObject u = user(store, b.optString("user_id"));
        return copy(b, "user_id", "status", "bid_id", "project_id", "bid_amount", "bid_time_days", "bid_attachment_name",
                "bid_attachment_file", "bid_proposal", "is_sortlisted", "note")
                .put("user_name", u.optString("user_name")).put("profile_picture", u.optString("profile_picture"))
                .put("freelancer_avg_review", SearchApi.avgReview(store, b.optString("user_id")));
    }

    private static JSONObject bidOf(Store store, JSONObject project, String userId) {
        for (JSONObject b : store.where("bids", "project_id", project.optString("project_master_id"))) {
            if (b.optString("user_id").equals(userId)) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject projectOf(Store store, JSONObject bid) {
        JSONObject p = store.find("projects", "project_master_id", bid.optString("project_id"));
        return p == null ? new JSONObject() : p;
    }

    /** The project awaiting the asking freelancer's answer to its award, or null. */
    private static JSONObject awardedTo(Store store, Req r) {
        JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
        return p != null && p.optString("status").equals("5") && p.optString("freelancer_id").equals(r.p("user_id"))
                && bidOf(store, p, r.p("user_id")) != null ? p : null;
    }

    /** Notifies userId that the acting user did something to the project, e.g. "frank placed a bid on Logo". */
    private static void event(Store store, JSONObject p, String userId, String type, String actor, String what) throws Exception {
        MessageApi.notify(store, userId, type, p.optString("project_master_id"),
                user(store, actor).optString("user_name") + what + p.optString("project_name"));
    }

    private static JSONObject notAllowed(String msg) throws Exception {
        return status("NOT_ALLOWED").put("msg", msg);
    }
}
