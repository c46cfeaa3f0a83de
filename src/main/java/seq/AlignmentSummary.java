/*
 * Builds a text description for each alignment column of a sequence and keeps tallies while doing
 * so. The constructor picks up a model sequence when the sequence has an alternate source. It then
 * builds one MatchTracker part per selected PartEntry, or a single default part when none is
 * selected. describeWithOptions and describeColumn both lead into describeColumnScored, which
 * reads the symbol and gap state from the model when one is present. It then either emits a short
 * form or lets describeParts describe the parts covering the column. firstCount, secondCount and
 * thirdCount grow across calls until resetCounts runs, and summary renders them.
 */
package seq;

import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.TextFormatter;

public class AlignmentSummary
{

	private final String prefix;

	private final String suffix;

	/**
	 * Incremented in describePart for gap or marked columns and in appendDiffs when the called
	 * base differs from the symbol without a base mismatch.
	 */
	int firstCount = 0;

	/**
	 * Incremented in describeColumnScored for unmarked, non-gap columns whose called base differs
	 * from the base.
	 */
	int secondCount = 0;

	/**
	 * Incremented for columns that are gaps in both sequences or plain matches.
	 */
	int thirdCount = 0;

	/**
	 * MatchTracker elements; buildParts leaves at least one, so describeParts has a part to fall
	 * back on.
	 */
	private Vector parts;

	/**
	 * Null when the sequence has no alternate source; symbolAt, flagAt and part building prefer it
	 * when set.
	 */
	private Sequence model;

	/**
	 * number format with two fraction digits
	 */
	private static NumberFormat formatter;

	public AlignmentSummary(Sequence2 seq) {
		this.prefix = strings[3];
		this.suffix = strings[16];

		if (seq.hasAlternateSource()) {
			model = AlignIRApp.getAlignmentManager().getModelFor(seq);
		}
		
		// Runs after model is set, because buildParts and createDefaultPart read it through
		// hasModel and getModel.
		buildParts(seq);
		resetCounts();
	}

private void buildParts(Sequence2 seq) {
	parts = new Vector();

	FeatureList list;

	int size = 0;
	
	boolean flag = true;
	
	SegmentSearch ai = new SegmentSearch(seq);
	
	// The model is handed to the search before its flags are read to build the PageTable.
	if (hasModel()) {
		ai.setAlternateSource(getModel());
	}		
	
	PageTable themeConfig = new PageTable(ai.getFlags());

	for (Enumeration enm = themeConfig.entries(); enm.hasMoreElements();) {
	
		PartEntry configPart = (PartEntry) enm.nextElement();

		flag = configPart.isSelected();
		
		
		if (!flag) {
			continue;
		}

		list = configPart.getFeatures();
		
		// Each tracker starts at position 0 over its entry's feature list and the model, which may
		// be null.
		MatchTracker sequenceCursor = new MatchTracker(seq, getModel(), 0, list);
		parts.add(sequenceCursor);

		// Remains 0 only if no entry was selected, which triggers the default part below.
		size = parts.size();
	}

	if (size == 0) {
		list = createDefaultPart(seq);

		MatchTracker sequenceCursor = new MatchTracker(seq, getModel(), 0, list);
		parts.add(sequenceCursor);
	}
	
}


/**
 * Returns null when seq3 has no feature of type strings[8]; otherwise a list holding a TextLabel
 * that runs from the first such feature's position to the last index of seq3, plus possibly a
 * MoveNumberEditor.
 */
private FeatureList createDefaultPart(Sequence2 seq2) {
	FeatureList featureList = null;
	
	// Use the model when there is one, else the sequence itself
	Sequence seq3 = (model == null) ? seq2 : model;
	
	FeatureList theList = seq3.getFeatures();
	
	FeatureList flag1 = theList.ofType(strings[8]);
	
	TextLabel label;
	if (flag1 != null && flag1.count() > 0) {
		ComboElement box = (ComboElement) flag1.first();
		int i = box.getCount();

		String name = strings[10];

		label = (TextLabel) OpbFactory.newOpb(name, seq3);

		int pos = box.getPosition();
		label.setStart(pos);
		label.setEnd(seq3.length()-1);

		featureList = new FeatureList();
		featureList.addFeature(label);
		
		// A count above 1 moves the label start back over non-gap columns, using up the count.
		if (i > 1) {
			i = adjustCount(label, seq3, pos, i);
			// If the backward walk used the count down to 1, the list holds only the label.
			if (i <= 1) {
				return featureList;
			}
			
			MoveNumberEditor moveNumberEditor = (MoveNumberEditor) OpbFactory.newOpb(strings[6], seq3);
			pos = label.getStart();
			moveNumberEditor.setStart(pos);
			moveNumberEditor.setLabel("" + i);
			// A non-zero step moves both the editor start and its label text; for example, i 3
			// with step 2 gives start pos+2 and label 5.
			int step = moveNumberEditor.sizeChange(i, label);
			if (step != 0) {
				pos += step;
				moveNumberEditor.setStart(pos);
				moveNumberEditor.setLabel("" + (i + step));			
			}
			
			// Start and end are the same position, so the editor covers one column.
			moveNumberEditor.setEnd(pos);
			featureList.addFeature(moveNumberEditor);		
		}
		
		if (i < 1) {
			i = 1;
		} else if (i < 0) {
			i = 1;
		}
		
	}
	
	return featureList;
}



/**
 * Walks back from pos-1, lowering i and j by one for each non-gap column until i reaches 1 or
 * column 0 has been passed. Example: pos 10 and i 3, where column 9 is a gap and columns 8 and 7
 * are not, ends with i 1 and j 8, so the label starts at 8 and reads 1. The label changes only if
 * j moved.
 */
private int adjustCount(TextLabel label, Sequence seq3, int pos, int i) {
	int j = pos;
	for (int k = pos - 1; (i > 1) && k >= 0;) {
		if (!seq3.isGap(k)) {
			i--;
			--j;
		} 
		k--;
	}

	if (j != pos) {
		label.setStart(j);
		label.setLabel("" + i);
	}
	
	return i;
}


