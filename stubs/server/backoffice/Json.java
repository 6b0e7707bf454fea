// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Small helpers to build answers: success/response as ints, every other value as a JSON string
// (as a PHP mysqli row gives them).
package backoffice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Json {

    private Json() {
    }

    public static JSONObject success(int code) {
        try {
            return new JSONObject().put("success", code);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts key, value, key, value, ... into o; values become text. */
    public static JSONObject put(JSONObject o, Object... kv) {
        try {
            for (int i = 0; i + 1 < kv.length; i += 2) {
                Object v = kv[i + 1];
                o.put(String.valueOf(kv[i]), v == null ? "" : String.valueOf(v));
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One row as an object holding exactly these keys (missing values become ""). */
    public static JSONObject row(Row r, String... keys) {
        JSONObject o = new JSONObject();
        try {
            for (String k : keys) {
                o.put(k, r.s(k));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static JSONArray rows(List<Row> rows, String... keys) {
        JSONArray a = new JSONArray();
        for (Row r : rows) {
            a.put(row(r, keys));
        }
        return a;
    }

    /**
     * The usual list answer: {"success":1,"<arrayKey>":[...]} when there are rows, else
     * {"success":0,"<arrayKey>":[]}.
     */
    public static JSONObject list(String arrayKey, List<Row> rows, String... keys) {
        return list(arrayKey, rows, !rows.isEmpty(), keys);
    }

    /** A list answer with success 1 even when empty (alwaysOne = true). */
    public static JSONObject list(String arrayKey, List<Row> rows, boolean one, String... keys) {
        try {
            return success(one ? 1 : 0).put(arrayKey, rows(rows, keys));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
