/*
 * Holds one row of item data as thirteen String fields, each with a getter and setter, all filled
 * at once by the positional constructor. Nothing is parsed or checked: numeric-looking values such
 * as rate, time_min, dailystock and unit_weight stay as text, so callers must convert them and
 * handle null or malformed text themselves.
 */
package Items;

public class All_items {
    /**
     * All thirteen fields are private Strings, and any of them may be null because neither the
     * constructor nor the setters reject it.
     */
    private String menuname,menuid,time_min,shortcode,rate,manualentry,dailystock,menu_kot_counter,rate_type,unit_type,base_unit_id,unit_weight,unit_id;

    public String getManualentry() {
        return manualentry;
    }

    /**
     * A plain assignment with no validation, so a later getManualentry returns exactly this
     * reference, including null.
     */
    public void setManualentry(String manualentry) {
        this.manualentry = manualentry;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getTime_min() {
        return time_min;
    }

    public void setTime_min(String time_min) {
        this.time_min = time_min;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDailystock() {
        return dailystock;
    }

    public void setDailystock(String dailystock) {
        this.dailystock = dailystock;
    }

    /**
     * Arguments are assigned strictly by position, in the same order as the field declaration.
     * Swapping two adjacent String arguments at a call site compiles silently and stores the
     * values under the wrong fields; for example, passing rate before shortcode would make
     * getShortcode return the rate text.
     */
    public All_items(String menuname, String menuid, String time_min, String shortcode, String rate, String manualentry,
                     String dailystock, String menu_kot_counter, String rate_type, String unit_type, String base_unit_id,
                     String unit_weight, String unit_id) {
        this.menuname = menuname;
        this.menuid = menuid;
        this.time_min = time_min;
        this.shortcode = shortcode;
        this.rate = rate;
        this.manualentry = manualentry;
        this.dailystock = dailystock;
        this.menu_kot_counter = menu_kot_counter;
        this.rate_type = rate_type;
        this.unit_type = unit_type;
        this.base_unit_id = base_unit_id;
        this.unit_weight = unit_weight;
        this.unit_id = unit_id;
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

    public String getBase_unit_id() {
        return base_unit_id;
    }

    public void setBase_unit_id(String base_unit_id) {
        this.base_unit_id = base_unit_id;
    }

    public String getUnit_weight() {
        return unit_weight;
    }

    public void setUnit_weight(String unit_weight) {
        this.unit_weight = unit_weight;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }
}
