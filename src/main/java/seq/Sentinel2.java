/*
 * Singleton edit action registered under ActionIds.sentinel, built once at class load with
 * useAltAction switched on.
 */
package seq;

public class Sentinel2 extends AbstractEditAction2 {

    private static Sentinel2 instance = new Sentinel2();

    private final boolean enabled = true;

    private Sentinel2() {

        super(ActionIds.sentinel);
        useAltAction = true;
    }

    public static Sentinel2 getInstance() {

        return instance;
    }
}
