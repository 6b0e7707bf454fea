/*
 * Stores one entry of a combo listing as six text values plus a selection flag. The constructor
 * fills the six text fields, and the flag starts false and changes only through setSelected, so
 * code that marks entries as chosen can flip it without rebuilding the object.
 */
package Items;

public class MenuComboList {


    /**
     * These six fields have no access modifier, so other classes in the Items package can read and
     * write them directly without the getters and setters.
     */
    String menu;
    String qty;
    String menu_sale_type;
    String menu_add;
    String label;
    String cod_combo_pack_id;

    public MenuComboList(String menu, String qty, String menu_sale_type, String menu_add, String label,String cod_combo_pack_id ) {
        this.menu = menu;
        this.qty = qty;
        this.menu_sale_type = menu_sale_type;
        this.menu_add = menu_add;
        this.label = label;
        this.cod_combo_pack_id=cod_combo_pack_id;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getMenu_sale_type() {
        return menu_sale_type;
    }

    public void setMenu_sale_type(String menu_sale_type) {
        this.menu_sale_type = menu_sale_type;
    }

    public String getMenu_add() {
        return menu_add;
    }

    public void setMenu_add(String menu_add) {
        this.menu_add = menu_add;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCod_combo_pack_id() {
        return cod_combo_pack_id;
    }

    public void setCod_combo_pack_id(String cod_combo_pack_id) {
        this.cod_combo_pack_id = cod_combo_pack_id;
    }

    /**
     * Not a constructor argument: each new instance starts unselected, and only setSelected
     * changes that.
     */
    private boolean isSelected =false;
    public void setSelected(boolean selected){
        isSelected = selected;
    }
    public boolean isSelected(){
        return isSelected;
    }

}
