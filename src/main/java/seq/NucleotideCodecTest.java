/*
 * Tests the nucleotide codec by pushing text through encoding and compression round trips and by
 * checking per-base counts and the packing code chosen from them. Each test logs a header, takes
 * its inputs and message fragments from a static string table by fixed index, and reports any
 * mismatch to the AppDriver instance that setUp fetches. The table is built once in the static
 * block, which cuts an encoded buffer into segments and XOR-decodes each one through toXorChars
 * and xorDecode. verifyRepeated, checkStrings and checkRoundTrip build inputs and run round trips,
 * and checkBaseCounts checks countBases and howPackDensely.
 */
package seq;

import java.util.zip.DataFormatException;

import seq.app.AppDriver;
import seq.utilities.FileUtils;

/** tests encoding, compression/decompression round trips and base counting */
public class NucleotideCodecTest extends BaseTestCase {

	/**
	 * Holds message fragments and sample texts, looked up by fixed positions in every test. It is
	 * filled once by the static block below and is shared by all instances.
	 */
	private static final String[] strings;
	// decodes the string table
	static {
		String[] ss = new String[65];
		int i = 0;
		String temp = "";
		int length = "".length();
		char delta = '.';
		int index = -1;
		// Each segment's length is stored in the character just before it. The loop reads delta
		// from there and moves index past it before taking the substring.
		if (length > 0) outer:
		while (true) {
			int key = 103;
			index++;
			String s = temp.substring(index, index + delta);
			int pass = -1;
			while (true) {
				String decoded = xorDecode(key, toXorChars(s));
				// Pass -1 decodes the first buffer with key 103. When that buffer runs out, the
				// default branch resets to a second buffer, and the loop continues with key 113 as
				// pass 0, leaving outer once that buffer ends too.
				switch (pass) {
					case 0:
						ss[i++] = decoded;
						if ((index += delta) < length) {
							delta = temp.charAt(index);
							break;
						}
						break outer;
					default:
						ss[i++] = decoded;
						if ((index += delta) < length) {
							delta = temp.charAt(index);
							continue outer;
						}
						temp = "";
						length = "".length();
						delta = '\t';
						index = -1;
						break;
				}
				key = 113;
				index++;
				s = temp.substring(index, index + delta);
				pass = 0;
			}
		}
		strings = ss;
	}

	private AppDriver reporter;

	@Override
	protected void setUp() {
		// Written once per test class, not before every test.
		logOncePerClass(strings[45]);
		// The reporter is assigned here, so the check helpers can only report after setUp has run.
		reporter = (AppDriver) AppDriver.getInstance();
	}

	/**
	 * Each call runs a sample text that has been doubled repeats-1 times through the full encode,
	 * compress, decompress and decode chain.
	 */
	public void testInflate() throws DataFormatException {
		reportError(strings[26]);
		verifyRepeated(strings[51], 16);
		verifyRepeated(strings[30], 20);

		verifyRepeated(strings[62], 1);
	}

	private void verifyRepeated(String bb, int repeats) throws DataFormatException {
		String tag = ClickDetector.getTag();
		String duped = bb;
		String repeated = duped;
		// the text doubles on each pass
		for (int i = 1; i < repeats; i++) {
			repeated = duped + duped;
			if (tag == null)
				break;
			duped = repeated;
		}
		// The order matters: the decoded text only matches if each step exactly reverses the step
		// before it.
		final byte[] codedBytes = FileUtils.encodeBases(repeated);
		final byte[] compressedBytes = BaseCodec.compress(codedBytes);
		final byte[] extractedBytes = BaseCodec.decompress(compressedBytes);
		final String deCoded = FileUtils.decodeBases(extractedBytes);
		if (!deCoded.equals(duped)) {
			final StringBuilder message = new StringBuilder().append(strings[53]).append(duped.length()).append(strings[23]).append(deCoded.length()).append("\n")
					.append(duped).append("\n").append(deCoded);
			reporter.addFailure(message.toString());
		}
	}

