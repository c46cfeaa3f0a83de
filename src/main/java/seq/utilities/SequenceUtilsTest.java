/*
 * Unit tests for the nucleotide helpers in NucleotideUtils: trimming, ambiguity-code resolution,
 * subsequence search, reverse complement, byte mapping, mutated copies and case-insensitive byte
 * comparison. All message and fixture text comes from the static messages table, which the static
 * initializer builds by running chunks of a source string through toXorChars and decode. setUp
 * must run before any check, because failures go to the AppDriver instance it stores through
 * reportFailure, so a failing case does not stop the rest of its test. Several tests read
 * ObservableSubject.getTrap(), and when it returns null their loops end after the first pass.
 */
package seq.utilities;

import java.util.Random;

import seq.BaseTestCase;
import seq.app.AppDriver;

public class SequenceUtilsTest extends BaseTestCase {

    /**
     * Set in setUp and used by every check helper to report failures, so it is null until setUp
     * has run.
     */
    private AppDriver app;
    /**
     * Holds 0x27 (39) strings, indexed by the hex constants in the tests and filled once in the
     * static block.
     */
    private static final String[] messages;

    // Decodes the message table.
    static {
        // index grows by one per decoded chunk, so the sources can yield at most 39 chunks before
        // an ArrayIndexOutOfBoundsException.
        String[] strings = new String[0x27];
        int index = 0;

        String source = "";
        int length = source.length();
        // Only the first chunk of a source has its length set here; each later chunk's length is
        // the char just before it in the source.
        char chunkSize = 0x12;
        // Starts at -1 because every chunk read begins with pos++. For example, the first chunk is
        // [0,18), then pos becomes 18, charAt(18) gives the next length L, and pos++ makes the
        // next chunk [19,19+L).
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            // Chunks read on this first path use key 0x71, and continue outer resets the key to
            // 0x71 for each new chunk.
            int key = 0x71;
            pos++;
            String chunk = source.substring(pos, pos + chunkSize);

            // -1 sends the first pass into the default branch; after the switch to the second
            // source, phase becomes 0 and stays 0.
            int phase = -1;

            while (true) {

                String decoded = decode(key, toXorChars(chunk));

                switch (phase) {

                    case 0:
                        strings[index++] = decoded;
                        if ((pos += chunkSize) < length) {
                            chunkSize = source.charAt(pos);
                            break;
                        }
                        break outer;

                    // Stores the chunk, then either loops back to read the next chunk from the
                    // first source or, at its end, restarts on a second source whose first chunk
                    // is 0x15 chars long.
                    default:
                        strings[index++] = decoded;
                        if ((pos += chunkSize) < length) {
                            chunkSize = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        length = source.length();
                        chunkSize = 0x15;
                        pos = -1;
                        break;
                }

                // Chunks on this path, from the second source, use key 0x5C; each one is read
                // after pos++ skips its length char.
                key = 0x5C;
                pos++;
                chunk = source.substring(pos, pos + chunkSize);
                phase = 0;
            }
        }
        messages = strings;
    }
    
    /**
     * Runs before each test method, so each test gets the AppDriver instance before any check can
     * report.
     */
    @Override protected void setUp() {
		logOncePerClass(messages[0x12]);
		app = (AppDriver) AppDriver.getInstance();
    }

    public void testRemoveNsFromEnds() {
    	reportError(messages[0x0D]);
        checkTrimmed(messages[0x22], messages[0x22]);
        checkTrimmed(messages[0x0E], messages[0x22]);
        checkTrimmed(messages[0x13], messages[0x22]);
        checkTrimmed(messages[0x0F], messages[0x22]);
        checkTrimmed(messages[0x07], messages[0x19]);
        checkTrimmed(messages[0x00], messages[0x03]);
    }
    
    /**
     * On a mismatch it reports the input and the actual result, not the expected value. A null
     * result from trimNs would throw at equals.
     */
    private void checkTrimmed(String sequence, String expected) {
        String s = NucleotideUtils.trimNs(sequence);
        if (!s.equals(expected)) {
            app.reportFailure(messages[0x17] + sequence +
                messages[0x05] + s + "");
        }
    }

