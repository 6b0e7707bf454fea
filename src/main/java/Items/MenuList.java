/*
 * Holds one menu entry as text: name, id, time, a combined value, stock figures, a manual-entry
 * value, kot counter, rate and unit types, base rate and unit weight. The thirteen-argument
 * constructor sets every field at once, and the getters and setters below it only read or replace
 * single values. Nothing is parsed or checked, so numeric-looking fields such as stock, base rate
 * and weight must be converted by whoever uses them.
 */
package Items;

public class MenuList {
    /**
     * Every field is a String; stock, rate and weight values are kept as given, and null or empty
     * input is stored unchanged.
     */
    private String menu_name;
    private String menu_id;
    private String menu_time;
    private String menuconcatporrate;
    private String menu_stock;
    private String manualentry;
    private String menu_daily_stock;
    private String menu_stock_in_number;
    private String menu_kot_counter;
    private String rate_type;
    private String unit_type;
    private String base_rate;
    private String menu_unit_weight;

    /**
     * Plain accessors: each returns or replaces one field with no validation.
     */
    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public void setMenu_id(String menu_id) {
        this.menu_id = menu_id;
    }

    public String getMenu_time() {
        return menu_time;
    }

    public void setMenu_time(String menu_time) {
        this.menu_time = menu_time;
    }

    public String getMenuconcatporrate() {
        return menuconcatporrate;
    }

    public void setMenuconcatporrate(String menuconcatporrate) {
        this.menuconcatporrate = menuconcatporrate;
    }
    public String getMenu_stock() {
        return menu_stock;
    }

    public void setMenu_stock(String menu_stock) {
        this.menu_stock = menu_stock;
    }

    public String getManualentry() {
        return manualentry;
    }

    public void setManualentry(String manualentry) {
        this.manualentry = manualentry;
    }

    public String getMenu_daily_stock() {
        return menu_daily_stock;
    }

    public void setMenu_daily_stock(String menu_daily_stock) {
        this.menu_daily_stock = menu_daily_stock;
    }

    public String getMenu_stock_in_number() {
        return menu_stock_in_number;
    }

    public void setMenu_stock_in_number(String menu_stock_in_number) {
        this.menu_stock_in_number = menu_stock_in_number;
    }

    /**
     * Arguments map onto fields in the same order in which the fields are declared. Because every
     * parameter is a String, passing two values in the wrong order still compiles and simply
     * stores them in the wrong fields.
     */
    public MenuList(String menu_name1, String menu_id1, String menu_time1, String menuconcatporrate1, String menu_stock1,
                    String manualentry1, String menu_daily_stock1, String menu_stock_in_number1 ,
                    String menu_kot_counter1, String rate_type1, String unit_type1, String base_rate1,
                    String menu_unit_weight) {
        this.menu_name = menu_name1;
        this.menu_id = menu_id1;
        this.menu_time = menu_time1;
        this.menuconcatporrate = menuconcatporrate1;
        this.menu_stock = menu_stock1;
        this.manualentry = manualentry1;
        this.menu_daily_stock = menu_daily_stock1;
        this.menu_stock_in_number = menu_stock_in_number1;
        this.menu_kot_counter = menu_kot_counter1;
        this.rate_type = rate_type1;
        this.unit_type = unit_type1;
        this.base_rate = base_rate1;
        // The last parameter lacks the 1 suffix used by the others and shares the field's name, so
        // the this. prefix is what sets the field.
        this.menu_unit_weight = menu_unit_weight;

    }

    public String getMenu_unit_weight() {
        return menu_unit_weight;
    }

    public void setMenu_unit_weight(String menu_unit_weight) {
        this.menu_unit_weight = menu_unit_weight;
    }

    public String getMenu_kot_counter() {
        return menu_kot_counter;
    }

    public void setMenu_kot_counter(String menu_kot_counter) {
        this.menu_kot_counter = menu_kot_counter;
    }

    public String getRate_type() {
        return rate_type;
    }

    public void setRate_type(String rate_type) {
        this.rate_type = rate_type;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getBase_rate() {
        return base_rate;
    }

    public void setBase_rate(String base_rate) {
        this.base_rate = base_rate;
    }
}
