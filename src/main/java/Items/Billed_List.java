/*
 * Groups eight String values describing one table entry, from tbl_number to tbl_canregen, behind
 * getters and setters, with a constructor that fills them all. The class does no formatting or
 * arithmetic, so tbl_total and tbl_dinetime come back exactly as they were passed in.
 */
package Items;

public class Billed_List {
    /**
     * Field order here matches the constructor's parameter order, which is the only guide when
     * reading a call site, since every parameter is a String.
     */
    private String tbl_number, tbl_billnumber, tbl_dinetime, tbl_ordernumber, tbl_floorname, tbl_tblid, tbl_total, tbl_canregen;

    public String getTbl_billnumber() {
        return tbl_billnumber;
    }

    public void setTbl_billnumber(String tbl_billnumber) {
        this.tbl_billnumber = tbl_billnumber;
    }

    public String getTbl_number() {
        return tbl_number;
    }

    public void setTbl_number(String tbl_number) {
        this.tbl_number = tbl_number;
    }

    public String getTbl_dinetime() {
        return tbl_dinetime;
    }

    public void setTbl_dinetime(String tbl_dinetime) {
        this.tbl_dinetime = tbl_dinetime;
    }

    public String getTbl_ordernumber() {
        return tbl_ordernumber;
    }

    public void setTbl_ordernumber(String tbl_ordernumber) {
        this.tbl_ordernumber = tbl_ordernumber;
    }

    public String getTbl_floorname() {
        return tbl_floorname;
    }

    public void setTbl_floorname(String tbl_floorname) {
        this.tbl_floorname = tbl_floorname;
    }

    public String getTbl_tblid() {
        return tbl_tblid;
    }

    public void setTbl_tblid(String tbl_tblid) {
        this.tbl_tblid = tbl_tblid;
    }

    public String getTbl_total() {
        return tbl_total;
    }

    public void setTbl_total(String tbl_total) {
        this.tbl_total = tbl_total;
    }

    /**
     * tbl_canregen is a String like the rest, so any test a caller makes on it is a comparison
     * against the stored text, and null is possible.
     */
    public String getTbl_canregen() {
        return tbl_canregen;
    }

    public void setTbl_canregen(String tbl_canregen) {
        this.tbl_canregen = tbl_canregen;
    }
    public Billed_List(String tbl_number, String tbl_billnumber, String tbl_dinetime, String tbl_ordernumber, String tbl_floorname, String tbl_tblid, String tbl_total, String tbl_canregen) {
        this.tbl_number = tbl_number;
        this.tbl_billnumber = tbl_billnumber;
        this.tbl_dinetime = tbl_dinetime;
        this.tbl_ordernumber = tbl_ordernumber;
        this.tbl_floorname = tbl_floorname;
        this.tbl_tblid = tbl_tblid;
        this.tbl_total = tbl_total;
        this.tbl_canregen = tbl_canregen;
    }
}
