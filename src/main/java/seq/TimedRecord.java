/*
 * Holds one timed record (numeric times, level, count, flags, a type code, four integer slots,
 * text fields and two stamps) and converts it to and from a single delimited line. The string
 * constructor reads fields in the same order serialize writes them, so the two must change
 * together. A static int array, shared by all instances and set through setGuards, decides whether
 * parsed stamps are kept. The string constructor sets it after a parse while Guard.getGuards()
 * returns null, and serialize calls Guard.setGuards whenever it is set. getEffectiveTime adds
 * start time, offset and end time, and getDateTime turns that sum into calendar fields.
 */
package seq;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

import seq.app.Application;

public class TimedRecord {

	/**
	 * Shared by every instance; once non-null, each later parse discards the stamps it reads and
	 * uses the defaults.
	 */
	private static int[] guards;
	private final static String[] strings;

	// unpacks the string table
	static {
		// Fills the 21-entry text table by walking the packed string in chunks, each chunk's
		// length given by the char just before it, and passing each chunk through toChars and
		// decode.
		String[] decoded = new String[21];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001a';
		int pos = -1;
		// Starts the shared guard state as null, so parses keep their stamps until something sets
		// it.
		setGuards((int[]) null);
		if (packedLength > 0) outer: while (true) {
			int key = 44;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u001a';
					pos = -1;
					break;
				}
				key = 101;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	final private static String separator = "";
	
	private long startTime, endTime, recordId, offset;
	private int level, count, flags, type;
	private String label, code, owner;
	private String note, startStamp, endStamp;
	private int[] slots;
	
	public final String empty = new String();


	/**
	 * Stores every value as given, including the slots array reference, so the range getSlot
	 * accepts follows the caller's array.
	 */
	TimedRecord(long startTime, long endTime, int level, String label,
			String code, int count, String owner,
			String note, int flags, int type, int[] slots, long offset,
			long recordId, String startStamp, String endStamp) {
		this.recordId = recordId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.level = level;
		this.label = label;
		this.code = code;
		this.count = count;
		this.owner = owner;
		this.note = note;
		this.flags = flags;
		this.type = type;
		this.slots = slots;
		this.offset = offset;
		this.startStamp = startStamp;
		this.endStamp = endStamp;
	}
	
	
	
	/**
	 * Expected token order: recordId, startTime, endTime, level, count, flags, type, offset, four
	 * slots, code, owner, note, optional start and end stamps, then the label as the rest of the
	 * line.
	 */
	public TimedRecord(String data) throws ParseFailure {
		// Read before parsing, so a guard state set at the end of this call affects only later
		// parses.
		int[] guardState = getGuards();
		
		StringTokenizer st = new StringTokenizer(data, separator);
		try {
			recordId = Long.parseLong(st.nextToken());
			startTime = Long.parseLong(st.nextToken());
			endTime = Long.parseLong(st.nextToken());
			level = Integer.parseInt(st.nextToken());
			count = Integer.parseInt(st.nextToken());
			flags = Integer.parseInt(st.nextToken());
			type = Integer.parseInt(st.nextToken());
			offset = Long.parseLong(st.nextToken());
			slots = new   int[4];
			slots[0] = Integer.parseInt(st.nextToken());
			slots[1] = Integer.parseInt(st.nextToken());
			slots[2] = Integer.parseInt(st.nextToken());
			slots[3] = Integer.parseInt(st.nextToken());
			
			code = st.nextToken();
			owner = st.nextToken();
			note = st.nextToken();
			
			// Stamps are read only when more than two tokens remain, that is, both stamps plus at
			// least one label token; otherwise the table defaults are used.
			if ((st.countTokens() > 2)) {
				startStamp = st.nextToken();
				endStamp = st.nextToken();
				// the stamps read are replaced by the defaults once the guard state is set
				if (guardState != null) {
					startStamp = strings[5];
					endStamp = strings[3];
				}
			} else {
				startStamp = strings[5];
				endStamp = strings[3];
			}

			// Passing an empty delimiter set returns all remaining text as one token, so the label
			// may contain the separator; its first character is dropped.
			label = st.nextToken("").substring(1);
		}
		catch (Throwable x) {
			// Any failure, such as a non-numeric field, too few tokens or an empty remainder, is
			// logged with the whole input and rethrown as ParseFailure, so no half-filled record
			// reaches the caller.
			Application.logException(strings[16] + data, x);
			throw new ParseFailure();
		}
		// The decision is based on Guard's own static state, not on this class's guard array.
		if (Guard.getGuards() == null) {
			setGuards(new int[1]);
		}
	}
	
	
	public long getEndTime() {
		return endTime;
	}
	
	
	public int getLevel() {
		return level;
	}
	
	
	public String getLabel() {
		return label;
	}
	
	
	public String getCode() {
		return code;
	}
	
	
	public int getCount() {
		return count;
	}
	

	public String getOwner() {
		return owner;
	}
	
	
	public String getNote() {
		return note;
	}
	
	
	public int getFlags() {
		return flags;
	}
	
	
	public int getType() {
		return type;
	}
	
	
	/**
	 * Types 0, 1 and 2 have their own names; any other value is logged and reported with the same
	 * name as type 0.
	 */
	public String getTypeName() {
		switch(type) {
		case 0: return strings[18];
		case 1: return strings[14];
		case 2: return strings[9];
		default: Application.logMessage(strings[2] + String.valueOf(type)); return strings[18];
		}
	}

	
	public long getStartTime() {
		return startTime;
	}

	
	/**
	 * The index must be within the slots array; parsed records always have four slots, 0 to 3.
	 */
	public int getSlot(int i) {
		return slots[i];
	}

	
	/**
	 * Splits the effective time into calendar fields in the default time zone; Calendar.MONTH
	 * counts from zero, hence the +1, and seconds are dropped.
	 */
	public TimeStamp getDateTime() {
		Date date = new Date(getEffectiveTime());
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minutes = c.get(Calendar.MINUTE);
		return new TimeStamp(year, month, day, hours, minutes);
	}


	/**
	 * For example, start 1000, offset 50 and end 200 give 1250, while getNominalTime gives 1200.
	 */
	public long getEffectiveTime() {
		return (startTime + offset) + endTime;
	}


	public long getNominalTime() {
		return startTime + endTime;
	}
	
	
	public long getOffset() {
		return offset;
	}

	
	public long getRecordId() {
		return recordId;
	}
	
	
	public String getEndStamp() {
		return endStamp;
	}


	public String getStartStamp() {
		return startStamp;
	}


	/**
	 * Readable dump for logs; the end time appears both raw and through
	 * DurationUtil.formatShortDuration, and the start time as a Date.
	 */
	public String toString2() {
		StringBuilder sb = new StringBuilder();
		sb.append(strings[12]);
		sb.append(getType());
		sb.append(strings[10]);
		sb.append(getFlags());
		sb.append(strings[4]);
		sb.append(getCount());
		sb.append(strings[0]);
		sb.append(getCode());
		sb.append(strings[20]);
		sb.append(getOwner());
		sb.append(strings[6]);
		sb.append(getNote());
		sb.append(strings[13]);
		sb.append(getLevel());
		sb.append(strings[15]);
		sb.append(getLabel());
		sb.append(strings[11]);
		sb.append(getSlot(0));
		sb.append(strings[17]);
		sb.append(getSlot(1));
		sb.append(strings[17]);
		sb.append(getSlot(2));
		sb.append(strings[17]);
		sb.append(getSlot(3));
		sb.append(strings[19]);
		sb.append(getEndTime());
		sb.append(strings[1]);
		sb.append(DurationUtil.formatShortDuration(getEndTime()));
		sb.append(strings[8]);
		sb.append(new Date(getStartTime()));
		sb.append(strings[7]);
		sb.append(getOffset());
		return new String(sb);
	}
	
	
	/**
	 * With details false the stamps are left out, and the string constructor then uses default
	 * stamps as long as no more than two tokens follow the note.
	 */
	public String serialize(boolean details) {
	
		StringBuffer sb = new StringBuffer();
		int[] guardState = getGuards();
		sb.append(recordId);
		sb.append(separator);
		sb.append(startTime);
		sb.append(separator);
		sb.append(endTime);
		sb.append(separator);
		sb.append(level);
		sb.append(separator);
		sb.append(count);
		sb.append(separator);
		sb.append(flags);
		sb.append(separator);
		sb.append(type);
		sb.append(separator);
		sb.append(offset);
		sb.append(separator);
		sb.append(slots[0]);
		sb.append(separator);
		sb.append(slots[1]);
		sb.append(separator);
		sb.append(slots[2]);
		sb.append(separator);
		sb.append(slots[3]);
		sb.append(separator);
		sb.append(code);
		sb.append(separator);
		sb.append(owner);
		sb.append(separator);
		sb.append(note);
		sb.append(separator);
		if (details) {
			sb.append(startStamp);
			sb.append(separator);
			sb.append(endStamp);
			sb.append(separator);
		}

		sb.append(label);
		String result = new String(sb);
		// When the shared guard state is set, serializing also replaces Guard's state with a new
		// two-element array; the returned text is not affected.
		if (guardState != null) {
			Guard.setGuards(new Guard[2]);
		}
		return result;
	}
	
	
	/**
	 * Returns the same value as getEndTime.
	 */
	public long getFinishTime() {
		return endTime;
	}
	
	
	public void setNote(String note) {
		this.note = note;
	}
	
	
	public void setOwner(String owner) {
		this.owner = owner;
	}


	public static void setGuards(int[] guards) {
		TimedRecord.guards = guards;
	}


	public static int[] getGuards() {
		return guards;
	}


	/**
	 * Only a one-char input gets the extra XOR before decode; longer input passes through
	 * unchanged.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7e;
		}
		return chars;
	}


	/**
	 * Each char is XORed with key XOR a mask chosen by its position modulo 7, and the result is
	 * interned, so equal decoded texts share one String instance.
	 */
	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 45;
				break;
			case 2:
				mask = 9;
				break;
			case 3:
				mask = 87;
				break;
			case 4:
				mask = 115;
				break;
			case 5:
				mask = 59;
				break;
			default:
				mask = 126;
				break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
