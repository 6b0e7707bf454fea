/*
 * Represents one kot line as text: serial number, order and kot numbers, menu name, entry time,
 * quantity, portion name, preference, status, table name and, optionally, a kot counter, selected
 * counter and type. There are two constructors: the ten-argument form leaves the last three fields
 * null, and the thirteen-argument form sets all of them. After construction the accessors read or
 * replace single fields, with no parsing or validation.
 */
package Items;

public class Ta_KotValues {
    private String sl_num;
    private String ter_orderno;
    private String ter_kotno;
    private String mr_menuname;
    private String ter_entrytime;
    private String ter_qty;
    private String pm_portionname;
    private String preference;
    private String status;
    private String tabel_name;
    /**
     * mr_kotcounter, selected_counter and type are set only by the thirteen-argument constructor
     * or their setters; with the ten-argument constructor they remain null until a setter is
     * called.
     */
    private String mr_kotcounter;
    private String selected_counter;
    private String type;


    /**
     * Plain accessors: each returns or replaces one field unchanged, including null or empty
     * values.
     */
    public String getSl_num() {
        return sl_num;
    }

    public void setSl_num(String sl_num) {
        this.sl_num = sl_num;
    }

    public String getTer_orderno() {
        return ter_orderno;
    }

    public void setTer_orderno(String ter_orderno) {
        this.ter_orderno = ter_orderno;
    }

    public String getTer_kotno() {
        return ter_kotno;
    }

    public void setTer_kotno(String ter_kotno) {
        this.ter_kotno = ter_kotno;
    }

    public String getMr_menuname() {
        return mr_menuname;
    }

    public void setMr_menuname(String mr_menuname) {
        this.mr_menuname = mr_menuname;
    }

    public String getTer_entrytime() {
        return ter_entrytime;
    }

    public void setTer_entrytime(String ter_entrytime) {
        this.ter_entrytime = ter_entrytime;
    }

    public String getTer_qty() {
        return ter_qty;
    }

    public void setTer_qty(String ter_qty) {
        this.ter_qty = ter_qty;
    }

    public String getPm_portionname() {
        return pm_portionname;
    }

    public void setPm_portionname(String pm_portionname) {
        this.pm_portionname = pm_portionname;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getMr_kotcounter() {
        return mr_kotcounter;
    }

    public void setMr_kotcounter(String mr_kotcounter) {
        this.mr_kotcounter = mr_kotcounter;
    }

    public String getSelected_counter() {
        return selected_counter;
    }

    public void setSelected_counter(String selected_counter) {
        this.selected_counter = selected_counter;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTabel_name() {
        return tabel_name;
    }

    public void setTabel_name(String tabel_name) {
        this.tabel_name = tabel_name;
    }

    /**
     * Ten-argument form: the arguments map in order onto the first ten fields, and the three
     * counter and type fields are left null.
     */
    public Ta_KotValues(String sl_num1, String ter_orderno1, String ter_kotno1, String mr_menuname1,
                        String ter_entrytime1, String ter_qty1, String pm_portionname1, String preference1,
                        String ter_statu, String tabel_name1) {
        this.sl_num = sl_num1;
        this.ter_orderno = ter_orderno1;
        this.ter_kotno = ter_kotno1;
        this.mr_menuname = mr_menuname1;
        this.ter_entrytime = ter_entrytime1;
        this.ter_qty = ter_qty1;
        this.pm_portionname = pm_portionname1;
        this.preference = preference1;
        // The status parameter is named ter_statu, and its value is stored in the status field.
        this.status = ter_statu;
        this.tabel_name = tabel_name1;
    }

    /**
     * Thirteen-argument form: it takes the same first ten arguments in the same order, followed by
     * the kot counter, selected counter and type. All arguments are Strings, so the argument count
     * alone decides which constructor runs.
     */
    public Ta_KotValues(String sl_num1, String ter_orderno1, String ter_kotno1, String mr_menuname1,
                        String ter_entrytime1, String ter_qty1, String pm_portionname1, String preference1,
                        String ter_statu, String tabel_name1,String mr_kotcounter,String selected_counter,String type) {
        this.sl_num = sl_num1;
        this.ter_orderno = ter_orderno1;
        this.ter_kotno = ter_kotno1;
        this.mr_menuname = mr_menuname1;
        this.ter_entrytime = ter_entrytime1;
        this.ter_qty = ter_qty1;
        this.pm_portionname = pm_portionname1;
        this.preference = preference1;
        this.status = ter_statu;
        this.tabel_name = tabel_name1;
        // These three parameters share their field names, so the this. prefix is what writes the
        // fields rather than reassigning the parameters.
        this.mr_kotcounter = mr_kotcounter;
        this.selected_counter = selected_counter;
        this.type = type;
    }

}
