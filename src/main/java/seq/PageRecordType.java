package seq;

/**
 * The record that stands for the kind of the page records themselves: it has
 * no file, no pages and no path.
 */
class PageRecordType extends PageRecord {

	PageRecordType() {
		super( new Item2() {
			public String getName() {
				return null;
			}

			public int getTypeCode() {
				return 0;
			}
		} );
	}
}
