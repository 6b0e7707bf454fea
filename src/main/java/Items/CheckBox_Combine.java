/*
 * Pairs a table number and an order number with a boolean flag; all three are public mutable
 * fields set at construction.
 */
package Items;

public class CheckBox_Combine{
    public String table_number;
    public String order_number;
    public boolean aBoolean;

    public CheckBox_Combine(String tablenum, String ordernum, boolean check) {

        this.table_number = tablenum;
        this.order_number = ordernum;
        this.aBoolean = check;
    }
}
