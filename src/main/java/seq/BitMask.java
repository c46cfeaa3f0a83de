/*
 * Holds an optional PrimitiveList of short values plus a float weight that stays -1 until
 * setWeight is called. A null list means the mask is unallocated. Most methods check isAllocated
 * first and then do nothing or return 0 or false; set instead throws for a positive value. When
 * allocated, each operation forwards to a single PrimitiveList call, except mirror, which rebuilds
 * the list.
 */
package seq;

import seq.utilities.PrimitiveList;

public class BitMask{

    /**
     * Null means unallocated; allocate is the only place in this class that creates the list.
     */
    private PrimitiveList bits;
    private float weight;
    
    private static final String[] messages = messages();
    
    public BitMask(){
	weight = -1.0f;
    }
    
    public BitMask(int size){
	weight = -1.0f;
	allocate(size);
    }
    
    /**
     * A null array leaves the mask unallocated; any other array allocates size slots.
     */
    public BitMask(int [] bits, int size){
	weight = -1.0f;
	if (bits == null) this.bits = null;
	else allocate(size);
    }
    
    private void allocate(int size){
	bits = PrimitiveList.ofShort(size);
    }
    
    public int get(int index) {
	if (!isAllocated()) return 0;
	else return bits.get(index);
    }
    
    /**
     * Writing zero or a negative value to an unallocated mask is silently ignored, matching get's
     * 0, while a positive value throws with the index and value in the message.
     */
    public void set(int index, int value) {
	if (isAllocated()){
	    bits.set(value,index);	
	}
	else if (value > 0) throw new RuntimeException(messages[1]+index+messages[0]+value);
    }
    
    public void setRange(int start, int end, int value) {
	if (isAllocated()) {
	    bits.removeRange(start,end);
	}
    }
    
    public void shift(int number, int direction) {
	if (isAllocated()) {
	    bits.insert(direction,number);
	}
    }
    
    /**
     * An unallocated mask yields an unallocated copy. Otherwise the freshly allocated list is
     * replaced by a clone of this list. Weight is not carried over, so the copy reports -1.
     */
    @Override
    public Object clone() {
	BitMask b;
	if (!isAllocated()) b = new BitMask();
	else b = new BitMask(size());
	if (isAllocated()) {
	    b.bits = (PrimitiveList) this.bits.clone();
	}
	return b;
    }
    
    int size() {
	if (isAllocated()) {
	    return bits.size();
	}
	else return 0;
    }
    
    public boolean isAllocated() {
	return (bits!=null);
    }
    
    public void clear(int index) {
	if (isAllocated()) bits.truncate(index);
    }
 
    /**
     * Reads from bits while writing into a clone, so position i gets maxIndex minus the value at
     * the mirrored position. With values 2, 5, 9 and maxIndex 10, the result is 1, 5, 8.
     */
    public void mirror(final int maxIndex){
	if (isAllocated()){
	    bits.trimToSize();
	    PrimitiveList b2 = (PrimitiveList) bits.clone();
	    for (int i=0,j=bits.size()-1;i<b2.size();i++,j--){
		b2.set(maxIndex-bits.get(j),i);
	    }
	    bits = b2;
	}
    }
    
    /**
     * Scans from the start and returns true at the first positive value; it returns false when the
     * mask is unallocated or no value is positive.
     */
    public boolean firstIsOdd() {
	if (!isAllocated()) return false;
	int s = size();
	int a = 0;
	for (int i=0;i<s;i++){
	    a = bits.get(i);
	    if (a > 0) return true;
	}
	return false;
    }
    
    /**
     * Has no allocation check, so callers must ensure isAllocated first.
     */
    public int[] toArray() {
	return bits.toIntArray();
    }
    
    public void toggle(int index) {
	if (isAllocated()) bits.addInt(index);
    }

    public void reset(int flags) {
	if (isAllocated()) bits.ensureCapacity(flags);
    }

    public void flipAll(int size){
	if (isAllocated()) bits.setSize(size);	
    }

    public float getWeight(){
	return weight;
    }

    public void setWeight(float w){
	weight = w;
    }
    
    /**
     * Same length-prefixed scheme as the other tables, with a single block and one seed.
     */
    private static String[] messages(){
	String result [] = new String [2];
	int n = 0;
	String data = "";
	String data1 = ""+data;
	
	int chunk = 4;
	int len = data1.length();
	int pos = -1;
	if (len > 0) while (true){
	    pos++;
	    result[n++] = (String) decode(122, unmask(data1.substring(pos,pos+chunk)));
	    pos+=chunk;
	    if(pos >= len) break;
	    chunk = data1.charAt(pos);
	}
	return result;
    }
    /**
     * Only single-character pieces are XORed here.
     */
    private static char [] unmask(String ss) {
	char cs [] = ss.toCharArray();
	if (cs.length < 2) cs[0] = (char) (119^cs[0]);
	return cs;
    }
    /**
     * XORs in place with the seed combined with a key that repeats every seven characters, then
     * interns the result.
     */
    private static String decode(int seed, char [] cs){
	char[]css = cs;
	int ix = 0;
	while (css.length > ix){
	    // key bytes repeat with a period of 7
	    int k;
	    switch (ix % 7){
		case 0: k = 127; break;
		case 1: k = 41; break;
		case 2: k = 46; break;
		case 3: k = 121; break;
		case 4: k = 22; break;
		case 5: k = 104; break;
		default: k = 119; break;
	    }
	    css[ix] = (char) ((css[ix]) ^ (seed ^ k));
	    ix++;
	}
	String str = new String(css).intern();
	return str;
    }
}
