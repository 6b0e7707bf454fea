// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_login.php. No action of jobs 1-6 goes to this script; later jobs register theirs here
// (stock, feedback, registration, cancel reasons, staff authorisation, order history ...).
package backoffice;

import java.util.Map;

public final class LoginScript {

    private LoginScript() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.LOGIN);
        // later jobs: a.put("check_value", action);
    }
}
