// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_counter_sales_new.php. No action of jobs 1-6 goes to this script; the counter-sale jobs
// register theirs here.
package backoffice;

import java.util.Map;

public final class SalesScript {

    private SalesScript() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.SALES);
        // later jobs: a.put("check_value", action);
    }
}
