// Stand-in backend (the app's real server can't be had): sign-in, sign-up, password reset, logout
// and the setup-profile skills (User/*, profile/*).
package tech.velnozo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

public class UserApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> routes, Store store) {
        routes.put("user/login", r -> {
            JSONObject u = byEmail(store, r.p("email"));
            if (u == null || !u.optString("password").equals(r.p("password"))) {
                return status("INVALID_LOGIN").put("msg", "The email or password is incorrect.");
            }
            return signedIn(store, u);
        });

        routes.put("user/signup", r -> {
            if (byEmail(store, r.p("email")) != null) {
                return status("EMAIL_EXIST").put("msg", "This email is already registered.");
            }
            if (store.find("users", "user_name", r.p("user_name")) != null) {
                return status("USERNAME_EXIST").put("msg", "This user name is already taken.");
            }
            JSONObject u = new JSONObject()
                    .put("user_name", r.p("user_name")).put("email", r.p("email")).put("password", r.p("password"))
                    .put("fname", "").put("lname", "").put("profile_picture", "").put("wallet_balance", "0")
                    .put("hourly_rate", "0").put("country", "").put("summary", "").put("is_verified", "0")
                    .put("reset_code", "");
            store.insert("users", "user_id", u);
            return signedIn(store, u);
        });

        routes.put("user/forgot_pass", r -> {
            JSONObject u = byEmail(store, r.p("email"));
            if (u == null) {
                return status("INVALID_EMAIL").put("msg", "No account is registered with this email.");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            u.put("reset_code", code).put("reset_verified", "0");
            System.out.println("MAIL to " + u.optString("email") + ": your password reset code is " + code);
            return status("SUCCESS");
        });

        routes.put("user/verify_code", r -> {
            JSONObject u = byEmail(store, r.p("email"));
            if (u == null || u.optString("reset_code").isEmpty() || !u.optString("reset_code").equals(r.p("code"))) {
                return status("INVALID_CODE").put("msg", "The code is not valid.");
            }
            u.put("reset_verified", "1");
            return status("SUCCESS").put("user_id", u.optString("user_id"));
        });

        routes.put("user/change_forgot_password", r -> {
            JSONObject u = store.find("users", "user_id", r.p("user_id"));
            if (u == null || !u.optString("email").equalsIgnoreCase(r.p("email"))
                    || u.optString("reset_code").isEmpty() || !u.optString("reset_verified").equals("1")) {
                return status("INVALID_PASS").put("msg", "The password could not be changed. Request a new code.");
            }
            u.put("password", r.p("password")).put("reset_code", "").put("reset_verified", "0");
            return status("SUCCESS").put("msg", "Your password has been changed.");
        });

        routes.put("user/logout", r -> status("SUCCESS"));

        routes.put("profile/get_skill", r -> {
            JSONArray skills = new JSONArray();
            for (JSONObject c : store.table("categories")) {
                if (!c.optString("parent_id").equals("0")) {
                    skills.put(new JSONObject().put("category_name", c.optString("category_name"))
                            .put("category_id", c.optString("category_id")));
                }
            }
            return status("SUCCESS").put("skill", skills);
        });

        routes.put("profile/step_3", r -> {
            String userId = r.p("user_id");
            Iterator<JSONObject> it = store.table("user_skills").iterator();
            while (it.hasNext()) {
                if (it.next().optString("user_id").equals(userId)) {
                    it.remove();
                }
            }
            for (String id : r.p("skill").split(",")) {
                if (!id.trim().isEmpty()) {
                    store.table("user_skills").add(new JSONObject().put("user_id", userId).put("skill_id", id.trim()));
                }
            }
            return status("SUCCESS");
        });
    }

    static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    private static JSONObject byEmail(Store store, String email) {
        for (JSONObject u : store.table("users")) {
            if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** SUCCESS with the fields the sign-in screen stores in the preferences, the mail flags among them. */
    private static JSONObject signedIn(Store store, JSONObject u) throws Exception {
        String id = u.optString("user_id");
        int active = 0;
        for (JSONObject p : store.table("projects")) {
            if (p.optString("status").equals("6")
                    && (p.optString("user_id").equals(id) || p.optString("freelancer_id").equals(id))) {
                active++;
            }
        }
        JSONObject out = status("SUCCESS");
        for (String k : new String[] {"user_id", "user_name", "fname", "lname", "email", "profile_picture", "wallet_balance"}) {
            out.put(k, u.optString(k));
        }
        for (String flag : AccountApi.MAIL_FLAGS) {
            out.put(flag, u.optString(flag, "0"));
        }
        return out.put("active_project", String.valueOf(active));
    }
}
