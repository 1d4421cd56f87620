// Stand-in backend (the app's real server can't be had): conversations, messages and notifications
// (Message/*, User/notification, User/get_noti_count).
// A conversation is the messages between two users about one project and bid (project_id and bid_id
// "0" for a message without a project, e.g. from the admin). Notification types, as the app routes
// them: 1 a bid was placed, 2 a new message, 3 a project was awarded, 4 an award was accepted,
// 5 a bid was rejected, 9 other project news (all open the project ref_id); 6 identity verification.
package tech.velnozo.stubserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageApi {

    static void register(Map<String, Handler> routes, Store store) {
        // One row per conversation of mine, its latest message first; user_name/profile_picture are the
        // recipient's, uname/pic the sender's (the app shows the other party's).
        routes.put("message/get_message", r -> {
            String me = r.p("user_id");
            Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
            for (JSONObject m : store.table("messages")) {
                boolean from = m.optString("from_user_id").equals(me);
                if (!from && !m.optString("to_user_id").equals(me)) {
                    continue;
                }
                String other = from ? m.optString("to_user_id") : m.optString("from_user_id");
                String key = m.optString("project_id") + "/" + m.optString("bid_id") + "/" + other;
                JSONObject last = latest.get(key);
                if (last == null || order(m, last) > 0) {
                    latest.put(key, m);
                }
            }
            if (r.p("offset").equals("0")) {
                markRead(store.where("messages", "to_user_id", me)); // the app clears its badge here
            }
            List<JSONObject> rows = new ArrayList<JSONObject>(latest.values());
            rows.sort((a, b) -> order(b, a));
            List<JSONObject> page = Store.page(rows, r);
            if (page.isEmpty()) {
                return UserApi.status("NO_MESSAGE");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject m : page) {
                JSONObject to = user(store, m.optString("to_user_id"));
                JSONObject from = user(store, m.optString("from_user_id"));
                JSONObject project = store.find("projects", "project_master_id", m.optString("project_id"));
                out.add(new JSONObject().put("message_date", m.optString("message_date"))
                        .put("from_user_id", m.optString("from_user_id")).put("to_user_id", m.optString("to_user_id"))
                        .put("project_id", m.optString("project_id")).put("bid_id", m.optString("bid_id"))
                        .put("project_name", project == null ? "" : project.optString("project_name"))
                        .put("user_name", to.optString("user_name")).put("profile_picture", to.optString("profile_picture"))
                        .put("uname", from.optString("user_name")).put("pic", from.optString("profile_picture")));
            }
            return UserApi.status("SUCCESS").put("mesages", Store.array(out)).put("count", String.valueOf(rows.size()));
        });

        // The messages of one conversation, oldest first; those sent to me become read.
        routes.put("message/get_message_details", r -> {
            List<JSONObject> rows = conversation(store, r.p("user_id"), r.p("to_id"), r.p("project_id"), r.p("bid_id"));
            if (rows.isEmpty()) {
                return UserApi.status("NO_MESSAGE");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject m : rows) {
                if (m.optString("to_user_id").equals(r.p("user_id"))) {
                    m.put("is_read", "1");
                }
                JSONObject from = user(store, m.optString("from_user_id"));
                out.add(new JSONObject().put("message_id", m.optString("message_id"))
                        .put("from_user_id", m.optString("from_user_id")).put("message_text", m.optString("message_text"))
                        .put("message_date", m.optString("message_date")).put("file_name", m.optString("file_name"))
                        .put("file_name_orig", m.optString("file_name_orig"))
                        .put("user_name", from.optString("user_name")).put("profile_picture", from.optString("profile_picture")));
            }
            return UserApi.status("SUCCESS").put("message", Store.array(out));
        });

        // Stores a message from user_id to to_id; one about a project also notifies the recipient (type 2).
        routes.put("message/send_message", r -> {
            String projectId = r.p("project_id").isEmpty() ? "0" : r.p("project_id");
            String id = store.insert("messages", "message_id", new JSONObject().put("from_user_id", r.p("user_id"))
                    .put("to_user_id", r.p("to_id")).put("project_id", projectId)
                    .put("bid_id", r.p("bid_id").isEmpty() ? "0" : r.p("bid_id")).put("message_text", r.p("message"))
                    .put("message_date", Store.now()).put("file_name", "").put("file_name_orig", "").put("is_read", "0"));
            if (!projectId.equals("0")) {
                notify(store, r.p("to_id"), "2", projectId, "New message from " + user(store, r.p("user_id")).optString("user_name"));
            }
            return UserApi.status("SUCCESS").put("message_id", id);
        });

        // My notifications, newest first; the first page marks them read (the app clears its badge).
        routes.put("user/notification", r -> {
            List<JSONObject> mine = store.where("notifications", "user_id", r.p("user_id"));
            List<JSONObject> rows = new ArrayList<JSONObject>(mine);
            rows.sort((a, b) -> Long.compare(num(b, "notification_id"), num(a, "notification_id")));
            List<JSONObject> page = Store.page(rows, r);
            if (r.p("offset").equals("0")) {
                markRead(mine);
            }
            if (page.isEmpty()) {
                return UserApi.status("NO_NOTIFICATION");
            }
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject n : page) {
                out.add(new JSONObject().put("date", n.optString("date")).put("type", n.optString("type"))
                        .put("ref_id", n.optString("ref_id")).put("description", n.optString("description")));
            }
            return UserApi.status("SUCCESS").put("notification", Store.array(out)).put("count", String.valueOf(rows.size()));
        });

        // My unread notifications and messages.
        routes.put("user/get_noti_count", r -> UserApi.status("SUCCESS")
                .put("noti_count", String.valueOf(unread(store.where("notifications", "user_id", r.p("user_id")))))
                .put("msg_count", String.valueOf(unread(store.where("messages", "to_user_id", r.p("user_id"))))));
    }

    /** Adds an unread notification of the given type about ref_id (a project) for the user. */
    static void notify(Store store, String userId, String type, String refId, String description) throws Exception {
        store.insert("notifications", "notification_id", new JSONObject().put("user_id", userId).put("type", type)
                .put("ref_id", refId).put("is_read", "0").put("description", description)
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
    }

    private static List<JSONObject> conversation(Store store, String me, String other, String projectId, String bidId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject m : store.table("messages")) {
            String from = m.optString("from_user_id");
            String to = m.optString("to_user_id");
            if (m.optString("project_id").equals(projectId.isEmpty() ? "0" : projectId)
                    && m.optString("bid_id").equals(bidId.isEmpty() ? "0" : bidId)
                    && (from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me))) {
                out.add(m);
            }
        }
        out.sort(MessageApi::order);
        return out;
    }

    /** Oldest message first (by date, then id). */
    private static int order(JSONObject a, JSONObject b) {
        int c = Long.compare(num(a, "message_date"), num(b, "message_date"));
        return c != 0 ? c : Long.compare(num(a, "message_id"), num(b, "message_id"));
    }

    private static long num(JSONObject row, String key) {
        try {
            return Long.parseLong(row.optString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject user(Store store, String userId) {
        JSONObject u = store.find("users", "user_id", userId);
        return u == null ? new JSONObject() : u;
    }

    private static void markRead(List<JSONObject> rows) throws Exception {
        for (JSONObject row : rows) {
            row.put("is_read", "1");
        }
    }

    private static int unread(List<JSONObject> rows) {
        int n = 0;
        for (JSONObject row : rows) {
            if (!row.optString("is_read").equals("1")) {
                n++;
            }
        }
        return n;
    }
}
