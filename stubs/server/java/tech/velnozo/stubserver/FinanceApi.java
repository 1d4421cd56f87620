// Stand-in backend (the app's real server can't be had): wallets, escrows, transactions and
// withdrawals (Finance/*, Escrow/*). Every money movement changes the wallets and adds a transaction row.
package tech.velnozo.stubserver;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FinanceApi {
    // transaction categories, as TransactionAdapter names them
    static final String TO_ESCROW = "2", FROM_ESCROW = "3", WITHDRAWN = "4", FROM_CANCELLED_ESCROW = "5";

    static void register(Map<String, Handler> routes, Store store) {
        routes.put("finance/incoming", r -> escrows(store, r, "freelancer_id", "employer_id", "incoming"));
        routes.put("finance/outgoing", r -> escrows(store, r, "employer_id", "freelancer_id", "outgoing"));

        // The freelancer gives the escrow back: the employer's wallet gets the amount again.
        routes.put("escrow/cancel", r -> {
            JSONObject e = store.find("escrows", "escrow_id", r.p("escrow_id"));
            if (e == null || !e.optString("freelancer_id").equals(r.p("freelancer_id"))) {
                return UserApi.status("INVALID_ESCROW");
            }
            if (!e.optString("escrow_status").equals("1")) {
                return UserApi.status("ALREADY_RELEASE").put("msg", "This escrow is no longer held in escrow.");
            }
            e.put("escrow_status", "3");
            move(store, e.optString("employer_id"), amount(e), "1", FROM_CANCELLED_ESCROW, "Escrow cancelled for", e);
            return UserApi.status("SUCCESS").put("msg", "The escrow has been cancelled and its amount returned to the employer.");
        });

        // The employer pays the freelancer out of the escrow.
        routes.put("escrow/release", r -> {
            JSONObject e = store.find("escrows", "escrow_id", r.p("escrow_id"));
            if (e == null || !e.optString("employer_id").equals(r.p("user_id"))) {
                return UserApi.status("INVALID_ESCROW");
            }
            if (!e.optString("escrow_status").equals("1")) {
                return UserApi.status("ALREADY_RELEASE").put("msg", "This escrow is no longer held in escrow.");
            }
            e.put("escrow_status", "2");
            move(store, e.optString("freelancer_id"), amount(e), "1", FROM_ESCROW, "Escrow released for", e);
            return UserApi.status("SUCCESS").put("msg", "The escrow has been released to the freelancer.");
        });

        // The employer's awarded projects (work in progress) that an escrow can be made for.
        routes.put("escrow/awarded_projects", r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : store.where("projects", "user_id", r.p("user_id"))) {
                JSONObject bid = awardedBid(store, p);
                if (p.optString("status").equals("6") && bid != null) {
                    rows.add(new JSONObject().put("project_id", p.optString("project_master_id"))
                            .put("project_name", p.optString("project_name")));
                }
            }
            if (rows.isEmpty()) {
                return UserApi.status("NO_PROJECTS");
            }
            return UserApi.status("SUCCESS").put("projects", Store.array(rows));
        });

        routes.put("escrow/create", r -> {
            JSONObject employer = store.find("users", "user_id", r.p("user_id"));
            JSONObject p = store.find("projects", "project_master_id", r.p("project_id"));
            JSONObject bid = p == null ? null : awardedBid(store, p);
            if (employer == null || bid == null || !p.optString("user_id").equals(r.p("user_id"))
                    || !p.optString("status").equals("6")) {
                return UserApi.status("INVALID_PROJECT").put("msg", "Choose one of your awarded projects.");
            }
            BigDecimal amount = number(r.p("amount"));
            if (amount == null || amount.signum() <= 0) {
                return UserApi.status("INVALID_AMOUNT").put("msg", "Enter an amount above zero.");
            }
            if (amount.compareTo(wallet(employer)) > 0) {
                return UserApi.status("NOT_ENOUGH_BALANCE").put("msg", "Your wallet balance of $ "
                        + employer.optString("wallet_balance") + " is lower than the amount.");
            }
            JSONObject e = new JSONObject().put("project_id", p.optString("project_master_id"))
                    .put("employer_id", r.p("user_id")).put("freelancer_id", bid.optString("user_id"))
                    .put("bid_proposal_id", bid.optString("bid_id")).put("amount", text(amount))
                    .put("escrow_description", r.p("escrow_description").trim()).put("escrow_status", "1");
            store.insert("escrows", "escrow_id", e);
            move(store, r.p("user_id"), amount.negate(), "2", TO_ESCROW, "Escrow funded for", e);
            return UserApi.status("SUCCESS").put("msg", "The escrow has been created.");
        });

        routes.put("finance/transaction", r -> {
            List<JSONObject> rows = newestFirst(store.where("transactions", "user_id", r.p("user_id")));
            List<JSONObject> page = Store.page(rows, r);
            if (page.isEmpty()) {
                return UserApi.status("NO_DATA");
            }
            return UserApi.status("SUCCESS").put("transaction", Store.array(page));
        });

        routes.put("finance/withdrawal", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            if (!u.optString("is_verified").equals("1")) {
                return UserApi.status("NOT_VERIFIED");
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject w : newestFirst(store.where("withdrawals", "user_id", r.p("user_id")))) {
                rows.add(new JSONObject().put("datemade", w.optString("datemade")).put("amount", w.optString("amount"))
                        .put("status", w.optString("status")));
            }
            JSONObject out = UserApi.status(rows.isEmpty() ? "NO_REQUESTS" : "SUCCESS");
            if (!rows.isEmpty()) {
                out.put("requests", Store.array(rows));
            }
            return out.put("wallet_balance", u.optString("wallet_balance"));
        });

        // The amount leaves the wallet when it is requested; the admin pays it out later.
        routes.put("finance/request_withdrawal", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null || !u.optString("is_verified").equals("1")) {
                return UserApi.status("NOT_VERIFIED");
            }
            BigDecimal amount = number(r.p("withamount"));
            if (amount == null || amount.signum() <= 0) {
                return UserApi.status("INVALID_AMOUNT");
            }
            if (amount.compareTo(wallet(u)) > 0) {
                return UserApi.status("NOT_ENOUGH_BALANCE").put("msg", "Your wallet balance of $ "
                        + u.optString("wallet_balance") + " is lower than the amount requested.");
            }
            store.insert("withdrawals", "withdrawal_id", new JSONObject().put("user_id", r.p("user_id"))
                    .put("ether_addr", r.p("ether_addr").trim()).put("amount", text(amount))
                    .put("datemade", Store.now()).put("status", "Pending"));
            move(store, r.p("user_id"), amount.negate(), "2", WITHDRAWN, "Withdrawal to " + r.p("ether_addr").trim(), null);
            return UserApi.status("SUCCESS");
        });
    }

    /** Escrows where the user is on side `mine`; user_name is the other side's. wallet_balance always. */
    private static JSONObject escrows(Store store, Req r, String mine, String other, String field) throws Exception {
        JSONObject u = store.find("users", "user_id", r.p("user_id"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject e : Store.page(newestFirst(store.where("escrows", mine, r.p("user_id"))), r)) {
            JSONObject party = store.find("users", "user_id", e.optString(other));
            rows.add(new JSONObject().put("project_id", e.optString("project_id")).put("amount", e.optString("amount"))
                    .put("escrow_description", e.optString("escrow_description"))
                    .put("user_name", party == null ? "" : party.optString("user_name"))
                    .put("project_name", projectName(store, e.optString("project_id")))
                    .put("escrow_id", e.optString("escrow_id")).put("escrow_status", e.optString("escrow_status"))
                    .put("employer_id", e.optString("employer_id")).put("freelancers_id", e.optString("freelancer_id"))
                    .put("bid_proposal_id", e.optString("bid_proposal_id")));
        }
        JSONObject out = UserApi.status(u == null ? "INVALID_USER" : rows.isEmpty() ? "NO_DATA" : "SUCCESS");
        if (!rows.isEmpty()) {
            out.put(field, Store.array(rows));
        }
        return out.put("wallet_balance", u == null ? "0" : u.optString("wallet_balance"));
    }

    /** Adds `change` to the user's wallet and records it as a transaction (trans_type "1" incoming). */
    private static void move(Store store, String userId, BigDecimal change, String transType, String category,
                             String purpose, JSONObject escrow) throws Exception {
        JSONObject u = store.find("users", "user_id", userId);
        u.put("wallet_balance", text(wallet(u).add(change)));
        store.insert("transactions", "transaction_id", new JSONObject().put("user_id", userId)
                .put("amount", text(change.abs())).put("transaction_date", Store.now()).put("key_purpose", purpose)
                .put("trans_type", transType).put("category", category)
                .put("project_name", escrow == null ? "" : projectName(store, escrow.optString("project_id"))));
    }

    /** The accepted bid of a project ("2"), whose freelancer an escrow pays; a direct hire has none. */
    private static JSONObject awardedBid(Store store, JSONObject project) throws Exception {
        for (JSONObject b : store.where("bids", "project_id", project.optString("project_master_id"))) {
            if (b.optString("status").equals("2")) {
                return b;
            }
        }
        String hired = project.optString("freelancer_id");
        return hired.isEmpty() || hired.equals("0") ? null : new JSONObject().put("user_id", hired).put("bid_id", "");
    }

    private static String projectName(Store store, String projectId) {
        JSONObject p = store.find("projects", "project_master_id", projectId);
        return p == null ? "" : p.optString("project_name");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.reverse(out);
        return out;
    }

    private static BigDecimal amount(JSONObject escrow) {
        return number(escrow.optString("amount"));
    }

    private static BigDecimal wallet(JSONObject user) {
        BigDecimal w = number(user.optString("wallet_balance"));
        return w == null ? BigDecimal.ZERO : w;
    }

    /** The text as a number, or null when it is not one. */
    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A number as the app shows it: "120", "12.5". */
    private static String text(BigDecimal n) {
        return n.stripTrailingZeros().toPlainString();
    }
}
