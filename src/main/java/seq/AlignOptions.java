/*
 * Builds the alignment option group for a MainAction. A static initializer XOR-decodes
 * length-prefixed segments into a 37-slot label table. The constructor then registers twelve
 * ArgumentSpec entries whose texts it looks up in that table by index: eight through
 * createWithCounts with integer arguments and four flags through create, each passing false and
 * the shared label a[11].
 */
package seq;

/**
 * Option group holding the alignment settings of a MainAction.
 */
class AlignOptions extends OptionGroup {
  
  final MainAction settings;
  
  
private static final String[] strings14;  static {
	// decode the string table
	String [] A=new String[37]; int a=0;
  	String B ="";
  	int b=B.length(); char c=45; int i=-1;
  	// The first segment starts at index 0 and is c characters long. After each segment, i+=c lands
  	// on a char holding the next segment's length, and that segment starts one position later.
  	// When the first source runs out, the default branch switches to a second source with length
  	// 11 and key 58. Setting p=0 then makes case 0 end the whole loop when that source runs out.
  	if (b > 0) A: for(;;) {
  	  int key=93;
  	  i++;
  	  String K=B.substring(i,i+c);
  	  for(int p=-1;;) {
  	    String r=decode(key,toXorChars10(K));
  	    switch(p) {
  	    case 0:
  	      A[a++]=r;
  	      if((i+=c)<b) {c=B.charAt(i); break;}
  	      break A;
  	    default:
  	      A[a++]=r;
  	      if((i+=c)<b) {c=B.charAt(i); continue A;}
  	      B=""; b=B.length(); c=11; i=-1;
  	      break;
  	    }
  	    key=58;
  	    i++;
  	    K=B.substring(i,i+c);
  	    p=0;
  	  }
  	}
  	 strings14=A; }
  
  AlignOptions(MainAction v) {
	    settings = v;
	    String [] a =strings14;
	    addOption(ArgumentSpec.createWithCounts(a[28],
	    		a[14],a[0],
	    		1,
	    		100000, 5, 10, 10));
	    addOption(ArgumentSpec.createWithCounts(a[16],
	    		a[30],a[24],5,100, 5, 10, 10));
	    addOption(ArgumentSpec.createWithCounts(a[29],
	    		a[33],a[21],1,14, 1, 12, 12));
	    // defThreads is one fewer than the processor count but never below 1: 8 processors give 7,
	    // and 1 processor gives 1.
	    int td = Runtime.getRuntime().availableProcessors();
	    int dt = td;
	    int defThreads = Math.max(1, dt-1);
	    addOption(ArgumentSpec.createWithCounts(a[3],a[34],
	    		a[9],1,td,1,defThreads,defThreads));
	    addOption(ArgumentSpec.create(a[13],
	    		a[36],
	    		a[4],
	    		false, null,a[11]));
	    addOption(ArgumentSpec.create(a[19],a[12],a[31],
	    		false, null,a[11]));
	    addOption(ArgumentSpec.create(a[10],a[25],a[2],
	    		false, null,a[11]));
	    addOption(ArgumentSpec.create(a[20],a[1],a[27],
	    		false, null,a[11]));
	    addOption(ArgumentSpec.createWithCounts(a[26],
	    		a[35],a[17],1,19,1,1,1 ));
	    addOption(ArgumentSpec.createWithCounts(a[8],a[23],
	    		a[15], -19,-1, 1,-3,-3));
	    addOption(ArgumentSpec.createWithCounts(a[6],a[18],
	    		a[7],-19, 0, 1,-3,-3));
	    addOption(ArgumentSpec.createWithCounts(a[22],
	    		a[32],a[5],-19, 0, 1,0,0));
	  }
  
  
  /**
   * Single-character segments get an extra XOR with 2 before decode; longer ones pass through
   * unchanged.
   */
  private static char[] toXorChars10(String s) {
  	 char[] cs = s.toCharArray();
  	 int len = cs.length;
  	 if(len<2) cs[0]^=2;
     return cs;
   }
  
// XOR-decodes a string-table entry
private static  String decode(int n, char[] cs) {
    // Each char is XORed with the key and one of seven constants picked by position mod 7, so
    // position 8 reuses the 65 of position 1. Interning lets equal labels share one String.
    for(int a=0;a<cs.length;a++){ int j=(int)cs[a];
    switch(a%7){
    case(0):j^=n^38;break;
    case(1):j^=n^65;break;
    case(2):j^=n^92;break;
    case(3):j^=n^62;break;
    case(4):j^=n^97;break;
    case(5):j^=n^7;break;
    default:j^=n^2;
  	}
    cs[a]=(char) j;
  	}
    return (new String(cs)).intern();
}}
