package seq.utilities;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * Encapsulates an NTP timestamp encoded into 8 bytes
 * { number of seconds (32 bits) } { fraction of a second (32 bits) }
 * There are (<code>2^32</code>) fractions of a second. If value of fraction equals
 * <code>2^32</code> then fractions part of timestamp equals 1 sec.
 */
public class NtpTimestamp{
    private byte[] data;
	private long seconds;				// seconds
	private long fraction;              // fraction of a second
	private Date date; 			        // standard date
	private final static long SCALE = (long)Math.pow(2, 32);
    public static NtpTimestamp ZERO;

    public NtpTimestamp(Date date) {
        this.date = date;
        encode();
    }

    public NtpTimestamp(byte[] data){
        this.data = data;
        decode();
    }

    /**
     * From bytes to long
     */
    private void decode(){
        byte[] s1 = new byte[4];
        byte[] s2 = new byte[4];

        System.arraycopy(data, 0, s1, 0, 4);
        System.arraycopy(data, 4, s2, 0, 4);

        seconds = ByteUtils.toLong(s1);
        fraction =  ByteUtils.toLong(s2);

        // Date in milliseconds
        long dateTime = (seconds * 1000) + ((fraction * 1000) / SCALE);

        Date d =  epochDate();

        date = new Date(dateTime + d.getTime());

    }

    /**
     * From long to bytes
     */
    private void encode(){
        // 1. Calcul number of seconds
        Date d =  epochDate();
        long ntpTime = date.getTime() - d.getTime();
        seconds = ntpTime / 1000;
        fraction = ((ntpTime % 1000) * SCALE) / 1000;

        // 2. From long to byte[]
        byte[] b1 = toBytes(seconds);
        byte[] b2 = toBytes(fraction);

        data = new byte[8];
        System.arraycopy(b1, 0, data, 0, 4);
        System.arraycopy(b2, 0, data, 4, 4);
    }

    private byte[] toBytes(long n){
		byte[] bytes = new byte[4];
		for (int i = 3; i >= 0; i--) {
		    bytes[i] = (byte)(n % 256);
		    n = n / 256;
		}
		return bytes;
	}

	public byte[] getData(){
        return data;
    }

    public Date getDate(){
        return date;
    }

    private Date epochDate() {
        SimpleTimeZone tz =
                new SimpleTimeZone(0,   strings[1] != null ? strings[1] : "");
        Calendar calendar = new GregorianCalendar(1900, 0, 1, 0, 0, 0);

        // Set calendar TimeZone
        calendar.setTimeZone(tz);

        return calendar.getTime();
    }

    @Override
    public String toString(){
        return date + strings[0] + fraction + "" + SCALE;
    }
    private static int[] state;

    public static void setState(int[] st) {
        state = st;
    }

    public static int[] getState() {
        return state;
    }
    private static final String[] strings;

	static {
		strings = new String[2];
		setState(new int[1]);
		final String encoded = "";
		final int totalLength = encoded.length();

		int count = 0;
		int start = 0;
		int chunkLength = 3;
		// each further chunk is preceded by a char holding its length
		if (totalLength > 0) while (true) {
			final char[] sChars = toCharArrayXor(encoded.substring(start, start + chunkLength));
			strings[count++] = decodeChars(116, sChars);
			start += chunkLength;
			if (start >= totalLength) {
				break;
			}
			chunkLength = encoded.charAt(start);
			start++;
		}

		ZERO = new NtpTimestamp(new byte[]{0,0,0,0,0,0,0,0});
	}


	private static char[] toCharArrayXor(String x) {
		char[] arr = x.toCharArray();


		if(arr.length < 2) {
			arr[0] ^= 'D';
		}

		return arr;
	}

	private static String decodeChars(int key, char[] arr) {
		final int k = arr.length;

		for (int i = 0, j = 0; k > i; j = i) {
			arr[i] ^= (char) (key ^ (j % 7 == 0 ? (char)23 : j % 7 == 1 ? (char)5 : j % 7 == 2 ? 'V' : j % 7 == 3 ? (char)80 : j % 7 == 4 ? (char)75 : j % 7 == 5 ? (char)115 : 'D'));
			++i;
		}

		return new String(arr).intern();
	}
}
