/*
 * Describes one occupied entry: id, time, number, order, table id, staff name and id, status,
 * prefix and bill number, all as text. The ten-argument constructor sets every field, and the
 * accessors afterwards read or replace single fields without any checks or derived values.
 */
package Items;

public class Occupied_List {

    private String occ_staffname;
    private String occ_status;
    private String occ_id;
    private String occ_time;
    private String occ_num;
    private String occ_order;
    private String occ_tableid;
    private String occ_prefix;
    private String occ_staffid;
    private String occ_bill_number;


    /**
     * The argument order differs from the field declaration order: id, time, number, order, table
     * id, staff name, status, prefix, staff id, bill number. The field list is no guide to the
     * call order.
     */
    public Occupied_List(String occ_id1, String occ_time1, String occ_num1, String occ_order1,
                         String occ_tableid,String occ_staffname, String occ_status,
                         String occ_prefix,String staffid,String occ_bill_number1) {
        this.occ_id = occ_id1;
        this.occ_time = occ_time1;
        this.occ_num = occ_num1;
        this.occ_order = occ_order1;
        this.occ_tableid = occ_tableid;
        // Staff name and status are set through their setters rather than by direct assignment.
        // The setters are plain assignments, so the result is the same, but any logic later added
        // to them would also run during construction.
        this.setOcc_staffname(occ_staffname);
        this.setOcc_status(occ_status);
        this.occ_prefix = occ_prefix;
        // The parameter is called staffid, not occ_staffid, and it fills the occ_staffid field.
        this.occ_staffid = staffid;
        // No this. prefix is needed because the parameter is named occ_bill_number1 and does not
        // hide the field; the bare name here refers to the field.
        occ_bill_number = occ_bill_number1;

    }



    public String getOcc_staffid() {
        return occ_staffid;
    }

    public void setOcc_staffid(String occ_staffid) {
        this.occ_staffid = occ_staffid;
    }



    public String getOcc_prefix() {
        return occ_prefix;
    }

    public void setOcc_prefix(String occ_prefix) {
        this.occ_prefix = occ_prefix;
    }

    public String getOcc_id() {
        return occ_id;
    }

    public void setOcc_id(String occ_id) {
        this.occ_id = occ_id;
    }

    public String getOcc_time() {
        return occ_time;
    }

    public void setOcc_time(String occ_time) {
        this.occ_time = occ_time;
    }

    public String getOcc_num() {
        return occ_num;
    }

    public void setOcc_num(String occ_num) {
        this.occ_num = occ_num;
    }

    public String getOcc_order() {
        return occ_order;
    }

    public void setOcc_order(String occ_order) {
        this.occ_order = occ_order;
    }

    public String getOcc_tableid() {
        return occ_tableid;
    }

    public void setOcc_tableid(String occ_tableid) {
        this.occ_tableid = occ_tableid;
    }

    public String getOcc_staffname() {
        return occ_staffname;
    }

    public void setOcc_staffname(String occ_staffname) {
        this.occ_staffname = occ_staffname;
    }

    public String getOcc_status() {
        return occ_status;
    }

    public void setOcc_status(String occ_status) {
        this.occ_status = occ_status;
    }

    public String getOcc_bill_number() {
        return occ_bill_number;
    }

    public void setOcc_bill_number(String occ_bill_number) {
        this.occ_bill_number = occ_bill_number;
    }
}
