/*
 * Holds seven String values for one combo cart line, with a getter and setter for each. The fields
 * have package access, so other classes in Items can read or change them directly, bypassing the
 * setters.
 */
package Items;

public class ComboCartItems {
    String sl_no,order_num,cod_count_combo_ordering,combo_name,quantity,rate,cod_id;

    public String getCod_id() {
        return cod_id;
    }

    public void setCod_id(String cod_id) {
        this.cod_id = cod_id;
    }

    /**
     * Sets six fields but not sl_no, which stays null until setSl_no is called, so getSl_no on a
     * freshly built instance returns null.
     */
    public ComboCartItems(String order_num, String cod_count_combo_ordering, String combo_name, String quantity, String rate,String cod_id) {
        this.order_num = order_num;
        this.cod_count_combo_ordering = cod_count_combo_ordering;
        this.combo_name = combo_name;
        this.quantity = quantity;
        this.rate = rate;
        this.cod_id = cod_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getSl_no() {
        return sl_no;
    }

    public void setSl_no(String sl_no) {
        this.sl_no = sl_no;
    }

    public String getCod_count_combo_ordering() {
        return cod_count_combo_ordering;
    }

    public void setCod_count_combo_ordering(String cod_count_combo_ordering) {
        this.cod_count_combo_ordering = cod_count_combo_ordering;
    }

    public String getCombo_name() {
        return combo_name;
    }

    public void setCombo_name(String combo_name) {
        this.combo_name = combo_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * quantity and rate are independent text values and nothing here multiplies them, so a line
     * total has to be derived by the caller.
     */
    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
