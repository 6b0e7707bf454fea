/*
 * Carries the state of one table: identifiers, status, order and staff details, timing, totals and
 * device values, plus an int count. The constructor sets every value at once, and the getters and
 * setters then read or replace them with no validation or derived fields.
 */
package Items;

public class VaccantItems {

    /**
     * Chair count, table time and final total are kept as strings, so callers must parse them
     * before doing arithmetic, and an empty or non-numeric value is stored without complaint.
     */
    private String id,num,status,ordernum,staffid,chair_actual_count,table_time,final_total,name_concat,steward_name,ts_in_access,ts_macid;
    private String pref;
    /**
     * The only numeric field, passed to the constructor as an int rather than a string.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPref() {
        return pref;
    }

    public void setPref(String pref) {
        this.pref = pref;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * Parameter order differs from the field declaration order: pref and count come right after
     * num, and name_concat comes before table_time. Positional callers must follow this signature
     * rather than the field list, or values land in the wrong fields without any error.
     */
    public VaccantItems(String id, String num,String pref,int count, String status, String ordernum, String staffid, String chair_actual_count, String name_concat, String table_time, String final_total, String steward_name, String ts_in_access, String ts_macid) {
        this.id = id;
        this.num = num;
        this.pref = pref;
        this.status = status;
        this.ordernum = ordernum;
        this.staffid = staffid;
        this.count=count;
        this.chair_actual_count = chair_actual_count;
        this.name_concat=name_concat;
        this.table_time = table_time;
        this.final_total=final_total;
        this.steward_name=steward_name;
        this.ts_in_access=ts_in_access;
        this.ts_macid = ts_macid;
    }
    public String getSteward_name() {
        return steward_name;
    }

    public void setSteward_name(String steward_name) {
        this.steward_name = steward_name;
    }

    public String getTable_time() {
        return table_time;
    }

    public void setTable_time(String table_time) {
        this.table_time = table_time;
    }


    public String getFinal_total() {
        return final_total;
    }

    public void setFinal_total(String final_total) {
        this.final_total = final_total;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getStaffid() {
        return staffid;
    }

    public void setStaffid(String staffid) {
        this.staffid = staffid;
    }

    public String getChair_actual_count() {
        return chair_actual_count;
    }

    public void setChair_actual_count(String chair_actual_count) {
        this.chair_actual_count = chair_actual_count;
    }

    public String getName_concat() {
        return name_concat;
    }

    public void setName_concat(String name_concat) {
        this.name_concat = name_concat;
    }
    /**
     * The two ts_ values are stored as given; nothing here reads or compares them.
     */
    public String getTs_in_access() {
        return ts_in_access;
    }

    public void setTs_in_access(String ts_in_access) {
        this.ts_in_access = ts_in_access;
    }

    public String getTs_macid() {
        return ts_macid;
    }

    public void setTs_macid(String ts_macid) {
        this.ts_macid = ts_macid;
    }
}
