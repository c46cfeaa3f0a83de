package seq;

/** A fatal control error; its static holders are null or false on the normal path. */
public class ControlFlags extends AppException {

    private static String flag;

    public ControlFlags(String message) {
        super(message);
    }

    public static int[] current() {
        return null;
    }

    public static String[] get() {
        return null;
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String value) {
        flag = value;
    }

    public static boolean abort() {
        return false;
    }

    public static boolean proceed() {
        return false;
    }

    public static boolean isSet() {
        return false;
    }
}
