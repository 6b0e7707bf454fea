package Items;

/**
 * One bill history row: serial number, bill number and bill status as given.
 */
public class Bill_history_details {
    private String serial_no;
    private String bill_no;
    private String bill_status;

    public Bill_history_details(String serial_no, String bill_no, String bill_status) {
        this.serial_no = serial_no;
        this.bill_no = bill_no;
        this.bill_status = bill_status;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getBill_status() {
        return bill_status;
    }
}
