/*
 * Finds a text or degenerate motif in the sequences picked by the current scope, moves the
 * alignment to the earliest hit, and reports the outcome in the status bar or a warning dialog.
 * doSearch drives the flow: findHits gets an item list through chooseSelection and its helpers and
 * runs the motif finder on each sequence from searchStart, then closestHit keeps the lowest
 * position and applyHit passes it to editHit. Search settings, the last selection and the message
 * table are static, so every instance shares them and they persist between searches.
 * buildNotFoundMessage reads the selection that findHits stored, so it only works after a search.
 */
package seq;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;
import seq.utilities.AlignmentUtils;
import seq.utilities.DegenerateMotifFinder;

public abstract class SearchCommand extends ActionCommand2 {
    /**
     * Set by findHits on each search and read later by buildNotFoundMessage to word the not-found
     * text by selection size.
     */
    private static ItemList selection;
    /**
     * 0 searches from the start of each sequence; any other value continues just past the caret
     * (see searchStart).
     */
    private static int direction;
    private static boolean wrapSearch;
    private static String searchText;
    /**
     * 0 uses the project selection, 1 the whole alignment of an alignment view, 2 and 3 the active
     * view's selection; chooseSelection may rewrite 1 to 2.
     */
    private static int scope;
    private static boolean caseSensitive;
    private static int searchFlags;
    /**
     * Branches below test this for null: while it is non-null, as after the static initializer,
     * loops visit every element and each chained branch stops after its first match.
     */
    private static int[] guard;

    SearchCommand(String name) {
        super(name);
    }

    public void setWrapSearch(boolean v) {
      wrapSearch = v;
    }

    public void setCaseSensitive(boolean v) {
      caseSensitive = v;
    }

    public void setDirection(int v) {
      direction = v;
    }

    public void setScope(int v) {
      scope = v;
    }

    public void setSearchFlags(int flags) {
        searchFlags = flags;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String v) {
      searchText = v;
    }

    
    /**
     * Collects at most one hit per selected sequence. The finder's reversed flag is read right
     * after its find call, because the next call would replace it.
     */
    private Vector findHits() {
        int[] guard = getGuard();
        Vector lhits = new Vector();
        Sequence seq;
        DegenerateMotifFinder dmf = new DegenerateMotifFinder();
        selection = chooseSelection();

        int i = 0;
        do {
            if (i >= selection.size()) {
                break;
            }
            seq = selection.getSequence(i);

            int startFind = searchStart(seq);
            // Matching runs on residue indices (ungapped), so the hit must be mapped back into
            // alignment columns below.
            int pos = dmf.find(new String(seq.getResidues()), searchText, startFind, caseSensitive,
                    searchFlags);
            if (pos >= 0) {
                int startIdx = seq.toAlignedIndex(pos);
                // The last matched residue is pos + length - 1; for example, a 3-letter motif at
                // residue 4 spans residues 4 to 6, each converted to its aligned column.
                int endIdx = seq.toAlignedIndex(pos + searchText.length() - 1);
                boolean reverse = dmf.isReversed();
                SearchHit hit = new SearchHit(this, seq, startIdx, endIdx, reverse);
                lhits.add(hit);
            }
            i=i+1;
            if (guard == null) break;
        } while (true);
        return lhits;
    }

    /**
     * Folds the list through earlierHit, returning null for an empty list; on equal positions the
     * hit that came first in the list is kept.
     */
    private SearchHit closestHit(Vector hits) {
        int[] guard = getGuard();
        if (hits.size() > 0) {
            SearchHit firstHit = null;
            Enumeration enumeration = hits.elements();
            SearchHit firstHit2;
            while (enumeration.hasMoreElements()) {
                SearchHit hit = (SearchHit) enumeration.nextElement();
                firstHit2 = earlierHit(firstHit, hit);
                if (guard == null) {
                    return firstHit2;
                }
                firstHit = firstHit2;
                if (guard == null) {
                    break;
                }
            }
            return firstHit;
        }
        return null;
    }

