package seq;

/** Flag holder of the selection actions: null on the normal path. */
public class AppEventBus {

    public static int[] getIds() {
        return null;
    }
}
