package Items;

/**
 * A counter bill row. The 3-argument form fills time; the 4-argument form fills date and
 * status. Fields not given stay null.
 */
public class CounterBill {
    private String billno;
    private String time;
    private String date;
    private String amount;
    private String status;

    public CounterBill(String billno, String time, String amount) {
        this.billno = billno;
        this.time = time;
        this.amount = amount;
    }

    public CounterBill(String billno, String date, String amount, String status) {
        this.billno = billno;
        this.date = date;
        this.amount = amount;
        this.status = status;
    }

    public String getBillno() {
        return billno;
    }

    public String getTime() {
        return time;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
