/*
 * Holds a set of adjustable settings: a label, a description, a level, a limit and an enabled
 * flag. A new instance starts with the class's static default label, the description from
 * NamedIntList.label, level 1, limit 11 and enabled set. Setters store any value as given, with no
 * range checks, so callers must keep level and limit meaningful themselves.
 */
package seq;

public class Options {
    /**
     * Reading the static defaultLabel declared below is fine here, because static fields are
     * initialized when the class loads, before any constructor runs.
     */
    private String label=defaultLabel;
    private String description=NamedIntList.label;
    private int level=1;
    private int limit=11;
    private boolean enabled=true;
    
    
    /**
     * Computed once at class load by the two private helpers at the end of the class.
     */
    private static final String defaultLabel=xorDecode(0x55,toKeyedChars(""));

    
    public int getLevel() {
        return level;
    }

  
    public void setLevel(int level) {
        this.level = level;
    }

  
    public boolean isEnabled() {
        return enabled;
    }

   
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

 
    public int getLimit() {
        return limit;
    }

 
    public void setLimit(int limit) {
        this.limit = limit;
    }

 
    public String getLabel() {
        return label;
    }

  
    public void setLabel(String label) {
        this.label = label;
    }

   
    public String getDescription() {
        return description;
    }

   
    public void setDescription(String description) {
        this.description =description;
    }

    private static char[] toKeyedChars(String s){


	char[] a= s.toCharArray();

	// Only a one-character input is XORed with 95 before decoding; other lengths are returned
	// unchanged.
	if(a.length==1){

	    a[0] = (char) (((int) a[0]) ^ (31+64));

	}
	return a;
    }

    /**
     * Same cycling XOR as the other decoders: a mask chosen by i%7 is combined with the key and
     * applied to each character in place.
     */
    private static String xorDecode(int key, char[] v){
	int i=0;int len=v.length;
	while (len>i){
	    int k;
	    switch (i%7){
	    case (0): k = 104;break;
	    case (1): k = 123;break;
	    case (2): k = 95;break;
	    case (3): k = 74;break;
	    case (4): k = 38;break;
	    case (5): k = 86;break;
	    default: k = 95;break;
	    }
	    v[i] = (char) (((int)v[i]) ^ (key ^ k));
	    i++;
	}
	return (new String(v)).intern();
    }
}
