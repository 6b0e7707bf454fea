package Items;

/**
 * One name for a single-column list, with an optional id (null when not given).
 */
public class SingleItem {
    private String name;
    private String id;

    public SingleItem(String name) {
        this.name = name;
    }

    public SingleItem(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
