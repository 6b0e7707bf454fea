// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// One request as an action sees it: the database, the $_GET parameters and the address it came to.
package backoffice;

import java.util.Map;

public class Req {
    public final Db db;
    /** All query parameters, decoded. */
    public final Map<String, String> params;
    /** Host header as sent (host[:port]). */
    public final String host;
    /** The folder of the script in the request path, e.g. "/<folder>/src" (no trailing slash). */
    public final String folder;

    public Req(Db db, Map<String, String> params, String host, String folder) {
        this.db = db;
        this.params = params;
        this.host = host;
        this.folder = folder;
    }

    /** A parameter, trimmed; "" when missing. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** http://host + folder: the base the app should use for the scripts. */
    public String scriptBase() {
        return "http://" + host + folder;
    }
}
