/*
 * Stores a counter id, name and checklist value as Strings, set together by the constructor and
 * changed one at a time through setters.
 */
package Items;

public class CounterList {
    private String counterid,countername,checklist;

    public String getCounterid() {
        return counterid;
    }

    public void setCounterid(String counterid) {
        this.counterid = counterid;
    }

    public String getCountername() {
        return countername;
    }

    public void setCountername(String countername) {
        this.countername = countername;
    }

    /**
     * checklist is plain text with no parsing, so its meaning depends entirely on what the caller
     * stores.
     */
    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public CounterList(String counterid, String countername, String checklist) {
        this.counterid = counterid;
        this.countername = countername;
        this.checklist = checklist;
    }
}
