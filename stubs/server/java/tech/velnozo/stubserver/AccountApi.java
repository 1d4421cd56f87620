// Stand-in backend (the app's real server can't be had): the signed-in user's own account: email,
// password and mail flags, account details, own portfolio, identity verification (User/*).
package tech.velnozo.stubserver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AccountApi {
    /** The rule ChangePasswordActivity checks: 8+ characters with upper, lower, digit and symbol. */
    static final Pattern PASSWORD = Pattern.compile("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[^\\w\\s]).{8,}$");
    static final String[] MAIL_FLAGS = {"bid_place_mail", "private_message_mail", "award_mail", "accept_mail"};
    static final String[] DETAILS = {"fname", "lname", "hourly_rate", "country", "summary"};

    static void register(Map<String, Handler> routes, Store store) {
        // Empty email or password leaves that one unchanged (the notification tab sends both empty).
        routes.put("user/update_notification", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            String email = r.p("email").trim();
            if (!email.isEmpty() && !email.equalsIgnoreCase(u.optString("email"))) {
                for (JSONObject other : store.table("users")) {
                    if (other.optString("email").equalsIgnoreCase(email)) {
                        return UserApi.status("EMAIL_EXIST").put("msg", "This email is already registered.");
                    }
                }
            }
            if (!r.p("password").isEmpty() && !PASSWORD.matcher(r.p("password")).matches()) {
                return UserApi.status("INVALID_PASSWORD").put("msg", "The password needs at least 8 characters with"
                        + " an upper-case and a lower-case letter, a number and a special character.");
            }
            if (!email.isEmpty()) {
                u.put("email", email);
            }
            if (!r.p("password").isEmpty()) {
                u.put("password", r.p("password"));
            }
            for (String flag : MAIL_FLAGS) {
                if (r.params.get(flag) != null) { // the settings tab sends no flags: they stay
                    u.put(flag, r.p(flag).equals("1") ? "1" : "0");
                }
            }
            return UserApi.status("SUCCESS").put("msg", "Your settings have been saved.");
        });

        routes.put("user/get_account_details", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            JSONObject out = UserApi.status("SUCCESS");
            for (String k : DETAILS) {
                out.put(k, u.optString(k));
            }
            return out;
        });

        routes.put("user/update_account_details", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            for (String k : DETAILS) {
                u.put(k, r.p(k).trim());
            }
            return UserApi.status("SUCCESS").put("msg", "Your account details have been saved.");
        });

        routes.put("user/my_portfolio", r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject p : store.where("portfolio", "user_id", r.p("user_id"))) {
                rows.add(new JSONObject().put("portfolio_id", p.optString("portfolio_id"))
                        .put("image_name", p.optString("image_name")).put("type", p.optString("type"))
                        .put("original_name", p.optString("original_name")));
            }
            if (rows.isEmpty()) {
                return UserApi.status("NO_DATA");
            }
            return UserApi.status("SUCCESS").put("portfolio", Store.array(rows));
        });

        routes.put("user/delete_portfolio", r -> {
            JSONObject p = store.find("portfolio", "portfolio_id", r.p("portfolio_id"));
            if (p == null || !p.optString("user_id").equals(r.p("user_id"))) {
                return UserApi.status("INVALID_PORTFOLIO");
            }
            store.table("portfolio").remove(p);
            return UserApi.status("SUCCESS");
        });

        routes.put("user/verify_identity", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null) {
                return UserApi.status("INVALID_USER");
            }
            String number = r.p("id_number").trim();
            u.put("id_number", number).put("is_verified", "1");
            return UserApi.status("SUCCESS").put("msg", "Your identity has been verified.");
        });
    }
}
