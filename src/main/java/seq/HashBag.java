/*
 * Set-like collection on ObjectTable's hash storage, where membership is tested as table keys.
 * add, remove and addAll report change by comparing size before and after the table operation
 * rather than by its return value. Lookups use findIndex with the element's own hashCode, and
 * iteration uses a ResultCursor over this table, which toArray and toString walk in cursor order.
 * The toString separator is built once by a position-keyed XOR routine.
 */
package seq;

public class HashBag
	extends ObjectTable
	implements ObjectCollection2 {
	
	/**
	 * Placed between elements by toString.
	 */
	private static final String TITLE_TEXT = decode(35, toChars(""));
	
	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x41);
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; ++i) {
			int base;
			switch (i % 7) {
				case 0:
					base = 0x50;
					break;
				case 1:
					base = 0x04;
					break;
				case 2:
					base = 0x7e;
					break;
				case 3:
					base = 0x6c;
					break;
				case 4:
					base = 0x39;
					break;
				case 5:
					base = 0x4a;
					break;
				default:
					base = 0x41;
					break;
			}
			chars[i] = (char) (chars[i] ^ base ^ key);
		}
		return new String(chars).intern();
	}

	public HashBag() {
		this(16,0.75F);
	}

	public HashBag(int minimumSize) 
		throws IllegalArgumentException {
		this(minimumSize,0.75F);
	}

	/**
	 * The other constructors default to 16 and 0.75; the last three arguments to ObjectTable are
	 * fixed for every bag.
	 */
	public HashBag(int minimumSize, float fillFactor) 
		throws IllegalArgumentException {
		super(minimumSize,fillFactor,3,0,false);
	}

	public boolean contains(Object obj) {
		return super.containsKey(obj);
	}

	/**
	 * obj must be non-null because its hashCode is called directly; an absent object yields null.
	 */
	public Object get(Object obj) {
		int index=findIndex(obj,obj.hashCode());
		return index<0?null:values[index];
	}

	/**
	 * The size comparison decides the result, so removing an absent object returns false.
	 */
	public boolean remove(Object obj) {
		int oldSize=size();
		super.removeEntry(0,0L,obj,null,false);
		int newSize=size();
		return oldSize!=newSize;
	}

	public boolean addAll(Collection2 col) {
		int activeBits = ObjectMap2.getCheckFlag();
		int oldSize=size();
		for(Cursor2 iter=col.cursor();iter.hasNext();) {
			add(iter.next());
			if (activeBits == 0) return false;
		}
		int newSize=size();
		return oldSize!=newSize;
	}

	/**
	 * Keeps adding after a success and returns true if any add changed the size; an empty array
	 * returns false.
	 */
	public boolean addAll(Object[] objs) {
		boolean add = false;
		for(int i = 0;i<objs.length;) {
			if (add(objs[i++])){
				add = true;
			}
		}
		return add;
	}

	public boolean add(Object obj) {
		int oldSize=size();
		super.addEntry(obj);
		int newSize=size();
		return oldSize!=newSize;
	}

	/**
	 * Reuses return_array when it holds at least size() slots, else allocates exactly size();
	 * slots past the copied elements are left untouched.
	 */
	public Object[] toArray(Object[] return_array) {
		int activeBits = ObjectMap2.getInitFlag();
		if(return_array==null || return_array.length<size()) {
			return_array=new Object[size()];
		}
		int i=0;
		for(Cursor2 iter=iterator();iter.hasNext();) {
			if (activeBits != 0) return return_array;
			return_array[i++]=iter.next();
		}
		return return_array;
	}

	public Cursor2 iterator(){
		return new ResultCursor(this,true);
	}

	public String toString() {
		int activeBits = ObjectMap2.getInitFlag();
		StringBuffer sb=new StringBuffer();
		for(Cursor2 cursor=iterator();cursor.hasNext();) {
			if (activeBits != 0) return sb.toString();
			if(sb.length()>0) {
				sb.append(TITLE_TEXT);
			}
			else sb.append('[');
			sb.append(cursor.next());
		}
		// With no elements the loop never opened the bracket, so an empty bag prints as the
		// bracket pair alone.
		if(sb.length()==0) {
			sb.append('[');
		}
		// Closes the bracket: elements a and b give "[" + a + TITLE_TEXT + b + "]".
		sb=new StringBuffer().append(sb.toString()).append(']');
		return sb.toString();
	}
}
