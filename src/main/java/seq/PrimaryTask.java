/*
 * Defines a single shared task that fills its input and option groups from a static string table
 * and, when launched, starts a ReadClusterer over the current source and output paths. The static
 * block fills the table first, then sets labelText and hintText, and only then builds the one
 * instance that getInstance returns. That order matters because the private constructor reads all
 * three. Its arguments and options go into the TaskContext created by the TaskBase constructor.
 */
package seq;

public class PrimaryTask extends TaskBase {

	public static String labelText, hintText;
	private static PrimaryTask instance;
	public static PrimaryTask getInstance() {
		return instance;
	}
	private PrimaryTask(String title) {
		super(title);
		String bundleKey = texts[2];		
		document.setBundleKey(bundleKey);
		// A null key is allowed here: actionTitle then stays null and withExtension is not called.
		String actionTitle = bundleKey == null ? null : withExtension(bundleKey);
		addCheckOption();
		initOptions();
		initHooks();
		putValue(texts[18], 
			actionTitle);
		setSourcePath(labelText);
		setOutputPath(hintText);
	}

	@Override
	void checkFileExists() {
	}
	void addCheckOption() {
		// Registered as optional and verbose, unlike the required file list in SecondaryTask.
		FileListArgument fileListArg = new FileListArgument(texts[16], texts[6], null, null);
		fileListArg.setRequired(false);
		fileListArg.setVerbose(true);
		document.getInputGroup()
			.add(fileListArg);
		
	}
	void initOptions() {
		ItemGroup g = document.getOptionGroup();
		g.add(ArgumentSpec.createWithCounts(texts[7], texts[15], texts[3], 90, 100, 1, 99, 99));
		g.add(ArgumentSpec.createWithCounts(texts[4], texts[5], texts[13], 10, 100, 1, 95, 95));
		g.add(ArgumentSpec.createWithCounts(texts[14], texts[8], texts[0], 50, 2500, 50, 150, 500));
		g.add(ArgumentSpec.create(texts[11], texts[1], texts[17], true, null, texts[12]));
		SearchOptions searchOptions = new SearchOptions(this);
		document.setSearchOptions(searchOptions);
	}
	private void initHooks() {
		
	}

	@Override
	void launchTask() {
		// Each launch builds a new ReadClusterer from the shared context and the paths as they are
		// at that moment, so path changes made after construction still take effect.
		ReadClusterer task = new ReadClusterer(document, getSourcePath(), getOutputPath());
		task.start();
		
	}
	private static final String[] texts;
	// decodes the string table from two encoded blocks, then creates the shared instance
	static {
		// Every one of the 19 slots is read somewhere in this class, by the constructor, the
		// option setup or the two static fields.
		String[] unscrambledTexts = new String[19];
		String sourceString = "";
		int unscrambleIndex = 0;
		String sourceStringSlice = "";
		int sourceStringLength = sourceString.length();
        int unscrambledTextsIndex = -1;
        int unscrambleCount2 = 40;
        int unscrambleCode2 = 58;
        boolean secondBlock = false;
		if (sourceStringLength > 0) while (true) {
			// The pre-increment skips the length character before each slice. With the starting
			// count of 40, the first slice is characters 0 to 39, the char at 40 gives the next
			// length, and the next slice begins at 41.
			sourceStringSlice = sourceString.substring (++ unscrambledTextsIndex, unscrambledTextsIndex + unscrambleCount2);
			char [] sourceStringCharArray = toCharArrayPadded2 (sourceStringSlice);
			String unscrambledSlice = unscramble2 (unscrambleCode2,  sourceStringCharArray);
			unscrambledTexts [unscrambleIndex ++] = unscrambledSlice;
			if ((unscrambledTextsIndex += unscrambleCount2) < sourceStringLength) {
		        unscrambleCount2 = sourceString.charAt (unscrambledTextsIndex);
		        continue;
			}
			// When the first block runs out, the loop moves to the second block with its own
			// starting length and key, and stops when that block ends. Both blocks write into the
			// same array in sequence.
			if (secondBlock) break;
	        sourceString = "";
	        sourceStringLength = sourceString.length();
	        unscrambleCount2 = 49;
	        unscrambledTextsIndex = -1;
	        unscrambleCode2 = 93;
	        secondBlock = true;
		}
        // labelText and hintText must be assigned before the instance is built, because the
        // constructor passes them to setSourcePath and setOutputPath.
        texts = unscrambledTexts;
        labelText = texts [10];
        hintText = texts [9];
        PrimaryTask.instance = new PrimaryTask (ActionIds.clusterReads);
	}

	private static char[] toCharArrayPadded2(String str) {
        char [] toCharArray = str.toCharArray();
        // A one-character slice gets an extra XOR with 15 on top of the per-position key.
        if (toCharArray.length < 2) toCharArray[0] ^= 15;
        return toCharArray;
	}

	private static String unscramble2(int offset, char[] sourceStringCharArray) {
		char [] unscrambledSliceCharArray = sourceStringCharArray;
	    int sourceStringCharArrayLength = unscrambledSliceCharArray.length;
	    for (int i = 0; sourceStringCharArrayLength > i; i ++) {
	        char [] c = unscrambledSliceCharArray;
	        int n2 = i;
	        char d;
	    	// The key cycles every seven positions, and the default arm covers i % 7 == 6. For
	    	// example, with offset 58 at i = 8 (case 1, d = 95), the char is XORed with 58 ^ 95 =
	    	// 101.
	    	switch (i % 7) {
            case 1: d = 95; break;
            case 2: d = 29; break;
            case 3: d = 117; break;
            case 4: d = 2; break;
            case 5: d = 104; break;
            case 0: d = 46; break;
            default: d = 15; break;
            }
	        int n3 = offset;
            int n4 = c [n2] ^ (n3 ^ d);
            char [] arrc = unscrambledSliceCharArray;
            int n5 = i;
            char c2 = (char) n4;
            arrc [n5] = c2;
	    }
	    // intern() makes equal texts share one pooled String.
	    return new String (unscrambledSliceCharArray).intern ();
	}


}
