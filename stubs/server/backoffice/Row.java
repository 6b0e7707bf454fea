// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// A row of one of its in-memory tables: column name -> value (values are kept as text, as a
// PHP mysqli row gives them).
package backoffice;

import java.util.LinkedHashMap;

public class Row extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public Row() {
    }

    /** Builds a row from key, value, key, value, ... */
    public static Row of(Object... kv) {
        Row r = new Row();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return r;
    }

    /** The value as text; a missing or null value gives "". */
    public String s(String key) {
        Object v = get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** Sets a value and returns the row (for chaining). */
    public Row set(String key, Object value) {
        put(key, value);
        return this;
    }

    public boolean is(String key, String value) {
        return s(key).equals(value);
    }

    public double d(String key) {
        try {
            return Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int i(String key) {
        try {
            return (int) Double.parseDouble(s(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Row copy() {
        Row r = new Row();
        r.putAll(this);
        return r;
    }
}
