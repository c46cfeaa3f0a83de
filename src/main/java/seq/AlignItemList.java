package seq;

import java.io.PrintStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.utilities.DegenerateMotifFinder;

/** AlignItemList
 *  A collection of items.
 */

public class AlignItemList
    implements Iterable<Alignment4> {

    private final boolean locked = false;
    private String name;
    private Vector<Alignment4> items;
    private AlignItemList parent;

    private static float threshold;    // overlap limit at or above which items count as redundant.

    private static final String[] messages;

	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '\u0004';
		int pos = -1;
		int key = 98;

		// The first block is decoded with key 98, the second with key 64.
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(key, toXorKeyChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) < length) {
				chunk = packed.charAt(pos);
				continue;
			}
			if (key == 64) {
				break;
			}
			packed = "";
			length = packed.length();
			chunk = '\u0013';
			pos = -1;
			key = 64;
		}

		messages = decoded;
		threshold = 50f;
	}


    public AlignItemList() {
	items = new Vector<Alignment4>(2);
    }


    public AlignItemList(int sizeEstimate) {
	items = new Vector<Alignment4>(sizeEstimate);
    }


    /** addItem
	Adds an item to the list.
    */

    public void addItem(Alignment4 align) {
	items.add(align);
    }


    public int size() {
	return items.size();
    }


    public void addAll(AlignItemList list) {
	if (list == null) {
	    return;
	}
	for (int k = 0;  k < list.size();  k++) {
	    addItem(list.getItem(k));
	}
    }


    /** getItem
     *  Getter function to retrieve the alignment object from a list.
     */

    public Alignment4 getItem(int k) {
	return items.elementAt(k);
    }


    /** iterator (For interface java.lang.Iterable)
     */

    @Override
    public Iterator<Alignment4> iterator() {
	return items.iterator();
    }


    /** filterItems
     *
     *  Removes items that don't satisfy threshold tests for
     *  length, identity and score.
     */

    public void filterItems(int nThresh,  float mThresh,
		     int sHiThresh, int sLoThresh) {

	int k, s;
	boolean unacceptable;
	Alignment4 item;
	String msg = "";

	for (k = size() - 1;  k >= 0;  k--) {

	    unacceptable = false;
	    item = items.elementAt(k);

	    if (item.getIdentity() < mThresh) {
		unacceptable = true;
		msg = messages[2];
	    }

	    if (item.getLength() < nThresh) {
		unacceptable = true;
		msg = messages[3];
	    }

	    s = item.getScore();
	    if (item.getIdentity() > 99.9f) {
		if (s < sHiThresh) {
		    unacceptable = true;
                    msg = messages[1];
		}

	    } else if (s < sLoThresh) {
		unacceptable = true;
		msg = messages[5];
	    }

	    if (unacceptable) {
		items.removeElementAt(k);
	    }
	}
    }


    /** sortByStart sorts the item list in order of its x start point
     *                                        (& in its parent if it has one).
     */

    public void sortByStart() {

	Collections.sort(items, new PendingOrder(this, null));
	if (parent != null) {
	    Collections.sort(parent.items, new PendingOrder(this, null));
	}
    }


    /** trimOverlaps
     *  Removes items that are redundant with an earlier item in the list.
     */

    public void trimOverlaps() {

	int k;
	Alignment4 thisItem;

	sortByStart();
	for (k = 0;  k < items.size() - 1;  k++) {
	    thisItem  = items.elementAt(k);
	    removeContained(thisItem, k);
	}

	Collections.sort(items, new EndComparator(this, null));
    }


    /** adjustOverlaps
     *  Adjusts adjacent items in the list to remove any that overlap.
     */

    public void adjustOverlaps(String seq, String query) {

	int k;
	Alignment4 item1;
	Alignment4 item2;

	Collections.sort(items, new EndComparator(this, null));

	for (k = 0;  k < items.size() - 1;  k++) {
	    item1 = items.elementAt(k);
	    item2 = items.elementAt(k + 1);
	    adjustPair(item1, item2, seq, query);
	}
    }


    /** adjustPair
     *  Resolves the overlap between two neighbouring alignments.
     */

    private void adjustPair(Alignment4 item1,  Alignment4 item2,
			    String seq, String query) {
	int dx;
	int dy;
	int shift;
	int ex;
	int fy;
	int xEnd;
	int yEnd;
	int s1o;   // start of item2 in sequence 1
	int s2l;   // start of item2 in sequence 2
	String drs1;
	String drs2;

	ex   = item1.getEnd1();
	xEnd = item1.getXEnd();
	s1o  = item2.getStart1();
	dx   = xEnd - s1o + 1;       // x overlap between the pair.

	// Ampersands in the aligned text mark gaps and are not counted
	// in the overlap.

	if (xEnd != ex) {
	    drs1 = item1.getSeq1();
	    drs2 = item2.getSeq1();
	    shift = s1o - item1.getStart1();
	    dx  = adjustForAmpersands(shift, drs1, dx);
	}

	if (dx > 0) {
	    drs1 = item1.getSeq1();
	    drs2 = query.substring(item1.getEnd2() + 1, item1.getEnd2() + 3);
	    computeShift(item1, item2, drs1, drs2, dx, true);
	}

	fy   = item1.getEnd2();
	yEnd = item1.getYEnd();
	s2l  = item2.getStart2();
	dy   = yEnd - s2l + 1;       // y overlap between the pair.

	if (yEnd != fy) {
	    drs1 = item1.getSeq2();
	    drs2 = item2.getSeq2();
	    shift = s2l - item1.getStart2();
	    dy  = adjustForAmpersands(shift, drs1, dy);
	}

	if (dy > 0) {
	    drs1 = item1.getSeq2();
	    drs2 = seq.substring(item1.getEnd1() + 1, item1.getEnd1() + 3);
	    computeShift(item1, item2, drs1, drs2, dy, false);
	}

	// Remove bases if there's an overlap in both row & column.

	if (dx < 0  &&  dy < 0) {
	    applyTrim(item1, seq, query, Math.min(-dx, -dy));
	}
    }


    private int adjustForAmpersands(int offset, String s, int dv) {
	int x = countAmpersands(offset, s);
	return dv - x;
    }


    private int countAmpersands(int offset, String s) {
	int k = 0, n = 0;
	for (int j = 0;  j < offset  &&  k < s.length();  k++) {
	    if (s.charAt(k) == '&') {
		n++;
	    } else {
		j++;
	    }
	}
	return n;
    }


    private void applyTrim(Alignment4 item, String s, String query, int dx) {
	String s1 = s.substring(item.getEnd1() + 1, item.getEnd1() + 1 + dx);
	String s2 = query.substring(item.getEnd2() + 1, item.getEnd2() + 1 + dx);
	item.trimEnd(dx, s1, s2);
    }


    /** computeShift
	Looks for a motif across the junction of the pair and shifts
	item1 by the overlap accordingly.
    */

    private void computeShift(Alignment4 item1,
			      Alignment4 item2,
			      String drs1,
			      String drs2,
			      int dx,
			      boolean x) {
	int shift;
	int n;
	int overlap;
	String motif;
	String s2prime;
	String s = messages[0];

	try {
	    s = AlignIRApp.getSettings().getString(messages[4], s);
	} catch (Exception e) {
	    // keep the default pattern
	}

	shift = dx;

	overlap = 2;
	overlap = Math.min(overlap, drs1.length() - dx);
	motif = drs1.substring(drs1.length() - dx - overlap).toUpperCase();

	s2prime = motif + drs2;
	DegenerateMotifFinder finder = new DegenerateMotifFinder();
	n = finder.find(s2prime, s, 0, true, 0);
	if (n < 0) {
	    n = finder.find(s2prime, s, 0, true, 1);
	}

	if (n >= 0) {
	    shift = dx - n;
	    if (overlap < 2) {
		shift = shift - (2 - overlap);
	    }
	}
	if (shift >= item1.getSeq1().length()) {
	    shift = 0;
	}

	item1.shiftAnchor(dx, shift, item2, x);
    }


    /* Removes the items after position k in the list that are
       redundant with the given item.
    */

    private void removeContained(Alignment4 item, int k) {
	int n = 0;
	boolean flush = false;

	for (Iterator<Alignment4> it = items.iterator();  it.hasNext();  n++) {
	    Alignment4 item2 = it.next();
	    if (n > k) {
	        flush = isRedundant(item, item2);
	        if (flush) {
	            it.remove();
		}
	    }
	}
    }


    /** isRedundant()
     *
     *  Items are considered redundant if one contains the other, if their
     *  overlap reaches the threshold, or if their start orders differ
     *  between the two sequences.
     */

    private boolean isRedundant(Alignment4 item1, Alignment4 item2) {
        float efficiency;
        boolean flip1;
        boolean flip2;

        if (item1.contains(item2)) {
            return true;
        }
        efficiency = item1.overlapPercent(item2);
        if (efficiency >= threshold) {
            return true;
        }
        flip1 = item1.getStart1() < item2.getStart1();
        flip2 = item1.getStart2() < item2.getStart2();
        if (flip1 != flip2) {
            return true;
        }
        return false;
    }


    public static void setThreshold(float t) {
	threshold = t;
    }


    public static float getThreshold() {
	return threshold;
    }


    public String getName() {
	return name;
    }


    public void setName(String s) {
	name = s;
    }


    public AlignItemList getParent() {
	return parent;
    }


    public void printAll(PrintStream p) {
        int k;

        for (k = 0;  k < size();  k++) {
            p.println(getItem(k).getSummary());
        }
    }


    /** clip
     *  Drops the items whose range in the first sequence lies wholly outside the window
     *  from start to end of a sequence of the given length; an end of 0 or less, or past
     *  the sequence, stands for its last position.
     */

    public void clip(int length, int start, int end) {
        int last = (end <= 0 || end >= length) ? length - 1 : end;

        for (int k = size() - 1;  k >= 0;  k--) {
            Alignment4 item = getItem(k);
            if (item.getEnd1() < start  ||  item.getStart1() > last) {
                items.removeElementAt(k);
            }
        }
    }


    /** trimTo
     *  Drops the items that run past the given position of the first sequence;
     *  0 or less keeps them all.
     */

    public void trimTo(int end) {
        if (end <= 0) {
            return;
        }

        for (int k = size() - 1;  k >= 0;  k--) {
            if (getItem(k).getEnd1() > end) {
                items.removeElementAt(k);
            }
        }
    }


    public void shiftAll(int shift, int n, int N) {
        int k;

        for (k = 0;  k < size();  k++) {
            getItem(k).shift(shift, n, N);
        }
    }


    public int removeTypeThree() {
        int k, n = 0;

        for (k = size() - 1;  k >= 0;  k--) {
            if (getItem(k).getType() == 3) {
                n++;
                items.removeElementAt(k);
            }
        }
        return n;
    }


    public void mergeNearby(int len) {

        int k;
        int n;
        int type;
        Alignment4 type2;
        Alignment4 r;
        boolean flush;

        n = Math.max(10, len / 4);  // maximum distance from best alignment.
        flush = true;
        k = size() - 1;
        type2 = findTypeTwoMax();
        if (type2 == null) {
            return;
        }

        while (flush  &&  size() > 1) {
            flush = false;
            for (k = size() - 1;  k >= 0;  k--) {
                r = getItem(k);

                if (r == type2) {
                    continue;
                }

                type = r.getType();
                if (type == 3  || type == 2) {
                    if (r.getStart1() >= type2.getStart1()  &&  r.getXEnd() <= type2.getXEnd()) {
                        items.removeElementAt(k);

                    } else  if (type2.getStart1() - r.getXEnd() - 1 <= n) {
                        type2.merge(r);
                        items.removeElementAt(k);
                        flush = true;
                    }
                }
            }
        }
    }


    public Alignment4 getFirst() {
        if (size() == 0) {
            return null;
        }

        if (size() > 1) {
            sortByStart();
        }

        return getItem(0);
    }


    public Alignment4 getLast() {
        if (size() == 0) {
            return null;
        }

        if (size() > 1) {
            sortByStart();
        }

        return getItem(size() - 1);
    }


    public Alignment4 findTypeOneMax() {
        Alignment4 max = null;
        Alignment4 r;

        for (int k = size() - 1;  k >= 0;  k--) {
            r = getItem(k);
            if (r.getType() == 1) {
                if (max == null  ||  max.getXEnd() < r.getXEnd()) {
                    max = r;
                }
            }
        }
        return max;
    }


    public Alignment4 findTypeTwoMax() {
        Alignment4 max = null;
        Alignment4 r;

        for (int k = size() - 1;  k >= 0;  k--) {
            r = getItem(k);
            if (r.getType() == 2) {
                if (max == null  ||  max.getStart1() < r.getStart1()) {
                    max = r;
                }
            }
        }
        return max;
    }


	private static char[] toXorKeyChars(String enc) {
		char[] a = enc.toCharArray();
		if (a.length < 2) {
			a[0] = (char)(a[0] ^ 0x14);
		}

		return a;
	}


	private static String decodeString(int c, char[] a) {
		for (int M = a.length, i = 0;  M > i;  ++i) {
			a[i] = (char)(a[i] ^ (c ^ new int[]{ 4, 96, 64, 20, 70, 104, 20}[i % 7]));
		}

		return new String(a).intern();
	}
} // End class AlignItemList
