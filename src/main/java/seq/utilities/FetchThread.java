package seq.utilities;

import java.io.IOException;
import java.util.Date;

import seq.app.Application;

/**
 * Retrieve the local time from a remote host.
 */
public class FetchThread extends Thread {
private Date date;
private boolean success;
private String host;
    private static final String[] strings;
/**
 *
 * Create a thread to fetch the local time of the remote host.
 *
 */
public FetchThread(String host) {
	super(strings[1]);
	setDaemon(true);
	this.host = host;
	this.setPriority(NORM_PRIORITY - 1);
}
/**
 *
 * Method that executes when start is called.
 *
 */
@Override
public void run() {
	try {
		this.success = false;
		this.date = DateFormatter.fetchDate(host);
		if (date != null) {
			success = true;
			StringBuilder sb = new StringBuilder();
			sb.append(strings[2]).append(host).append(strings[0]).append(date);
			Application.logMessage(sb.toString());
		}
	}
	catch (IOException e) {
		Application.logException(strings[4], e);
	}
	catch (Throwable e) {
		Application.logException(strings[3], e);
	}
}
/**
 *
 * Return true for success, false for failure.
 *
 */
public boolean isSuccess() {
	return this.success;
}
/**
 *
 * Return the Date.
 *
 */
public Date getDate() {
	return this.date;
}
    
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int total = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        if (total > 0) pass: while (true) {
            int key = 104;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toDecodeChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < total) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break pass;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < total) {
                            chunkLength = encoded.charAt(pos);
                            continue pass;
                        }
                        // second block of encoded strings
                        encoded = "";
                        total = "".length();
                        chunkLength = '\u0025';
                        pos = -1;
                        break;
                }
                key = 5;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
    
    private static char[] toDecodeChars(String text) {
        char[] chars = text.toCharArray();
        final int minLength = 2;
        if (chars.length < minLength) {
            chars[0] ^= '\u0058';
        }
        return chars;
    }
    
    private static String decode(int key, char[] chars) {
        int index = chars.length;
        while (index > 0) {
            index--;
            switch (index % 7) {
                case 0 : 
                    chars[index] ^= 51 ^ key;
                    continue;
                case 1 : 
                    chars[index] ^= 123 ^ key;
                    continue;
                case 2 : 
                    chars[index] ^= 14 ^ key;
                    continue;
                case 3 : 
                    chars[index] ^= 3 ^ key;
                    continue;
                case 4 : 
                    chars[index] ^= 25 ^ key;
                    continue;
                case 5 : 
                    chars[index] ^= 25 ^ key;
                    continue;
                case 6 : 
                    chars[index] ^= 88 ^ key;
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
