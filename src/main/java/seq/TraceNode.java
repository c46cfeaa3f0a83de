package seq;

import java.util.Enumeration;
import java.util.Hashtable;

import seq.app.Application;

public class TraceNode {
    protected int length;
    private Hashtable children;
    protected short cachedSize = -1;
    private volatile boolean updating = false;
    private volatile boolean compressing = false;
    private volatile boolean reading = false;
    protected volatile boolean compressed = false;
    private byte[] data;
    private ConfigRecord extra;
    private BaseCodec codec;
    private int index;
    private boolean detached;
    private final Lock lock;
    protected int sourceId;
    private static final String[] strings;

    // Decodes the string table used for log messages and child keys.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0006';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 59;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorChars(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '5';
                        pos = -1;
                        break;
                }
                key = 49;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    public boolean isDetached() {
        return this.detached;
    }

    public TraceNode() {
        this.codec = new BaseCodec();
        this.index = -1;
        this.detached = false;
        this.lock = new Lock(null);
        this.sourceId = -1;
    }

    public TraceNode(byte[] data, int length) {
        this.codec = new BaseCodec();
        this.index = -1;
        this.detached = false;
        this.lock = new Lock(null);
        this.sourceId = -1;
        this.data = data;
        this.length = length;
        this.compressed = true;
    }

    public void putChild(String key, TraceNode child) {
        if (this.children == null) {
            this.children = new Hashtable();
        }
        this.children.put(key, child);
    }

    public TraceNode getChild(String key) {
        if (this.children == null) {
            return null;
        }
        return (TraceNode) this.children.get(key);
    }

    public boolean hasPrevious() {
        if (this.children == null || this.children.size() == 0) {
            return false;
        }
        TraceNode child = getPrevious();
        if (child == null || child.getLength() <= 0) {
            return false;
        }
        return true;
    }

    public TraceNode getPrevious() {
        return getChild(strings[1]);
    }

    public void setPrevious(TraceNode previous) {
        putChild(strings[1], previous);
    }

    public boolean hasNext() {
        if (this.children == null || this.children.size() == 0) {
            return false;
        }
        TraceNode child = getNext();
        if (child == null || child.getLength() <= 0) {
            return false;
        }
        return true;
    }

    public TraceNode getNext() {
        return getChild(strings[5]);
    }

    public void setNext(TraceNode next) {
        putChild(strings[5], next);
    }

    public TraceNode(int length) {
        this.codec = new BaseCodec();
        this.index = -1;
        this.detached = false;
        this.lock = new Lock(null);
        this.sourceId = -1;
        this.length = length;
        new BaseProfile(this, length);
    }

    public TraceNode(short[] valuesA, short[] valuesC, short[] valuesG, short[] valuesT) {
        this.codec = new BaseCodec();
        this.index = -1;
        this.detached = false;
        this.lock = new Lock(null);
        this.sourceId = -1;
        createBlock(valuesA, valuesC, valuesG, valuesT);
    }

    public BaseProfile createBlock(short[] valuesA, short[] valuesC, short[] valuesG, short[] valuesT) {
        BaseProfile baseProfile;
        synchronized (this.lock) {
            baseProfile = new BaseProfile(this, valuesA, valuesC, valuesG, valuesT);
        }
        return baseProfile;
    }

    public int getCachedSize() {
        if (this.cachedSize < 0) {
            BaseProfile block = loadBlock();
            if (block == null) {
                return 0;
            }
            BaseProfile.computeBounds(block);
        }
        return this.cachedSize;
    }

    public int getLength() {
        return this.length;
    }

    public BaseProfile getBlock() {
        return loadBlock();
    }

    public int getCount() {
        return getLength();
    }

    public BaseProfile loadBlock() {
        int[] flags = Sequence.getFlags();
        BaseProfile block;
        if (this.length > 0) {
            block = decode();
            if (flags == null) {
                block = new BaseProfile(this, 0);
            }
        } else {
            block = new BaseProfile(this, 0);
        }
        if (block == null) {
            Application.printLine(String.valueOf(strings[7]) + strings[9] + this.updating + strings[2] + this.compressed + strings[3] + this.compressing + strings[0] + this.reading);
            throw new Error(strings[7]);
        }
        return block;
    }

    public void release() {
        int[] flags = Sequence.getFlags();
        BaseProfile block = loadBlock();
        if (block != null) {
            block.reverse();
            encode(block);
        }
        if (this.children != null && this.children.size() > 0) {
            Enumeration childEnum = this.children.elements();
            while (childEnum.hasMoreElements()) {
                ((TraceNode) childEnum.nextElement()).release();
                if (flags == null) {
                    break;
                }
            }
        }
    }

    @Override
    public Object clone() {
        int[] flags = Sequence.getFlags();
        TraceNode cloned = new TraceNode();
        cloned.length = this.length;
        cloned.compressed = this.compressed;
        cloned.cachedSize = this.cachedSize;
        int length = getLength();
        if (this.updating) {
            waitForUpdate();
            cloned.compressed = this.compressed;
        }
        boolean copyData = this.compressed;
        if (copyData) {
            int dataLength = this.data.length;
            cloned.data = new byte[dataLength];
            System.arraycopy(this.data, 0, cloned.data, 0, dataLength);
        }
        if (!copyData || flags == null) {
            BaseProfile block = loadBlock();
            if (block == null && this.updating) {
                System.err.println(strings[10]);
            }
            short[] valuesA = new short[length];
            short[] valuesG = new short[length];
            short[] valuesC = new short[length];
            short[] valuesT = new short[length];
            System.arraycopy(BaseProfile.getValuesA(block), 0, valuesA, 0, length);
            System.arraycopy(BaseProfile.getValuesC(block), 0, valuesC, 0, length);
            System.arraycopy(BaseProfile.getValuesG(block), 0, valuesG, 0, length);
            System.arraycopy(BaseProfile.getValuesT(block), 0, valuesT, 0, length);
            cloned = new TraceNode(valuesA, valuesC, valuesG, valuesT);
        }
        if (this.extra != null) {
            cloned.extra = (ConfigRecord) this.extra.clone();
        }
        if (this.children != null && this.children.size() > 0) {
            Enumeration keys = this.children.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                TraceNode child = (TraceNode) getChild(key).clone();
                if (flags == null) {
                    return cloned;
                }
                cloned.putChild(key, child);
            }
        }
        return cloned;
    }

    // Waits with a doubling delay while an update is in progress.
    private void waitForUpdate() {
        int[] flags = Sequence.getFlags();
        int delay = 5;
        int pending;
        while (true) {
            if (this.updating) {
                pending = delay;
                if (flags == null) {
                    break;
                }
                if (delay < 2000) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                    delay *= 2;
                    continue;
                }
            }
            pending = this.updating ? 1 : 0;
            break;
        }
        if (pending != 0) {
            Application.printLine(String.valueOf(strings[6]) + delay + strings[11]);
        }
    }

    public void clearChildren() {
        if (this.children == null) {
            return;
        }
        this.children.clear();
        this.children = null;
    }

    public boolean isNonEmpty() {
        return this.length > 0;
    }

    public void reset() {
        int[] flags = Sequence.getFlags();
        this.compressed = false;
        this.data = null;
        this.extra = null;
        if (this.children == null) {
            return;
        }
        if (this.children.size() <= 0) {
            return;
        }
        Enumeration elementEnum = this.children.elements();
        TraceNode node;
        while (true) {
            if (!elementEnum.hasMoreElements()) {
                node = this;
                break;
            }
            TraceNode child = (TraceNode) elementEnum.nextElement();
            node = child;
            if (flags == null) {
                break;
            }
            if (child != null) {
                child.reset();
            }
        }
        node.children.clear();
    }

    protected void encode(BaseProfile block) {
        this.updating = true;
        this.compressing = true;
        synchronized (this.lock) {
            this.compressing = false;
            this.compressed = true;
            int length = getLength();
            short[] inputData = transform(length, block.getValuesA(), 0, block.getValuesC(), 0, block.getValuesT(), 0, block.getValuesG(), 0);
            int packedSize = 4 * length;
            this.data = this.codec.encode(inputData);
            this.compressed = true;
            this.updating = false;
        }
    }

    public BaseProfile decode() {
        this.reading = true;
        synchronized (this.lock) {
            this.reading = false;
            if (!isNonEmpty()) {
                Application.printLine(strings[4]);
                return null;
            }
            if (!this.compressed) {
                Application.printLine(strings[8]);
                return null;
            }
            return unpack(this.codec.decode(this.data));
        }
    }

    // Applies the delta encoding three times over the four channels.
    protected short[] transform(int count, short[] arrA, int offsetA, short[] arrC, int offsetC, short[] arrT, int offsetT, short[] arrG, int offsetG) {
        short[] first = computeDeltas(count, arrA, offsetA, arrC, offsetC, arrT, offsetT, arrG, offsetG);
        short[] second = computeDeltas(count, first, 0, first, count, first, count * 2, first, count * 3);
        return computeDeltas(count, second, 0, second, count, second, count * 2, second, count * 3);
    }

    protected BaseProfile unpack(short[] input) {
        short[] packed = cumulativeSum(cumulativeSum(input));
        int[] flags = Sequence.getFlags();
        short[] summed = cumulativeSum(packed);
        int size = summed.length / 4;
        short[] rA = new short[size];
        short[] rT = new short[size];
        short[] rC = new short[size];
        short[] rG = new short[size];
        int i = 0;
        while (i < size) {
            rA[i] = summed[i];
            rC[i] = summed[i + size];
            rT[i] = summed[i + (2 * size)];
            rG[i] = summed[i + (3 * size)];
            i++;
            if (flags == null) {
                break;
            }
        }
        BaseProfile baseProfile = new BaseProfile(this, null);
        BaseProfile.setValuesA(baseProfile, rA);
        BaseProfile.setValuesT(baseProfile, rT);
        BaseProfile.setValuesC(baseProfile, rC);
        BaseProfile.setValuesG(baseProfile, rG);
        this.length = size;
        return baseProfile;
    }

    protected short[] computeDeltas(int count, short[] inputA, int offsetA, short[] inputC, int offsetC, short[] inputT, int offsetT, short[] inputG, int offsetG) {
        short[] deltas = new short[4 * count];
        int[] flags = Sequence.getFlags();
        deltas[0] = inputA[offsetA];
        deltas[count] = inputC[offsetC];
        deltas[2 * count] = inputT[offsetT];
        deltas[3 * count] = inputG[offsetG];
        int out = 1;
        int i = 1;
        while (i < count) {
            deltas[out] = (short) (inputA[i + offsetA] - inputA[(i - 1) + offsetA]);
            deltas[out + count] = (short) (inputC[i + offsetC] - inputC[(i - 1) + offsetC]);
            deltas[out + (2 * count)] = (short) (inputT[i + offsetT] - inputT[(i - 1) + offsetT]);
            if (flags == null) {
                return deltas;
            }
            deltas[out + (3 * count)] = (short) (inputG[i + offsetG] - inputG[(i - 1) + offsetG]);
            out++;
            i++;
            if (flags == null) {
                break;
            }
        }
        return deltas;
    }

    protected short[] cumulativeSum(short[] input) {
        int quarter = input.length / 4;
        short[] output = new short[4 * quarter];
        int[] flags = Sequence.getFlags();
        output[0] = input[0];
        output[quarter] = input[quarter];
        output[2 * quarter] = input[2 * quarter];
        output[3 * quarter] = input[3 * quarter];
        int i = 1;
        while (i < quarter) {
            output[i] = (short) (output[i - 1] + input[i]);
            output[i + quarter] = (short) (output[(i - 1) + quarter] + input[i + quarter]);
            output[i + (2 * quarter)] = (short) (output[(i - 1) + (2 * quarter)] + input[i + (2 * quarter)]);
            if (flags == null) {
                return output;
            }
            output[i + (3 * quarter)] = (short) (output[(i - 1) + (3 * quarter)] + input[i + (3 * quarter)]);
            i++;
            if (flags == null) {
                break;
            }
        }
        return output;
    }

    public boolean isLocked() {
        return false;
    }

    public ConfigRecord getAnnotation() {
        return this.extra;
    }

    public void setAnnotation(ConfigRecord info) {
        this.extra = info;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String xorChars(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
