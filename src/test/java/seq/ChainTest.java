/*
 * Builds a small kmer graph by hand and checks a Chain started from one of its links. The chain is
 * a–b–c, with two extra kmers linked into a and two out of c. The b–c link is flipped, so the
 * chain has to follow a link stored the other way round.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.util.EnumSet;

import org.junit.Test;

/** A chain grown through a kmer graph: its ends, the branches at them and its sequence. */
public class ChainTest {

	/**
	 * Registers the new link on both kmers, at a with 1 and at b with -1, so it can be found from
	 * either end.
	 */
	private static Alignment3 edge(Kmer a, Kmer b) {
		Alignment3 e = new Alignment3(a, false, b, false, 1);
		a.addEdge(1, false, e);
		b.addEdge(-1, false, e);
		return e;
	}

	@Test
	public void endsAreTheOuterKmersWhenTheLastLinkIsStoredBackwards() {
		Kmer a = new Kmer("ACGT".getBytes()), b = new Kmer("CGTA".getBytes()), c = new Kmer("GTAC".getBytes());
		edge(new Kmer("TACG".getBytes()), a);
		edge(new Kmer("GACG".getBytes()), a);
		Alignment3 ab = edge(a, b);
		edge(b, c).flip();
		edge(c, new Kmer("TACA".getBytes()));
		edge(c, new Kmer("TACC".getBytes()));

		Chain chain = new Chain(ab, EnumSet.noneOf(Flag.class));
		assertEquals(2, chain.linkCount());
		assertEquals(a, chain.startNode());
		// Each outer kmer has the two extra links built above, so both ends report 2 branches.
		assertEquals(2, chain.startBranches(false));
		assertEquals(2, chain.endBranches(false));
		// The kmers ACGT, CGTA and GTAC overlap by three letters, so each kmer after the first
		// adds one letter: ACGT + A + C = ACGTAC.
		assertEquals("ACGTAC", chain.format());
	}
}
