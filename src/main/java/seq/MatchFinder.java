package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.THashMap;

import java.nio.charset.StandardCharsets;

/** Finds where a pattern occurs in a sequence, by an index of all the sequence's words of a fixed length. */
public class MatchFinder {

	private final int word;
	private final byte[] data;
	private final THashMap<String, TIntArrayList> index = new THashMap<String, TIntArrayList>();

	public MatchFinder(int word, byte[] data) {
		this.word = word;
		this.data = data;
		for (int i = 0; i + word <= data.length; i++) {
			String key = key(data, i);
			TIntArrayList l = index.get(key);
			if (l == null)
				index.put(key, l = new TIntArrayList(2));
			l.add(i);
		}
	}

	private String key(byte[] b, int from) {
		return new String(b, from, word, StandardCharsets.ISO_8859_1);
	}

	/** The positions at which pattern occurs in the sequence; null when it occurs nowhere. */
	public TIntArrayList findMatches(byte[] pattern) {
		if (pattern.length < word)
			return null;
		TIntArrayList l = index.get(key(pattern, 0));
		if (l == null)
			return null;
		if (pattern.length == word)
			return l;
		TIntArrayList hits = new TIntArrayList();
		for (int i = 0; i < l.size(); i++)
			if (matchesAt(pattern, l.get(i)))
				hits.add(l.get(i));
		return hits.isEmpty() ? null : hits;
	}

	private boolean matchesAt(byte[] pattern, int at) {
		if (at < 0 || at + pattern.length > data.length)
			return false;
		for (int j = 0; j < pattern.length; j++)
			if (data[at + j] != pattern[j])
				return false;
		return true;
	}

	/** The first position at which pattern occurs, or -1. */
	public int find(byte[] pattern) {
		TIntArrayList l = findMatches(pattern);
		return l == null ? -1 : l.get(0);
	}

	/** Whether pattern occurs so that its byte at offset lies at position of the sequence. */
	public boolean matches(byte[] pattern, int offset, int position) {
		return matchesAt(pattern, position - offset);
	}

	/** The positions at which pattern occurs, as text. */
	public String describe(byte[] pattern) {
		TIntArrayList l = findMatches(pattern);
		return l == null ? "[]" : l.toString();
	}
}
