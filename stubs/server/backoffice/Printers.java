// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_counter.php: the printer master's list of the branch's printers (Db.printers) and
// the test page. Printers are devices: what they are asked to print goes to the log (kind "print").
package backoffice;

import org.json.JSONObject;

import java.util.Map;

public final class Printers {

    private Printers() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.COUNTER);

        // printer_list&branchid: printers (ip, printer_type, port, name) of the branch.
        a.put("printer_list", r -> Json.list("printers", Db.where(r.db.printers, "branch_id", r.p("branchid")),
                "ip", "printer_type", "port", "name"));

        // test_print&print_ip&print_port: prints a test page on that printer; msg "OK", or why not.
        a.put("test_print", r -> {
            for (Row p : Db.where(r.db.printers, "ip", r.p("print_ip"))) {
                if (p.is("port", r.p("print_port"))) {
                    r.db.log("print", "printer", p.s("name"), "ip", p.s("ip"), "port", p.s("port"), "text", "TEST PRINT");
                    return Json.put(new JSONObject(), "msg", "OK");
                }
            }
            return Json.put(new JSONObject(), "msg", "No printer at " + r.p("print_ip") + ":" + r.p("print_port"));
        });
    }
}