    /**
     * A null side yields the other hit, which lets closestHit start its fold from null.
     */
    private SearchHit earlierHit(SearchHit hit1, SearchHit hit2) {
        if (hit1 == null)
        {
          return hit2;
        }
        if (hit2 == null)
        {
          return hit1;
        }
        if (hit1.getPosition() <= hit2.getPosition())
        {
          return hit1;
        }
        return hit2;
    }

    /**
     * Hits are not applied when the active view is the settings panel.
     */
    private void applyHit(SearchHit hit) {
        AbstractDataPanel dp = currentView();
        if (!(dp instanceof AppSettings)) {
            editHit(hit);
        }
    }

    /**
     * Uses the hit's sequence directly when it is already a Sequence2; otherwise it asks the
     * sequence manager for the aligned counterpart before aligning the block from start to end
     * index.
     */
    private static void editHit(SearchHit hit) {
        Sequence seqObj = SearchHit.sequenceOf(hit);
        int[] guard = getGuard();
        int alignedLen = hit.getAlignedLength();
        int pos = hit.getPosition();
        int s1 = hit.getStartIndex();
        int s2 = hit.getEndIndex();
        Sequence2 seq2;
        
        if (seqObj instanceof Sequence2) {
            seq2 = (Sequence2) seqObj;
        } else {
            seq2 = AlignIRApp.getSequenceManager().getAlignedSequence(seqObj);
            AbstractDataPanel dp = currentView();
            // A warning is shown when the hit position lies past the aligned sequence's length
            // while an alignment view is active; the alignment call still runs afterwards.
            if (pos > seq2.getLength() && dp instanceof AlignmentView2) {
                JFrame f = AlignIRApp.getMainFrame();
                String title = messages[29];
                String msg = messages[24];
                new WarningDlg(f, title, msg, 1, false);
            }
            if (guard == null) seq2 = (Sequence2)seqObj;
        }
        AlignmentUtils.alignBlockRange(seq2, seqObj, pos, alignedLen, s1, s2, true);
    }

    /**
     * Returns false and only shows the not-found message when there is no hit; otherwise it builds
     * the found message from the message table, applies the hit, then shows the message.
     */
    public boolean doSearch() {
        Vector hits = findHits();
        int[] guard = getGuard();
        SearchHit hit = closestHit(hits);
        String msg;
        String visibleText = abbreviateText(searchText);
        if (hit == null) {
            msg = buildNotFoundMessage(visibleText);
            if (guard != null) {
            AlignIRApp.getStatusMessageInterface().showMessage(msg);

            return false;
            }
        }
        msg = "";
        msg = msg + messages[0] + visibleText + messages[10];
        // Reverse-strand hits get a different wording piece than forward hits.
        if (hit.isReverse()) {
            msg = msg + messages[30];
            if (guard == null) {
                msg += messages[25];
            }
        } else {
            msg = msg + messages[25];
        }
        msg = msg + messages[5] + SearchHit.sequenceOf(hit).getName() + messages[2] 
              + hit.getStartIndex();
        applyHit(hit);

        AlignIRApp.getStatusMessageInterface().showMessage(msg);
        return true;
    }

