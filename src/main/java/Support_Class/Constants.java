/*
 * Holds one public mutable string, type, starting as menu.
 */
package Support_Class;

public class Constants {

    public static String type="menu";

}
