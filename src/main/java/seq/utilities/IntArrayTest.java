package seq.utilities;

import java.util.Random;

import seq.BaseTestCase;
import seq.ControlFlags;
import seq.MenuAction;
import seq.app.AppDriver;

public class IntArrayTest extends BaseTestCase {
	
	private AppDriver reporter;

	private static final String[] strings;

	// decodes the string table in two passes with different keys
	static {
		String[] decoded = new String[26];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char partLength = '\u0003';
		int position = -1;
		if (length > 0) outer: while (true) {
			int key = 64;
			position++;
			String part = encoded.substring(position, position + partLength);
			int pass = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((position += partLength) < length) {
							partLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((position += partLength) < length) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						length = ""
								.length();
						partLength = '\u0011';
						position = -1;
						break;
				}
				key = 108;
				position++;
				part = encoded.substring(position, position + partLength);
				pass = 0;
			}
		}
		strings = decoded;
	}
	
	@Override
	protected void setUp() {
		logOncePerClass(strings[23]);
		reporter = (AppDriver)AppDriver.getInstance();
	}

	public void testFirstIndex() {
		PrimitiveList capacity3 = PrimitiveList.ofInt(3, new int[]{});
		assertFirstIndex(capacity3, 0, 0);
		assertFirstIndex(capacity3, 1, 1);
		assertFirstIndex(capacity3, 2, 5);
		assertFirstIndex(capacity3, 3, 7);
		assertFirstIndex(capacity3, 6, 8);
		assertFirstIndex(capacity3, 8, 11);
		assertFirstIndex(capacity3, 99, 12);
		assertFirstIndex(capacity3, -1, -1);
		assertFirstIndex(capacity3, 4, -9);
		assertFirstIndex(capacity3, 5, -9);
		assertFirstIndex(capacity3, 7, -12);
		assertFirstIndex(capacity3, 9, -13);
		assertFirstIndex(capacity3, 19, -13);
		assertFirstIndex(capacity3, 98, -13);
		assertFirstIndex(capacity3, 100, -20);
		assertFirstIndex(capacity3, 555, -20);
	}

	private void assertFirstIndex(PrimitiveList capacity3, int i, int j) {
		int logical = capacity3.firstIndexOf(i);
		if(logical != j) reporter.report(strings[16] + i + strings[10] + j + strings[22] + logical);
	}

	public void testCompressSingleValueIntegerArray() {
		reportError(strings[8]);
		PrimitiveList capacity3 = PrimitiveList.ofInt(3, new int[]{});
		boolean constant = capacity3.detectConstant();
		if(!constant) {
			reporter.report(strings[19] + constant);
		}
		capacity3.get(0);
		capacity3.set(0, 0);
		capacity3.addInt(0);
		capacity3.set(2, 2);
		capacity3.set(32768, 2);
		capacity3.addInt(17);
		PrimitiveList capacity4 = PrimitiveList.ofInt(4, new int[]{});
		reporter.compareLists(capacity4, capacity3);
		capacity3.grow(20);
		capacity3.truncate(10);
		capacity3.ensureCapacity(30);
		capacity3.trimToSize();
		capacity3.clone();
		
		capacity3 = PrimitiveList.ofInt(3, new int[]{});
		capacity3.insert(5, 0);
		constant = capacity3.detectConstant();
		if(constant) {
			reporter.report(strings[19] + constant);
		}
	}

	public void testReverse() {
		reportError(strings[1]);
		PrimitiveList evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.reverse();
		PrimitiveList comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.reverse();
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		int[] flags = ControlFlags.current();
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.ensureCapacity(100);
		evaluation.reverse();
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.setSize(6);
		evaluation.reverse();
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.detectConstant();
		evaluation.reverse();
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		comparableList.detectConstant();
		reporter.compareLists(comparableList, evaluation);
		if(flags == null) {
			MenuAction.setActions(new MenuAction[4]);
		}
	}

	public void testTrim() {
		reportError(strings[7]);
		PrimitiveList evaluation;
		// test trimming
		evaluation = PrimitiveList.range(3, 0, 10);
		int newSize = 5;
		evaluation.truncate(newSize);
		if(evaluation.size != newSize) {
			reporter.report(strings[11] + newSize + strings[22] +evaluation.size);
		}
	}

	public void testSizingMethods() {
		reportError(strings[3]);
		PrimitiveList evaluation;
		evaluation = PrimitiveList.range(3, 0, 10);
		// ensure capacity
		int expectedSize = 11;
		int ensuredCapacity = 200;
		evaluation.ensureCapacity(ensuredCapacity);
		assertSizes(evaluation, ensuredCapacity, expectedSize);
		
		int truncateSize= 100;
		evaluation.truncate(truncateSize);
		assertSizes(evaluation, truncateSize, expectedSize);
		
		int trimToSize = expectedSize;
		int sizeTrimmed = expectedSize;
		evaluation.trimToSize();
		assertSizes(evaluation, trimToSize, sizeTrimmed);
		
		int setSize = 500;
		int expectedSizeSet = setSize;
		evaluation.setSize(setSize);
		assertSizes(evaluation, setSize, expectedSizeSet);
		
		setSize = 60;
		expectedSizeSet = setSize;
		evaluation.setSize(setSize);
		assertSizes(evaluation, setSize, expectedSizeSet);
	}

	public void testClone() {
		PrimitiveList evaluation;
		reportError(strings[15]);
		evaluation = PrimitiveList.range(3, 0, 10);
		PrimitiveList comparableList = PrimitiveList.range(3, 0, 10);
		reporter.compareLists(evaluation, comparableList);
		PrimitiveList clone = (PrimitiveList) evaluation.clone();
		reporter.compareLists(evaluation, clone);
		
		// changing the clone must leave the original untouched
		clone.removeRange(2, 5);
		reporter.compareLists(evaluation, comparableList);
		evaluation.removeRange(2, 5);
		reporter.compareLists(evaluation, clone);
	}

	private void assertSizes(PrimitiveList evaluation, int ensuredCapacity, int expectedSize) {
		int capacity = evaluation.capacity;
		int actualSize = evaluation.size;
		if(ensuredCapacity != capacity) {
			reporter.report(strings[14] + ensuredCapacity + strings[6] + capacity);
		}
		if(expectedSize != actualSize) {
			reporter.report(strings[17] + expectedSize + strings[6] + actualSize);
		}
	}
	
	public void testRemoveRange() {
		PrimitiveList evaluation;
		reportError(strings[25]);
		evaluation = PrimitiveList.range(3, 0, 10);
		
		evaluation.removeRange(2, 8);
		PrimitiveList comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.range(3, 0, 10);
		evaluation.removeRange(0, 8);
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.range(3, 0, 10);
		evaluation.removeRange(1, 11);
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		evaluation = PrimitiveList.range(3, 0, 10);
		try {
			evaluation.removeRange(-1, 5);
			reporter.report(strings[9]);
		} catch(RuntimeException e) {
			// good
		}
		try {
			evaluation.removeRange(0, 12);
			reporter.report(strings[9]);
		} catch(RuntimeException e) {
			// good
		}
		evaluation = PrimitiveList.ofInt(3, new int[]{});
		evaluation.detectConstant();
		evaluation.removeAt(2);
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		comparableList.detectConstant();
		reporter.compareLists(comparableList, evaluation);
		
		evaluation.removeRange(1, 3);
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		comparableList.detectConstant();
		reporter.compareLists(comparableList, evaluation);
	}

	public void testAutoConversionToInt() {
		PrimitiveList evaluation;
		reportError(strings[5]);
		evaluation = PrimitiveList.range(2, 0, 1);
		if(evaluation.type != 2) {
			reporter.report(strings[13] + evaluation.type);
		}
		evaluation.addInt(32768);
		if(evaluation.type != 4) {
			reporter.report(strings[13] + evaluation.type);
		}
		PrimitiveList comparableList = PrimitiveList.ofInt(4, new int[]{});
		reporter.compareLists(comparableList, evaluation);
		
		/* Next test conversion to int via short */
		PrimitiveList shortList = PrimitiveList.range(3, 0, 1);
		if(shortList.type != 3) {
			reporter.report(strings[13] + shortList.type);
		}
		shortList.addInt(32768);
		if(shortList.type != 4) {
			reporter.report(strings[13] + shortList.type);
		}
		reporter.compareLists(comparableList, evaluation);
	}

	public void testAutoByteToShortConversion() {
		PrimitiveList evaluation;
		reportError(strings[4]);
		evaluation = PrimitiveList.range(2, 0, 1);
		if(evaluation.type != 2) {
			reporter.report(strings[13] + evaluation.type);
		}
		// 128 overflows byte max value (127)
		evaluation.addInt(Byte.MAX_VALUE + 1);
		if(evaluation.type != 3) {
			reporter.report(strings[13] + evaluation.type);
		}
		PrimitiveList comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, evaluation);
	}

	public void testSortAscending() {
		reportError(strings[24]);
		/*
		 * Sort of an empty list should not throw exceptions 
		 */
		PrimitiveList list = PrimitiveList.ofInt(3, new int[]{});
		assertSorted(list);
		
		Random random = new Random(1000l);
		int[] flags = ControlFlags.current();
		int size = 1000;
		list = PrimitiveList.ofInt(size);
		int count = 0;
		while (true) {
			if (count < size) {
				list.addInt(random.nextInt());
				count++;
				if (flags == null) {
					break;
				}
				continue;
			}
			assertSorted(list);
			
			// sort a small list
			list = PrimitiveList.ofInt(10);
			count = 5;
			list.addInt(count);
			assertSorted(list);
			break;
		}
		if(list.get(0) != count) {
			reporter.report(strings[21] + count +  strings[22] + list.get(0));
		}
	}

	private void assertSorted(PrimitiveList list) {
		list.sort();
		int[] flags = ControlFlags.current();
		for (int i = 0; i < list.size() - 1; i++) {
			if(list.get(i) > list.get(i + 1)) {
				reporter.report(strings[2] + i + strings[0] + list.get(i) + strings[18] + list.get(i + 1));
			}
			if (flags == null) {
				break;
			}
		}
	}

	public void testInsertElementAt() {
		reportError(strings[20]);
		PrimitiveList list = PrimitiveList.range(3, 0, 1);
		
		list.insert(5, 1);
		PrimitiveList comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, list);
		
		list.insert(-1, 0);
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, list);
		
		list.insert(22, list.size());
		comparableList = PrimitiveList.ofInt(3, new int[]{});
		reporter.compareLists(comparableList, list);
		
		try {
			list.insert(99, list.size() + 1);
			reporter.report(strings[12]);
		} catch(ArrayIndexOutOfBoundsException e) {
			// all is well
		}
		
		/* 
		 * test insert booleans 
		 */
		list = PrimitiveList.ofBooleans(new boolean[]{});
		list.insertBoolean(true, 2);
		comparableList = PrimitiveList.ofBooleans(new boolean[]{});
		reporter.compareLists(comparableList, list);
		
		list.insertBoolean(true, 1);
		comparableList = PrimitiveList.ofBooleans(new boolean[]{});
		reporter.compareLists(comparableList, list);
		
		list.insertBoolean(true, 0);
		comparableList = PrimitiveList.ofBooleans(new boolean[]{});
		reporter.compareLists(comparableList, list);
		try {
			list.insertBoolean(true, list.size() + 1);
			reporter.report(strings[12]);
		} catch(ArrayIndexOutOfBoundsException e) {
			// all is well
		}
	}

	private static String decode(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 49;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 100;
					break;
				case 5:
					mask = 65;
					break;
				default:
					mask = 56;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String string) {
		char[] charArray = string.toCharArray();
		// single characters get an extra mask
		if(charArray.length < 2)
			charArray[0] ^= 0x38;
		return charArray;
	}

	private static RuntimeException rethrow(RuntimeException e) {
		return e;
	}
}
