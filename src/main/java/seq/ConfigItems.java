/*
 * Presents a document's page-layout settings as a group of editable options backed by a
 * ConfigSettings store. The constructor builds one Environment2 per setting, keyed by entries of
 * labels3 and seeded from the store's getters. The typed setters route an option's key back to the
 * matching store setter, and getValue returns a fixed default for each key. labels3 is filled once
 * in the static initializer, so it is ready before any constructor or setter compares keys against
 * it.
 */
package seq;

import seq.app.Application;

public class ConfigItems extends OptionGroup {
	/**
	 * Holds 26 key and label strings. Options pick their keys and labels by index, so reordering
	 * this array changes which key each setting uses.
	 */
	private final static String[] labels3;
	private final String nameKey;
	private final String valueKey;
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunk = '\u001e';
		int pos = -1;
		// The loop is skipped when data is empty. Otherwise each segment's length is read from the
		// character before it, and each decoded segment goes into the next slot of decoded.
		if (length > 0) outer: while (true) {
			int key = 55;
			pos++;
			String part = data.substring(pos, pos + chunk);
			int stage = -1;
			while (true) {
				String text = xorDecode(key, toChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = text;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = "".length();
					chunk = '\u001c';
					pos = -1;
					break;
				}
				key = 112;
				pos++;
				part = data.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		labels3 = decoded;
	}

	/**
	 * Each option is seeded from the current value in config. The numeric arguments differ per
	 * setting, and every key used here also appears in the setters and in getValue.
	 */
	protected ConfigItems(ConfigSettings config) {
		nameKey = labels3[22];
		valueKey = labels3[18];

		store = config;
		name = labels3[22];
		title = labels3[18];

		Environment2 env = new Environment2(labels3[2], labels3[0], labels, store.getHeader());
		items.addElement(env);
		env = new Environment2(labels3[4], labels3[10], 50f, 100f, 5f, store.getRightInset());
		items.addElement(env);
		env = new Environment2(labels3[12], labels3[3], 10, 5000, 10, store.getTopMargin());
		items.addElement(env);
		env = new Environment2(labels3[16], labels3[23], 10, 5000, 10, store.getBottomMargin());
		items.addElement(env);
		env = new Environment2(labels3[9], labels3[14], 0f, 100f, 5f, store.getLeftInset());
		items.addElement(env);
		env = new Environment2(labels3[8], labels3[7], 10, 250, 5, store.getGridColumns());
		items.addElement(env);
		env = new Environment2(labels3[13], labels3[25], 6, 24, 2, store.getGridRows());
		items.addElement(env);
		// Key labels3[15] is the left-margin option; getPages and setPages read and write this
		// same option.
		env = new Environment2(labels3[15], labels3[20], 10, 5000, 50, store.getLeftMargin());
		items.addElement(env);
		env = new Environment2(labels3[11], labels3[1], 1, 19, 1, store.getPageBreak());
		items.addElement(env);
		env = new Environment2(labels3[19], labels3[24], -19, -1, 1, store.getWrapWidth());
		items.addElement(env);
		env = new Environment2(labels3[5], labels3[6], -19, 0, 1, store.getTabSize());
		items.addElement(env);
		env = new Environment2(labels3[21], labels3[17], -19, 0, 1, store.getSpacing());
		items.addElement(env);
	}

	/** A group over the same settings whose options hold their present values. */
	public ConfigItems copy() {
		// The copy shares the same store object, so later edits through either group reach the
		// same ConfigSettings.
		return new ConfigItems(store);
	}

	public int getPages() {
		// Reads the option, not the store. After setPages(80) this returns 80, while
		// store.getLeftMargin() keeps its old value until setIntValue is called for this option.
		return findProperty(labels3[15]).intValue();
	}

	public void setPages(final int pages) {
		findProperty(labels3[15]).setValue(pages);
	}

	/**
	 * Ignores any instance and returns the open document's layout settings, typed as OptionGroup.
	 */
	public static OptionGroup current() {
		return Application.getSequenceDoc().getLayoutSettings();
	}

	@Override
	public boolean setFloatValue(final Environment2 env, final float value) {
		// Only the two inset keys are handled here. Any other key returns false and leaves both
		// the option and the store untouched.
		if (env.getKey().equals(labels3[4])) {
			env.setValue(value);
			store.setRightInset(value);
		} else if (env.getKey().equals(labels3[9])) {
			env.setValue(value);
			store.setLeftInset(value);
		} else
			return false;
		return true;
	}

	@Override
	public boolean setIntValue(final Environment2 env, final int value) {
		// Each branch updates the option first and then the store, keeping the two in step.
		if (env.getKey().equals(labels3[15])) {
			env.setValue(value);
			store.setLeftMargin(value);
		} else if (env.getKey().equals(labels3[12])) {
			env.setValue(value);
			store.setTopMargin(value);
		} else if (env.getKey().equals(labels3[16])) {
			env.setValue(value);
			store.setBottomMargin(value);
		} else if (env.getKey().equals(labels3[8])) {
			env.setValue(value);
			store.setGridColumns(value);
		} else if (env.getKey().equals(labels3[13])) {
			env.setValue(value);
			store.setGridRows(value);
		} else if (env.getKey().equals(labels3[11])) {
			env.setValue(value);
			store.setPageBreak(value);
		} else if (env.getKey().equals(labels3[19])) {
			env.setValue(value);
			store.setWrapWidth(value);
		} else if (env.getKey().equals(labels3[21])) {
			env.setValue(value);
			store.setSpacing(value);
		} else if (env.getKey().equals(labels3[5])) {
			env.setValue(value);
			store.setTabSize(value);
		} else
			return false;
		return true;
	}

	@Override
	public boolean setStringValue(final Environment2 env, final String value) {
		// Only the header key takes a string value; any other key returns false.
		if (env.getKey().equals(labels3[2])) {
			env.setValue((Object) value);
			store.setHeader(value);
		} else
			return false;
		return true;
	}

	/**
	 * Returns the default value of the given entry.
	 */
	@Override
	public Object getValue(final Environment2 env) {
		// Keys are tested in this order and the first match wins. For example, the labels3[15] key
		// yields 50. An unknown key yields null.
		if (env.getKey().equals(labels3[15]))
			return 50;
		else if (env.getKey().equals(labels3[12]))
			return 25;
		else if (env.getKey().equals(labels3[16]))
			return 20;
		else if (env.getKey().equals(labels3[8]))
			return 30;
		else if (env.getKey().equals(labels3[13]))
			return 12;
		else if (env.getKey().equals(labels3[11]))
			return 1;
		else if (env.getKey().equals(labels3[19]))
			return -2;
		else if (env.getKey().equals(labels3[21]))
			return -3;
		else if (env.getKey().equals(labels3[5]))
			return -2;
		else if (env.getKey().equals(labels3[4]))
			return 70.0f;
		else if (env.getKey().equals(labels3[9]))
			return 50.0f;
		else if (env.getKey().equals(labels3[2]))
			return store.headerText;
		else
			return null;
	}

	/**
	 * When the input has fewer than two characters, its first character is XORed with 0x0D before
	 * xorDecode runs.
	 */
	private static char[] toChars(String _a){
		char _b[]=_a.toCharArray();
	if(_b.length<2)
		_b[0]^=0x0D;
	return _b;
	}
	/**
	 * Each character is XORed with the key combined with a seven-value mask chosen by its position
	 * modulo 7, and the result is interned.
	 */
	private static String xorDecode(int _k,char[] _b){
		for(int _j=0,_l=_b.length;_l>_j;++_j)
			_b[_j]^=_k^(_j%7==0?0x50:_j%7==1?0x79:_j%7==2?0x13:_j%7==3?0x18:_j%7==4?0x43:_j%7==5?0x28:0x0D);
		return new String(_b).intern();
	}

	/**
	 * These fields are separate from the store; none of the setters above write to them.
	 */
	private String header;
	private float leftInset, rightInset;
	private int topMargin, bottomMargin, gridColumns, gridRows, pageBreak, wrapWidth, tabSize;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public float getLeftInset() {
		return leftInset;
	}

	public void setLeftInset(float leftInset) {
		this.leftInset = leftInset;
	}

	public float getRightInset() {
		return rightInset;
	}

	public void setRightInset(float rightInset) {
		this.rightInset = rightInset;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getGridColumns() {
		return gridColumns;
	}

	public void setGridColumns(int gridColumns) {
		this.gridColumns = gridColumns;
	}

	public int getGridRows() {
		return gridRows;
	}

	public void setGridRows(int gridRows) {
		this.gridRows = gridRows;
	}

	public int getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(int pageBreak) {
		this.pageBreak = pageBreak;
	}

	public int getWrapWidth() {
		return wrapWidth;
	}

	public void setWrapWidth(int wrapWidth) {
		this.wrapWidth = wrapWidth;
	}

	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}
}
