/*
 * Holds one user's display and behaviour options as plain fields with getters and setters, plus a
 * title, a tag array and a message. On class load the static block decodes strings into a 53-slot
 * labels array in two chunked passes. It then builds strings, a reordered copy that holds every
 * label except labels[1]. New instances take labels[1] as their title and share strings as their
 * tags, and no setter checks its input or touches another field.
 */
package seq;

/**
 * Display and behaviour flags together with a title, a list of tags and a message.
 */
public class UserSettings {

	/**
	 * Filled once by the static block in decoding order: the first-pass strings, then the
	 * second-pass strings.
	 */
	static final String[] labels;
	/**
	 * Public and mutable, so any code can replace its elements, and every instance still using the
	 * default tags sees the change.
	 */
	public static final String[] strings;
	
	/**
	 * Only a one-character chunk is changed here, by XOR with a fixed value; longer chunks pass
	 * through unchanged and get all their XOR in decodeString.
	 */
	private static char[] decodeChars(String encodedStr) {
		char[] chars = encodedStr.toCharArray();
		if (chars.length < 2){
			chars[0] ^= 0x40;
		}
		return chars;
	}

	/**
	 * XORs each character with the key combined with one of seven masks picked by index mod 7, so
	 * indexes 0, 7 and 14 share a mask. Interning makes equal results the same String instance.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			int keyMod = i % 7;
			int mask = 0;
			switch (keyMod) {
			case 0: mask = 0x57; break;
			case 1: mask = 0x3b; break;
			case 2: mask = 0x57; break;
			case 3: mask = 0x3d; break;
			case 4: mask = 0x4c; break;
			case 5: mask = 0x3b; break;
			case 6: mask = 0x40; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// Decodes the string table in two passes, then builds the reordered public copy.
	static {
		String[] decoded = new String[53];
		int strIndex = 0;
		String enc = "";
		int enclen = enc.length();
		int partLen = 4;
		int pos = -1;
		// The first chunk is four characters long. After it, the character at the boundary gives
		// the next length and is skipped, so the second chunk starts at index 5.
		if (enclen > 0) while (true) {
			pos++;
			decoded[strIndex++] = decodeString(26, decodeChars(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		enc = "";
		enclen = enc.length();
		partLen = 6;
		pos = -1;
		if (enclen > 0) while (true) {
			pos++;
			// strIndex carries on from the first pass, so these strings land after it, and more
			// than 53 strings in total would throw ArrayIndexOutOfBoundsException.
			decoded[strIndex++] = decodeString(111, decodeChars(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		labels = decoded;
		// One slot shorter than labels because labels[1] is left out of this copy and serves as
		// the default title instead.
		String[] tmp = new String[52];
		tmp[0] = labels[10];
		tmp[1] = labels[20];
		tmp[2] = labels[19];
		tmp[3] = labels[7];
		tmp[4] = labels[33];
		tmp[5] = labels[52];
		tmp[6] = labels[25];
		tmp[7] = labels[30];
		tmp[8] = labels[48];
		tmp[9] = labels[23];
		tmp[10] = labels[13];
		tmp[11] = labels[38];
		tmp[12] = labels[36];
		tmp[13] = labels[49];
		tmp[14] = labels[42];
		tmp[15] = labels[35];
		tmp[16] = labels[9];
		tmp[17] = labels[31];
		tmp[18] = labels[43];
		tmp[19] = labels[51];
		tmp[20] = labels[26];
		tmp[21] = labels[4];
		tmp[22] = labels[18];
		tmp[23] = labels[14];
		tmp[24] = labels[27];
		tmp[25] = labels[11];
		tmp[26] = labels[40];
		tmp[27] = labels[34];
		tmp[28] = labels[22];
		tmp[29] = labels[46];
		tmp[30] = labels[41];
		tmp[31] = labels[29];
		tmp[32] = labels[24];
		tmp[33] = labels[8];
		tmp[34] = labels[50];
		tmp[35] = labels[0];
		tmp[36] = labels[21];
		tmp[37] = labels[45];
		tmp[38] = labels[39];
		tmp[39] = labels[32];
		tmp[40] = labels[15];
		tmp[41] = labels[6];
		tmp[42] = labels[28];
		tmp[43] = labels[12];
		tmp[44] = labels[16];
		tmp[45] = labels[47];
		tmp[46] = labels[17];
		tmp[47] = labels[44];
		tmp[48] = labels[3];
		tmp[49] = labels[5];
		tmp[50] = labels[2];
		tmp[51] = labels[37];
		strings = tmp;
	}
	
	private boolean showHeader=true,showFooter=false,
		autoSave=false;
	private String title=labels[1];
	/**
	 * Shares the static array rather than a copy, so changing an element through getTags() on one
	 * instance alters UserSettings.strings for all.
	 */
	private String[] tags=strings;
	private String message="";

