/*
 * Holds one bill line as nine String fields plus a double TRate, all set by the constructor and
 * exposed through getters and setters. Rate stays text while TRate is numeric, and nothing links
 * them, so updating one with setRate or setTRate leaves the other unchanged.
 */
package Items;

public class MenuBillItems {
    private String Name, Portion, Qty, Rate, Type, Portion_name, Kot, Serial_No, Order_num;
    private double TRate;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPortion() {
        return Portion;
    }

    public void setPortion(String portion) {
        Portion = portion;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getKot() {
        return Kot;
    }

    public void setKot(String kot) {
        Kot = kot;
    }

    public String getPortion_name() {
        return Portion_name;
    }

    public void setPortion_name(String portion_name) {
        Portion_name = portion_name;
    }

    public String getSerial_No() {
        return Serial_No;
    }

    public void setSerial_No(String serial_No) {
        Serial_No = serial_No;
    }

    public String getOrder_num() {
        return Order_num;
    }

    public void setOrder_num(String order_num) {
        Order_num = order_num;
    }

    /**
     * The double trate sits sixth, between type and portion_name. The parameter named Serial_No
     * shadows the field, so this.Serial_No is needed there, while the other assignments reach the
     * fields directly by their capitalised names.
     */
    public MenuBillItems(String name, String portion, String qty, String rate, String type, double trate, String portion_name, String kot, String Serial_No, String order_num) {

        Name = name;
        Portion = portion;
        Qty = qty;
        Rate = rate;
        Type = type;
        TRate = trate;
        Portion_name = portion_name;
        Kot = kot;
        this.Serial_No = Serial_No;
        Order_num = order_num;
    }

    public double getTRate() {
        return TRate;
    }

    public void setTRate(double TRate) {
        this.TRate = TRate;
    }
}
