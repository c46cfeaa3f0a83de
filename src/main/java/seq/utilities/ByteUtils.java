package seq.utilities;

/**
 * Conversions between bytes and numbers (network byte order).
 */
public class ByteUtils {

    private ByteUtils() {
    }

    public static short unsignedByte(byte b) {
        return (short) (b & 0xff);
    }

    /** The big-endian unsigned value of two bytes. */
    public static int unsignedShort(byte[] b) {
        return (unsignedByte(b[0]) << 8) | unsignedByte(b[1]);
    }

    /** The big-endian unsigned value of up to eight bytes. */
    public static long toLong(byte[] b) {
        long value = 0;
        for (int i = 0; i < b.length; i++)
            value = (value << 8) | unsignedByte(b[i]);
        return value;
    }

    public static byte[] newBytes(int size) {
        return new byte[size];
    }
}
