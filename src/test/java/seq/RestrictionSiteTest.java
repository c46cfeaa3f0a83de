package seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** Cut sites as the restriction map finds them: a circular sequence wraps at its ends, a linear one does not. */
public class RestrictionSiteTest {

	private static List<Integer> cuts(String sequence, String pattern, int cut, boolean circular) {
		NamedItemList sites = new NamedItemList();
		sites.add(new TextSpan("E", new CutSite(pattern, cut), ""));
		byte[] bytes = sequence.getBytes();
		StringKeyMap found = new AmbiguityMatcher().findMatches(bytes, bytes, '-', sites, circular);
		List<Integer> positions = new ArrayList<Integer>();
		for (Iterator it = found.getRowSet("E").iterator(false); it.hasNext();)
			positions.add((Integer) it.next());
		return positions;
	}

	@Test
	public void cutBeyondTheEndWrapsOnlyOnACircularSequence() {
		// the site at 10 cuts 14 bases on, 4 past the end of the 20 bases
		String sequence = "AAAAAAAAAAGGATGAAAAA";
		assertEquals("[4]", cuts(sequence, "GGATG", 14, true).toString());
		assertEquals("[]", cuts(sequence, "GGATG", 14, false).toString());
	}

	@Test
	public void siteAcrossTheEndsMatchesOnlyOnACircularSequence() {
		// GAATTC is there only when the last base is read before the first five
		String sequence = "AATTCAAAAAAAAAAAAAAG";
		assertEquals("[0]", cuts(sequence, "GAATTC", 1, true).toString());
		assertEquals("[]", cuts(sequence, "GAATTC", 1, false).toString());
	}
}
