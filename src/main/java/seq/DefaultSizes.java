/*
 * Supplies a fixed default size of 10 through one static method.
 */
package seq;

public class DefaultSizes {
    public static int getDefaultSize() {
        return 10;
    }
}
