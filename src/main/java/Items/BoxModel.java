package Items;

/**
 * A title and its value, both as given.
 */
public class BoxModel {
    private String title;
    private String data;

    public BoxModel(String title, String data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }
}
