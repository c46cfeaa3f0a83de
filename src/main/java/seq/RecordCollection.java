/*
 * Stores records and their scale categories in two independent vectors and answers lookups over
 * the records by kind, by rank, or both. addGroup appends one category with two or three records,
 * so record positions do not line up with category positions. findLinkedText pairs kind 0 and kind
 * 2 records that share a rank.
 */
package seq;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RecordCollection {

	private Vector<StyledItem> records;
	private Vector<ScaleSettings> categories;

	/**
	 * The fresh vectors are immediately replaced by the arguments, which may be null; the count
	 * methods then report 0.
	 */
	public RecordCollection(Vector<ScaleSettings> aVector, Vector<StyledItem> aVector1) {
		records = new Vector();
		categories = new Vector();
		categories = aVector;
		records = aVector1;
	}

	public RecordCollection() {
		records = new Vector();
		categories = new Vector();
	}

	public int getRecordCount() {
		if (records == null) {
			return 0;
		} else {
			return records.size();
		}
	}

	public void addGroup(ScaleSettings scalecategory, StyledItem recordNorm, StyledItem recordTreated,
			StyledItem recordDiff) {
		// The diff record is optional; a null diff adds only two records for this category.
		categories.add(scalecategory);
		records.add(recordNorm);
		records.add(recordTreated);

		if (recordDiff != null) {
			records.add(recordDiff);
		}
	}

	public void addRecord(StyledItem zspatialrecord) {
		records.add(zspatialrecord);
	}

	public int getCategoryCount() {
		if (categories == null) {
			return 0;
		} else {
			return categories.size();
		}
	}

	/**
	 * Collects the records whose kind equals i into a new vector, in stored order.
	 */
	public Vector<StyledItem> getRecordsByType(int i) {
		int[] temp = ReportDialog.getSharedIds();
		Vector vector = new Vector();

		if (records != null) {
			Iterator<StyledItem> iterator = records.iterator();

			while (iterator.hasNext()) {
				StyledItem styleditem = iterator.next();

				if (styleditem.getKind() == i) {
					vector.add(styleditem);
				}

				if (temp != null) {
					break;
				}
			}
		}

		return vector;
	}

	public Vector<StyledItem> getRecordsById(int i) {
		int[] temp = ReportDialog.getSharedIds();
		Vector vector = new Vector();

		if (records != null) {
			Iterator<StyledItem> iterator = records.iterator();

			while (iterator.hasNext()) {
				StyledItem styleditem = (StyledItem) iterator.next();

				if (styleditem.getRank() == i) {
					vector.add(styleditem);
				}

				if (temp != null) {
					break;
				}
			}
		}

		return vector;
	}

	/**
	 * Returns the first record matching both rank and kind, or null if none matches.
	 */
	public StyledItem findRecord(int i, short word0) {
		int[] temp = ReportDialog.getSharedIds();

		if (records != null) {
			Iterator<StyledItem> iterator = records.iterator();

			while (iterator.hasNext()) {
				StyledItem styleditem = (StyledItem) iterator.next();

				if (styleditem.getRank() == i && styleditem.getKind() == word0) {
					return styleditem;
				}

				if (temp != null) {
					break;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the stored vector itself, so changes made through it alter this collection.
	 */
	public Vector<ScaleSettings> getCategories() {
		return categories;
	}

	public List<StyledItem> getRecords() {
		return records;
	}

	/**
	 * Links kind 0 and kind 2 records of the same rank. For example, a kind 0 record of rank 5
	 * yields the text of the kind 2 record of rank 5, and the reverse. Any other kind, or a
	 * missing partner, gives null.
	 */
	public String findLinkedText(StyledItem styleditem) {
		if (styleditem.getKind() == 0) {
			StyledItem styleditem1 = findRecord(styleditem.getRank(), (short) 2);

			if (styleditem1 == null) {
				return null;
			}

			return styleditem1.getText();
		}

		if (styleditem.getKind() == 2) {
			StyledItem styleditem2 = findRecord(styleditem.getRank(), (short) 0);

			if (styleditem2 == null) {
				return null;
			}

			return styleditem2.getText();
		} else {
			return null;
		}
	}

}
