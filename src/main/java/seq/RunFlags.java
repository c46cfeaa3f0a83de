package seq;

/** Flag holder: its normal value is null. */
public final class RunFlags {
    private static String flag;

    private RunFlags() {
    }

    public static String getFlag() {
        return flag;
    }
}
