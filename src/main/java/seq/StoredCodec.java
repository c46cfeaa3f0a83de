package seq;

/**
 * The algorithm that stores data as it is: no compression (type 0).
 */
public class StoredCodec implements Codec {

    public int compress(byte[] in, int length, byte[] out, int outPos) {
        System.arraycopy(in, 0, out, outPos, length);
        return outPos + length;
    }

    public void decompress(byte[] in, int inPos, int inLength, byte[] out, int outPos, int outLength) {
        System.arraycopy(in, inPos, out, outPos, outLength);
    }

    public int getId() {
        return 0;
    }
}
