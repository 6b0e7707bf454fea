/*
 * Holds one line of an order bill exactly as received, with no parsing or checking of its numeric
 * strings. Only new_qty can change after construction, through setNew_qty.
 */
package Items;

/**
 * One bill line held as strings. new_qty is "-1" (quantity unchanged) unless the 6-argument
 * constructor or setNew_qty gives another value.
 */
public class Order_Details_bill {
    private String sl;
    private String name;
    private String qty;
    private String rate;
    private String amount;
    private String new_qty;

    /**
     * Leaves new_qty at the "-1" marker. The six-argument form takes whatever value the caller
     * gives, "-1" included.
     */
    public Order_Details_bill(String sl, String name, String qty, String rate, String amount) {
        this.sl = sl;
        this.name = name;
        this.qty = qty;
        this.rate = rate;
        this.amount = amount;
        this.new_qty = "-1";
    }

    public Order_Details_bill(String sl, String name, String qty, String rate, String amount, String new_qty) {
        this.sl = sl;
        this.name = name;
        this.qty = qty;
        this.rate = rate;
        this.amount = amount;
        this.new_qty = new_qty;
    }

    public String getSl() {
        return sl;
    }

    public String getName() {
        return name;
    }

    public String getQty() {
        return qty;
    }

    public String getRate() {
        return rate;
    }

    public String getAmount() {
        return amount;
    }

    public String getNew_qty() {
        return new_qty;
    }

    /**
     * Accepts any string, null included. Nothing compares it with qty or resets it to "-1".
     */
    public void setNew_qty(String new_qty) {
        this.new_qty = new_qty;
    }
}
