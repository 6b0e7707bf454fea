package Items;

/**
 * A menu category: name and id, both as given.
 */
public class MenuValues {
    private String menu_name;
    private String menu_id;

    public MenuValues(String menu_name, String menu_id) {
        this.menu_name = menu_name;
        this.menu_id = menu_id;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public String getMenu_id() {
        return menu_id;
    }
}
