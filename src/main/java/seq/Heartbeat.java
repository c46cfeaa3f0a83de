/*
 * Keeps a heartbeat file in a shared directory and checks whether other heartbeat files there are
 * still fresh. Each file holds one line: the time of its last beat in milliseconds. The
 * package-private constructor names the file, marks it for deletion on exit and starts a daemon
 * timer. allSiblingsStale lists the directory, wraps each file in a passive instance that has no
 * timer, and compares its stored time against a threshold. The static string table supplies the
 * file prefix, the log messages and the date pattern.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import seq.app.Application;
import seq.utilities.FileUtils;

public class Heartbeat {

    final String prefix;
    private File directory;
    private File file;
    String fileName;
    /**
     * Shared by every instance; it is both the timer period and the base of the recent-beating
     * window.
     */
    static long intervalMillis;
    Timer timer;
    /**
     * Each write moves lastBeat into previousBeat, so previousBeat is still zero until at least
     * two writes have happened.
     */
    private long previousBeat;
    private long lastBeat;
    
    private static final String[] strings;
    
    // Decodes the string table and sets the beat interval.
    static {
        String[] decodedStrings = new String[7];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\n';
        // Chunks are length-prefixed: the first uses the initial chunkLength, and the char after
        // each chunk gives the next one's length, which pos++ then skips.
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 116;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                String decoded = decodeString(key, toDecodeChars(chunk));
                switch (state) {
                case 0:
                    decodedStrings[index++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decodedStrings[index++] = decoded;
                    if ((pos += chunkLength) < length) {
                        chunkLength = encoded.charAt(pos);
                        continue outer;
                    }
                    // When the first table runs out, the loop moves to a second table decoded with
                    // key 98, and state 0 ends the loop once that table is used up.
                    encoded = "";
                    length = ""
                            .length();
                    chunkLength = '\u0016';
                    pos = -1;
                    break;
                }
                key = 98;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
        strings = decodedStrings;
        intervalMillis = 300000L;
    }

    Heartbeat(File directory) {
        prefix = strings[0];
        this.directory = directory;
        String temp = formatNow();
        // The formatted time makes the name differ between instances created at different moments,
        // while the prefix lets siblings be recognised.
        fileName = strings[0] + temp;

        file = new File(this.directory, fileName);
        file.deleteOnExit();
        // The task is scheduled with zero delay, so file must be set before this call.
        startTimer();
    }

	/*
     * Returns true when no heartbeat file in the directory is fresh; stale
     * heartbeat files found along the way are removed.
     */
    public boolean allSiblingsStale(long exclusionMaxAgeMillis) {
    	int[] flags = AppUtils.getState();
        File[] temps = directory.listFiles(new TempFileFilter(this, null));
        if ((temps == null) || (temps.length == 0)) {
            return true;
        }
        long threshold = effectiveTimeout(exclusionMaxAgeMillis);
        for (int i = 0; i < temps.length; i++) {
            File hf = temps[i];
            // The passive instance has no timer and zero beat fields, and stopping it only deletes
            // the file.
            Heartbeat h = new Heartbeat(hf, false);
            if (flags != null) {
                return h.isExpired(threshold);
            }
            if (!h.isExpired(threshold)) {
                return false;
            }
            Application.logMessage(strings[5] + hf);
            h.stop();
            if (flags != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * With intervalMillis at 300000, a recently beating instance uses 360000 ms whatever value is
     * passed in.
     */
    private long effectiveTimeout(long given) {
        // While this heartbeat has been beating recently, use a threshold
        // slightly above the beat interval instead of the given one.
        if (isRecentlyBeating()) {
            return (long) (intervalMillis * 1.2);
        }
        return given;
    }

    /**
     * previousBeat greater than lastBeat means the clock went backwards, so that case counts as
     * not beating; otherwise the previous beat must be within 600000 ms of now.
     */
    private boolean isRecentlyBeating() {
        if (previousBeat <= 0) {
            return false;
        }
        if (previousBeat > lastBeat) {
            return false;
        }
        long now = System.currentTimeMillis();
        long diff = now - previousBeat;
        if (diff > (2*intervalMillis)) {
            return false;
        }
        return true;
    }

    /**
     * Any read or parse failure, including an empty file where parseLong gets null, counts as
     * expired. For example, with last at 1000 and a threshold of 360000, the file is expired once
     * now passes 361000.
     */
    private boolean isExpired(long threshold) {
        try {
            long last = readTimestamp();
            long now = System.currentTimeMillis();
            return now > (last + threshold);
        } catch (IOException e) {
            Application.logException(strings[4] + file, e);
        } catch (Throwable t) {
            Application.logException(strings[1] + file, t);
        }
        return true;
    }

    private long readTimestamp() throws IOException {
    	BufferedReader reader = null;
    	try {
	        reader = new BufferedReader(new FileReader(file));
	        // Only the first line is read, and that is all writeTimestamp writes.
	        String timestamp = reader.readLine();
	        return Long.parseLong(timestamp);
    	} finally {
    		if (reader != null)
    			reader.close();
    	}
    }

    /**
     * The boolean only sets this overload apart from the public-facing constructor; no file name
     * is generated and no timer starts.
     */
    private Heartbeat(File f, boolean dummy) {
        prefix = strings[0];
        this.file = f;
        directory = f.getParentFile();
        fileName = f.getName();
    }

    public void stop() {
        try {
        	
            // Passive instances have a null timer, so only the file is deleted.
            if (timer != null) {
                timer.cancel();
            }
            FileUtils.delete(file);

        } catch (IOException e) {
            Application.logException(strings[3] + file, e);
        }
    }

    private String formatNow() {
        Date now = new Date();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat millis = new SimpleDateFormat(strings[6]);
        return millis.format(now);
    }

    private void startTimer() {
        // A daemon timer thread does not keep the JVM alive once other threads end.
        timer = new Timer(true);
        timer.schedule(new BeatTask(this, null), 0, intervalMillis);
    }

    final void beat() {
        writeTimestamp(System.currentTimeMillis());
    }

    final void writeTimestamp(long time) {
        previousBeat = lastBeat;
        lastBeat = time;

        PrintWriter out = null;
        try {
            // FileWriter truncates the file, so it holds only the latest time.
            out = new PrintWriter(new FileWriter(file));
            out.println(Long.toString(time));
            out.flush();
        } catch (IOException e) {
            Application.logException(strings[2], e);
        } finally {
        	if (out != null)
        		out.close();
        }
    }

private static char[] toDecodeChars(String s) {
    char[] chars = null;
    chars = s.toCharArray();
    // A single-char chunk is XORed with 20 first, and longer chunks pass through unchanged.
    if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 20);
    }
    return chars;
}

private static String toString(char[] c) {
    return new String(c);
}

private static String decodeString(int salt, char[] s) {
    int limit = s.length;
    for (int i = 0; i < limit; i++) {
        // Each char is XORed with salt XOR one of seven constants chosen by position modulo 7, so
        // decoding the same input twice restores it.
        switch (i % 7) {
        case 0:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 7)));
            break;
        case 1:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 123)));
            break;
        case 2:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 5)));
            break;
        case 3:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 102)));
            break;
        case 4:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 74)));
            break;
        case 5:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 10)));
            break;
        default:
            s[i] = ((char) (s[i] ^ (char) (salt ^ 20)));
        }
    }
    return toString(s).intern();
}

}
