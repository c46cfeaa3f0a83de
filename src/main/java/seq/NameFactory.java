/*
 * Creates SequenceTag objects and builds scoped names from a fixed prefix, an id, an optional
 * instance part and a per-factory sequence number. Each factory keeps two counters, idCounter and
 * sequence, which the static helpers read, advance or overwrite. One shared factory, whose
 * idCounter starts at Integer.MIN_VALUE, backs newNamed.
 */
package seq;

public class NameFactory {

	static SequenceTag newNamed(String label) {
		return new SequenceTag(shared, label);
	}

	SequenceTag newChild(String name, boolean id) {
		return new SequenceTag(this, name, id);
	}

	SequenceTag newFor(String saver) {
		return newScoped(saver, null);
	}

	SequenceTag newScoped(String id, String inst) {
		StringBuffer result = new StringBuffer();
		boolean effective = AppException2.isReleaseMode();
		// A null id makes the name just inst; an empty id leaves the name empty and does not
		// advance sequence.
		if (id != null) {
			if (id.length() != 0) {
				result.append(prefix);
				result.append(id);
				result.append('_');
				if (inst != null) {
					result.append(inst);
					result.append('_');
				}
				// Pre-increment, so a fresh factory's first name ends in 1: when isReleaseMode()
				// is true, id "a" with inst "b" yields prefix + "a_b_1".
				result.append(++sequence);
				if (!effective)					
					result.append(inst);
			}
		} else {
			result.append(inst);
		}
		return new SequenceTag(this, result.toString());
	}

	static private NameFactory shared;
	static {
		shared = new NameFactory();
		shared.idCounter = Integer.MIN_VALUE;
	}

	static int nextId(NameFactory tagger) {
		// Returns the value before incrementing, so the shared factory hands out Integer.MIN_VALUE
		// first.
		int got = tagger.idCounter;
		tagger.idCounter++;
		return got;
	}

	static int currentSequence(NameFactory tagger) {
		return tagger.sequence;
	}

	static int setSequence(NameFactory tagger, int seq) {
		return tagger.sequence = seq;
	}

	// Masked one-character strings get their single character unmasked first.
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x33;
		}
		return chars;
	}

	// Decodes a masked string constant with a rotating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 25;
				break;
			case 4:
				mask = 36;
				break;
			case 5:
				mask = 20;
				break;
			default:
				mask = 51;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private int idCounter = 1;
	private int sequence = 0;
	static private final String prefix = decode(39, unmask(""));
}
