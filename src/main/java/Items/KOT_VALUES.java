/*
 * Holds nine String values for one entry, from tab_slno to tab_mode, each with a getter and
 * setter, all set together by the constructor. Nothing is converted, so qtysh, tab_entrytime and
 * tab_status come back exactly as stored.
 */
package Items;

public class KOT_VALUES {
    private String tab_slno,tab_billno,qtysh,tab_status,tab_entrytime,tab_kotno,mr_menuname,preference,tab_mode;

    public String getTab_slno() {
        return tab_slno;
    }

    public void setTab_slno(String tab_slno) {
        this.tab_slno = tab_slno;
    }

    public String getTab_billno() {
        return tab_billno;
    }

    public void setTab_billno(String tab_billno) {
        this.tab_billno = tab_billno;
    }

    public String getQtysh() {
        return qtysh;
    }

    public void setQtysh(String qtysh) {
        this.qtysh = qtysh;
    }

    public String getTab_status() {
        return tab_status;
    }

    public void setTab_status(String tab_status) {
        this.tab_status = tab_status;
    }

    public String getTab_entrytime() {
        return tab_entrytime;
    }

    public void setTab_entrytime(String tab_entrytime) {
        this.tab_entrytime = tab_entrytime;
    }

    /**
     * tab_kotno is a String, so comparing it numerically with other values requires parsing it
     * first.
     */
    public String getTab_kotno() {
        return tab_kotno;
    }

    public void setTab_kotno(String tab_kotno) {
        this.tab_kotno = tab_kotno;
    }

    public String getMr_menuname() {
        return mr_menuname;
    }

    public void setMr_menuname(String mr_menuname) {
        this.mr_menuname = mr_menuname;
    }

    public String getPreference() {
        return preference;
    }

    /**
     * preference is accepted as given, including null, and no default is substituted.
     */
    public void setPreference(String preference) {
        this.preference = preference;
    }

    public String getTab_mode() {
        return tab_mode;
    }

    public void setTab_mode(String tab_mode) {
        this.tab_mode = tab_mode;
    }

    /**
     * All nine parameters are Strings assigned in declaration order. Swapping tab_slno and
     * tab_billno, or tab_kotno and mr_menuname, at a call site compiles without error and stores
     * each value under the other field.
     */
    public KOT_VALUES(String tab_slno, String tab_billno, String qtysh, String tab_status, String tab_entrytime, String tab_kotno, String mr_menuname, String preference, String tab_mode) {
        this.tab_slno = tab_slno;
        this.tab_billno = tab_billno;
        this.qtysh = qtysh;
        this.tab_status = tab_status;
        this.tab_entrytime = tab_entrytime;
        this.tab_kotno = tab_kotno;
        this.mr_menuname = mr_menuname;
        this.preference = preference;
        this.tab_mode = tab_mode;
    }
}