	/**
	 * Expected counts use six slots, as the arrays show: the first text in upper and lower case,
	 * the second text in upper and lower case, then the third and fourth texts. For example, first
	 * plus its lowercase form expects {n, n, 0, 0, 0, 0} with packing code 18.
	 */
	public void testCountBasesAndCompMethod() {
		reportError(strings[3]);
		final String first = strings[20],
				second = strings[5],
				third = strings[64],
				fourth = strings[54];
		int[] counts = new int[]{};
		
		checkBaseCounts(first, counts, 2);
		final String firstLower = first.toLowerCase();
		final String tag = ClickDetector.getTag();
		checkBaseCounts(firstLower, new int[]{ 0, firstLower.length(), 0, 0, 0, 0 }, 2);
		
		counts = new int[]{ first.length(), 0, second.length(), 0, 0, 0 };
		checkBaseCounts(first+second, counts, 4);
		counts = new int[]{ 0, first.length(), 0, second.length(), 0, 0 };
		checkBaseCounts(first.toLowerCase()+second.toLowerCase(), counts, 4);
		
		counts = new int[]{ first.length(), 0, second.length(), 0, third.length(), 0 };
		checkBaseCounts(third+first+second, counts, 4);
		counts = new int[]{ 0, first.length(), 0, second.length(), third.length(), 0 };
		checkBaseCounts(first.toLowerCase()+third+second.toLowerCase(), counts, 4);
		
		counts = new int[]{ first.length(), first.length(), 0, 0, 0, 0 };
		checkBaseCounts(first+first.toLowerCase(), counts, 18);
		counts = new int[]{ first.length(), 0, 0, second.length(), third.length(), 0 };
		checkBaseCounts(first+third+second.toLowerCase(), counts, 20);
		counts = new int[]{ first.length(), 0, 0, second.length(), third.length(), fourth.length() };
		checkBaseCounts(first+third+fourth+second.toLowerCase(), counts, 0);
		counts = new int[]{ first.length(), first.length(), second.length(), second.length(), third.length()*2, fourth.length() };
		checkBaseCounts(first+first.toLowerCase()+third+fourth+second+second.toLowerCase()+third, counts, 0);
		if (tag == null)
			Marker.reset(new Marker[1]);
	}

	/**
	 * Each input is expanded after compressBases and must come back unchanged, in upper, lower and
	 * mixed case.
	 */
	public void testCompressBases() {
		reportError(strings[61]);
		final String base = strings[20],
				empty = "",
				suffix = strings[58],
				middle = strings[56];
		final String[] samples = new String[]{ strings[19], strings[34], strings[14], strings[52], strings[16], strings[28], strings[44], strings[59], strings[1], strings[50],
				strings[15], strings[48], strings[35], strings[10], strings[39],
				strings[22], strings[21], strings[37], strings[11]},
				misc = new String[]{ strings[43], strings[38], strings[2], strings[40], strings[24], strings[13], strings[17], strings[7], strings[12], strings[9], strings[29],
						strings[46]};

		checkRoundTrip(base+base);
		checkRoundTrip(empty+base+base);
		checkRoundTrip(empty+base+middle+base);
		checkRoundTrip(base+suffix);
		checkRoundTrip(empty+base+suffix);
		// Checks each sample alone and then all the samples joined together.
		checkStrings(samples, false);

		// lowercase variants of the above
		checkRoundTrip((base+base).toLowerCase());
		checkRoundTrip((empty+base+base).toLowerCase());
		checkRoundTrip((empty+base+middle+base).toLowerCase());
		checkRoundTrip((base+suffix).toLowerCase());
		checkRoundTrip((empty+base+suffix).toLowerCase());
		checkStrings(samples, true);
		
		// mixed case
		checkRoundTrip(base+suffix.toLowerCase());
		checkRoundTrip(base.toLowerCase()+suffix);

		checkStrings(misc, false);
	}

	/**
	 * full holds 5·5·5·4·5·5 = 12500 copies of the base text, so the timing covers a large input.
	 */
	public void testCompressBasesSpeed() {
		reportError(strings[18]);
		final String deltasBig = strings[20]+strings[20]+strings[20]+strings[20]+strings[20];
		final String big= deltasBig+deltasBig+deltasBig+deltasBig+deltasBig;
		final String huge= big+big+big+big+big;
		final String huger= huge+huge+huge+huge;
		final String hugest= huger+huger+huger+huger+huger;
		final String full= hugest+hugest+hugest+hugest+hugest;
		final String optIn = ClickDetector.getTag();
		final byte[] byteHuger = full.getBytes();

		final int repeat = 100;
		final StopWatch stopper = new StopWatch();
		BaseCodec codec = new BaseCodec();
		for (int i = 0; ; i++) {
			if (i >= repeat) {
				stopper.start();
				break;
			}
			byte[] packed = codec.compressBases(byteHuger);
			byte[] unpacked = codec.expandBases(packed);
			if (optIn == null)
				break;
			if (unpacked.length != byteHuger.length)
				reporter.addFailure(strings[0]+byteHuger.length+strings[41]+unpacked.length);
		}
		// This is the average elapsed time per repetition in the stopwatch's units. Any average
		// above 30 is reported as a failure.
		final int avg = (int) (stopper.getElapsed()/repeat);
		logInfo(strings[32]+repeat+strings[4]+stopper.formatWith("")+strings[36]+avg+strings[25]);
		if (avg > 30) {
			reporter.addFailure(strings[31]+avg+strings[55]);
		}
	}

