/*
 * Builds a merged sequence from a name string, runs it through an AlignmentJob and checks that the
 * job ends up holding the same name. setUp logs a per-class message. The test merges two strings
 * of equal length base by base with mergeStrings, aligns the result, prints the pileup and then
 * asserts the job's name. All message text comes from the messages table, which the static
 * initializer fills before any method runs.
 */
package seq;

import junit.framework.Assert;

public class IndelSeparationTest extends BaseTestCase {


	protected void setUp() {
		logOncePerClass(messages[0]);
	}
	
	public void testIndelSeparation() {

		reportError(messages[4]);
		
		String name = messages[3];
		String prefix = "";
		
		// The second string is prefix plus name shortened by the prefix's length, so it has the
		// same length as name whenever prefix is no longer than name.
		String contig = mergeStrings( name, prefix + name.substring(0, name.length() - prefix.length()) );
		
		AlignmentJob aj = new AlignmentJob();
		
		String pileup 
					= aj.align( contig, messages[1], 40 ).toString();
		
		System.err.println(messages[2] + pileup);

		Assert.assertEquals( messages[5], aj.getName(), name );
	}
	
	private String mergeStrings( String a, String b ) {
		int len = Math.max(a.length(), b.length());
		StringBuffer merged = new StringBuffer( len );
		boolean notInteractive = isNotInteractive();
		
		// Positions past the end of the shorter string take the longer string's base for both
		// inputs; for "ACG" and "AC", i=2 passes 'G' twice to addBase.
		for (int i=0; i<len; i++) {
			char baseA = i < a.length() ? a.charAt(i) : b.charAt(i);
			char baseB = i < b.length() ? b.charAt(i) : a.charAt(i);

			merged.append( seq.utilities.NucleotideUtils.addBase(baseA, baseB) );
			
			// When interactive, the loop stops after the first position, so only one merged base
			// is returned.
			if (!notInteractive) {
				break;
			}
		}
		
		String mergedString = new String(merged);
		System.err.println(messages[6] 
					+ a + "\n" + b + "\n" + mergedString );
		return mergedString;
	}
	
	
	private static final String[] messages;

	// Decodes the message table in two passes over the encoded data.
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 26;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String plain = decode(key, toChars(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u001d';
					pos = -1;
					break;
				}
				key = 82;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 26;
				break;
			case 2:
				mask = 28;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 62;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
