/*
 * Keeps a text, a character index and the owning painter, and turns the text into a resolved
 * string whose character at index is read by currentChar. resolve must run before currentChar,
 * which reads resolved directly and fails on null or an index past its end.
 */
package seq.utilities;

class Label{
	private static final String [] strings;
	
	String text, resolved;
	
	int index;
	final CellPainter owner;
	
	Label(CellPainter owner, String txt, int ft){
		super();
		this.owner = owner;
		this.text = txt;
		this.index = ft;
	}
	
	String currentChar(){
		
		return String.valueOf( resolved.charAt(index));		
	}
	
	void resolve(String cdn){
		
		// For either matching code the BitUtil expansion is tried first, and computeResolved is
		// only the fallback when it returns null; any other code becomes the resolved string
		// unchanged.
		if(strings[0].equals(cdn) || strings[1].equals(cdn)){
			resolved = BitUtil.expand(text, true);
			
			if(resolved != null) return;
			
			resolved = computeResolved();
		}else{
			
			resolved = cdn;
		}
		
	}
	
	private String computeResolved(){
		
		// Only the first three characters are examined: a dash becomes a space, anything else a
		// dot, and positions past the end of a shorter text are padded with dashes. Example: "a-"
		// gives ". -" with dd 2, while "-" gives " --" with dd 3 and so returns strings[3].
		if(text != null && text.indexOf('-') >= 0){
			char [] cd = new char[3];
			int dd = 0;
			for(int i = 0, is = text.length() ; i < 3 && i < is ; i++){
				
				if(text.charAt(i)=='-'){
					cd[i] = ' ';
					dd++;
				}else{
					cd[i] = '.';
				}
				
			}
			
			for(int i = text.length() ; i < cd.length ; i++){
				cd[i] = '-';
				dd++;
			}
			
			return dd == 3 ? strings[3] : new String(cd);
		}else{
			return strings[2];
		}
	}
	// decodes the string table from two packed pools of length-prefixed chunks
	static {
		String [] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunk = 3;
		int pos = -1;
		int key = 98;
		boolean secondPool = false;
		if (packedLength > 0) while(true){
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) < packedLength){
				chunk = packed.charAt(pos);
				continue;
			}
			if(secondPool){
				break;
			}
			secondPool = true;
			packed = "";
			packedLength = packed.length();
			chunk = 3;
			pos = -1;
			key = 80;
		}
		strings = decoded;
	}
	private static char[] toChars(String txt){
		
		char [] c = txt.toCharArray();
		
		if(c.length < 2){
			c[0] = (char)(c[0] ^ ((0x12)));
		}
		
		return c;
	}
	private static String decode(int k, char [] b){
		for(int i = 0, i1 = b.length ; i < i1 ; i++){
			int m;
			switch(i % (3+(0x04))){
						
			default: m = 18;
				break;
			case 1: m = 17;
				break;
			case 2: m = 16;
				break;
			case 3: m = 82;
				break;
			case 4: m = 96;
				break;
			case 5: m = 90;
				break;
			case 0: m = 66;
				break;
			}
			
			b[i] = (char) (b[i] ^ (k ^ m));				
		}
		
		return new String(b).intern();
	}
}
