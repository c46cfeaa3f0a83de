package seq.utilities;

import java.net.InetAddress;
import java.net.UnknownHostException;

import seq.MenuAction;

public class NtpPacket2 {
    /**
     * The data for the packet
     */
    private byte[] packet;

    /**
     * The data for a client request
     */
    public final static byte[] CLIENT_REQUEST = new byte[]{
        0x1B, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private static final String[] LABELS;

    // Decodes the label table from its encoded form
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0011';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 28;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\u0011';
                        pos = -1;
                        break;
                }
                key = 62;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        LABELS = decoded;
    }

    /**
     * Constructs a new NtpPacket from an array of bytes
     * @param packet the array of bytes containing the data
     */
    public NtpPacket2(byte[] packet) {
        this.packet = packet;
    }

    /**
     * Constructs a new NtpPacket for client contact
     */
    public NtpPacket2() {
        this(CLIENT_REQUEST);
    }

    /**
     * Returns the data of this packet
     * @return this packet's data as an array of bytes
     */
    public byte[] getData() {
        return packet;
    }

    /**
     * Returns the leap indicator
     * @return the leap indicator
     */
    public int getLeapIndicator() {
        return (packet[0] & 0xC0) >>> 6;
    }

    /**
     * Returns the NTP version
     * @return the NTP version
     */
    public int getVersion() {
        return (packet[0] & 0x38) >>> 3;
    }

    /**
     * Returns the mode
     * @return the mode
     */
    public int getMode() {
        return (packet[0] & 0x07);
    }

    /**
     * Returns the stratum
     * @return the stratum
     */
    public int getStratum() {
        return packet[1];
    }

    /**
     * Returns the poll interval
     * @return the poll interval
     */
    public int getPollInterval() {
        return (int) Math.round(Math.pow(2, packet[2]));
    }

    /**
     * Returns the precision
     * @return the precision
     */
    public double getPrecision() {
		return 1000 * Math.pow(2, packet[3]);
    }

    /**
     * Returns the root delay
     * @return the root delay
     */
    public double getRootDelay() {
        byte[] temp = new byte[4];
        System.arraycopy(packet, 4, temp, 0, 4);
        return toSeconds(temp);
    }

    /**
     * Returns the root dispersion
     * @return the root dispersion
     */
    public double getRootDispersion() {
        byte[] temp = new byte[4];
        System.arraycopy(packet, 8, temp, 0, 4);
        return toSeconds(temp);
    }

    /**
     * Returns the reference type: 0 for an IP address, 1 for a string,
     * 2 for raw bytes
     * @return the reference type
     */
    private int getReferenceType() {
        if (getMode() == 3) {
            return 2;
        } else if (getStratum() < 2) {
            return 1;
        } else if (getVersion() <= 3) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Returns the raw reference identifier
     * @return the raw reference identifier
     */
    private byte[] getRawReferenceId() {
        byte[] data = new byte[4];
        System.arraycopy(packet, 12, data, 0, 4);
        return data;
    }

    /**
     * Returns the reference IP address
     * @return the reference IP address
     * @throws UnknownHostException if the IP address can't be determined
     * @throws IllegalArgumentException if the reference is not an IP address
     */
    private InetAddress getReferenceAddress()
            throws IllegalArgumentException, UnknownHostException {
        if (getReferenceType() != 0) {
            throw new IllegalArgumentException();
        }
        return InetAddress.getByName(""
                + ByteUtils.unsignedByte(packet[12]) + ""
                + ByteUtils.unsignedByte(packet[13]) + ""
                + ByteUtils.unsignedByte(packet[14]) + ""
                + ByteUtils.unsignedByte(packet[15]));
    }

    /**
     * Returns the reference identifier string
     * @return the reference identifier string
     * @throws IllegalArgumentException if the reference is not a string
     */
    private String getReferenceString()
            throws IllegalArgumentException {
          int[] state = NtpTimestamp.getState();
        if (getReferenceType() != 1) {
            throw new IllegalArgumentException();
        }
        byte[] data = getRawReferenceId();
        int n = 0;
        while (n < data.length) {
            if (data[n] == 0 && state != null) {
                break;
            }
            n++;  
            if (state == null)
                break;
        }
        return new String(data, 0, n);
    }

    /**
     * Returns the reference identifier: an InetAddress for an address
     * reference, a String for a string reference, otherwise the raw byte[].
     * @return the reference identifier
     */
    public Object getReferenceIdentifier() {
        int refType = getReferenceType();
        Object ret = getRawReferenceId();
        try {
            if (refType == 0) {
                ret = getReferenceAddress();
            } else if (refType == 1) {
                ret = getReferenceString();
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns a string representation of the packet header
     * @return the packet as a string
     */
    @Override
    public String toString() {
        // Start with the leap indicator, version, mode, stratum, and poll
        // interval
		String result = LABELS[11] + getLeapIndicator()
                + LABELS[6] + getVersion()
                + LABELS[2] + getMode()
                + LABELS[7] + getStratum()
                + LABELS[0] + getPollInterval()
                + LABELS[5] + getPrecision()
                + LABELS[1] + getRootDelay()
                + LABELS[3] + getRootDispersion()
                + LABELS[4];

        // Now, depending on whether the reference is a string or an IP
        // address, do the rest
        int[] state = NtpTimestamp.getState();
        Object refId = getReferenceIdentifier();
        if (refId instanceof InetAddress) {
            result += LABELS[8] + (InetAddress) refId + "\n";
            if (state != null) {
                return result;
            }
            MenuAction.setActions(new MenuAction[3]);
        }
        if (refId instanceof String) {
            result += LABELS[9] + (String) refId + "\n";
            if (state != null) {
                return result;
            }
        }
        byte[] data = (byte[]) refId;
        result += LABELS[10] + data[0] + " " + data[1] + " "
                + data[2] + " " + data[3] + "\n";

        // Return that which we have built
        return result;
    }

    /**
     * Converts a 16.16 fixed-point byte array to milliseconds
     * @param data the byte array to convert
     * @return the value in milliseconds
     */
    private double toSeconds(byte[] data) {
        final byte[] h = new byte[2];
        final byte[] l = new byte[2];
        System.arraycopy(data, 0, h, 0, 2);
        System.arraycopy(data, 2, l, 0, 2);
        return ByteUtils.unsignedShort(h) * 1000L
                + ByteUtils.unsignedShort(l) * 1000L / Math.pow(2, 16);
    }

    private static char[] prepareChars(String string) {
        char[] ca = string.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 6;
        return ca;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decodeString(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 6;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (key ^ mask));
        }
        return new String(ca).intern();
    }

}
