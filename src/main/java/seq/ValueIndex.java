package seq;

import java.util.TreeMap;
import java.util.Vector;

import seq.app.Application;

/**
 * Maps int keys to their positions in a list.
 * <p>
 * Depending on the number of keys, they are held as a single value, a plain
 * array, a sorted map or a {@link PackedIntMap}.
 */
public class ValueIndex {

    /**
     * The stored keys, in list order.
     */
    private int[] values;
    /**
     * The key when only one is stored.
     */
    private int currentValue;
    /**
     * Whether the index is in step with its source list.
     */
    private boolean valid = true;

    /**
     * Storage in use: 0 = single value, 1 = array, 2 = sorted map, 3 = packed map.
     */
    int mode;

	private PackedIntMap tree;

	private int size = 0;
    
    private static int warnings = 0;   

    private TreeMap<Integer, Integer> positions;

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = 'L';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(60, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
        warnings = 0;
    }

    /**
     * Adds a value to the index.
     * 
     * @param val the value to add
     * @return the position found for the value before it was added, or -1
     */
    public int indexOf(int val) {
    	String tag = ClickDetector.getTag();
    	int pos = -1;
    	
        if (valid && size < 1000) {
        	
        	store: {
	        	if ( size == 0 ) {
	        		this.currentValue = val;
	        		setMode(0);
	        		if ( tag != null ) {
	        			break store;
	        		}
	        	}
	        	
	        	if ( size == 1 ) {
	
	        		if ( val == this.currentValue ) {
	        			pos = 0;
	        		}
	        		
	        		this.values = new int[10];
	        		values[0] = this.currentValue;
	        		values[size] = val;
	        		setMode(1);
	        		if ( tag != null ) {
	        			break store;
	        		}
	        	}
	        	
	        	pos = find(val);
	        	
	        	if ( this.values.length == this.size ) {
	        		grow();
	        	}
	        		
	        	this.values[this.size] = val;
        	}
        	
        	size++;
            this.valid = true;
            
            if ( tag != null ) {
            	return pos;
            }
        }
        
        if (mode == 2 ) {
        	this.positions.put( val, positions.size());
        	if ( tag != null ) {
        		return pos;
        	}
        }
              
        this.valid = false;
        
        return pos;

    }
    
    private void grow() {    	
    	int[] tmp = new int[Math.min( this.values.length * 2 , 1000)];
    	
    	System.arraycopy(this.values, 0, tmp, 0, this.size);
    	
    	this.values = tmp;
    	
	}

	/**
     * Caches the contents of the supplied list as map index items.
     * 
     * @param items the list of items to add
     */
    public void load(Vector<Sequence> items) {
    	
    	int count =  items.size();    	
    	this.size = count;
    	String tag = ClickDetector.getTag();
    	
    	this.release(count);
    	
    	if ( count == 1 ) {
            int k = items.elementAt(0).getId();
            this.currentValue = k;
            this.valid = true;
            this.setMode(0);
            if ( tag != null ) {
            	return;
            }
    	} 
    	
    	if ( count <= 1000 ) {
    		this.loadArray(items);
    		if ( tag != null ) {
    			return;
    		}
    	}
    	
    	if ( count == 1001) {
    		this.loadMap(items);
    		if ( tag != null ) {
    			return;
    		}
    	}
    	
        this.loadTree(items);
        
    }
    
    public void clear() {
    	this.reset();
    	this.release(0);
    }
    
    private void release(int count) {
    	if (  count <= 1000 && this.tree != null ) {
    		this.tree.clear();
    		this.tree = null;
    	}
    	if ( this.positions != null ) {
    		this.positions.clear();
    	}
    	this.values = null;
	}

	private void loadArray(Vector<Sequence> items) {
		String tag = ClickDetector.getTag();
		
		this.size = items.size();
		this.values = new int[this.size];
		
		for (int idx = 0; idx < this.size; idx++) {
			int k = items.elementAt(idx).getId();
			this.values[idx] = k;
			if ( tag == null ) {
				return;
			}
		}
        
       this.valid = true;
       this.setMode(1);
        
	}

	private void loadTree(Vector<Sequence> items) {
		String tag = ClickDetector.getTag();
    	int count = items.size();
    	this.size = count;
    	
    	prepare: {
	    	if ( this.tree == null ) {
	    		this.tree = new PackedIntMap( count );
	    		if ( tag != null ) {
	    			break prepare;
	    		}
	    	}
	    	this.tree.clear();
	    	this.tree.ensureCapacity(count);
    	}
    	
        for (int idx = 0; idx < count; idx++) {
            int k = items.elementAt(idx).getId();
            this.tree.add( k, idx);
            if ( tag == null ) {
            	return;
            }
        }
        
        this.tree.freeze();
        
        this.valid = true;
        setMode(3);
        
	}

	private void loadMap(Vector<Sequence> items) {
		
    	this.size = items.size();
    	String tag = ClickDetector.getTag();

    	setMode(2);
    	this.positions = new TreeMap<Integer, Integer>();
    	
        for (int idx = 0; idx < this.size; idx++) {
            this.positions.put( items.elementAt(idx).getId(), idx);
            if ( tag == null ) {
            	return;
            }
        }

        this.valid = true;     
	}

	/**
     * Finds the index position of a value. This is a raw find without
     * changing the validity or position state.
     * 
     * @param val the value to find
     * @return the index, or -1 if not found
     */
    public int find(int val) {

        if (!valid && warnings < 10) {
        	String olde =  hashCode() + strings[0];
        	Application.reportError(new RuntimeException(), olde, "");
        	warnings++;
        }
        
        if ( size < 1 ) {
        	return -1;
        }
        
        if ( mode == 0 ) {
        	return (val==currentValue) ? 0 : -1;
        }
        
        if ( mode == 1 ) {
        	return findLinear(val);
        }
        
        if ( mode == 2) {
        	Integer idx = this.positions.get(val);
        	if ( idx == null ) {
        		return -1;
        	}
        	return idx;
        }
        
        return this.tree.get(val);
        
    }
    
    private int findLinear(int val) {
    	String tag = ClickDetector.getTag();

        if ((values == null) && (warnings++ < 10)) {
        	String olde = strings[1];
        	Application.reportError(new RuntimeException(), olde, "");
        	if ( tag != null ) {
        		return -1;
        	}
        }
        
        for (int i = 0; i < size; i++) {
            if ( tag == null ) {
            	return val;
            }
            if (val == values[i]) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * The synchronized status of the map to the source.
     * 
     * @return true = the map is valid
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Clears the current list. The list will not be valid until
     * it is loaded again.
     */
    public void reset() {
        
        size = 0;
        
        if (!valid) {
            return;
        }
        
        valid = false;
        
        if (tree == null) {
        	return;
        }
        
        tree.clear();
    }
    
    /**
     * Gets the count of elements in the map.
     * 
     * @return the map count
     */
    public int getCount() {
    	if ( this.valid ) {
    		return this.size;
    	}
    	return -1;
    }

	private void setMode(int mode) {
		this.mode = mode;		
	}

private static char[] toChars(String s){int ml=s.length();char[] cs=s.toCharArray();if(ml<2){cs[0]^=0x65;}return cs;}
private static String decode(int k,char[] chars){int l=0;while(l<chars.length){char c;switch(l%7){case 0:c=103;break;case 1:c=97;break;case 2:c=119;break;case 3:c=31;break;case 4:c=6;break;case 5:c=37;break;default:c=101;}chars[l]^=k^c;l++;}String string=new String(chars).intern();return string;}

}
