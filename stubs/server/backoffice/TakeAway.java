// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_counter.php: the take-away cart's billing. Its lines come in by temptake_proc (see
// CounterSales); discount says whether the discount dialog is offered and its starting mode
// (settings counter_discount, takeaway_discount_type); secondproc bills the temp order as
// CounterSales.makeBill does and, for Print Bill, prints it.
package backoffice;

import java.util.Map;

public final class TakeAway {

    private TakeAway() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.COUNTER);

        // discount: value Y/N (a discount may be given), type P/V (the dialog's starting mode).
        a.put("discount", r -> Json.put(Json.success(1), "value", CounterScript.yn(r.db.setting("counter_discount")),
                "type", r.db.setting("takeaway_discount_type")));

        // secondproc&temp_number&branchid&mode&customer&contactno&...&discounttype&discountid&discmode&printornot:
        // bills the temp order (status Open) with the mode sent; printornot 2 prints the bill too.
        a.put("secondproc", r -> {
            Row b = CounterSales.makeBill(r.db, r.p("temp_number"), r.p("branchid"), r.p("discounttype"), r.p("discountid"),
                    r.p("discmode"), r.p("mode"), "", "", "");
            if (b.containsKey("error")) {
                return Json.put(Json.success(0), "message", b.s("error"));
            }
            if (r.p("printornot").equals("2")) {
                r.db.log("print", "what", "BILL", "billno", b.s("billno"), "amount", b.s("amount"), "printer", CounterSales.billPrinter(r.db));
            }
            return Json.put(Json.success(1), "billno", b.s("billno"));
        });
    }
}
