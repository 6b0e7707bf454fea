/*
 * Pairs a text id and an integer id with a text value for one pay mode, set by the constructor and
 * changeable through plain accessors.
 */
package Items;

public class Paymode {

    String pay_id;
    /**
     * pay_int_id is the only int field; if it is never set it defaults to 0, while the String
     * fields default to null.
     */
    int pay_int_id;
    String pay_value;

    public Paymode(String pay_id, int pay_int_id, String pay_value) {
        this.pay_id = pay_id;
        this.pay_int_id = pay_int_id;
        this.pay_value = pay_value;
    }

    public String getPay_id() {
        return pay_id;
    }

    public void setPay_id(String pay_id) {
        this.pay_id = pay_id;
    }

    public int getPay_int_id() {
        return pay_int_id;
    }

    public void setPay_int_id(int pay_int_id) {
        this.pay_int_id = pay_int_id;
    }

    public String getPay_value() {
        return pay_value;
    }

    public void setPay_value(String pay_value) {
        this.pay_value = pay_value;
    }

}
