/*
 * Probes a server from a daemon thread and hands the first working connection to a shared
 * LoadFuture. run tries connectTo twice: first with the IP that hostName resolves to, then with
 * the raw address string. connectTo opens a socket, reads an encrypted session index, sends a
 * hello and waits up to five seconds for a reply. On success the Connection2 goes to
 * pool.setResult; if both attempts fail, pool.recordFailure is called once. Log text comes from a
 * static string table built by mask and decode.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import seq.app.Application;

class HostProbeThread extends Thread {
    final ServerLookup owner;
    /**
     * Receives the Connection2 through setResult when a probe succeeds, or one recordFailure call
     * when both attempts fail.
     */
    private LoadFuture pool;
    private String address;
    private String hostName;
    private int port;

    public HostProbeThread(ServerLookup sl, LoadFuture lf, String addr, String host, int port) {
        super(strings[10]);
        this.owner = sl;
        // Daemon status can only be set before start, so it is set here; a probe still waiting on
        // a socket then does not keep the JVM from exiting.
        setDaemon(true);
        this.pool = lf;
        address = addr;
        hostName = host;
        this.port = port;
    }

    @Override
    public void run() {
        Application.logMessage(strings[11] + hostName + strings[0] + address + strings[6] + port);
        boolean left = false;
        // An UnknownHostException leaves left false, so the raw address below is still tried.
        try {
            left = this.connectTo(InetAddress.getByName(hostName).getHostAddress());
        }
        catch (UnknownHostException e2) {
            Application.logException(strings[8] + hostName, e2);
        }
        // fall back to the plain address when the resolved host did not answer
        if (!left) {
            left = this.connectTo(address);
        }
        // Only reached with false when both the resolved address and the raw address failed.
        if (!left) {
            this.pool.recordFailure();
        }
    }

    /**
     * Returns true only after a reply has been accepted and the connection passed to pool. Every
     * exception, including any from readSessionId or the reply cast, is logged and yields false.
     */
    private boolean connectTo(String host) {
        Connection2 conn = null;
        KeyRequest reply = null;
        boolean ok = false;
        Socket sock = null;
        int[] ciphers = Connection2.getSessionKeys();
        try {
            sock = new Socket(host, port);
            Application.logMessage(strings[3]);
            conn = new Connection2(sock);
            // The session index is read from the socket's first bytes and set on the connection
            // before the hello goes out.
            int index = readSessionId(sock);
            conn.setKeyIndex(index);
            Application.logMessage(strings[13] + host + strings[15] + port + strings[1] + index);
            conn.sendHello();
            // wait up to five seconds for a reply
            int waitTime = 5 * 1000;
            long dt = 0;
            long startTime = System.currentTimeMillis();
            // The loop runs only while getSessionKeys returned null and no reply has arrived. A
            // failing receive is logged and retried until 5000 ms pass, so a reply arriving at
            // 1200 ms ends the wait early.
            while ((dt < waitTime) && (ciphers == null) && (reply == null)) {
                try {
                    reply = conn.receive();
                }
                catch (Exception e) {
                    Application.logException(strings[14], e);
                }
                dt = System.currentTimeMillis() - startTime;
            }
            // A reply is accepted only with code 30010 when no session keys were returned.
            if ((reply == null) || (reply.getCode() != 30010)) {
                if (ciphers == null) {
                    return ok;
                }
            }
            // The connection is handed to pool before its latency is computed and logged.
            pool.setResult(conn);
            // Latency is taken from the created value of the reply's SessionToken body.
            conn.setLatency(((SessionToken) reply.getBody()).getCreated());
            long latency = conn.getLatency();
            Application.logMessage(strings[18] + conn.getId() + strings[4] + DurationUtil.formatShortDuration(latency) + strings[5] + latency + strings[16] + ((latency > 0) ? strings[19] : strings[12]));
            ok = true;
        }
        catch (IOException e) {
            String err = strings[2];
            Application.logException(err + host + strings[17] + this.port, e);
        }
        catch (BadPaddingException e) {
            String err = strings[7];
            Application.logException(err + host + strings[17] + this.port, e);
        }
        catch (IllegalBlockSizeException e) {
            String err = strings[7];
            Application.logException(err + host + strings[17] + this.port, e);
        }
        catch (Throwable e) {
            String err = strings[9];
            Application.logException(err + host + strings[17] + this.port, e);
        }
        return ok;
    }

    /**
     * Reads one block of up to 96 bytes, converts it to a hex string, decrypts it with key 1975
     * and parses the result as a decimal int.
     */
    private int readSessionId(Socket sock) throws IOException, BadPaddingException, IllegalBlockSizeException {
        InputStream in = sock.getInputStream();
        byte[] buff = new byte[96];
        // Only a single read is made; any bytes it does not fill stay zero in buff.
        in.read(buff);
        String block = CipherFactory.bytesToString(buff);
        String idAsString = CipherFactory.decryptHex(block, 1975);
        return Integer.parseInt(idAsString);
    }

//<editor-fold defaultstate="collapsed" desc="Encoder">
    private static final String[] strings;

    static {
        // Builds the 20-entry table in two passes (key 14, then key 99). Each piece's length is
        // given by the character just before it, except the first piece of each pass, whose length
        // starts at 26 or 25.
        String[] parts = new String[20];

        int i = 0;
        String s = "";
        int length = s.length();
        char ch = 26;
        int call = 14;
        boolean secondPart = false;
        int j = -1;
        if (length > 0) while (true) {
            String part = decode(call, mask(s.substring(++j, j + ch)));
            parts[i++] = part;

            if ((j += ch) < length) {
                ch = s.charAt(j);
                continue;
            }
            if (secondPart) {
                break;
            }

            s = "";
            length = s.length();
            ch = 25;
            call = 99;
            j = -1;
            secondPart = true;
        }

        strings = parts;
    }

    /**
     * Only one-character pieces get their single character flipped with 29 before decoding.
     */
    private static char[] mask(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    /**
     * XORs each character with call ^ q, where q cycles through seven values by position. For
     * example, at k = 8, k % 7 is 1, so q is 28 and with call 14 the mask is 14 ^ 28 = 18.
     */
    private static String decode(int call, char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            int q;
            switch (k % 7) {
                case 0:
                    q = 20;
                    break;
                case 1:
                    q = 28;
                    break;
                case 2:
                    q = 70;
                    break;
                case 3:
                    q = 116;
                    break;
                case 4:
                    q = 127;
                    break;
                case 5:
                    q = 112;
                    break;
                default:
                    q = 29;
                    break;
            }

            chars[k] ^= (call ^ q);
        }
        return new String(chars).intern();
    }

//</editor-fold>
}
