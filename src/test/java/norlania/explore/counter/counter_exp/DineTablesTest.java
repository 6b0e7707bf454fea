/*
 * Robolectric tests for the Home table grid: vacant counts per floor, seating guests through the
 * chairs dialog, grouping tables by long-press selection, reopening an occupied table and moving
 * an order to a free table on another floor. Some tests seed seated tables straight into the back
 * office db with seated(), holding the db's lock while they do. Assertions read both the screen
 * and the db's sessions and tables rows. The static Vaccant_Fragment.tempid carries the order
 * number from Home into MenuManagement, so tests compare it with the session's order_no.
 */
package norlania.explore.counter.counter_exp;

import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.TextView;

import Fragments.Vaccant_Fragment;
import android.app.Dialog;
import android.widget.EditText;
import backoffice.Row;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** Table status by floor, seating guests, reopening, moving and releasing a table. */
@RunWith(RobolectricTestRunner.class)
public class DineTablesTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    /**
     * Reads a TextView on the driver's current activity.
     */
    String text(int id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    @Test
    public void vacantGridAndCountsPerFloor() {
        d.home();
        // The ground floor shows four tiles, all vacant and none occupied.
        d.grid(4);
        assertEquals("4", text(R.id.txt_vc));
        assertEquals("0", text(R.id.txt_oc));
        // The second floor, Roof Top, has three tables; picking it stores its id 2 in the static
        // Login.default_floor_id.
        d.floor(1);
        d.grid(3);
        assertEquals("Roof Top", text(R.id.floorname_selected));
        assertEquals("2", Login.default_floor_id);

        // the next staff member, kept to the ground floor, opens on it
        d.current.onBackPressed();
        d.next(SelectionScreen.class);
        d.tap(R.id.logout_linear);
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        d.next(Login.class);
        // Staff 2222 is a different staff member, and despite the stored floor 2 the grid opens on
        // the ground floor's four tables.
        d.typePin("2222");
        d.next(SelectionScreen.class);
        d.tap(R.id.menu_ordering);
        d.next(Home.class);
        d.grid(4);
        assertEquals("Ground Floor", text(R.id.floorname_selected));
    }

    /** Long-press selection of grid rows, then the action item Done. */
    void pickAndConfirm(GridView g, int... rows) throws Exception {
        // Checking items on the grid starts its contextual action mode, as a long-press would.
        for (int r : rows) g.setItemChecked(r, true);
        // AbsListView keeps that action mode in a private field, reached by reflection so the test
        // can fire the Done item; a renamed field fails here with NoSuchFieldException.
        java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mChoiceActionMode");
        f.setAccessible(true);
        ((android.view.ActionMode) f.get(g)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Runs the work the Done item queued before the caller asserts.
        AppDriver.idle();
    }

    @Test
    public void seatGuestsOnOneTable() {
        d.home();
        // Seats three guests on the first tile.
        d.seat(d.grid(4), 0, "3");
        assertEquals("T1(A)", text(R.id.tableid));
        Row s = d.bo.db.dine.sessions.get(0);
        // Until a KOT goes out the session's order number is a TEMP number, the same one held in
        // tempid.
        assertEquals(Vaccant_Fragment.tempid, s.s("order_no"));
        assertTrue(s.s("order_no").startsWith("TEMP"));
        assertEquals("1", s.s("table_ids"));
        assertEquals("3", s.s("guests"));
        assertEquals("1", s.s("staff_id"));
        assertEquals(AppDriver.DEVICE_ID, s.s("macid"));
        // The seated table's status turns to O.
        assertEquals("O", d.bo.db.tables.get(0).s("status"));
    }

    @Test
    public void guestCountWithADotIsRefused() {
        d.home();
        GridView g = d.grid(4);
        g.performItemClick(g.getChildAt(0), 0, 0);
        Dialog chairs = d.dialogWith(R.id.noofpersons);
        ((EditText) chairs.findViewById(R.id.noofpersons)).setText("2.");
        // 2. is not a whole number, so the dialog shows the number_of_person error and no session
        // is written.
        chairs.findViewById(R.id.proceed).performClick();
        assertEquals(d.str(R.string.number_of_person), ((TextView) chairs.findViewById(R.id.err)).getText().toString());
        assertTrue(d.bo.db.dine.sessions.isEmpty());
    }

    @Test
    public void groupOfTablesThenLeaveWithoutOrdering() throws Exception {
        d.home();
        // Grid rows 1 and 2 are tables T2 and T3.
        pickAndConfirm(d.grid(4), 1, 2);
        Dialog chairs = d.dialogWith(R.id.noofpersons);
        // The chairs dialog comes pre-filled with 6 for the two tables together.
        assertEquals("6", ((TextView) chairs.findViewById(R.id.noofpersons)).getText().toString());
        chairs.findViewById(R.id.proceed).performClick();
        d.next(MenuManagement.class);
        assertEquals("T2(A)+T3(A)", text(R.id.tableid));
        assertEquals("2,3", d.bo.db.dine.sessions.get(0).s("table_ids"));
        // A group of tables is sent to noofpersons with the Group category.
        assertEquals("Group", d.bo.calls("noofpersons").get(0).get("category"));

        // Leaving the menu without ordering releases both tables: four vacant again, no session,
        // T2 back to V.
        d.tap(R.id.change_table_inside);
        d.next(Home.class);
        d.grid(4);
        assertEquals("4", text(R.id.txt_vc));
        assertTrue(d.bo.db.dine.sessions.isEmpty());
        assertEquals("V", d.bo.db.tables.get(1).s("status"));
    }

    /** A table seated earlier (by this device unless another is named). */
    Row seated(int table, String macid) {
        // The table row gives id, name and floor; the seat is section A, 2 guests, Single, staff 1
        // and the given device.
        Row t = d.bo.db.tables.get(table);
        // Holds the db lock so this write doesn't interleave with requests the back office is
        // serving to the app.
        synchronized (d.bo.db) {
            return d.bo.db.dine.seat(d.bo.db, t.s("table_id"), "A", t.s("table_name"), t.s("floor_id"), "2", "Single", "1", macid);
        }
    }

    @Test
    public void nothingSelectedAmongBusyTables() throws Exception {
        // Only the first table is busy, and picking just that one leaves nothing to seat.
        seated(0, AppDriver.DEVICE_ID);
        d.home();
        pickAndConfirm(d.grid(4), 0);
        d.untilToast(d.str(R.string.select_atleast_one));
        // The refusal adds no session.
        assertEquals(1, d.bo.db.dine.sessions.size());
    }

    @Test
    public void reopenFromGridAndOccupiedListButNotATableInUseElsewhere() {
        // An order number in place of the TEMP one marks an order already sent to the kitchen; set
        // returns the row for later checks.
        Row mine = seated(0, AppDriver.DEVICE_ID).set("order_no", "1001");   // a KOT has gone out
        seated(1, "another-device");
        d.home();
        GridView g = d.grid(4);
        // The second table was seated from another device, so tapping it is refused.
        g.performItemClick(g.getChildAt(1), 1, 0);
        d.untilToast("Table Already in Use");
        // Our own busy table reopens its order in MenuManagement.
        g.performItemClick(g.getChildAt(0), 0, 0);
        d.next(MenuManagement.class);
        assertEquals(mine.s("order_no"), Vaccant_Fragment.tempid);
        assertEquals("T1(A)", text(R.id.tableid));

        // in_access N before leaving, so the occupied page's Next can open the order again.
        mine.put("in_access", "N");
        d.tap(R.id.change_table_inside);
        d.next(Home.class);
        d.occupiedPage();
        d.tap(R.id.occ_next);
        d.next(MenuManagement.class);
        assertEquals(mine.s("order_no"), Vaccant_Fragment.tempid);
    }

    @Test
    public void moveAnOrderToAFreeTableOnAnotherFloor() {
        Row s = seated(0, AppDriver.DEVICE_ID);
        d.home();
        d.grid(4);
        d.occupiedPage();
        d.tap(R.id.change_table);
        Dialog move = d.dialogWith(R.id.change_dialog);
        move.findViewById(R.id.floors).performClick();
        // Row 1 of the floor list is the second floor.
        pick(R.id.category_list, 1);
        move.findViewById(R.id.table_numbers).performClick();
        // Waits until the table list shows that floor's three free tables.
        AppDriver.until("free tables", new Callable<Boolean>() {
            public Boolean call() {
                return ((android.widget.ListView) d.dialogWith(R.id.category_list).findViewById(R.id.category_list)).getCount() == 3;
            }
        });
        pick(R.id.category_list, 0);
        move.findViewById(R.id.change_dialog).performClick();
        // The first free table there is R1, id 5 on floor 2; the old table is freed and the new
        // one occupied.
        d.untilToast("Table changed to R1");
        assertEquals("5", s.s("table_ids"));
        assertEquals("2", s.s("floor_id"));
        assertEquals("V", d.bo.db.tables.get(0).s("status"));
        assertEquals("O", d.bo.db.tables.get(4).s("status"));
    }

    /**
     * Clicks a row of the list inside whichever dialog holds it, then runs the queued work so the
     * dialog reacts.
     */
    void pick(int list, int row) {
        android.widget.ListView l = (android.widget.ListView) d.dialogWith(list).findViewById(list);
        l.performItemClick(l.getChildAt(row), row, 0);
        AppDriver.idle();
    }
}
