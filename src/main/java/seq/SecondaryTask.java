/*
 * Sets up a task with a required file list and four options, one of which takes its values from
 * the processor count, and on launch starts a SizeAnalysisTask on the configured paths. Unlike
 * PrimaryTask it has a public constructor, so each instance owns its own context. Its default
 * paths come from DefaultPaths. Its labels come from a static table filled in the static block
 * before any constructor runs.
 */
package seq;

public class SecondaryTask extends TaskBase {

	public SecondaryTask(String title) {
		super(title);
		// Replaces the context built by the base constructor. Every group and option below is
		// added to this new one, and launchTask hands it to SizeAnalysisTask.
		document = new TaskContext();
		
		String bundleKey = labels[8];
		document.setBundleKey(bundleKey);
		String actionTitle = withExtension(bundleKey);
		addCheckOption();
		addRangeOptions();
		putValue(labels[9], 
				actionTitle);		
		setSourcePath(DefaultPaths.sourcePath);
		setOutputPath(DefaultPaths.outputPath);
	}
	void addCheckOption() {
		FileListArgument fileListArg = new FileListArgument(labels[6], labels[7], null, null);
		fileListArg.setRequired(true);
		document.getInputGroup()
			.add(fileListArg);
		
	}
	void addRangeOptions() {
		ItemGroup itemGroup = document.getOptionGroup();
		itemGroup.add(new ArgumentSpec(labels[5], labels[4], 15, 31, 2,
						25, 25));
		document.getOptionGroup().add(new ArgumentSpec(labels[0], labels[3],
				1, 25, 1, 5, 5));
		document.getOptionGroup().add(
				new ArgumentSpec(labels[11], labels[12], 100, 100000, 20, 250, 250));
		// Read once at construction, so the values passed below differ between machines and don't
		// follow later changes.
		int cores = Runtime.getRuntime().availableProcessors();
		document.getOptionGroup().add(
				new ArgumentSpec(labels[2], labels[1], 1, cores, 1, cores, cores,
						labels[10]));
		
	}
	
	@Override
	void checkFileExists() {
	}

	@Override
	void launchTask() {
		SizeAnalysisTask task = new SizeAnalysisTask(document, getSourcePath(), getOutputPath());
		// The current value of the option added under labels[11] is copied into the context after
		// the task is built but before it starts.
		document.setValue(
				document.getOptionGroup()
				.findItem(labels[11])
				.getValue());
		task.start();
	}
	private static final String[] labels;
	// decodes the string table from two encoded blocks
	static {
		String [] texts = new String [13];
		String sourceString = "";
		int strIndex = 0;
		String string = "";
		int sourceStringLength = sourceString.length ();
		int strStartInd = -1;
		int strEndInd = 14;
		int n4 = 42;
		boolean secondBlock = false;
		if (sourceStringLength > 0) while (true) {
			// Uses the same slice layout as PrimaryTask: the first slice takes the initial length
			// of 14, and each later length is the character just before its slice.
			string = sourceString.substring (++ strStartInd, strStartInd + strEndInd);
			char [] charArray = toCharArrayPadded3 (string);
			String result = unscramble3(n4, charArray);
			texts [strIndex ++] = result;
			if ((strStartInd += strEndInd) < sourceStringLength) {
				strEndInd = sourceString.charAt (strStartInd);
				continue;
			}
			// After the first block, the loop restarts on the second block with length 19 and key
			// 23, then stops at that block's end.
			if (secondBlock) break;
			sourceString = "";
			sourceStringLength = sourceString.length ();
			strEndInd = 19;
			strStartInd = -1;
			n4 = 23;
			secondBlock = true;
		}
		labels = texts;
	}
	private static char[] toCharArrayPadded3(String str) {
        char [] toCharArray = str.toCharArray();
        // One-character slices get an extra XOR with 77.
        if (toCharArray.length < 2) toCharArray[0] ^= 77;
        return toCharArray;
	}
	private static String unscramble3(int offset, char[] sourceStringCharArray) {
		char [] unscrambledSliceCharArray = sourceStringCharArray;
	    int sourceStringCharArrayLength = unscrambledSliceCharArray.length;
	    for (int i = 0; sourceStringCharArrayLength > i; i ++) {
	        char [] c = unscrambledSliceCharArray;
	        int n2 = i;
	        char d;
	    	// With offset 42 at i = 1 (d = 45), each char is XORed with 42 ^ 45 = 7.
	    	switch (i % 7) {
            case 1: d = 45; break;
            case 2: d = 52; break;
            case 3: d = 29; break;
            case 4: d = 77; break;
            case 5: d = 56; break;
            case 0: d = 73; break;
            default: d = 77; break;
            }
	        int n3 = offset;
            int n4 = c [n2] ^ (n3 ^ d);
            char [] arrc = unscrambledSliceCharArray;
            int n5 = i;
            char c2 = (char) n4;
            arrc [n5] = c2;
	    }
	    return new String (unscrambledSliceCharArray).intern ();
	}

}
