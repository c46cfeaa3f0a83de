/*
 * Holds one result line made of a time stamp, a type code, the text and an optional note, and
 * converts between that record and a tab separated line. The constructors either build the stamp
 * from the current time, take a given stamp, or hand the line to parseLine. The type code becomes
 * its label via getTypeName, and parseTypeCode turns a label back into a code. toString writes
 * stamp, label, text and note joined by tabs, and parseLine reads those fields back in the same
 * order.
 */
package seq.utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 *Stores a typed, time stamped result line and parses such lines back
 *from their tab separated form.
 */
public class ResultRecord {
	private String text;
	private int type;
	/**
	 * Kept as a ready formatted string and never reparsed as a date.
	 */
	private String stamp;
	/**
	 * May be null; toString writes the note field only when it is non-null.
	 */
	private String note;

    private static final String[] labels;
    // Decodes the label strings in two passes with different keys.
    static
    {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = 11;
        int pos = -1;
        if (dataLength > 0) outer:
        while (true)
        {
            int key = 88;
            String segment = data.substring(++pos, pos + segmentLength);
            int state = -1;
            while (true)
            {
                String value = decrypt(key, toCharArray(segment));
                switch (state)
                {
                    case 0 :
                        decoded[count++] = value;
                        if ((pos += segmentLength) < dataLength)
                        {
                            segmentLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default :
                        decoded[count++] = value;
                        if ((pos += segmentLength) < dataLength)
                        {
                            segmentLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        segmentLength = 2;
                        pos = -1;
                        break;
                }
                key = 114;
                segment = data.substring(++pos, pos + segmentLength);
                state = 0;
            }
        }
        labels = decoded;
    }

	/**
	 * Creates a record stamped with the current date and time.
	 * @param text the result text; line breaks become spaces
	 * @param type the type code of this result
	 * @param note optional extra field, may be null
	 */
	public ResultRecord(String text, int type, String note) {
		// Line breaks become spaces so the record stays on one line and its text cannot split into
		// extra lines when read back.
		this.text = text.replace('\n', ' ').replace('\r', ' ');
		this.type = type;
		this.note = note;
		Date now = new Date();
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		// The stamp is the short locale date, a space, then the time formatted with the pattern in
		// labels[6] in the default time zone.
		stamp = dateFormat.format(now) + " ";
		DateFormat tf = new SimpleDateFormat(labels[6]);
		tf.setTimeZone(TimeZone.getDefault());
		stamp += tf.format(now);
	}

	/**
	 * Construct using a pre-formatted time
	 */
	public ResultRecord(String text, int type, String stamp, String note) {
		this.text = text.replace('\n', ' ').replace('\r', ' ');
		this.type = type;
		this.note = note;
		this.stamp = stamp;
	}

	public ResultRecord(String s) {
		parseLine(s);
	}

	public String getText() { return text; }
	public int getType() { return type; }

	/**
	 * Codes 1 to 4 each have their own label; any other code, for example 0 or 7, gets labels[1].
	 */
	public String getTypeName() {
		switch (type) {
			case 1: return labels[2];
			case 2: return labels[4];
			case 3: return labels[3];
			case 4: return labels[0];
		}
		return labels[1];
	}

	/**
	 * The inverse of getTypeName, except that labels[1] and any unknown name give 0, so a record
	 * of type 7 reads back as type 0.
	 */
	public int parseTypeCode(String s) {
		if (s.equals(labels[2]))
			return 1;
		else if (s.equals(labels[3]))
			return 3;
		else if (s.equals(labels[0]))
			return 4;
		else if (s.equals(labels[4]))
			return 2;
		return 0;
	}

	public String getStamp() { return stamp; }
	public String getNote() { return note; }

// Formats the record as a tab separated line.
	@Override
	public String toString() {
		// Without a note the line has three tab separated fields, which parseLine accepts, leaving
		// note unset.
		if (note == null) {
			return stamp + "\t" + getTypeName() + "\t" +
				text + labels[5];
		} else {
			return stamp + "\t" + getTypeName() + "\t" +
				text + "\t" + note + labels[5];
		}
	}

/*
 * Expects standard format.
 */
	public void parseLine(String s) {
		Vector<String> v = new Vector<String>();

// split up line into vector ;)
		int start = 0, end = s.indexOf("\t");
		while (end > 0) {
			String e = s.substring(start, end);
			e = e.trim();
			v.addElement(e);
			start = end + "\t".length();
			end = s.indexOf("\t", start);
		}
		v.addElement(s.substring(start).trim());	/* last token */
		// Vector.elementAt throws ArrayIndexOutOfBoundsException when the line has fewer than
		// three fields, for example "a\tb", and the catch then resets the record to empty values.
		try {
			stamp = (String) v.elementAt(0);
			type = parseTypeCode((String) v.elementAt(1));
			text = (String) v.elementAt(2);
			// A fourth field becomes the note; any fields after it are ignored.
			if (v.size() > 3) {
				note = (String) v.elementAt(3);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			stamp = "";
			type = 0;
			text = "";
			note = null;
		}
	}

        /**
         * A segment of length one has its single char XORed with 76 before decoding.
         */
        private static char[] toCharArray(String x)
        {
            char[] c = x.toCharArray();
            if (c.length < 2)
                c[0] ^= 76;
            return c;
        }

        private static java.lang.String decrypt(final int k, final char[] x)
        {
            // Each char is XORed with the key and with one char of a seven char pattern chosen by
            // its index modulo 7, so the same call always gives the same result.
            for (int len = x.length, i = 0; len > i; i++)
                x[i] ^= k ^ (i % 7 == 0 ? 'u' : i % 7 == 1 ? 'y' : i % 7 == 2 ? ',' : i % 7 == 3 ? '0' : i % 7 == 4 ? 'a' : i % 7 == 5 ? 'W' : 'L');
            return new String(x).intern();
        }
}
