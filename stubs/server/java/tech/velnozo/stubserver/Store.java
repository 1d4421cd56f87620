// Stand-in backend (the app's real server can't be had): its in-memory tables, seeded from every
// stubs/server/seed/*.json file ({"table": [row, ...], ...}; row values are strings).
package tech.velnozo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Store {
    static final String SEED = "stubs/server/seed";

    final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

    Store() {
        File[] files = new File(SEED).listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no seed folder " + new File(SEED).getAbsolutePath());
        }
        Arrays.sort(files);
        try {
            for (File f : files) {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                Iterator<String> names = seed.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONArray rows = seed.getJSONArray(name);
                    for (int i = 0; i < rows.length(); i++) {
                        table(name).add(rows.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed file in " + SEED, e);
        }
    }

    /** The live rows of a table (an empty table is created on first use). */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JSONObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** The first row whose key equals value, or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** All rows whose key equals value, in table order. */
    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject row : table(table)) {
            if (row.optString(key).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Adds the row with row[idKey] = the largest numeric id in the table + 1, and returns that id. */
    public synchronized String insert(String table, String idKey, JSONObject row) throws Exception {
        long max = 0;
        for (JSONObject r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.optString(idKey)));
            } catch (NumberFormatException ignored) {
                // a row without a numeric id does not count
            }
        }
        String id = String.valueOf(max + 1);
        row.put(idKey, id);
        table(table).add(row);
        return id;
    }

    /** The rows from offset on, at most limit of them (limit and offset as the app sends them, text). */
    public static List<JSONObject> page(List<JSONObject> rows, Req r) {
        int offset = r.p("offset").isEmpty() ? 0 : Integer.parseInt(r.p("offset"));
        int limit = r.p("limit").isEmpty() ? rows.size() : Integer.parseInt(r.p("limit"));
        int from = Math.min(Math.max(offset, 0), rows.size());
        int to = Math.min(from + Math.max(limit, 0), rows.size());
        return new ArrayList<JSONObject>(rows.subList(from, to));
    }

    /** Rows as a JSON array. */
    public static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(rows);
    }

    /** The current time in epoch seconds, as text. */
    public static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
