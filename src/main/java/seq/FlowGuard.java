package seq;

/** Flag holders: flags() is null on the normal path, current() is not. */
public class FlowGuard {

    public static int[] flags() {
        return null;
    }

    public static int[] current() {
        return new int[0];
    }
}