    /**
     * Chooses message pieces by wrap mode, case sensitivity, direction and scope, shows them in a
     * warning dialog, and returns the same text for the status bar.
     */
    private String buildNotFoundMessage(String visibleText) {
        int[] guard = getGuard();
        String msg;
        if (wrapSearch) {
            msg = messages[16] + visibleText + messages[7];
            if (guard == null) {
                msg = messages[22] + visibleText + " ";
            }
        } else {
            msg = messages[22] + visibleText + " ";
        }
        msg = msg + messages[32] 
              + (caseSensitive ? messages[21] : messages[28]);
        if (!wrapSearch) {
            msg = msg + (direction == 1 ? messages[20] : "");
        }
        String s = (selection.size() == 1) ? "" : "";
        detail: {
            // Scope 1 reaches here only for an alignment view, because chooseSelection turns scope
            // 1 into 2 in other views.
            if (scope == 1) {
                msg = msg + messages[3];
                if (guard != null) break detail;
            }
            if (scope == 0) {
                if (selection.size() == 1) {
                    msg = msg + messages[11];
                    if (guard != null) break detail;
                }
                msg = msg + messages[6] + selection.size()
                      + messages[1];
                if (guard != null) break detail;
            }
            // For scope 2 the wording depends on the active view type, checked in order: alignment
            // view, target view, then one versus several sequences.
            if (scope == 2) {
                AbstractDataPanel dp = currentView();
                views: {
                    if (dp instanceof AlignmentView2) {
                        msg = msg + messages[15];
                        if (guard != null) break views;
                    }
                    if (dp instanceof AlignmentSequenceTarget) {
                        msg = msg + messages[6] + selection.size()
                              + messages[19]
                              + (s + messages[14]);
                        if (guard != null) break views;
                    }
                    if (selection.size() == 1) {
                        msg = msg + messages[9];
                        if (guard != null) break views;
                    }
                    msg = msg + messages[6] + selection.size()
                          + messages[31];
                }
                if (guard != null) break detail;
            }
            // Reached for scope 3 and other values, giving a generic count of searched sequences.
            msg = msg + messages[4] + selection.size() + messages[19]
                  + (s + messages[8]);
        }
        new WarningDlg(AlignIRApp.getMainFrame(), messages[33], msg,
                0, false);

        return msg;
    }

    /**
     * Text of up to 20 characters is shown whole; longer text keeps its first and last 8
     * characters around a separator and adds the length, so a 30-character motif shows characters
     * 0 to 7 and 22 to 29 plus 30.
     */
    private String abbreviateText(String text) {
        int[] guard = getGuard();
        String s = "";
        if (text.length() <= 20) {
            s = s + text + "";
            if (guard != null) return s;
        }
        s = s + text.substring(0, 8) + messages[17]
            + text.substring(text.length() - 8);
            s = s + messages[26] + text.length() + messages[27];

        return s;
    }

    /**
     * The scope rewrite from 1 to 2 is stored in the static field, so later searches and the
     * not-found message also see scope 2. Scopes 2 and 3 share the same view-based selection, and
     * an unknown scope throws FormatException.
     */
    private ItemList chooseSelection() {
        if (scope == 1) {
            if (currentView() instanceof AlignmentView2) {
                return viewSelection();
            }
            scope = 2;
        }
            if (scope == 2) {
                return selectionFromView();
            }
                if (scope == 0) {
                    return selectionFromModel();
                }
                    if (scope == 3) {
                        return selectionFromView();
                    }
                        throw new FormatException(messages[18]);
    }

    /**
     * Produces a list holding just the alignment of the active alignment view and throws
     * FormatException for any other view.
     */
    private ItemList viewSelection() {
        ItemList list = new ItemList();
        Sequence2 seq2;
        
        AbstractDataPanel dp = currentView();
        if (dp instanceof AlignmentView2) {
            seq2 = ((AlignmentView2) dp).getAlignment();
            list.addAlignment(seq2);
        } else {
            throw new FormatException(messages[23]);
        }
        return list;
    }

    /**
     * View types are tested in a fixed order and the first match supplies the list; a view
     * matching none throws FormatException naming the view.
     */
    private ItemList selectionFromView() {
        int[] guard = getGuard();
        ItemList list = new ItemList();
        AbstractDataPanel dp = currentView();
        if (dp instanceof SequenceViewPanel2) {
            list.addItem(((SequenceViewPanel2) dp)
                   .getCurrentView());
            if (guard != null) return list;
        }
        if (dp instanceof AlignmentSequenceTarget) {
            list.addItems(((AlignmentSequenceTarget) dp).getSelectedTargets());
            if (guard != null) return list;

        }
        if (dp instanceof AlignmentView2) {
            list.addItems(((AlignmentView2) dp).getSelectedSequences());
            if (guard != null) return list;

        }
        if (dp instanceof AppSettings) {
            list.addItems(((AppSettings) dp).getSelectedEntries());
            if (guard != null) return list;

        }
        throw new FormatException(messages[12] + dp.getName());
    }

