package seq;

/**
 * Module loader that registers the default plug-ins of the application.
 */
public class SourceRegistry extends ToolModuleLoader {
	private static SourceRegistry instance4;
	private static final String[] strings;

	// Decodes the packed string table, one length-prefixed chunk at a time.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u000e';
		int index = -1;
		if (length > 0) while (true) {
			index++;
			decoded[count++] = decodeString(52, xorChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(index);
		}
		strings = decoded;
		instance4 = new SourceRegistry();
	}

	/**
	 * Adds the default plug-ins.
	 */
	@Override
	protected void addDefaultPlugins(){
		addPlugin(0, BbdukTool.getInstance());

		addPlugin(0, MainAction.getInstance());

		addPlugin(0, PrimaryTask.getInstance());
	}

    /**
     * Returns the name of the folder that stores data for this loader.
     */
    @Override
    protected String getHomeFolderName(){ return(strings[1]); }

    /**
     * Returns the single instance of this loader.
     *
     * @return an instance of the loader.
     */
    public static SourceRegistry getInstance4(){return instance4; }

    /**
     * Returns a displayable name of this loader.
     *
     * @return a string containing the display name
     */
    @Override
    public String getDisplayName(){
        return(strings[2]);
    }

    /**
     * Returns the version string.
     *
     * @return a String representing the version of this software
     */
    @Override
    public String getVersion() {
    	return(strings[0]);
    }

    /**
     * Returns the ID of this loader.
     */
    @Override
    protected String getAppId(){
    	return(ActionIds.SOURCE_REGISTRY_ID);
    }

	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x24;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 58;
					break;
				default:
					mask = 36;
					break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