	public String describeWithOptions(Sequence2 seq, int i, Sequence a2, int j, NucleotideCounter info) {

		boolean hasOptions;
		boolean d2;
		char i2;
		char a5;
		float k;
		
		// A null counter marks the column, with placeholder bases and a score of 0, so the score
		// can still be shown.
		if (isNullOptions(info)) {
			hasOptions = true;
			d2 = false;
			i2 = '*';
			a5 = 'N';
			k = 0;		
		} else {			
			hasOptions = false;
			d2 = info.getCalledBase() != info.getBase();
			i2 = info.getCalledBase();
			a5 = info.getBase();
			k = info.getWeightRatio();
		}
		
		
		
		return describeColumnScored(seq, i, a2, j, hasOptions, d2, i2, a5, k);
	}
	

	private boolean isNullOptions(NucleotideCounter info) {
		return info == null;
	}

	private char symbolAt(Sequence2 seq, int i) {
		return (hasModel()) ? model.charAt(i) : seq.charAt(i);
	}

	private boolean flagAt(Sequence2 seq, int i) {
		return (hasModel()) ? model.isGap(i) : seq.isGap(i);
	}

	/**
	 * A score of -1 never passes the k >= 0 check, so no score suffix is added.
	 */
	public String describeColumn(Sequence2 seq, int i, Sequence a2, int j, boolean mark, boolean d2, char i2, char a5) {
		return describeColumnScored(seq, i, a2, j, mark, d2, i2, a5, -1);
	}

public String describeColumnScored(Sequence2 seq, int i, Sequence a2, int j, boolean mark, boolean d2, char i2, char a5, float k) {

	String s;
	s = "" + symbolAt(seq, i);

	boolean flag1;
	flag1 = flagAt(seq, i);
	String s2 = "";

	// This prefix is replaced whenever the strings[15] setting is on or the column is a match or
	// double gap.
	if (!mark && !flag1 && d2) {
		s2 = s2 + strings[4];
		secondCount++;
	} else {
		s2 = s2 + strings[12];
	}

	boolean flag5;

	// True when the column is a gap both in the symbol source and in a2 at j.
	flag5 = (flag1 && a2.isGap(j)) ? true : false;

	String s1 = "";
	if (!mark) {
		s1 = s1 + i2;
	}

	// A plain match means unmarked, not a gap, no base mismatch, and a symbol equal to the called
	// base, ignoring case.
	boolean flag4 = (!flag1 && !mark && !d2 && (s.toUpperCase()).equals(s1.toUpperCase())) ?  true : false;
	
	// With this setting on, the line is the column label followed by the called and base letters;
	// matches and double gaps are still counted.
	if (AlignIRApp.getSequenceDoc().getBooleanWithDefault(strings[15], false)) {
		s2 = (seq.getLabel(i)) + " ";
			 
		if (mark) {				
			s2 = s2 + strings[5];
		} else if (d2) {
			s2 = s2 + i2 + " " + a5;
		} else {
			s2 = s2 + i2 + " " + i2;
		}

		if (flag5 || flag4) {
			thirdCount++;
		}
	} else if (flag5 || flag4) {
		s2 = strings[3];
		thirdCount++;
	} else {
		s2 = s2 + describeParts(i, seq, a2, j, s, mark, d2, i2, a5);
	}
	
	// The score suffix needs both the setting and k >= 0; the formatter shows two fraction digits,
	// so 0.5 gives 0.50 in an English locale.
	if (AlignIRApp.getSequenceDoc().getBooleanWithDefault(strings[7], false) && k >= 0) {
		
			s2 = s2 + strings[16] + formatter.format(k);
	}
	
	return s2;
}


/**
 * Parameters shift here: the caller's symbol arrives as s1, its mark flag as dq and its mismatch
 * flag as mark. Every part in bounds is described and the texts are joined. If none is in bounds,
 * the part with the smallest distanceTo is described, and the earlier part wins a tie.
 */
private String describeParts(int i, Sequence2 seq, Sequence a2, int j, String s1, boolean dq, boolean mark, char i2, char a5) {
	String s2;
	s2 = "";
	
	MatchTracker bestCursor = null;
	int bestDistance = Integer.MAX_VALUE;
	boolean inRange = false;
	
	for (Iterator iterator = parts.iterator(); iterator.hasNext(); ) {
		MatchTracker seqX = (MatchTracker) iterator.next();
		
		// Each tracker's cursor moves to column i before the bounds test, so tracker state carries
		// from one column to the next.
		seqX.setCursor(i);
		
		boolean flag6 = seqX.withinBounds(i);
		
		if (flag6) {
			if (inRange) {
				s2 = s2 + "";
			} else {
				inRange = true;
			}

			s2 = s2 + describePart(seqX, seq, a2, j, i, s1, dq, mark, i2, a5);
			
		} else if (!inRange) {		
			int k = seqX.distanceTo(i);
			if (k < bestDistance) {
				bestDistance = k;
				bestCursor = seqX;
			}
		}	
		
	}

	if (!inRange) {
		s2 = s2 + describePart(bestCursor, seq, a2, j, i, s1, dq, mark, i2, a5);
	}
	
	return s2;
}

/**
 * Gap or marked columns get fixed text plus a range marker and skip the base comparison; a column
 * that is both is counted twice.
 */
private String describePart(MatchTracker seqX, Sequence2 seq, Sequence a2, int j, int i, String s1, boolean dq, boolean mark, char i2, char a5) {
	boolean flag3 = false;

	String s2;
	s2 = "";
	s2 = "" + seqX.describe();

	if (flagAt(seq, i)) {
		firstCount++;
		s2 = s2 + strings[11] + Character.toUpperCase(a2.charAt(j));
		flag3 = true;
	}

	if (dq) {
		s2 = s2 + strings[1] + s1;
		firstCount++;
		flag3 = true;
	}

	if (flag3) {
		if (seqX.inRange(i)) {
			s2 = s2 + strings[18];
		} else {
			s2 = s2 + strings[13];
		}
		return s2;
	}

	s2 = appendDiffs(s2, a2, j, s1, i, seqX, i2, a5, mark);
	return s2;		
}

/**
 * Here dq is the mismatch flag. Example: symbol A, called G, base T and dq true append AGT and set
 * k to 2. If the tracker is in range, the offsets text and a page number follow, then one line per
 * differing base built from a new tracker on a2 at j in the same phase.
 */
private String appendDiffs(String s2, Sequence a2, int j, String s1, int i, MatchTracker seqX, char i2, char a5, boolean dq) {
	
	boolean flag1 = false;

	boolean flag2 = false;

	boolean flag4 = false;

	s2 = s2 + s1 + "";

	String s3 = "";
	s3 = s3 + i2;
	String s4 = "";
	s4 = s4 + a5;

	int k = 0;

	if (!s1.toUpperCase().equals(s3.toUpperCase())) {
		k++;
		flag1 = true;
		s2 = s2 + s3;
	}

	if (!s1.toUpperCase().equals(s4.toUpperCase()) && !s3.toUpperCase().equals(s4.toUpperCase()) && dq) {		
			k++;
		flag2 = true;

		if (k > 1) {			
			s2 = s2 + "";
		}

		s2 = s2 + s4;
	}

	s2 = s2 + " ";
	if (!dq && k > 0) {
		firstCount++;
	}

	if (seqX.inRange(i)) {
		int ai1[] = seqX.getOffsets();
		String s5 = seqX.buildString(ai1);
		
		int l;
		l = seqX.getPhase();
		
		s2 = s2 + wrapText(s5);
		
		
		// A start column below 1 prints 0 instead of the page number.
		if (seqX.getStartColumn() < 1) {
			s2 = s2 + 0;
		} else {
			s2 = s2 + seqX.getPageNumber();
		}
		
		MatchTracker cursor2;
		cursor2 = new MatchTracker(a2, j);

		cursor2.setPhase(l);

		if (flag1) {
			String s6 = cursor2.buildLine(ai1, s3);			
			s2 = s2 + wrapOrBlank(s6);
		}

		if (flag2) {
			String s7 = cursor2.buildLine(ai1, s4);			
			if (flag1) {
				s2 = s2 + "";
			}
			s2 = s2 + wrapOrBlank(s7);
		}
	} else {
		flag4 = true;
	}

	if (flag4) {
		s2 = s2 + strings[9];
	}

	return s2;
	}

	
/**
 * A right-margin setting of 1 wraps the text to the bottom-margin width and trims it; otherwise
 * the formatter's default layout is used.
 */
private String wrapText(String string) {	
	
	ConfigSettings configSettings = Application.getSequenceDoc();

	boolean invert = false;
	
	if (configSettings.getMarginRight() == 1) {
		invert = true;
	}

	int width = configSettings.getMarginBottom();

	String s5;
	
	if (invert) {
		s5 = (new TextFormatter(string)).format(width).trim();
	} else {
		s5 = (new TextFormatter(string)).format();
	}
	
	
	return s5;
}

private String wrapOrBlank(String s) {
	String s7 = wrapText(s);
	// Whitespace-only output is replaced by strings[1].
	if (s7.trim().equals("")) {
		s7 = strings[1];
	}
	
	return s7;
}


/**
 * Counts build up over every described column until this is called.
 */
public void resetCounts() {
	firstCount = 0;
	secondCount = 0;
	thirdCount = 0;
}



