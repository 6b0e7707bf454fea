/*
 * Carries four String values for one line (menu_name, menu_portion, menu_rate and menu_qty), set
 * by the constructor in that order and exposed through getters and setters.
 */
package Items;

public class Bill_Details {
    private String menu_name,menu_portion,menu_rate,menu_qty;

    public Bill_Details(String menu_name, String menu_portion, String menu_rate, String menu_qty) {
        this.menu_name = menu_name;
        this.menu_portion = menu_portion;
        this.menu_rate = menu_rate;
        this.menu_qty = menu_qty;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getMenu_portion() {
        return menu_portion;
    }

    public void setMenu_portion(String menu_portion) {
        this.menu_portion = menu_portion;
    }

    public String getMenu_rate() {
        return menu_rate;
    }

    /**
     * Rate and quantity are both kept as text, so any line total must be computed by the caller
     * after parsing both.
     */
    public void setMenu_rate(String menu_rate) {
        this.menu_rate = menu_rate;
    }

    public String getMenu_qty() {
        return menu_qty;
    }

    public void setMenu_qty(String menu_qty) {
        this.menu_qty = menu_qty;
    }
}
