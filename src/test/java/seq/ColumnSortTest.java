/*
 * Sorts three rows with ColumnComparator mode 1. The row whose name was set to null sorts first,
 * then a10 before b2.
 */
package seq;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Sorting rows by the name column (ColumnComparator's mode 1). */
public class ColumnSortTest {

	@Test
	public void aRowWithNoNameSortsFirst() {
		Sequence b = new Sequence("b2", "ACGT");
		Sequence unnamed = new Sequence("x", "ACGT");
		// The constructor needs a name, so the null is set afterwards.
		unnamed.setName(null);
		Sequence a = new Sequence("a10", "ACGT");
		List<Sequence> rows = new ArrayList<Sequence>();
		rows.add(b);
		rows.add(unnamed);
		rows.add(a);

		Collections.sort(rows, new ColumnComparator(1, true));

		assertSame(unnamed, rows.get(0));
		assertSame(a, rows.get(1));
		assertSame(b, rows.get(2));
	}
}