    /**
     * Prefers the project selection and falls back to the active alignment plus all its regions
     * when the project has none.
     */
    private ItemList selectionFromModel() {
        Project2 proj = AlignIRApp.getProject();
        int[] guard = getGuard();
        ItemList list;
        if (proj.hasSelection()) {
            list = proj.getSelection();
            if (guard != null) return list;
        }
        list = selectionFromAlignmentView();
        return list;
    }

    /**
     * Adds the alignment itself and then each of its region sequences, so the list holds one entry
     * more than the region count.
     */
    private ItemList selectionFromAlignmentView() {
        int[] guard = getGuard();
        AbstractDataPanel dpv = currentView();
        if (dpv instanceof AlignmentView2) {
            AlignmentView2  av = (AlignmentView2)dpv;
            ItemList sel = new ItemList();
            Sequence2 alignment = av.getAlignment();
            sel.addAlignment(alignment);
            Sequence[] regions = alignment.getRegions();
            sel.addSequences(regions);
            if (guard != null) return sel;
        }
        throw new FormatException(messages[13]);
    }

    /**
     * A forward search starts after the caret; for example, a caret on residue 10 starts at
     * residue 11, so repeated searches step to the next hit. Otherwise the start is max(-offset,
     * 0), so an offset of -3 starts at residue 3 and any non-negative offset starts at 0.
     */
    int searchStart(Sequence seq2) {
        if (direction == 0) {
            return Math.max(0 - seq2.getOffset(), 0);
        }
        return seq2.toResidueIndex(seq2.getCaretPosition()) + 1;
    }

    static AbstractDataPanel currentView() {
        return AlignIRApp.getActiveView();
    }

    /**
     * @param guard the guard to set
     */
    public static void setGuard(int[] guard) {
        SearchCommand.guard = guard;
    }

    /**
     * @return the guard
     */
    public static int[] getGuard() {
        return guard;
    }
    private static final String[] messages;

    // Decodes the packed message table: first block in pieces of 6 chars (key 110),
    // then a second block in pieces of 16 chars (key 21); later piece lengths are read from the data.
    static {
        // Pieces are stored in order, so message indices follow their position in the packed data;
        // the table has room for 34 entries.
        String[] tmp = new String[34];
        int n = 0;
        // The guard is installed before any message is decoded, so the guard-dependent branches
        // already see a non-null array.
        setGuard(new int[3]);
        String s = "";
        int slen = s.length();
        int klen = 6;
        int idx = -1;
        int key = 110;
        boolean secondBlock = false;
        if (slen > 0) while (true) {
            idx++;
            String sub = s.substring(idx, idx + klen);
            char[] keyChars = toKeyChars5(sub);
            String val = decodeString(key, keyChars);
            tmp[n++] = val;
            idx += klen;
            if (idx < slen) {
                // After each piece the next character gives the length of the following piece.
                klen = s.charAt(idx);
                continue;
            }
            if (secondBlock) {
                break;
            }
            s = "";
            slen = s.length();
            klen = 16;
            idx = -1;
            key = 21;
            secondBlock = true;
        }

        messages = tmp;

        // Scope, case sensitivity and flags get explicit starting values; direction and wrap keep
        // the defaults 0 and false.
        scope = 0;
        caseSensitive = false;
        searchFlags = 0;
    }

    /**
     * A one-character piece is XORed with 41; longer pieces are returned unchanged.
     */
    private static char[] toKeyChars5(String s) {
                    char[] arr = s.toCharArray();
                    if (arr.length < 2) {
                        arr[0] = (char) (arr[0] ^ 41);
                        return arr;
                    }
                    return arr;
            }

    /**
     * Each character is XORed with key0 XORed with one of seven constants chosen by i % 7, so
     * position 7 uses the same mask as position 0. The result is interned.
     */
    private static String decodeString(int key0, char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            int k;
            switch (i % 7) {
            case 0:
                k = 9;
                break;
            case 1:
                k = 96;
                break;
            case 2:
                k = 88;
                break;
            case 3:
                k = 102;
                break;
            case 4:
                k = 16;
                break;
            case 5:
                k = 52;
                break;
            default:
                k = 41;
                break;
            }
            arr[i] = (char) (arr[i] ^ (key0 ^ k));
        }
        return new String(arr).intern();
    }
}
