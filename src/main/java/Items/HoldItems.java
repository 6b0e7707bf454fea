/*
 * Keeps four String values for one held entry: holdnumber, no_items, entry_time and rate.
 */
package Items;

public class HoldItems {
    private String holdnumber,no_items,entry_time,rate;

    public String getHoldnumber() {
        return holdnumber;
    }

    public void setHoldnumber(String holdnumber) {
        this.holdnumber = holdnumber;
    }

    public String getNo_items() {
        return no_items;
    }

    public void setNo_items(String no_items) {
        this.no_items = no_items;
    }

    public String getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(String entry_time) {
        this.entry_time = entry_time;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Parameter order differs from field order because rate comes second, before no_items and
     * entry_time. For example, new HoldItems("5", "120", "3", "10:15") stores rate "120" and
     * no_items "3".
     */
    public HoldItems(String holdnumber, String rate, String no_items, String entry_time) {
        this.holdnumber = holdnumber;
        this.no_items = no_items;
        this.entry_time = entry_time;
        this.rate = rate;
    }
}
