/*
 * Represents one cart line with an int serial_num and twenty-one String fields, each reachable by
 * a getter and setter. The thirteen-argument constructor fills menuid through single_rate only,
 * while the twenty-two-argument one fills every field. Which constructor built an instance
 * therefore decides whether portion_short_code, the unit and rate extras and dynamcitype start as
 * null. Every value except serial_num is text, so quantities and rates must be parsed by the
 * caller.
 */
package Items;

public class Cart_Items {
    /**
     * serial_num is an int kept separate from the String slnum. The shorter constructor never sets
     * it, so it stays 0 until setSerial_num is called.
     */
    private int serial_num;
    /**
     * Field names are used as declared, including meunname, prefence_drop and prefernce_text, and
     * each getter and setter follows the same spelling.
     */
    private String  menuid,meunname,branchid,mulrate,portionid,portionname,prefence_drop,prefernce_text,ter_qty,slnum,ordernum,ratetype,single_rate,portion_short_code,
    unit_type,unit_weight,unit_id,base_unit_id,base_rate,menu_type,dynamcitype;

    public String getDynamcitype() {
        return dynamcitype;
    }

    public void setDynamcitype(String dynamcitype) {
        this.dynamcitype = dynamcitype;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getMeunname() {
        return meunname;
    }

    public void setMeunname(String meunname) {
        this.meunname = meunname;
    }

    public String getBranchid() {
        return branchid;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public String getMulrate() {
        return mulrate;
    }

    public void setMulrate(String mulrate) {
        this.mulrate = mulrate;
    }

    public String getPortionid() {
        return portionid;
    }

    public void setPortionid(String portionid) {
        this.portionid = portionid;
    }

    public String getPortionname() {
        return portionname;
    }

    public void setPortionname(String portionname) {
        this.portionname = portionname;
    }

    public String getPrefence_drop() {
        return prefence_drop;
    }

    public void setPrefence_drop(String prefence_drop) {
        this.prefence_drop = prefence_drop;
    }

    public String getPrefernce_text() {
        return prefernce_text;
    }

    public void setPrefernce_text(String prefernce_text) {
        this.prefernce_text = prefernce_text;
    }

    public String getTer_qty() {
        return ter_qty;
    }

    /**
     * ter_qty is stored as text, so changing the quantity here does not recompute any rate held in
     * the other fields.
     */
    public void setTer_qty(String ter_qty) {
        this.ter_qty = ter_qty;
    }

    public String getSlnum() {
        return slnum;
    }

    public void setSlnum(String slnum) {
        this.slnum = slnum;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getRatetype() {
        return ratetype;
    }

    public void setRatetype(String ratetype) {
        this.ratetype = ratetype;
    }

    public String getSingle_rate() {
        return single_rate;
    }

    /**
     * single_rate, mulrate and base_rate are separate text values, and nothing here relates them,
     * so any one can change without the others following.
     */
    public void setSingle_rate(String single_rate) {
        this.single_rate = single_rate;
    }

    public int getSerial_num() {
        return serial_num;
    }

    /**
     * There is no range check, so negative or repeated serial numbers are accepted as given.
     */
    public void setSerial_num(int serial_num) {
        this.serial_num = serial_num;
    }

    /**
     * The short form leaves serial_num at 0 and the eight later fields, portion_short_code through
     * dynamcitype, at null. Code that reads getUnit_type or getBase_rate on such an instance must
     * handle null or set those fields first.
     */
    public Cart_Items(String menuid, String meunname, String branchid, String mulrate, String portionid, String portionname, String prefence_drop, String prefernce_text, String ter_qty, String slnum, String ordernum, String ratetype, String single_rate) {
        this.menuid = menuid;
        this.meunname = meunname;
        this.branchid = branchid;
        this.mulrate = mulrate;
        this.portionid = portionid;
        this.portionname = portionname;
        this.prefence_drop = prefence_drop;
        this.prefernce_text = prefernce_text;
        this.ter_qty = ter_qty;
        this.slnum = slnum;
        this.ordernum = ordernum;
        this.ratetype = ratetype;
        this.single_rate = single_rate;
    }

    /**
     * The full form assigns all twenty-two values in parameter order. Because twenty-one of them
     * are Strings, a swapped pair such as unit_id and base_unit_id compiles and silently stores
     * each value under the other's name.
     */
    public Cart_Items(int serial_num, String menuid, String meunname, String branchid, String mulrate, String portionid, String portionname, String prefence_drop, String prefernce_text, String ter_qty, String slnum, String ordernum, String ratetype, String single_rate, String portion_short_code, String unit_type, String unit_weight, String unit_id, String base_unit_id, String base_rate, String menu_type,String dynamcitype) {
        this.serial_num = serial_num;
        this.menuid = menuid;
        this.meunname = meunname;
        this.branchid = branchid;
        this.mulrate = mulrate;
        this.portionid = portionid;
        this.portionname = portionname;
        this.prefence_drop = prefence_drop;
        this.prefernce_text = prefernce_text;
        this.ter_qty = ter_qty;
        this.slnum = slnum;
        this.ordernum = ordernum;
        this.ratetype = ratetype;
        this.single_rate = single_rate;
        this.portion_short_code = portion_short_code;
        this.unit_type = unit_type;
        this.unit_weight = unit_weight;
        this.unit_id = unit_id;
        this.base_unit_id = base_unit_id;
        this.base_rate = base_rate;
        this.menu_type = menu_type;
        this.dynamcitype = dynamcitype;
    }

    public String getPortion_short_code() {
        return portion_short_code;
    }

    public void setPortion_short_code(String portion_short_code) {
        this.portion_short_code = portion_short_code;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getUnit_weight() {
        return unit_weight;
    }

    public void setUnit_weight(String unit_weight) {
        this.unit_weight = unit_weight;
    }

    public String getBase_unit_id() {
        return base_unit_id;
    }

    public void setBase_unit_id(String base_unit_id) {
        this.base_unit_id = base_unit_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getBase_rate() {
        return base_rate;
    }

    public void setBase_rate(String base_rate) {
        this.base_rate = base_rate;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(String menu_type) {
        this.menu_type = menu_type;
    }
}
