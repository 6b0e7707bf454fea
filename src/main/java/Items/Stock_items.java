/*
 * Holds one stock row as id, name and stock text, set by the three-argument constructor and read
 * or replaced through plain accessors.
 */
package Items;

public class Stock_items {
    private String mk_date;
    private String mk_id;
    private String mk_name;
    private String mk_stock;

    public String getMk_id() {
        return mk_id;
    }

    public void setMk_id(String mk_id) {
        this.mk_id = mk_id;
    }

    public String getMk_name() {
        return mk_name;
    }

    public void setMk_name(String mk_name) {
        this.mk_name = mk_name;
    }

    public String getMk_stock() {
        return mk_stock;
    }

    public void setMk_stock(String mk_stock) {
        this.mk_stock = mk_stock;
    }

    /**
     * The short parameter names map onto the mk_ fields: id to mk_id, name to mk_name, stock to
     * mk_stock.
     */
    public Stock_items(String id, String name, String stock){
        this.mk_id = id;
        this.mk_name = name;
        this.mk_stock = stock;
    }
}
