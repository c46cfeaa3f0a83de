package seq;

/** A fatal control error; its static holders have the value with which their readers take the normal path. */
public class ControlFlags extends AppException {

    private static String flag;

    public ControlFlags(String message) {
        super(message);
    }

    public static int[] current() {
        return new int[0];
    }

    public static String[] get() {
        return new String[0];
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
        return true;
    }

    public static boolean isSet() {
        return false;
    }
}
