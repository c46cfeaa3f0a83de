package seq;

import seq.app.Application;

public class CaptionEditor extends SequenceFeature {
    
    private static final String userName;
    private final String prefix = "";        
    private static final String[] messages;

	static {
		String[] strings = new String[4];
		int p = (-1);
		int i = 0;
		String string = "";
		int x = string.length();
		char y = 'A';
		if (x > 0) for (;;) {
			p++;
			strings[i++] = decodeString(80, decodeChars5(string.substring(p, p + y)));
			p += y;
			if (p >= x) break;
			y = string.charAt(p);
		}
		// the second pool is decoded with another seed
		string = "";
		x = string.length();
		y = '\u0002';
		p = -1;
		if (x > 0) for (;;) {
			p++;
			strings[i++] = decodeString(15, decodeChars5(string.substring(p, p + y)));
			p += y;
			if (p >= x) break;
			y = string.charAt(p);
		}
		messages = strings;
		userName = Application.getUserName(); 
	}

    /**
    *<p>
    * Creates a new settings object for the specified sequence.
    *</p>
    *
    *@param seqSource  the source from which the sequence was imported.
    *     may be null
    */
    CaptionEditor(Sequence seqSource) {
        super(seqSource);
        setSource(userName);
        setRawStart(-3);
        setRawEnd(-3);
        setKey(kindLabel(seqSource));
        setType(messages[3]);
        setReverse(false);
        decodeChars(seqSource != null? seqSource.getName() : prefix);
    }
    
    private String kindLabel(Sequence seqSource) {
		return ItemList.isGroup(seqSource)? messages[1]: messages[2];
    }
    
    private void decodeChars(String name) {
        String note = prefix + name + "";
        super.setNote(note);
    }
    
    /**
    *<p>
    * Extracts an encoded value from the notes field for the sequence.
    *</p>
    */
    public String extractValue() {
		String note = super.getNote();
		int start = note.indexOf("");
		int end = note.lastIndexOf("");
		if (start >= 0 && end >= 0 && start != end) {
			return note.substring(start + 1, end);
		}
		seq.app.AlignIRApp.showMessage(messages[0]);
		return note;
    }

	private static char[] decodeChars5(String string) {
		char[] x = string.toCharArray();
		if (x.length < 2) x[0] ^= 0x4c;
		return x;
	}

	private static String decodeString(int seed, char[] x) {
		int max = x.length;
		for (int i=0; max > i; i++) {
			char c = x[i];
			int key;
			switch (i % 7) {
				case 0: key = 0x77 ; break;
				case 1: key = 0x7c ; break;
				case 2: key = 0x72 ; break;
				case 3: key = 0x67 ; break;
				case 4: key = 0x7e ; break;
				case 5: key = 0x58 ; break;
				default : key = 0x4c ; break;
			}
			x[i] = (char) (c ^ (seed ^ key));
		} 
		return new String(x).intern();
	}
}
