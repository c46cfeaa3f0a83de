/*
 * Sorts sequence features into groups kept in first-seen order. A group's key joins a caller key,
 * the feature's value key and its filtered note with a separator. Callers add items with addItem,
 * then read the groups back through keys and getGroup. size counts distinct groups, not items.
 * Only the constructor taking a FeatureRecordTag is reachable from outside the class.
 */
package seq;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class GroupMap2 {

final FeatureList owner;

	private GroupMap2(final FeatureList x)
{
    owner=x;
    separator=defaultSeparator;
    groups=new LinkedHashMap<>();

}


    private String separator;

	private Map<String, FeatureList> groups;
	
	/**
	 * Built once at class load by the two decoding helpers at the end of the class.
	 */
	private static final String defaultSeparator=xorDecode(0x1b,toKeyedChars(""));

    void addItem(String key, SequenceFeature item){
	// Features that share all three parts land in one group: for key K, value key V and note N,
	// the composite is K, separator, V, separator, N.
	String k=key+separator+item.getValueKey()+separator+item.getFilteredNote();
    FeatureList group=groups.get(k);
    // A group's list is created the first time its composite key appears, so no stored group is
    // ever empty.
    if(group==null){
        group=new FeatureList();
        groups.put(k, group);
    }
	group.addFeature(item);
    }

    /**
     * The returned set is the map's live key view, in insertion order.
     */
    Set<String> keys(){
        return groups.keySet();
    }
    
    FeatureList getGroup(String key){
        return groups.get(key);
    }

    int size(){
        return groups.size();
    }

	GroupMap2(final FeatureList x, FeatureRecordTag tag)
{
    this(x);
}

    private static char[] toKeyedChars(String s){


	char[] a= s.toCharArray();

	// Only a single-character input is XORed with 106 first; other lengths pass through.
	if(a.length==1){

	    a[0] = (char) (((int) a[0]) ^ (42+64));

	}
	return a;
    }

    /**
     * Same seven-step cycling XOR as the other decoders, with this class's own mask values.
     */
    private static String xorDecode(int key, char[] v){
	int i=0;int len=v.length;
	while (len>i){
	    int k;
	    switch (i%7){
	    case (0): k = 7;break;
	    case (1): k = 97;break;
	    case (2): k = 11;break;
	    case (3): k = 104;break;
	    case (4): k = 99;break;
	    case (5): k = 9;break;
	    default: k = 106;break;
	    }
	    v[i] = (char) (((int)v[i]) ^ (key ^ k));
	    i++;
	}
	return (new String(v)).intern();
    }
}
