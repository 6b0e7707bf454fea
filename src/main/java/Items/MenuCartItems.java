/*
 * Holds one cart line as plain text: the order and serial number, branch, menu and portion ids and
 * names, quantity, preference fields, rate, estimated time, type values, kot counter and menu
 * type. An instance is filled once by one of two constructors and can then be read or changed
 * field by field through the getters and setters. No method computes, parses or validates
 * anything, so every value comes back exactly as it was passed in, including null or empty
 * strings.
 */
package Items;

public class MenuCartItems {




    /**
     * Every field is a String, even quantity, rate and est_time, so any sum, comparison or price
     * calculation has to parse the text where it is used; nothing here checks the format.
     */
    private String order_num;
    private String sl_no;
    private String branchid;
    private String menu_id;
    private String menu_name;
    private String portion_id;
    private String portion_name;
    private String quantity;
    private String preference_id;
    private String preference_text;

    private String rate;
    private String est_time;
    private String type;
    private String dynamcitype;
    private String kot_counter;
    private String menu_type;
    /**
     * preference_drop is set only by the seventeen-argument constructor or its setter; the
     * sixteen-argument constructor leaves it null.
     */
    private String preference_drop;

    /**
     * Getters and setters store and return the field unchanged; a setter accepts null or an empty
     * string without complaint.
     */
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

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getPortion_id() {
        return portion_id;
    }

    public void setPortion_id(String portion_id) {
        this.portion_id = portion_id;
    }

    public String getPortion_name() {
        return portion_name;
    }

    public void setPortion_name(String portion_name) {
        this.portion_name = portion_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPreference_id() {
        return preference_id;
    }

    public void setPreference_id(String preference_id) {
        this.preference_id = preference_id;
    }

    public String getPreference_drop() {
        return preference_drop;
    }

    public void setPreference_drop(String preference_drop) {
        this.preference_drop = preference_drop;
    }

    public String getPreference_text() {
        return preference_text;
    }

    public void setPreference_text(String preference_text) {
        this.preference_text = preference_text;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getEst_time() {
        return est_time;
    }

    public void setEst_time(String est_time) {
        this.est_time = est_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getDynamcitype() {
        return dynamcitype;
    }

    public void setDynamcitype(String dynamcitype) {
        this.dynamcitype = dynamcitype;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }

    /**
     * Sixteen-argument form: each argument is copied to the field of the same base name, and
     * preference_drop stays null. Both constructors take only Strings, so the compiler chooses
     * between them by argument count alone, and adding or dropping one argument silently switches
     * forms.
     */
    public MenuCartItems(String order_num1, String sl_no1, String branchid1, String menu_id1, String menu_name1, String portion_id1, String portion_name1, String quantity1, String preference_id1, String preference_text1, String rate1, String est_time1, String type1, String dynamcitype1, String kot_counter1, String menu_type) {
        this.order_num = order_num1;
        this.sl_no = sl_no1;
        this.branchid = branchid1;
        this.menu_id = menu_id1;
        this.menu_name = menu_name1;
        this.portion_id = portion_id1;
        this.portion_name = portion_name1;
        this.quantity = quantity1;
        this.preference_id = preference_id1;
        this.preference_text = preference_text1;

        this.rate = rate1;
        this.est_time = est_time1;
        this.type = type1;
        this.dynamcitype = dynamcitype1;
        this.kot_counter = kot_counter1;
        // The parameter menu_type has the same name as the field, so the this. prefix is what
        // writes the field; without it the parameter would be assigned to itself and the field
        // would stay null.
        this.menu_type = menu_type;

    }

    /**
     * Seventeen-argument form: the same as the one above, except that preference_drop is the tenth
     * argument, between preference_id and preference_text. A caller moving from one form to the
     * other must shift every later argument by one place, or each value lands in its neighbour's
     * field.
     */
    public MenuCartItems(String order_num1, String sl_no1, String branchid1, String menu_id1, String menu_name1,
                               String portion_id1, String portion_name1, String quantity1, String preference_id1,
                         String preference_drop1,
                               String preference_text1, String rate1, String est_time1, String type1,
                               String dynamcitype1, String kot_counter1,
                         String menu_type) {
        this.order_num = order_num1;
        this.sl_no = sl_no1;
        this.branchid = branchid1;
        this.menu_id = menu_id1;
        this.menu_name = menu_name1;
        this.portion_id = portion_id1;
        this.portion_name = portion_name1;
        this.quantity = quantity1;
        this.preference_id = preference_id1;
        this.preference_drop = preference_drop1;
        this.preference_text = preference_text1;

        this.rate = rate1;
        this.est_time = est_time1;
        this.type = type1;
        this.dynamcitype = dynamcitype1;
        this.kot_counter = kot_counter1;
        this.menu_type = menu_type;

    }

    /**
     * The kot_counter accessors follow the constructors; both constructors already set this field.
     */
    public String getKot_counter() {
        return kot_counter;
    }

    public void setKot_counter(String kot_counter) {
        this.kot_counter = kot_counter;
    }
}
