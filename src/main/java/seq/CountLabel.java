/*
 * A right-aligned Swing label that shows one or two counts by filling message patterns taken from
 * a static string table. setCount fills only the main count, and setCounts also formats a detail
 * count and places it in the main pattern. A count of -1 is shown as the table's default text
 * instead of a number.
 */
package seq;

import java.awt.Font;
import java.text.MessageFormat;

import javax.swing.JLabel;

class CountLabel extends JLabel
{
	/**
	 * Built once by the static block below: entry 0 is the title pattern, entry 1 the text used
	 * for a -1 count, and entry 2 the detail pattern.
	 */
	private static final String[] strings;
    static {
    	String[] A = new String[3];
    	int B = 0;
    	String s0 = "";
    	int l0 = s0.length();
    	char c = 15;
    	int i = 0 - 1;
    	// Each pass cuts a segment whose length is c, runs it through toXorChars and decrypt with
    	// key 112, and stores it in the next slot. The character after that segment gives the next
    	// segment's length.
    	if (l0 > 0) while (true) {
    		i++;
    		String s = s0.substring(i, i + c);
    		A[B++] = decrypt(112, toXorChars(s));
    		if ((i += c) >= l0)
    			break;
    		c = s0.charAt(i);
    	}
    	strings = A;
    }
    /**
     * 
     * @param model - selection model that owns this label
     */
    CountLabel(SelectionModel2 model, Font font)
    {
        super();
        this.model = model;
        titleFormat = strings[0];
        detailFormat = strings[2];
        // Starting at -1 means the label first shows the default text rather than a number.
        setCount(-1);
        setFont(font);
        setHorizontalAlignment(RIGHT);
    }

    void setCount(int count)
    {
        String su = strings[1];
        if (count != -1)
            su = String.valueOf(count);
        // The second argument is empty, so the detail slot of the title pattern shows nothing.
        setText(MessageFormat.format(titleFormat, new String[] {su, ""}));
    }

    /**
     * Shows a total count with a detail count; -1 shows the default text instead of a number.
     * 
     * @param total_count
     * @param suffix_count
     */
    void setCounts(int total_count, int suffix_count)
    {
        String su, ss;
        
        if (total_count == -1)
            su = strings[1];
        else
            su = String.valueOf(total_count);

        if (suffix_count == -1)
            ss = strings[1];
        else
            ss = String.valueOf(suffix_count);
        
        // The detail pattern is formatted first, and its result then fills the second slot of the
        // title. For setCounts(12, 3) the title gets "12" and the detail text built from "3".
        String stats = MessageFormat.format(detailFormat, new String[] {ss});
        setText(MessageFormat.format(titleFormat, new String[] {su, stats}));
    }

    final SelectionModel2 model;
    private String titleFormat;
    private String detailFormat;
	private static char[] toXorChars(final String s) {
		char[] a = s.toCharArray();
		if (a.length < 2)
			a[0] ^= 103;
		return a;
	}

	private static String decrypt(int k, final char[] a) {
		for (int i = 0, n = a.length; i < n; i++)
			a[i] ^= k ^ (i % 7 == 0 ? 53 : i % 7 == 1 ? 29 : i % 7 == 2 ? 84 : i % 7 == 3 ? 19 : i % 7 == 4 ? 27 : i % 7 == 5 ? 17 : 103);
		return new String(a).intern();
	}
}
