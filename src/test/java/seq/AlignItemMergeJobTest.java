package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Merging the alignment items that lie near the best type-two item of an AlignItemList (mergeNearby). */
public class AlignItemMergeJobTest {

	private static Alignment4 item(int start, int length) {
		Alignment4 a = new Alignment4();
		a.setStart1(start);
		a.setEnd1(start + length - 1);
		a.setSeq1("ACGTACGTACGTACGTACGTACGTA".substring(0, length));
		a.setSeq2(a.getSeq1());
		a.shift(0, 0, 1000); // type 2
		return a;
	}

	@Test
	public void itemBroughtNearByAMergeIsMergedToo() {
		AlignItemList list = new AlignItemList(3);
		Alignment4 best = item(100, 20);
		list.addItem(best);
		list.addItem(item(80, 15)); // 5 before the best item
		list.addItem(item(50, 20)); // 30 before it, 10 before the item above once that is merged
		list.mergeNearby(40);
		assertEquals(1, list.size());
		assertEquals(50, best.getStart1());
	}
}
