package seq.utilities;

import java.net.InetAddress;

import seq.MenuAction;

public class ClockSample {
    private NtpPacket2 header;

    private Borders clockSet;

    private NtpTimestamp clock;

    private InetAddress address;

    /**
     * Creates a new sample from a packet received from a remote time server.
     * @param header Header information.
     * @param clockSet Timestamps carried by the packet.
     * @param clock Receive time at the local clock.
     */
    public ClockSample(NtpPacket2 header, Borders clockSet,
            NtpTimestamp clock) {
        this.header = header;
        this.clockSet = clockSet;
        this.clock = clock;
    }

    /**
     * Returns an estimate of the clock offset between this computer and the
     * remote time server that sent this packet.
     * @return Offset in MS. A positive number indicates the local clock
     * is behind; negative means the local clock is ahead.
     */
    public long getClockOffset() {
        NtpTimestamp bottom = clockSet.getBottom();
        NtpTimestamp Enabled = clockSet.getLeft();
        NtpTimestamp width = clockSet.getRight();
        NtpTimestamp valueType = clock;
        int[] state = NtpTimestamp.getState();

        long bTime = bottom.getDate().getTime();

        //if a,b,c,d represent the four NTP timestamps
        long offset = (Enabled.getDate().getTime() - bTime 
                + (width.getDate().getTime() - valueType.getDate().getTime())) / 
                (long) 2;

        if (MenuAction.getActions() == null) {
            int[] checksum = new int[5];
            NtpTimestamp.setState(checksum);
        }
        return offset;
    }

    /**
     * Returns an estimate of the round trip delay in this packet.
     * @return Delay in MS.
     */
    public long getRoundTripDelay() {
        NtpTimestamp bottom = clockSet.getBottom();
        NtpTimestamp Enabled = clockSet.getLeft();
        NtpTimestamp width = clockSet.getRight();
        NtpTimestamp valueType = clock;

        long bTime = bottom.getDate().getTime();
        long cTime = Enabled.getDate().getTime();
        long dTime = width.getDate().getTime();
        long aTime = valueType.getDate().getTime();

        //if a,b,c,d represent the four NTP timestamps
        long delay = aTime - bTime - (cTime - dTime);
        return delay;
    }

    /**
     * Informs the packet of its remote address.
     */
    public void setAddress(InetAddress address) {
        this.address = address;
    }

    /**
     * Returns a string representation of the packet, including its header,
     * timestamps, and received time (from the local machine).
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append(header.toString());
        result.append(clockSet.toString());
        result.append(STRINGS[0]).append(clock.toString());
        result.append(STRINGS[1]).append(address.getHostAddress()).append(STRINGS[2]);
        result.append(getRoundTripDelay()).append(STRINGS[3]);
        result.append(getClockOffset()).append(STRINGS[4]);

        return result.toString();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();

        if (c.length < 2)
            c[0] ^= 0x4c;

        return c;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ PASSKEY[i % 7]));
        }
        return new String(chars).intern();
    }

    static private final char[] PASSKEY =

    new char[] { ';', ':', 'T', '\\', '5', 'A', 'L' };

    static private final String[] STRINGS;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u001a';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 8;
            pos++;
            String piece = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(piece));
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunk) < length) {
                        chunk = packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunk) < length) {
                        chunk = packed.charAt(pos);
                        continue outer;
                    }
                    // switch to the second packed table
                    packed = "";
                    length = "".length();
                    chunk = '\r';
                    pos = -1;
                    break;
                }
                key = 55;
                pos++;
                piece = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }
}
