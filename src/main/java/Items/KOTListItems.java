/*
 * Wraps a single String kot value with a getter, a setter and a one-argument constructor.
 */
package Items;

public class KOTListItems {
    private String kot;

    public String getKot() {
        return kot;
    }

    public void setKot(String kot) {
        this.kot = kot;
    }

    public KOTListItems(String kot) {
        this.kot = kot;
    }
}
