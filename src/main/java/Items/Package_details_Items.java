/*
 * Holds one item row as six text values: serial number, bill number, menu name, portion, quantity
 * and status. The constructor sets all six, and the accessors read or replace them one at a time
 * with no checks.
 */
package Items;

public class Package_details_Items {

    /**
     * All six fields are declared together as Strings; each is assigned by the constructor, so
     * they are only null if null is passed in.
     */
    private String slnum,billnum,menuname,portion,qty,status;

    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }



    public String getSlnum() {
        return slnum;
    }

    public void setSlnum(String slnum) {
        this.slnum = slnum;
    }

    public String getBillnum() {
        return billnum;
    }

    public void setBillnum(String billnum) {
        this.billnum = billnum;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * The arguments follow the declaration order on the field line: slnum, billnum, menuname,
     * portion, qty, status.
     */
    public Package_details_Items(String slnum1, String billnum1, String menuname1, String portion1, String qty1, String status1) {
        this.slnum = slnum1;
        this.billnum = billnum1;
        this.menuname = menuname1;
        this.portion = portion1;
        this.qty = qty1;
        this.status = status1;
    }
}
