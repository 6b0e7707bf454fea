// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_config.php: tells the app where its scripts and its update file are.
package backoffice;

import org.json.JSONObject;

import java.util.Map;

public final class ConfigScript {

    private ConfigScript() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.CONFIG);

        // Answers with this server's own address, taken from the request's Host header and
        // folder: appstring_applink = the folder of app_config.php (e.g. http://host:port/<folder>/src),
        // appstring = that folder without its last "/src" (the update file lives under
        // <appstring>/util/App/).
        a.put("config", new Action() {
            public JSONObject run(Req r) {
                String applink = r.scriptBase();
                String app = applink.endsWith("/src") ? applink.substring(0, applink.length() - 4) : applink;
                String branch = r.db.branchId();
                if (r.db.branch(branch) == null) {
                    return Json.success(0);
                }
                return Json.put(Json.success(1), "appstring", app, "be_branchid", branch, "appstring_applink", applink);
            }
        });
    }
}
