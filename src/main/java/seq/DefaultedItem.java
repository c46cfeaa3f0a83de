/*
 * Creates a sequence feature preset for items added by the user. Its source is the current
 * application user name, its raw start and end are both -3, and its strand is forward. Its key and
 * type come from a two-entry table that is filled once when the class loads. isNonStandard always
 * answers false for these items.
 */
package seq;

import seq.app.Application;

public class DefaultedItem extends SequenceFeature {
    
    private static final String[] defaults;
    
    static{
        String[] ns=new String[2];
        int in=0;
        String sVar="";
        int sVL="".length();
        char dD1=2;
        int i=-1;
        // each chunk is preceded by its length character
        if (sVL > 0) while (true){
            // The first chunk is dD1 characters long. After each chunk, i lands on the next length
            // character, which i++ then steps past. Reading stops once i reaches the string
            // length.
            i++;
            String sV =xorDecode(0x60,toKeyedChars(sVar.substring(i,i+dD1)));
            ns[in++]=sV;
            if ((i+=dD1)>=sVL) break;
            dD1=sVar.charAt(i);
        }
        defaults=ns;
    }
    
    DefaultedItem(Sequence sequence){
        super(sequence);
        setSource(Application.getUserName());
        setRawStart(-3);
        setRawEnd(-3);
        setKey(defaults[0]);
        setReverse(false);
        setType(defaults[1]);
    }
    
    @Override
    public boolean isNonStandard(){
        return false;
    }


    /**
     * Only an input shorter than two characters has its first character XORed with 122 before
     * decoding; longer chunks pass through unchanged.
     */
    private static char[] toKeyedChars(String s){


	char[] a= s.toCharArray();

	if(a.length<2){

	    a[0] = (char) (((int) a[0]) ^ (58+64));

	}
	return a;
    }

    /**
     * Each character is XORed in place with key XOR a mask picked by i%7, so the mask pattern
     * repeats every seven characters. Interning makes equal results share one instance.
     */
    private static String xorDecode(int key, char[] v){
	int i=0;int len=v.length;
	while (len>i){
	    int k;
	    switch (i%7){
	    case (0): k = 93;break;
	    case (1): k = 108;break;
	    case (2): k = 46;break;
	    case (3): k = 24;break;
	    case (4): k = 127;break;
	    case (5): k = 19;break;
	    default: k = 122;break;
	    }
	    v[i] = (char) (((int)v[i]) ^ (key ^ k));
	    i++;
	}
	return (new String(v)).intern();
    }
}
