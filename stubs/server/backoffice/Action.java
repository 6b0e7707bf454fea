// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// One check_value of one script: computes the JSON answer from the tables and the request.
package backoffice;

import org.json.JSONObject;

public interface Action {
    JSONObject run(Req req) throws Exception;
}
