package seq;

/** Flag holder of the selection actions: not null on the normal path. */
public class AppEventBus {

    public static int[] getIds() {
        return new int[0];
    }
}
