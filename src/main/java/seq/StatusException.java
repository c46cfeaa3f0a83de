/*
 * Application exception whose errorCode is one static value shared by the whole class, read and
 * set through static methods.
 */
package seq;

public class StatusException extends AppException {

    public StatusException() {}

    public StatusException(String message) {

        super(message);
    }

    public static void setErrorCode(int p) {

        errorCode = p;

        return;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    public static int defaultCode() {

        if (getErrorCode() == 0) {
            return 63;
        }
        return 0;
    }

    private static int errorCode;

    static {
        // At class load errorCode is still 0, so defaultCode returns 63 and 65 is never set here.
        if ((defaultCode()) == 0) {
            setErrorCode(65);
        }
    }
}
