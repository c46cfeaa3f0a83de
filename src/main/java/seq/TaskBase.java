/*
 * Base for the file tasks here. Its constructor creates the TaskContext and names the input and
 * option groups from a small static string table, and subclasses then add their own arguments and
 * options. By default, launchTask starts a FastqMergeTask with the shared context, the source and
 * output paths and the listener. Both subclasses shown override it to start other tasks.
 */
package seq;

import java.util.function.Consumer;

public class TaskBase extends FileAction {

	String title;
	
	protected TaskBase(String title) {
		super(title);
		// Created before initUi, because initUi writes into this context's groups.
		document = new TaskContext();
		initUi();
	}	
	@Override
	void checkFileExists() {
		
	}

	@Override
	void launchTask() {
		// Reads the path fields directly and passes the listener as it stands when launch runs.
		FastqMergeTask task = new FastqMergeTask(document, sourcePath, outputPath, listener);
		task.start();
		
	}

	Consumer<String[]> listener;

	/** Adds the required arguments; the tasks that have some override it. */
	void addCheckOption() {
	}

	/** Adds the options with a range; the tasks that have some override it. */
	void addRangeOptions() {
	}
	
	/**
	 * Runs from the base constructor, before any subclass constructor code has run. The static
	 * table is already filled at that point, since TaskBase's static block completes before any
	 * instance exists.
	 */
	void initUi() {
		ItemGroup inputGroup = document.getInputGroup();		
		inputGroup.setPath(textLabels[1]);

		document.getOptionGroup().setName(textLabels[0]);
		document.getOptionGroup().setPath("");
	}
	private static final String[] textLabels;
	// decodes the string table
	static {
		String[] unscrambledTexts = new String[2];
		String sourceString = "";
		int unscrambleIndex = 0;
		String sourceStringSlice = "";
		int sourceStringLength = sourceString.length();
        int unscrambledTextsIndex = -1;
        int unscrambleCount2 = 7;
		// One block with a fixed key of 103. The first slice takes 7 characters, and the loop
		// stops once the index reaches the end; otherwise the char there gives the next slice's
		// length.
		if (sourceStringLength > 0) while (true) {
			sourceStringSlice = sourceString.substring (++ unscrambledTextsIndex, unscrambledTextsIndex + unscrambleCount2);
			char [] sourceStringCharArray = toCharArrayPadded (sourceStringSlice);
			String unscrambledSlice = unscramble (103,  sourceStringCharArray);
			unscrambledTexts [unscrambleIndex ++] = unscrambledSlice;
			unscrambledTextsIndex += unscrambleCount2;
			if (unscrambledTextsIndex >= sourceStringLength) 
				break;
			unscrambleCount2 = sourceString.charAt (unscrambledTextsIndex);
		}
        textLabels = unscrambledTexts;
	}

	private static char[] toCharArrayPadded(String str) {
        char [] toCharArray = str.toCharArray();
        // Single-character slices also get an XOR with 35.
        if (toCharArray.length < 2) toCharArray[0] ^= 35;
        return toCharArray;
	}

	private static String unscramble(int offset, char[] sourceStringCharArray) {
		char [] unscrambledSliceCharArray = sourceStringCharArray;
	    int sourceStringCharArrayLength = unscrambledSliceCharArray.length;
	    for (int i = 0; sourceStringCharArrayLength > i; i ++) {
	        char [] c = unscrambledSliceCharArray;
	        int n2 = i;
	        char d;
	    	// A seven-step key cycle: at i = 3, d = 126, so with offset 103 the char is XORed with
	    	// 103 ^ 126 = 25.
	    	switch (i % 7) {
            case 1: d = 19; break;
            case 2: d = 79; break;
            case 3: d = 126; break;
            case 4: d = 100; break;
            case 5: d = 65; break;
            case 0: d = 5; break;
            default: d = 35; break;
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
