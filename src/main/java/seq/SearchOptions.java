/*
 * Builds the search option group for a PrimaryTask. As in AlignOptions, a static initializer
 * XOR-decodes length-prefixed segments into a label table, here 27 slots with keys 18 then 89 and
 * first lengths 10 then 15. The constructor registers nine options: a choice over the SearchMode
 * labels defaulting to SEEK_LARGEST, six integer options through createWithCounts, and two flags
 * through create.
 */
package seq;

/**
 * Option group holding the search settings of a PrimaryTask.
 */
class SearchOptions extends OptionGroup {

  
  final PrimaryTask settings;
  

private static final String[] strings13;  static {
	// decode the string table
	String [] A=new String[27]; int a=0;
  	String B ="";
  	int b=B.length(); char c=10; int i=-1;
  	// Same walk as in AlignOptions: each segment's length is the char just before it, except the
  	// first segment of each source, whose length is preset in c.
  	if (b > 0) A: for(;;) {
  	  int key=18;
  	  i++;
  	  String K=B.substring(i,i+c);
  	  for(int p=-1;;) {
  	    String r=decode(key,toXorChars9(K));
  	    switch(p) {
  	    case 0:
  	      A[a++]=r;
  	      if((i+=c)<b) {c=B.charAt(i); break;}
  	      break A;
  	    default:
  	      A[a++]=r;
  	      if((i+=c)<b) {c=B.charAt(i); continue A;}
  	      B=""; b=B.length(); c=15; i=-1;
  	      break;
  	    }
  	    key=89;
  	    i++;
  	    K=B.substring(i,i+c);
  	    p=0;
  	  }
  	}
  	 strings13=A; }
  
  SearchOptions(PrimaryTask s) {
    settings = s;
    String [] shortList = SearchMode.getLabels();
    String defSearch=SearchMode.SEEK_LARGEST.getLabel();
    String [] a =strings13;
    addOption(new ArgumentSpec(a[2], 
    		a[19], shortList, 
    		 defSearch, null));
    
    int defTries = 10;
    int maxTries = 100000;
    int minTries = 1;
    addOption(ArgumentSpec.createWithCounts(a[10],a[9],a[16],
    		minTries, maxTries, 5, defTries, defTries)); 
    // Unlike AlignOptions, the thread default here is the full processor count, not one fewer.
    int defThreads = Runtime.getRuntime().availableProcessors();
    int maxThreads = defThreads;
    int minThreads = 1;
    addOption(ArgumentSpec.createWithCounts(a[23],
    		a[3],a[14],
    		minThreads,
    		maxThreads, 1, defThreads, defThreads));
    addOption(ArgumentSpec.createWithCounts(a[8],
    		a[15],a[22],1,19,1,1,1 ));
    	addOption(ArgumentSpec.createWithCounts(a[5],
    	a[26],a[1],-19,-1,1,-3,-3));
        addOption(ArgumentSpec.createWithCounts(a[7],
        		a[11],a[18],-19, 0, 1, -3,-3));
    addOption(ArgumentSpec.createWithCounts(a[25],
    		a[12],a[13],-19, 0, 1,0,0));

    // This flag passes true where the following one passes false.
    addOption(ArgumentSpec.create(a[24],
    		a[21],a[4],
    		true, null,a[0]));
    addOption(ArgumentSpec.create(a[20],
    		a[6],a[17],
    		false, null,a[0]));
  }
  
 private static char[] toXorChars9(String s) {
  	 char[] cs = s.toCharArray();
  	 int len = cs.length;
  	 // Single-character segments get an extra XOR with 108 before decode.
  	 if(len<2) cs[0]^=108;
     return cs;
   }
  
// XOR-decodes a string-table entry
private static  String decode(int z, char[] cs) {
  	for(int u=0;u<cs.length;u++){ int k;
  	k=(int)cs[u];
  	switch(u%7) {
  	case(0):k^=z^121;break;
  	case(1):k^=z^92;break;
  	case(2):k^=z^37;break;
  	case(3):k^=z^61;break;
  	case(4):k^=z^35;break;
  	case(5):k^=z^96;break;
  	default:k^=z^108;
  	}
  	cs[u]=(char) k;
  	}
  	return (new String(cs)).intern();
}}