	/**
	 * Returns the counts as text.
	 */
	public String summary() {
	
		// Example: counts 2, 3 and 1 give 5, strings[14], 2, strings[2], 3, strings[0], 1,
		// strings[17], in that order.
		String s = "";
		s = s + (firstCount + secondCount);
		s = s + strings[14];
		s = s + firstCount ;
		s = s + strings[2];
		s = s + secondCount ;
		s = s + strings[0];
		s = s + thirdCount;
		s = s + strings[17]; 

		return s;
	}
	

	public boolean hasModel() {
		return (model != null);
	}

	public Sequence getModel() {
		return this.model;
	}


	/**
	 * the strings array
	 */
	static private final String[] strings;

	/**
	 * Initialize the String Resources
	 */
	static {
		// Fills the 19-entry strings table that holds the text pieces used above, then sets
		// formatter to exactly two fraction digits.
		String[] obfuscatedStrings = new String[19];
		int i = 0;
		String s = "";
		int length = "".length();
		char c = '\n';
		int j = -1;
		if (length > 0) outer: while (true) {
			int key = 35;
			j++;
			String part = s.substring(j, j + c);
			int stage = -1;
			while (true) {
				String value = solve(key, toChars(part));
				switch (stage) {
				case 0:
					obfuscatedStrings[i++] = value;
					if ((j += c) < length) {
						c = s.charAt(j);
						break;
					}
					break outer;
				default:
					obfuscatedStrings[i++] = value;
					if ((j += c) < length) {
						c = s.charAt(j);
						continue outer;
					}
					s = "";
					length = "".length();
					c = '\f';
					j = -1;
					break;
				}
				key = 18;
				j++;
				part = s.substring(j, j + c);
				stage = 0;
			}
		}
		strings = obfuscatedStrings;
		formatter = NumberFormat.getInstance();
		formatter.setMinimumFractionDigits(2);
		formatter.setMaximumFractionDigits(2);
	}

	static private char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] ^= 0x3f;
		}
		return c;
	}

	/**
	 * String solver algorithm
	 */
	static private String solve(int i, char[] c) {
		// XORs each char in place with i combined with one of seven constants picked by position
		// modulo 7, and returns the interned result.
		final int l = c.length;
		for (int j = 0; j < l; j++) {
			switch (j % 7) {
			case 0:c[j] ^= i ^ 41;break;
case 1:c[j] ^= i ^ 107;break;
case 2:c[j] ^= i ^ 19;break;
case 3:c[j] ^= i ^ 86;break;
case 4:c[j] ^= i ^ 35;break;
case 5:c[j] ^= i ^ 55;break;
default:c[j] ^= i ^ 63;break;
			}
		}
		return new String(c).intern();
	}

}
