package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The network adapters of the machine and the slots of their addresses: an
 * address (its text) maps to a slot number; the three adapters ranked first
 * give the primary, secondary and tertiary slot.
 */
public class NetworkClock {

    /** The number of slots an address maps to. */
    static final int SLOTS = 1024;

    /** The adapters, best ranked first once sorted. */
    static List<ScoredEntry> interfaces = new ArrayList<>();

    static int primarySlot = -1;
    static int secondarySlot = -1;
    static int tertiarySlot = -1;

    /** The slot of an address given as the bytes of its text; separators and case do not count. */
    static int slotFromBytes(byte[] address) {
        int hash = 0;
        for (byte b : address) {
            int digit = Character.digit((char) (b & 0xff), 16);
            if (digit < 0) {
                continue;
            }
            hash = (hash * 16 + digit) % 65521;
        }
        return hash % SLOTS;
    }

    /** The slot as three hexadecimal digits. */
    static String encodeSlot(int slot) {
        String hex = Integer.toHexString(slot);
        while (hex.length() < 3) {
            hex = "0" + hex;
        }
        return hex;
    }

    static boolean isKnownSlot(int slot) {
        return slot >= 0 && (slot == primarySlot || slot == secondarySlot || slot == tertiarySlot);
    }

    /**
     * Orders the addresses as their adapters are ranked: those of ranked adapters
     * first, in the adapters' order, then the others as they were.
     */
    static void matchInterfaceTimes(Vector<byte[]> addresses, List<ScoredEntry> adapters) {
        Vector<byte[]> ordered = new Vector<>(addresses.size());
        for (ScoredEntry adapter : adapters) {
            String name = ScoredEntry.getName(adapter);
            for (byte[] address : addresses) {
                if (!ordered.contains(address) && new String(address).equalsIgnoreCase(name)) {
                    ordered.add(address);
                }
            }
        }
        for (byte[] address : addresses) {
            if (!ordered.contains(address)) {
                ordered.add(address);
            }
        }
        addresses.clear();
        addresses.addAll(ordered);
    }

    /** Takes the slots of the first three addresses, once ordered by the adapters. */
    static void applyServerTimes(Vector<byte[]> addresses) {
        matchInterfaceTimes(addresses, interfaces);
        primarySlot = addresses.size() > 0 ? slotFromBytes(addresses.get(0)) : -1;
        secondarySlot = addresses.size() > 1 ? slotFromBytes(addresses.get(1)) : -1;
        tertiarySlot = addresses.size() > 2 ? slotFromBytes(addresses.get(2)) : -1;
    }
}
