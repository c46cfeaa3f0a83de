package seq;

import java.util.Arrays;

public class BaseProfile {
    final TraceNode owner;
    private short[] valuesA, valuesT, valuesC, valuesG;

    public void reverse() {
        boolean stopTouchEncoding = Sequence.tally() != null;
        if (valuesA == null) return;

        int n = getValuesA().length;
        if (n < 2) return;
        short[] revA = new short[n];
        short[] revT = new short[n];
        short[] revC = new short[n];
        short[] revG = new short[n];

        short[] fwdA = getValuesA();
        for (int i = 0; i < n; ++i) {
            revA[i] = fwdA[i];
            revT[i] = valuesT[i];
            revC[i] = valuesC[i];
            revG[i] = valuesG[i];
            if (!stopTouchEncoding) break;
        }

        for (int i = n - 1, j = 0; j < n; --i, ++j) {
            valuesG[j] = revA[i];
            valuesC[j] = revT[i];
            valuesT[j] = revC[i];
            fwdA[j] = revG[i];
            if (!stopTouchEncoding) break;
        }
    }

    /** Stores the midpoint of the two middle channel maxima and the overall maximum in the owner. */
    private void computeBounds() {
        short[] tmp = new short[4];
        boolean stopTouchEncoding = Sequence.tally() != null;
        short[] sorted = tmp;

        int length = owner.getLength();
        for (int i = 0; i < length; ++i) {
            if (!stopTouchEncoding) {
                sorted = valuesA;
                break;
            }
            if (valuesA[i] > tmp[0]) {
                tmp[0] = valuesA[i];
            }
            if (valuesC[i] > tmp[1]) {
                tmp[1] = valuesC[i];
            }
            if (valuesT[i] > tmp[2]) {
                tmp[2] = valuesT[i];
            }
            if (valuesG[i] > tmp[3]) {
                tmp[3] = valuesG[i];
            }
        }

        Arrays.sort(sorted);
        owner.sourceId = (short) ((tmp[1] + tmp[2]) / 2);
        owner.cachedSize = tmp[3];
    }

    BaseProfile(TraceNode owner, short[] valuesA, short[] valuesC, short[] valuesT, short[] valuesG) {
        boolean stopTouchEncoding = Sequence.tally() != null;

        this.owner = owner;
        this.valuesA = valuesA;
        this.valuesT = valuesT;
        this.valuesC = valuesC;
        this.valuesG = valuesG;

        if (this.valuesA == null || this.valuesA.length == 0) {
            owner.length = 0;
            if (stopTouchEncoding) return;
        }

        owner.length = this.valuesA.length;
        owner.encode(this);
    }
    public int getMedian() {
        if (owner.cachedSize < 0) {
            BaseProfile profile = owner.loadBlock();

            if (profile == null) return 0;
            profile.computeBounds();
        }

        return owner.sourceId;
    }
    BaseProfile(TraceNode owner, int length) {
        this(owner, new short[length], new short[length], new short[length], new short[length]);
    }

    public short[] valuesFor(char base) {
        if (base == 'A' || base == 'a') return this.getValuesA();
        if (base == 'C' || base == 'c') return this.getValuesC();
        if (base == 'G' || base == 'g') return this.getValuesT();

        return getValuesG();
    }

    public short[] valuesAt(int idx) {
        if (idx < 0 || idx > 3) {
            throw new RuntimeException(strings[0] + idx);
        }
        String bases = strings[1];

        char base = bases.charAt(idx);
        return valuesFor(base);
    }

    @Override
    public Object clone() {
        boolean stopTouchEncoding = Sequence.tally() != null;
        if (this.valuesA == null) {
            BaseProfile empty = new BaseProfile(this.owner, 0);
            if (stopTouchEncoding) return empty;
        }

        int length = this.valuesA.length;
        short[] revA = new short[length];
        short[] revT = new short[length];
        short[] revC = new short[length];
        short[] revG = new short[length];

        System.arraycopy(this.valuesA, 0, revA, 0, length);
        System.arraycopy(this.valuesC, 0, revC, 0, length);
        System.arraycopy(this.valuesT, 0, revT, 0, length);
        System.arraycopy(this.valuesG, 0, revG, 0, length);

        return new BaseProfile(this.owner, revA, revC, revT, revG);
    }

    public short[] getValuesA() {
        return valuesA;
    }

    public short[] getValuesT() {
        return valuesT;
    }

    public short[] getValuesC() {
        return valuesC;
    }

    public short[] getValuesG() {
        return valuesG;
    }

    static void computeBounds	( BaseProfile arg0 )   	{ arg0.computeBounds(); }

    static short[] getValuesA	( BaseProfile arg0 )  	{ return arg0.valuesA; }
    static short[] getValuesC	( BaseProfile arg0 )  	{ return arg0.valuesC; }
    static short[] getValuesT	( BaseProfile arg0 )  	{ return arg0.valuesT; }
    static short[] getValuesG	( BaseProfile arg0 )  	{ return arg0.valuesG; }

    BaseProfile(TraceNode traceNode, ConstructorMarker arg1) {
		this  (traceNode);	}
     
    private BaseProfile(TraceNode traceNode) {	 
	        this.owner = traceNode;  }
	        
    static short[] setValuesA	( BaseProfile arg0, short[] fromVal ) { 
	      return arg0.valuesA = fromVal; }

    static short[] setValuesC	( BaseProfile arg0, short[] fromVal ) { 
	      return arg0.valuesC = fromVal; }

    static short[] setValuesT	( BaseProfile arg0, short[] fromVal ) { 
	      return arg0.valuesT = fromVal; }

    static short[] setValuesG	( BaseProfile arg0, short[] fromVal ) { 
	      return arg0.valuesG = fromVal; }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[2];
        int idx = 0;
        String enc = "";
        int len = "".length();
        char step = '\u000f';
        int pos = -1;
        if (len > 0) while (true) {
            pos++;
            decoded[idx++] = decode(104, toKeyChars(enc.substring(pos, pos + step)));
            if ((pos += step) >= len) {
                break;
            }
            step = enc.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