	public void setShowHeader(boolean show) {
		this.showHeader = show;
	}
	
	public boolean isShowHeader() {
		return showHeader;
	}
	
	public boolean isShowFooter() {
		return showFooter;
	}
	
	public void setShowFooter(boolean show) {
		this.showFooter = show;
	}
	
	public boolean isAutoSave() {
		return autoSave;
	}
	
	public void setAutoSave(boolean save) {
		this.autoSave = save;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String newTitle) {
		this.title = newTitle;
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public String[] getTags() {
		return tags;
	}
	
	/**
	 * Keeps the caller's array as is, null included, so later changes the caller makes to it show
	 * through getTags().
	 */
	public void setTags(String[] newTags) {
		this.tags = newTags;
	}
	
	public void setMessage(String msg) {
		this.message = msg;
	}
	
	public String getMessage() {
		return message;
	}
	
	/**
	 * Unlike the group below, these flags have explicit defaults: the five display options and
	 * text wrapping are on, while compact, exit confirmation and read-only are off.
	 */
	private boolean showToolbar=true,showStatusBar=true,showSidebar=true,
		showGrid=true,showPreview=true,compact=false,confirmOnExit=false,
		readOnly=false,wrapText=true;

	public void setShowToolbar(boolean show) {
		this.showToolbar = show;
	}
	
	public boolean isShowToolbar() {
		return showToolbar;
	}
	
	public void setShowStatusBar(boolean show) {
		this.showStatusBar = show;
	}
	
	public boolean isShowStatusBar() {
		return showStatusBar;
	}
	
	public void setShowSidebar(boolean show) {
		this.showSidebar = show;
	}
	
	public boolean isShowSidebar() {
		return showSidebar;
	}
	
	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}
	
	public boolean isShowGrid() {
		return showGrid;
	}
	
	public void setShowPreview(boolean show) {
		this.showPreview = show;
	}
	
	public boolean isShowPreview() {
		return showPreview;
	}
	
	public void setWrapText(boolean wrap) {
		this.wrapText = wrap;
	}
	
	public boolean isWrapText() {
		return wrapText;
	}
	
	public void setConfirmOnExit(boolean confirm) {
		this.confirmOnExit = confirm;
	}
	
	public boolean isConfirmOnExit() {
		return confirmOnExit;
	}
	
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	public boolean isCompact() {
		return compact;
	}
	
	public void setReadOnly(boolean ro) {
		this.readOnly = ro;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * No initializers here, so these flags start false and the two names start null until their
	 * setters run.
	 */
	private boolean showRuler, antialiased, smoothScrolling, highlightLine, showTooltips, rememberSize, rememberPosition, showSplash;
	private String fontName, themeName;

	public boolean isShowRuler() {
		return showRuler;
	}

	public void setShowRuler(boolean showRuler) {
		this.showRuler = showRuler;
	}

	/**
	 * Null until setFontName is called.
	 */
	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public boolean isAntialiased() {
		return antialiased;
	}

	public void setAntialiased(boolean antialiased) {
		this.antialiased = antialiased;
	}

	public boolean isSmoothScrolling() {
		return smoothScrolling;
	}

	public void setSmoothScrolling(boolean smoothScrolling) {
		this.smoothScrolling = smoothScrolling;
	}

	public boolean isHighlightLine() {
		return highlightLine;
	}

	public void setHighlightLine(boolean highlightLine) {
		this.highlightLine = highlightLine;
	}

	public boolean isShowTooltips() {
		return showTooltips;
	}

	public void setShowTooltips(boolean showTooltips) {
		this.showTooltips = showTooltips;
	}

	public boolean isRememberSize() {
		return rememberSize;
	}

	public void setRememberSize(boolean rememberSize) {
		this.rememberSize = rememberSize;
	}

	public boolean isRememberPosition() {
		return rememberPosition;
	}

	public void setRememberPosition(boolean rememberPosition) {
		this.rememberPosition = rememberPosition;
	}

	public boolean isShowSplash() {
		return showSplash;
	}

	public void setShowSplash(boolean showSplash) {
		this.showSplash = showSplash;
	}
}
