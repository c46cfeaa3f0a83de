/*
 * Builds a folder of three sequences and one group of two, gives each a modified time (one has
 * none), sorts with mode 4, and checks the order of the four rows.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

/** Ordering the rows of a folder by time (OrderSorter's mode 4), as the alignment view's sort asks it. */
public class RowTimeOrderJobTest {

	@Test
	public void rowsGoOldestFirstAGroupByItsOldestMemberUndatedLast() {
		Sequence2 folder = new Sequence2(0);
		Sequence late = new Sequence("late", "ACGT");
		Sequence undated = new Sequence("undated", "ACGT");
		Sequence early = new Sequence("early", "ACGT");
		Sequence2 group = new Sequence2(0);
		Sequence m1 = new Sequence("m1", "A");
		Sequence m2 = new Sequence("m2", "C");
		group.addChild(m1);
		group.addChild(m2);
		folder.addChild(late);
		folder.addChild(undated);
		folder.addChild(group);
		folder.addChild(early);
		// Times: early 1000, late 3000, and the group's members 5000 and 2000, so the group sorts
		// at 2000, between early and late.
		late.setModifiedDate(new Date(3000));
		// A null time puts a row after all dated ones.
		undated.setModifiedDate(null);
		early.setModifiedDate(new Date(1000));
		m1.setModifiedDate(new Date(5000));
		m2.setModifiedDate(new Date(2000));

		new OrderSorter().applyOrder(folder, 4);

		ItemList rows = folder.getItems();
		// Four rows, not five: the group's members stay inside it and are not listed in the
		// folder.
		assertEquals(4, rows.size());
		assertSame(early, rows.get(0));
		assertSame(group, rows.get(1));
		assertSame(late, rows.get(2));
		assertSame(undated, rows.get(3));
	}
}
