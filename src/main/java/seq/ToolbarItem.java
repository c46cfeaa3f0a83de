/*
 * Feature entries added to a sequence: install builds one, sets its type and appends it to the
 * sequence's feature list. Their key strings come from a label table built once at class load by
 * the static block and the two private helpers.
 */
package seq;

import seq.app.Application;

public class ToolbarItem extends SequenceFeature {

	
	public static final String [] labels;
	private static final String [] rawLabels; 
	
	static {
		// Decode the label table, stored in two blocks; each chunk's
		// length is held in the character before it.
		String data = "";
		int length = data.length();
		int size = 10;
		int key = 27;
		int pos = -1;
		int count = 0;
		boolean lastBlock = false;
		String[] parts = new String[6];
		if (length > 0) while (true) {
			// pos starts at -1 so that ++pos skips the length character in front of each chunk.
			// When the chunks run out, the loop switches once to the second block with size 2 and
			// key 15, then stops.
			String tmp = data.substring(++pos, pos + size);
			parts[count++] = decrypt(key, toXoredChars(tmp));
			if ((pos += size) < length) {
				size = data.charAt(pos);
			} else if (!lastBlock) {
				data = "";
				length = data.length();
				size = 2;
				key = 15;
				pos = -1;
				lastBlock = true;
			} else {
				break;
			}
		}
		rawLabels = parts;
		labels = new String[] {
		  rawLabels[3],rawLabels[1],rawLabels[0],
		  rawLabels[2] 
		};
	}
	 
	ToolbarItem(
	  Sequence sequence, String comment) 
	{
		super(sequence);		
		boolean strict = SequenceFeature.isNotStrict();		
		setSource(Application.getUserName());
		// A Sequence2 gets rawLabels[5] only when isNotStrict returns true and rawLabels[4]
		// otherwise; other sequences always get rawLabels[4].
		if (sequence instanceof Sequence2) {						
			setKey(rawLabels[5]);
			if (!strict) setKey(rawLabels[4]);
		} else {
			setKey(rawLabels[4]);
		}
		if (comment == null) return;
		setNote(comment);		
	}		
	public static void install(
	  Sequence sequence, String type, String comment)
	{
		ToolbarItem item = new ToolbarItem(
		  sequence, comment);
		
		item.setType(type);
		sequence.getFeatures().add(item);
	}	
	
	
	private static char [] toXoredChars(String str) {
		char[] c=str.toCharArray();
		if(c.length<2){
			c[0]^=0x3f-0x20;
		}
		return c;
	}
	
	private static String decrypt(
		int x,char[] c)
	{int len=c.length;for(int i=0;len>i;++i){
		char ch; int s;switch(i%7){
			default: s=31;break;
			case 0:s=40;break;
			case 1:s=42;break;
			case 2:s=78;break;
			case 3:s=120;break;
			case 4:s=127;break;
			case 5:s=107;break;
		}ch=c[i];c[i]=(char)(ch ^ (s ^ x));}return new String(c).
			intern();}
}
