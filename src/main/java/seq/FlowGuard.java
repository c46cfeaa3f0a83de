package seq;

/** Flag holder: null on the normal path. */
public class FlowGuard {

    public static int[] flags() {
        return null;
    }

    public static int[] current() {
        return null;
    }
}
