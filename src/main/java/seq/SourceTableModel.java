package seq;

import java.text.DecimalFormat;

public class SourceTableModel extends LicenseKey {

	private TimedRecord source;
	
	private static final String pattern = decode(90, toXorChars(""));
	
	public SourceTableModel(TimedRecord source) { this.source = source; }
	
	TimedRecord getSource() { return source; }
	
	@Override
	int getSum() { return source.getFlags(); }

	@Override
	String formatKey() {
		DecimalFormat format = new DecimalFormat(pattern);
		return format.format(source.getCount());
	}

	@Override
	int getBlockA(int whereIndex) {
		return source.getSlot(whereIndex);
	}

	@Override
	int validateLevel() throws NumberFormatException { return 1; }
	@Override
	int validateIndex() throws NumberFormatException { return source.getLevel(); }

	@Override
	String partString(int whereIndex) { return copyPart(whereIndex).toString(); }

	@Override
	int getBlockB(int whereIndex) { return 0; }

	@Override
	TimeStamp copyPart(int whereIndex) { return source.getDateTime(); }
	
	@Override
	boolean isReady() { return true; }

	void clearSource() { source = null; }
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length==1) c[0]^=73;
		return c;
	}
	
	private static String decode(int k, char[] c) {
		for (int i=c.length,j=0;i>j;j++) switch (j%7) {
			case 0: c[j]^=117^k; continue;
			case 1: c[j]^=118^k; continue;
			case 2: c[j]^=93^k; continue;
			case 3: c[j]^=47^k; continue;
			case 4: c[j]^=79^k; continue;
			case 5: c[j]^=84^k; continue;
			default: c[j]^=73^k; continue;
		}
		return new String(c).intern();
	}
}
