/*
 * Summarises one entry as text: bill number, kot number, time and three item counts (processing,
 * ready and total). The constructor sets all six values, and the accessors read or replace them
 * individually.
 */
package Items;

public class Pakage_Items {

    private String tab_billno;
    private String tab_kotno;
    /**
     * The counts are kept as Strings, and nothing ensures that processing plus ready relates to
     * total; any such check must parse them elsewhere.
     */
    private String processing_items;
    private String ready_items;
    private String total_items;
    private String tab_time;

    public String getTab_billno() {
        return tab_billno;
    }

    public void setTab_billno(String tab_billno) {
        this.tab_billno = tab_billno;
    }

    public String getTab_kotno() {
        return tab_kotno;
    }

    public void setTab_kotno(String tab_kotno) {
        this.tab_kotno = tab_kotno;
    }

    public String getProcessing_items() {
        return processing_items;
    }

    public void setProcessing_items(String processing_items) {
        this.processing_items = processing_items;
    }

    public String getReady_items() {
        return ready_items;
    }

    public void setReady_items(String ready_items) {
        this.ready_items = ready_items;
    }

    public String getTotal_items() {
        return total_items;
    }

    public void setTotal_items(String total_items) {
        this.total_items = total_items;
    }

    public String getTab_time() {
        return tab_time;
    }

    public void setTab_time(String tab_time) {
        this.tab_time = tab_time;
    }

    /**
     * Time is the second argument even though tab_time is declared last, so the call order is bill
     * number, time, kot number, processing, ready, total.
     */
    public Pakage_Items(String tab_billno1, String tab_time1, String tab_kotno1, String processing_items1, String ready_items1, String total_items1) {
        this.tab_billno = tab_billno1;
        this.tab_kotno = tab_kotno1;
        this.processing_items = processing_items1;
        this.ready_items = ready_items1;
        this.total_items = total_items1;
        this.tab_time = tab_time1;
    }
}