	/**
	 * The parameter hides the static table field, so inside this method strings means the array
	 * passed in.
	 */
	private void checkStrings(String[] strings, boolean successiveCaps) {
		final String optIn = ClickDetector.getTag();
		String catted = "";
		for (int i = 0; i < strings.length; i++) {
			String element = strings[i];
			if (optIn == null)
				return;
			if (successiveCaps)
				element = element.toLowerCase();
			catted += element;
			checkRoundTrip(element);
			if (optIn == null)
				break;
		}
		// Joining the elements tests runs that cross element boundaries, which single elements
		// cannot reach.
		checkRoundTrip(catted);
	}

	/**
	 * A new codec is used for each call, so no state carries over from one round trip to the next.
	 * Both getBytes and new String use the platform default charset.
	 */
	private void checkRoundTrip(String unpacked) {
		final BaseCodec strCodec = new BaseCodec();
		final byte[] unpackedBytes = unpacked.getBytes(),
				recomposed = strCodec.expandBases(strCodec.compressBases(unpackedBytes));
		final String reRoundtr = new String(recomposed);
		if (!unpacked.equals(reRoundtr)) {
			System.out.println(strings[33]);
			reporter.addFailure(strings[42]+unpacked+strings[6]+reRoundtr+"");
		}
	}

	/**
	 * Compares every slot returned by countBases with baseCounts, then compares the code from
	 * howPackDensely exactly against plusOrMinus.
	 */
	private void checkBaseCounts(String unpacked, int[] baseCounts, int plusOrMinus) {
		final BaseCodec storeCodec = new BaseCodec();
		final String optIn = ClickDetector.getTag();
		final int[] counted = storeCodec.countBases(unpacked.getBytes());
		int packing;
		int methodCode;
		for (int i = 0; ; i++) {
			if (i >= counted.length) {
				packing = storeCodec.howPackDensely(counted);
				methodCode = packing;
				break;
			}
			int expected = baseCounts[i];
			if (optIn == null) {
				packing = i;
				methodCode = expected;
				break;
			}
			if (expected != counted[i])
				reporter.addFailure(strings[27]+i+strings[47]+baseCounts[i]+strings[63]+counted[i]);
		}
		String method;
		// The label chosen here, for code 0, code 4 or any other code, is used only in the failure
		// message.
		switch (methodCode) {
			case 0:
				method = strings[60];
				if (optIn != null)
					break;
				// fall through
			case 4:
				method = strings[8];
				if (optIn != null)
					break;
				// fall through
			default:
				method = strings[57];
				break;
		}
		if (packing != plusOrMinus)
			reporter.addFailure(strings[49]+plusOrMinus+strings[63]+packing+strings[36]+method+"");
	}

	private static char[] toXorChars(String text) {
		final char[] chars = text.toCharArray();
		// Only a single character gets this extra 0x5e flip before the positional decode; longer
		// text passes through unchanged. An empty string would throw on chars[0].
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x5e);
		}
		return chars;
	}

	private static String xorDecode(int salt, char[] chars) {
		for (int i = 0, limit = chars.length, op; i < limit; i++) {
			// The mask repeats every seven characters. For example, at position 8 (8 % 7 = 1) with
			// salt 103, the mask is 103 ^ 59 = 92.
			switch (i % 7) {
				case 0:
					op = 31;
					break;
				case 1:
					op = 59;
					break;
				case 2:
					op = 58;
					break;
				case 3:
					op = 109;
					break;
				case 4:
					op = 66;
					break;
				case 5:
					op = 103;
					break;
				default:
					op = 94;
			}
			chars[i] = (char) (chars[i] ^ (salt ^ op));
		}
		// Interning lets equal table entries share one String instance.
		return new String(chars).intern();
	}
	
}
