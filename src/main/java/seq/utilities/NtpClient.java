package seq.utilities;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

import seq.KeyHasher;
import seq.app.Application;

/**
 *
 * NtpClient provides a method to query the system time
 * of a remote host. This is used for time synchronization.
 * The remote server must support the simple NTP protocol.
 * NtpClient is a singleton.
 *
 */
public class NtpClient {
    public static final String[] servers;
    private DatagramSocket socket;
    private static NtpClient instance;
    private static final String[] strings;

/**
*
* Singleton accessor
*
*/
static public NtpClient getInstance() throws SocketException {
    if (null == instance)
        instance = new NtpClient(strings[3]);
    return instance;
}
/**
*
* Private constructor: obtain socket for communication with time server
*
*/
private NtpClient(String myIP ) throws SocketException {
    // the local port is derived from the codec's key
    int[] codes = KeyHasher.computeKey(myIP);
    int portNumber = codes[2] + 2;
    socket = new DatagramSocket(portNumber);
    socket.setSoTimeout(180000);
}
/**
*
* Send a datagram packet to the remote host
*
*/
private void send(NtpPacket pkt) throws IOException {
    socket.send(pkt.getPacket());
}
/**
*
* Receive the datagram packet from the remote host.
*
*/
private void receive(NtpPacket pkt) throws IOException {
    socket.receive(pkt.getPacket());
    pkt.setServerTime(new NtpTimestamp(new Date()));
}
/**
*
* Query the remote host for its system time.
* Return the result as a ClockSample.
*
*/
private ClockSample query(String host, int port) throws IOException {
    InetAddress address = InetAddress.getByName(host);
    NtpPacket pkt1 = new NtpPacket(address, port);
    NtpPacket pkt2 = new NtpPacket();
    send(pkt1);
    receive(pkt2);
    return pkt2.createResult();
}
/**
*
* Return an estimate of the remote server's clock,
* or null if the query fails.
*
*/
public Date queryTime(String host, int port) {
    Date date = null;
    try {
        ClockSample s = query(host, port);
        long ms = s.getClockOffset();
        date = new Date(System.currentTimeMillis() + ms);
    } catch (Throwable t) {
        Application.logException(strings[5], t);
    }
    return date;
}
/**
*
* Convenience variant for default port (123)
*
*/
public Date getTime(String host) {
    return queryTime(host, 123);
}
/**
*
* Return a random NTP server.
*
*/
public static String randomServer() {
    int n = NtpClient.servers.length;
    double d = Math.random() * n;
    int i = (int) d;
    return NtpClient.servers[i];
}

static {
    String[] decoded = new String[8];
    int count = 0;
    String encoded = "";
    int total = "".length();
    char chunkLength = '\u000f';
    int pos = -1;
    if (total > 0) pass: while (true) {
        int key = 88;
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
                    chunkLength = '\u000e';
                    pos = -1;
                    break;
            }
            key = 87;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            stage = 0;
        }
    }
    strings = decoded;
    String[] source = decoded;
    servers = new String[] {source[1], source[6], source[4], source[7], source[2], source[0]};
}

private static char[] toDecodeChars(String text) {
    char[] chars = text.toCharArray();
    final int minLength = 2;
    if (chars.length < minLength) {
        chars[0] ^= '\u0020';
    }
    return chars;
}

private static String decode(int key, char[] chars) {
    int index = chars.length;
    while (index > 0) {
        index--;
        switch (index % 7) {
            case 0 : 
                chars[index] ^= 114 ^ key;
                continue;
            case 1 : 
                chars[index] ^= 32 ^ key;
                continue;
            case 2 : 
                chars[index] ^= 117 ^ key;
                continue;
            case 3 : 
                chars[index] ^= 44 ^ key;
                continue;
            case 4 : 
                chars[index] ^= 96 ^ key;
                continue;
            case 5 : 
                chars[index] ^= 14 ^ key;
                continue;
            case 6 : 
                chars[index] ^= 32 ^ key;
                continue;
        }
    }
    return new String(chars).intern();
}
}