    /**
     * Each ambiguity code's choices run 0 upward through its bases in alphabetical order. For
     * example, 'B' gives C, G, T for choices 0 to 2, and 'N' covers all four bases with choices 0
     * to 3.
     */
    public void testAmbigBase() {
    	reportError(messages[0x21]);
        checkAmbiguousBase('S', 0, 'C');
        checkAmbiguousBase('S', 1, 'G');
        checkAmbiguousBase('W', 0, 'A');
        checkAmbiguousBase('W', 1, 'T');
        checkAmbiguousBase('Y', 0, 'C');
        checkAmbiguousBase('Y', 1, 'T');
        checkAmbiguousBase('R', 0, 'A');
        checkAmbiguousBase('R', 1, 'G');
        checkAmbiguousBase('K', 0, 'G');
        checkAmbiguousBase('K', 1, 'T');
        checkAmbiguousBase('M', 0, 'A');
        checkAmbiguousBase('M', 1, 'C');
        checkAmbiguousBase('B', 0, 'C');
        checkAmbiguousBase('B', 1, 'G');
        checkAmbiguousBase('B', 2, 'T');
        checkAmbiguousBase('D', 0, 'A');
        checkAmbiguousBase('D', 1, 'G');
        checkAmbiguousBase('D', 2, 'T');
        checkAmbiguousBase('H', 0, 'A');
        checkAmbiguousBase('H', 1, 'C');
        checkAmbiguousBase('H', 2, 'T');
        checkAmbiguousBase('V', 0, 'A');
        checkAmbiguousBase('V', 1, 'C');
        checkAmbiguousBase('V', 2, 'G');
        checkAmbiguousBase('N', 0, 'A');
        checkAmbiguousBase('N', 1, 'C');
        checkAmbiguousBase('N', 2, 'G');
        checkAmbiguousBase('N', 3, 'T');
    }
    
    private void checkAmbiguousBase(char ambig, int choice, char expected) {
        char realBase = NucleotideUtils.resolveAmbiguity(ambig, choice);
        if (realBase != expected) {
            app.reportFailure(messages[0x1D] + ambig + "" + choice +
                messages[0x14] + expected + messages[0x20] +
                realBase);
        }
    }

    public void testContains() {
    	reportError(messages[0x02]);
    	
    	// Seed 0 makes the 100-byte haystack the same on every run, so a reported failure can be
    	// reproduced.
    	byte[] b = NucleotideUtils.randomSequence(100, 0L);
    	int i = 10;
    	int[] trap = ObservableSubject.getTrap();
    	String s = new String(b);
    	
    	do {
    		// i grows by 10 per pass, so window lengths run 10, 20, … 100. At i = 100 the copy
    		// loop does not run, since j < 0 is false.
    		if (i > b.length) 
    			break;
    		
    		byte[] b1 = new byte[i];
    		
    		// Every window b[j, j+i) for j from 0 to b.length - i - 1 is a real substring, so
    		// containsSubsequence must return true for each.
    		for (int j = 0; j < b.length - i; j++) {
    			System.arraycopy(b, j, b1, 0, b1.length);
    			boolean present = NucleotideUtils.containsSubsequence(b, b1);
        		if (trap != null) {
        			if (!present) {
        				app.reportFailure(messages[0x15] + new String(b1) + messages[0x1A] + s);
        			}
        		}
        		if (trap == null)
        			break;
    		}
    		
    		// Random candidates from seeds 1 to 20 use String.contains as the reference. Only
    		// candidates that are not substrings are checked, and a true result from
    		// containsSubsequence for one of them is reported.
    		for (long seed = 0; seed < 20; seed++) {
    			b1 = NucleotideUtils.randomSequence(i, seed + 1);
    			boolean spurious = s.contains(new String(b1));
    			if (trap != null) {
    				if (!spurious) {
    					boolean missing = NucleotideUtils.containsSubsequence(b, b1);
    					if (missing) {
    						app.reportFailure(messages[0x16] + new String(b1) + messages[0x1A] + s);
    					}
    				}
    			}
    			if (trap == null)
    				break;
    		}
    		
    		i += 10;
    		if (trap == null)
    			break;
    		
    	} while (true);
   }
     
