/*
 * Drives the stock screen through AppDriver against the server data: marking an item out of stock
 * must show up on the server, in the list filter, in the device's local stock table after the sync
 * and as a refusal on the counter sales screen. A second test closes the business day on the
 * server and checks that the stock screen then lists nothing and sends no stock_details request.
 */
package norlania.explore.counter.counter_exp;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Stock update. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    int rows(int list) {
        RecyclerView rv = (RecyclerView) d.current.findViewById(list);
        // A list whose adapter is not set yet counts as 0 rows, so a screen that never loaded
        // reads as empty.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void markAnItemOutOfStockAndTheCounterMenuShowsItAfterTheSync() {
        d.loginAndDownload("1234");
        d.tap(R.id.stock_managment);
        d.next(StockManagement.class);
        d.row(R.id.recyclerview, R.id.stock_menu_name, "Veg Spring Roll").findViewById(R.id.stockin).performClick();
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        // Polls the server's stock flag for menu id 101 on the current business date until it
        // turns N.
        AppDriver.until("stock N", () -> "N".equals(d.bo.db.stockOf("101", d.bo.db.businessDate())));
        // After the change the list reloads and the row's stock button shows the "no" string.
        AppDriver.until("reloaded row", () -> d.str(R.string.no).equals(((Button) d.row(R.id.recyclerview, R.id.stock_menu_name, "Veg Spring Roll").findViewById(R.id.stockin)).getText().toString()));
        ((Spinner) d.current.findViewById(R.id.active_spinner)).setSelection(2);
        AppDriver.until("only the item out of stock", () -> rows(R.id.recyclerview) == 1);

        d.tap(R.id.bottom_linear);
        d.next(SelectionScreen.class);
        // Confirms the sync offered on return; the poll then waits for the local tbl_menustock row
        // to hold N.
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        AppDriver.until("local stock", () -> "N".equals(d.value("select mk_stock from tbl_menustock where mk_menuid = '101'")));
        d.tap(R.id.counter_id);
        d.next(Counter_Sales.class);
        d.row(R.id.recycler_view_items, R.id.item_name, "Veg Spring Roll").findViewById(R.id.linear).performClick();
        // Tapping the item on the counter must give the out_of_stock toast instead of adding it.
        d.untilToast(d.str(R.string.out_of_stock));
    }

    @Test
    public void aDayNotOpenListsNothingAndChangesNothing() {
        d.loginAndDownload("1234");
        d.tap(R.id.stock_managment);
        d.next(StockManagement.class);
        d.row(R.id.recyclerview, R.id.stock_menu_name, "Veg Spring Roll");
        // Closes the day on the server only after the list has loaded once, so the device learns
        // of it on the return to SelectionScreen.
        d.bo.db.closeDay();
        d.tap(R.id.bottom_linear);
        d.next(SelectionScreen.class);
        // The device stores "empty" as the date when no day is open.
        AppDriver.until("day closed on the device", () -> "empty".equals(SelectionScreen.date));
        // Counts stock_details requests before reopening the screen; the same count afterwards
        // proves the closed day stopped the list request.
        int lists = d.bo.calls("stock_details").size();
        d.tap(R.id.stock_managment);
        d.next(StockManagement.class);
        d.untilToast(d.str(R.string.day_not_open));
        assertEquals(0, rows(R.id.recyclerview));
        assertEquals(lists, d.bo.calls("stock_details").size());
    }
}
