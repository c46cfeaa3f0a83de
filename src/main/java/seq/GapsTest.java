package seq;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

public class GapsTest extends BaseTestCase
{
	private AppDriver app;
	private static final String[] strings = new String[8];
	static
	{
		int stringIndex = 0;
		{
			String string = "";
			int length = string.length();
			char constructorIdx = '\u000c';
			int xorKey = 12;

			int i = -1;
			if (length > 0) while (true)
			{
				i++;
				String subString = string.substring(i, i + constructorIdx);
				char[] subStringChars = toKeyChars(subString);
				subString = decodeChars(xorKey, subStringChars);

				strings[stringIndex++] = subString;
				if ((i += constructorIdx) >= length)
					break;
				constructorIdx = string.charAt(i);
			}
		}
		{
			String string = "";
			int length = string.length();
			char constructorIdx = '\u002d';
			int xorKey = 32;

			int i = -1;
			if (length > 0) while (true)
			{
				i++;
				String subString = string.substring(i, i + constructorIdx);
				char[] subStringChars = toKeyChars(subString);
				subString = decodeChars(xorKey, subStringChars);

				strings[stringIndex++] = subString;
				if ((i += constructorIdx) >= length)
					break;
				constructorIdx = string.charAt(i);
			}
		}
	}

	protected void setUp()
	{
		logOncePerClass(strings[0]);
		app = (AppDriver) AppDriver.getInstance();
	}

	public void testAddNewGaps()
	{
		// Store old sequence
		String origSeq = strings[2];
		Alignment5 alignment = new Alignment5(
				origSeq.getBytes(), '-');
		String seqChars = NucleotideUtils.removeGaps(origSeq);
		ListPanel clb = new ListPanel(new SequenceData(strings[5], seqChars));
		clb.addGaps(alignment);
		// Check that bases are preserved
		String newSeq = clb.getSequence().getGappedString().replace('*', '-');
		if (!origSeq.equals(newSeq))
		{
			app.reportFailure(strings[6] + origSeq
					+ strings[3] + newSeq + "");
		}

		// Check adding empty gaps to existing alignment
		origSeq = strings[1];
		seqChars = NucleotideUtils.removeGaps(origSeq);
		alignment = new Alignment5(origSeq
				.getBytes(), '-');
		byte[] emptyGap = new byte[] {};
		byte[] gapLength = new byte[] {};
		clb = new ListPanel(new SequenceData(strings[5], seqChars));
		clb.getSequence().setGaps(emptyGap);
		clb.addGaps(alignment);
		// Check that bases are preserved
		newSeq = clb.getSequence().getGappedString().replace('*', '-');
		if (!origSeq.equals(newSeq))
		{
			app.reportFailure(strings[6] + origSeq
					+ strings[3] + newSeq + "");
		}
		// Check that gaps match
		byte[] testLength = clb.getSequence().getGaps();
		app.assertBytesEqual(strings[4], gapLength, testLength);

		// Repeat with shift
		clb = new ListPanel(new SequenceData(strings[5], seqChars));
		clb.getSequence().setGaps(emptyGap);
		alignment = new Alignment5(origSeq
				.getBytes(), '-');
		clb.setShift(2);
		clb.addGaps(alignment);
		// Check that bases are preserved
		newSeq = clb.getSequence().getGappedString().replace('*', '-');
		String testSeq = strings[7];
		if (!testSeq.equals(newSeq))
		{
			app.reportFailure(strings[6] + testSeq
					+ strings[3] + newSeq + "");
		}
		// Check that gaps match
		testLength = clb.getSequence().getGaps();
		gapLength = new byte[] {};
		app.assertBytesEqual(strings[4], gapLength, testLength);
	}

	
	private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
        	chars[0] ^= 0x40;
        }
		return chars;
	}

	private static String decodeChars(int index, char[] chars)
    {
        int i = 0;
        for(int length = chars.length; length > i; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 77;
                    break;
                case 4:
                    key = 90;
                    break;
                case 5:
                    key = 56;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (index ^ key));
        }

        return (new String(chars)).intern();
    }
}