    public void testReverseComplement() {
    	reportError(messages[0x24]);
    	
		String seq1 = messages[0x26];
		String seq2 = messages[0x18];
		
		// Three checks: an upper-case input, a lower-case input whose case must be kept in the
		// output, and complementing the result again, which must return the original seq1.
		String uc = NucleotideUtils.reverseComplement(seq1);
    	if (!uc.equals(seq2)) {
    		app.reportFailure(messages[0x1E] + seq2 + messages[0x20] + uc);
    	}
    	
    	String lc = NucleotideUtils.reverseComplement(seq1.toLowerCase());
    	if (!lc.equals(seq2.toLowerCase())) {
    		app.reportFailure(messages[0x1B] + seq2.toLowerCase() + messages[0x20] + lc);
    	}
    	
    	String cp = NucleotideUtils.reverseComplement(lc.toUpperCase());
    	if (!cp.equals(seq1)) {
    		app.reportFailure(messages[0x01] + seq1 + messages[0x20] + cp);
    	}
    }

    public void testConvertAmbiguity() {
    	reportError(messages[0x0C]);
    	
		int[] trap = ObservableSubject.getTrap();
		
        // Covers char codes 0 to 126. Degenerate codes expect 'C' (0x43), or 'A' (0x41) or 'T'
        // (0x54) when compatible and trap is non-null. 'A' is tested first, so a code compatible
        // with both expects 'A'. Non-degenerate codes must map to themselves.
        for (int i = 0; i < 0x7F; i++) {
            char x = (char)i;
            byte b = NucleotideUtils.mapByte((byte)i);
            
            byte expected;
            if (NucleotideUtils.isDegenerate(x)) {
            	expected = 0x43;
            	if (NucleotideUtils.isAdenineCompatible(x) && trap != null) {
            		expected = 0x41;
            	} else if (NucleotideUtils.isThymineCompatible(x) && trap != null) {
            		expected = 0x54;
            	}
            	// A lower-case degenerate input expects the lower-case form of the chosen base, or
            	// itself when trap is null.
            	if (Character.isLowerCase(x)) {
            		expected = (byte)Character.toLowerCase(expected);
                	if (trap == null)
                		expected = (byte)i;
            	}
            } else {
            	expected = (byte)i;
            }

            if (b != expected) {
                app.reportFailure(messages[0x08] + x + messages[0x1C] +
                    (char)b + messages[0x09] +
                    (char)expected + "");
            }
            if (trap == null)
            	break;
        }
    }
    
    public void testCreateMutatedCopy() {
    	reportError(messages[0x25]);
    	
		int[] trap = ObservableSubject.getTrap();

        int length = 100;
        // Seed 1 fixes the shuffle choices. The one Random is shared across all calls, so each
        // call sees a new state.
        Random random = new Random(1);
        byte[] sequence = NucleotideUtils.randomSequence(length, 0L);
        
        for (int i = 1; i < 40; i++) {

            // With i in the third argument, exactly length - i positions must still match. With i
            // in the fourth, the result grows by i. With i in the fifth, it shrinks by i. In both
            // of those, at most length - i positions may match.
            byte[] edited = NucleotideUtils.shuffleSequence(sequence, random, i, 0, 0);
            assertEquals(messages[0x06], length - i, NucleotideUtils.countMatches(sequence, edited));
            edited = NucleotideUtils.shuffleSequence(sequence, random, 0, i, 0);
            assertEquals(messages[0x0A], length + i, edited.length);
            int matches = NucleotideUtils.countMatches(sequence, edited);
            if (matches > length - i) {
                app.reportFailure(messages[0x10] + i +
                   messages[0x04] + matches);
            }
            edited = NucleotideUtils.shuffleSequence(sequence, random, 0, 0, i);
            assertEquals(messages[0x0B], length - i, edited.length);
            matches = NucleotideUtils.countMatches(sequence, edited);
            if (matches > length - i) {
                app.reportFailure(messages[0x10] + i +
                    messages[0x1F] + matches);
            }
            if (trap == null)
            	break;
        }
    }
    
