package seq;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import seq.app.Application;

/**
 * Daemon thread that walks the registered connections and lets their
 * handlers serve them.
 */
public class RequestPump extends Thread {

    /**
     * Cleared to stop the thread.
     */
    private volatile boolean running = true;

    private static RequestPump instance;

    /**
     * Whether errors are shown to the user; when cleared, closed connections
     * are also removed from the cache.
     */
    private boolean interactive = true;

    /**
     * Creates the daemon thread.
     */
    private RequestPump() {
        super(texts[11] == null ? "" : texts[11]);
        setDaemon(true);
    }

    /**
     * @return the shared instance.
     */
    public static RequestPump getInstance() {
        return instance;
    }

    /**
     * Serves the registered connections one after another until stopped,
     * pausing when the end of the registry is reached.
     */
    @Override
    public void run() {
        int[] sessionKeys = Connection2.getSessionKeys();
        int index = 0;
        HandlerRegistry registry = HandlerRegistry.getInstance();
        while (running) {
            // obtain the next client in line
            Connection2 conn = registry.get(index++);
            if (conn == null) {
                index = 0;
                try {
                    sleep(100);
                    continue;
                } catch (InterruptedException ie) {
                    if (sessionKeys == null) {
                        continue;
                    }
                }
            }
            serve(conn);
            if (sessionKeys != null) {
                break;
            }
        }
    }

    /**
     * Stops the thread.
     */
    public void shutdown() {
        running = false;
        Application.logMessage(texts[0]);
        if (this.isAlive()) {
            this.interrupt();
        }
    }

    /**
     * Lets the handler of a connection serve it and logs any failure.
     *
     * @param conn the connection to serve.
     */
    private void serve(Connection2 conn) {
        HandlerPool pool = HandlerPool.getInstance();
        try {
            KeyRequest plan = conn.receive();
            if (plan != null) {
                pool.release(plan);
                conn.setState(0);
            }
        } catch (SocketTimeoutException e) {
            // Do nothing.

        } catch (EOFException e) {
            close(conn);
            Application.logMessage(
                    texts[4] +
                            conn.getHostName2() +
                            texts[13]);
        } catch (SocketException e) {
            Application.logMessage(
                    texts[7] +
                            conn.getHostName2() +
                            texts[13]);
            close(conn);
        } catch (IOException e) {
            recordError(conn);
            Application.logException(
                    texts[8] +
                            conn.getHostName2() +
                            texts[12], e);
        } catch (ParseFailure parseFailure) {
            recordError(conn);
            String caption = texts[6];
            String message = texts[2];
            if (interactive) {
                Application.showError(
                        message, caption);
            }
            Application.logException(texts[9], parseFailure);
        } catch (FormatException4 formatError) {
            recordError(conn);
            String caption = texts[5];
            String message = texts[1];
            if (interactive) {
                Application.showError(
                        message, caption);
            }
            Application.logException(texts[3], formatError);
        } catch (Throwable th) {
            recordError(conn);
            Application.logException(texts[10], th);
        }
    }

    /**
     * Counts an error of the connection; on the third error the connection
     * is closed.
     *
     * @param conn the connection that failed.
     */
    private void recordError(Connection2 conn) {
        int[] sessionKeys = Connection2.getSessionKeys();
        int errors = conn.getState();
        if (errors >= 2) {
            // close the connection once two errors were counted before
            close(conn);
            if (sessionKeys == null) {
                return;
            }
        }
        // store the number of errors encountered by the connection
        conn.setState(++errors);
    }

    /**
     * Closes the specified connection.
     *
     * @param conn the connection to close.
     */
    private void close(Connection2 conn) {
        // let the registry know this client is gone
        HandlerRegistry.getInstance().unregister(conn);
        // let the cache know this client is gone
        if (!interactive) {
            CacheManager.getInstance().remove(conn);
        }
    }

    private static final String[] texts;

    static {
        String[] result = new String[14];
        int i = 0;
        String text = "";
        int length = text.length();
        int width = '(';
        int pos = -1;
        int key = 31;
        // the constants are stored in two segments, each with its own key
        if (length > 0) while (true) {
            pos++;
            String piece = text.substring(pos, pos + width);
            result[i++] = decode(key, toKeyChars(piece));
            pos += width;
            if (pos < length) {
                width = text.charAt(pos);
                continue;
            }
            if (key == 123) {
                break;
            }
            text = "";
            length = text.length();
            width = '\u0014';
            pos = -1;
            key = 123;
        }
        texts = result;
        instance = new RequestPump();
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    private static String decode(int s, char[] chars) {
        int i = 0;
        int length = chars.length;
        while (length > i) {
            int x;
            switch (i % 7) {
                default:
                    x = 'l';
                    break;
                case 0:
                    x = 'h';
                    break;
                case 1:
                    x = '!';
                    break;
                case 2:
                    x = 7;
                    break;
                case 3:
                    x = 16;
                    break;
                case 4:
                    x = 17;
                    break;
                case 5:
                    x = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (s ^ x));
            i++;
        }
        return new String(chars).intern();
    }
}
