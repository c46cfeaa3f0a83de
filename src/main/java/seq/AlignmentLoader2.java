/*
 * Loads a tab-separated file line by line and turns each line into a feature attached to the
 * sequence named in its first column. loadFile trims each line and passes it to loadLine, which
 * looks the name up first through FileChecker and then through AlignIRApp. When a sequence is
 * found, a new feature is added to it and parseFields fills it from the remaining columns. Names
 * with no match collect in pending, and lines that throw a RuntimeException add to errorCount.
 * Both persist across loadFile calls on the same instance and feed hasProblems and summary.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import seq.app.AlignIRApp;
import seq.app.FileChecker;

public class AlignmentLoader2 {

    /**
     * Names that matched no sequence; being a set, a name missing on several lines is counted once
     * by summary and describePending.
     */
    private HashSet pending;
    /**
     * Lines whose loading threw a RuntimeException, such as NoSuchElementException when columns
     * run out or NumberFormatException from a non-numeric offset.
     */
    private int errorCount;

    private static final String[] messages = messages();

    public AlignmentLoader2(){
	pending = new HashSet();
	errorCount = 0;
    }

    /**
     * Returns the number of features this file added; a failing line is counted and skipped so the
     * remaining lines still load, while an IOException from reading propagates.
     */
    public int loadFile(File f) throws IOException {
	BufferedReader in = new BufferedReader( new FileReader(f));
	String line;
	int loaded = 0;
	try {
	    while ((line = in.readLine()) != null) {

		line = line.trim();
		if(isBlankLine(line))continue;
		try{
		    loaded += loadLine(line);
		}catch(RuntimeException ex){
		    errorCount++;
		}
	    }
	} finally {
	    // Closing in finally releases the file even when readLine throws.
	    in.close();
	}

	return loaded;
    }

    /**
     * Returns 1 when a feature was attached and 0 when the name was only recorded as pending.
     */
    private int loadLine(String s) {
	int loaded = 0;
	StringTokenizer st = new StringTokenizer(s,"\t");
	String name = st.nextToken();
	Sequence seq=FileChecker.getInstance().lookupEntry(name);
	// The application-wide lookup is used only when FileChecker has no entry for the name.
	if (seq==null) seq=AlignIRApp.getInstance().findSequence(name);

	if (seq==null) {
	    pending.add(name);
	}else {
	    SequenceFeature feature = OpbFactory.newOpb(messages[13],seq);
	    seq.getFeatureList().addFeature(feature);
	    parseFields(feature,st);
	    loaded++;
	}
	return loaded;
    }

    /**
     * nt counts the columns left after the name. With 11, it reads id, alignment and nine more
     * columns; with 13, the two columns after the alignment are skipped. A count of 12 runs out of
     * tokens, and loadFile counts that line as an error.
     */
    private void parseFields(SequenceFeature feature,StringTokenizer st){
	int nt = st.countTokens();

	String prot_id = st.nextToken();
	String align = st.nextToken();
	String cb_type = "";
	String fb_references = "";
	if(nt>11){
	    st.nextToken();
	    st.nextToken();
	}
	String dock_type = st.nextToken();
	String fba = st.nextToken();
	String group = st.nextToken();
	// A non-numeric column throws NumberFormatException here, which loadFile records as an error
	// for the line.
	int dba_offset = Integer.parseInt(st.nextToken());
	int abc_offset = Integer.parseInt(st.nextToken());
	int abc_class = Integer.parseInt(st.nextToken());
	int abc_length = Integer.parseInt(st.nextToken());
	String extra = st.nextToken();
	st.nextToken();
	String board_pos = "";
	// reversed coordinates are swapped and marked in the note
	if(abc_offset < dba_offset){
	    int tmp = abc_offset;
	    abc_offset = dba_offset;
	    dba_offset = tmp;
	    board_pos = messages[8];
	}
	// After the swap start never exceeds end; offsets 120 and 40 become start 40, end 120, and the
	// note gets the reversal marker.
	feature.setStart(dba_offset);
	feature.setEnd(abc_offset);
	feature.setNote(align+messages[5] +dock_type+ messages[11] + prot_id + messages[16]+abc_class + ""+ abc_length+ board_pos + messages[12] +fba+ messages[3] +group+ messages[2] +extra+ "");
    }

    private boolean isBlankLine(String line){
	return  line.length() < 1 ||
	    line.startsWith("");
    }

    /**
     * True when any line failed or any name is still unresolved.
     */
    public boolean hasProblems(){
	return errorCount>0 ||
	    pending.size()>0;
    }

    /**
     * Builds the report in a fixed order: the error count part, a joiner only when names are also
     * pending, the pending count, then the pending names and a closing piece.
     */
    public String summary(){
	String t = "";
	if(errorCount>0) {
	    t += errorCount + messages[7]+((errorCount>1) ? "" : "") + messages[0];
	    if (pending.size()>0)
		t += messages[10];
	    else
		t += "";
	}
	if (pending.size()>0)
	    t += ""+pending.size()+messages[15]+((pending.size()>1) ? "" : "")+"";

	if (pending.size()>0) {
	    t += describePending();
	    t+= messages[6];
	}

	return t;
    }

    /**
     * Lists one name, two names, or the first name plus the count of the others; with 5 pending it
     * shows one name and 4. HashSet order decides which names come first.
     */
    private String describePending(){
	String p = (messages[9]) ;
	Iterator iter = pending.iterator();
	if(pending.size()==1)
	    p += iter.next()+"";
	else if(pending.size()==2)
	    p += iter.next()+messages[4]+iter.next()+"";
	else
	    p += iter.next()+ messages[1] + (pending.size()-1) +messages[14];

	return p +"";
    }
    
    /**
     * Fills the table from two blocks. In each block the first piece length is fixed, and every
     * later length is the character that follows the previous piece. The second block continues
     * filling slots where the first one stopped.
     */
    private static String[] messages(){
	String result [] = new String [17];
	int n = 0;
	String data = "";
	String data1 = ""+data;
	
	int chunk = 20;
	int len = data1.length();
	int pos = -1;
	if (len > 0) while (true){
	    pos++;
	    result[n++] = (String) decode(9, unmask(data1.substring(pos,pos+chunk)));
	    pos+=chunk;
	    if(pos >= len) break;
	    chunk = data1.charAt(pos);
	}
	// the remaining entries come from a second block with another seed
	data1 = "";
	chunk = 11;
	len = data1.length();
	pos = -1;
	if (len > 0) while (true){
	    pos++;
	    result[n++] = (String) decode(57, unmask(data1.substring(pos,pos+chunk)));
	    pos+=chunk;
	    if(pos >= len) break;
	    chunk = data1.charAt(pos);
	}
	return result;
    }
    /**
     * Only single-character pieces get the extra XOR; longer pieces pass through unchanged.
     */
    private static char [] unmask(String ss) {
	char cs [] = ss.toCharArray();
	if (cs.length < 2) cs[0] = (char) (118^cs[0]);
	return cs;
    }
    /**
     * XORs each character in place with the seed combined with a key that cycles every seven
     * positions, then interns the string.
     */
    private static String decode(int seed, char [] cs){
	char[]css = cs;
	int ix = 0;
	while (css.length > ix){
	    // key bytes repeat with a period of 7
	    int k;
	    switch (ix % 7){
		case 0: k = 72; break;
		case 1: k = 113; break;
		case 2: k = 101; break;
		case 3: k = 5; break;
		case 4: k = 112; break;
		case 5: k = 72; break;
		default: k = 118; break;
	    }
	    css[ix] = (char) ((css[ix]) ^ (seed ^ k));
	    ix++;
	}
	String str = new String(css).intern();
	return str;
    }

}