    public void testBytesAreEqualIgnoringCase() {
    	reportError(messages[0x23]);

        checkBytesEqual((byte) 'A', (byte) 'a', true);
        checkBytesEqual((byte) 'A', (byte) 'A', true);
        checkBytesEqual((byte) 'A', (byte) 'G', false);
        checkBytesEqual((byte) 'A', (byte) '.', false);
        checkBytesEqual((byte) 'T', (byte) 't', true);
        checkBytesEqual((byte) 'T', (byte) 'T', true);
        checkBytesEqual((byte) 'T', (byte) 'G', false);
        checkBytesEqual((byte) 'T', (byte) '.', false);
		
		int[] trap = ObservableSubject.getTrap();
		
        checkBytesEqual((byte) 'N', (byte) 'N', true);
        checkBytesEqual((byte) 'N', (byte) 'n', true);
        checkBytesEqual((byte) 'N', (byte) 'G', false);
        checkBytesEqual((byte) 'N', (byte) '.', false);
        checkBytesEqual((byte) 'R', (byte) 'R', true);
        checkBytesEqual((byte) 'R', (byte) 'r', true);
		
        checkBytesEqual((byte) 'R', (byte) 'G', false);
        checkBytesEqual((byte) 'R', (byte) '.', false);
        checkBytesEqual((byte) '[', (byte) '[', true);
        checkBytesEqual((byte) '@', (byte) '@', true);
        checkBytesEqual((byte) '@', (byte) ' ', false);
        checkBytesEqual((byte) '[', (byte) '{', false);
        checkBytesEqual((byte) '}', (byte) ']', false);
        // For each upper-case letter, every byte from 0 to 127 other than itself is checked in
        // both orders for inequality, except the byte exactly caseOffset away, which is skipped.
        for (byte b = (byte) 'A'; b <= (byte) 'Z'; b++) {
            checkBytesEqual(b, b, true);
            checkBytesEqual(b, (byte)Character.toLowerCase(b), true);
            checkBytesEqual((byte)Character.toLowerCase(b), b, true);
            for (byte x = 0; x < b; x++) {
                if (b - x != NucleotideUtils.caseOffset) {
                    checkBytesEqual(b, x, false);
                    checkBytesEqual(x, b, false);
                }
            }
            for (int x = b + 1; x < 0x80; x++) {
                if (x - b != NucleotideUtils.caseOffset) {
                    checkBytesEqual(b, (byte)x, false);
                    checkBytesEqual((byte)x, b, false);
                }
            }
        }
    }
    
    /**
     * b1 and b2 are concatenated as bytes, so the message shows their decimal values; for example
     * 'A' appears as 65.
     */
    private void checkBytesEqual(byte b1, byte b2, boolean isEqual) {
        boolean result = NucleotideUtils.equalsIgnoreCase(b1, b2);
        if (result != isEqual) {
            app.reportFailure(messages[0x11] + 
            		b1 + "" + b2 + messages[0x1C] + result);
        }
    }

	
	/**
	 * Copies the segment. A one-char segment also gets XOR 0x56 before decode applies its own
	 * mask.
	 */
	private static char[] toXorChars(String segment) {
		char[] xor = segment.toCharArray();
		
		if (xor.length < 2)
			xor[0] ^= 0x56;
		
		return xor;
	}

	
	/**
	 * Changes chars in place: each char is XORed with key ^ mask, where mask cycles by position
	 * mod 7. For example, key 0x71 at i = 0 gives 0x71 ^ 0x23 = 0x52. The result is interned, so
	 * equal decoded strings share one instance.
	 */
	private static String decode(int key, char[] chars) {
		
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 0x23;
					break;
				case 1:
					mask = 0x7B;
					break;
				case 2:
					mask = 0x6C;
					break;
				case 3:
					mask = 0x56;
					break;
				case 4:
					mask = 0x60;
					break;
				case 5:
					mask = 0x13;
					break;
				default:
					mask = 0x56;
					break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}
}
