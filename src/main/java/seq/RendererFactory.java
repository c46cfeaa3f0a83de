/*
 * Picks a BarRenderer for a feature. Features whose type equals arrowKind get a new
 * ArrowBarRenderer on each call. Others share one cached BarRenderer, made for the first gap seen,
 * and get a new uncached one when their gap differs.
 */
package seq;

/**
 * Returns a renderer for a feature
 */
public class RendererFactory {

	private static BarRenderer r;
	private static final String arrowKind = toStr("".toCharArray());
		
	/**
	 * Returns a BarRenderer for drawing the type of feature given the gap between characters
	 */
	public static BarRenderer rendererFor(SequenceFeature feat, int gap) {
		if (arrowKind.equals(feat.getType()))
			return new ArrowBarRenderer(gap);
		// The cache is never replaced, so only the first gap is reused.
		if (r==null) 
			r = new BarRenderer(gap);
		else if (r.gap!=gap) 
			return new BarRenderer(gap);
		return r;
	}
	
private static String toStr(char[] chars) {
    if (chars.length == 1) {
        chars[0] ^= 0x20;
    }
    return xorDecode(46, chars);
}
/**
 * XORs each char with key XORed with a value that cycles every 7 positions, then interns the
 * result.
 */
private static String xorDecode(int key, char[] chars) {

    final int xorKey = 32;
    for (int i = 0; i < chars.length; i++) {
        int currentKey;
        switch (i % 7) {
            case 0: currentKey = 74; break;
            case 1: currentKey = 37; break;
            case 2: currentKey = 82; break;
            case 3: currentKey = 40; break;
            case 4: currentKey = 30; break;
            case 5: currentKey = 119; break;
            default: currentKey = xorKey;
        }
        chars[i] = (char) (chars[i] ^ (key ^ currentKey));
    }
    return new String(chars).intern();
}
}
