// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_login.php: the day stock of the branch's menu items (Db.stock) as the stock screen
// lists and toggles it. A change flags the menu stock for every machine's next sync.
package backoffice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Stock {

    private Stock() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.LOGIN);

        // stock_details&date&maincat&subcat&stockactive (A / Y / N): the items of the branch with
        // stock on that date, filtered by category ("" = all) and stock flag. 0 = rows, 1 = none.
        a.put("stock_details", r -> {
            List<Row> rows = new ArrayList<Row>();
            String active = r.p("stockactive");
            for (Row m : Db.where(r.db.menus, "m_branchid", r.db.branchId())) {
                String s = r.db.stockOf(m.s("m_menuid"), r.p("date"));
                if (s != null && (r.p("maincat").isEmpty() || m.is("m_maincatid", r.p("maincat")))
                        && (r.p("subcat").isEmpty() || m.is("m_subcatid", r.p("subcat")))
                        && (active.equals("A") || active.equals(s))) {
                    rows.add(Row.of("m_id", m.s("m_menuid"), "m_name", m.s("m_menuname"), "m_stock", s));
                }
            }
            return Json.success(rows.isEmpty() ? 1 : 0).put("stock_update", Json.rows(rows, "m_id", "m_name", "m_stock"));
        });

        // stock_update&menu_id&value (Y / N)&date: sets the item's stock on the open business date
        // and flags as_sync_menustock for every machine. 0 = updated, 1 = refused.
        a.put("stock_update", r -> {
            String v = r.p("value");
            if (r.db.menu(r.p("menu_id")) == null || !(v.equals("Y") || v.equals("N"))
                    || !r.db.dayOpen() || !r.p("date").equals(r.db.businessDate())) {
                return Json.success(1);
            }
            r.db.setStock(r.p("menu_id"), r.p("date"), v);
            r.db.markChanged("as_sync_menustock");
            return Json.success(0);
        });
    }
}
