package seq;

/**
 * The state of one block before an edit, kept so that the edit can be undone:
 * its features, attributes, links and positions.
 */
class EditRecord {
	final SequenceCompoundEdit edit;
	private final Sequence2 owner;
	private FeatureList features;
	private AttributeStore attributes;
	private GappedSequence links;
	private int start;
	private int end;
	private Object options;

	EditRecord(SequenceCompoundEdit edit, Sequence2 owner, Object marker) {
		this.edit = edit;
		this.owner = owner;
	}

	// the view options of the block's view
	static void setOptions(EditRecord rec, Object options) {
		rec.options = options;
	}

	@SuppressWarnings("unchecked")
	static <T> T getOptions(EditRecord rec) {
		return (T) rec.options;
	}

	static Sequence2 getOwner(EditRecord rec) {
		return rec.owner;
	}

	static FeatureList getFeatures(EditRecord rec) {
		return rec.features;
	}

	static void setFeatures(EditRecord rec, FeatureList features) {
		rec.features = features;
	}

	static void setAttributes(EditRecord rec, AttributeStore attributes) {
		rec.attributes = attributes;
	}

	static AttributeStore getAttributes(EditRecord rec) {
		return rec.attributes;
	}

	static void setLinks(EditRecord rec, GappedSequence links) {
		rec.links = links;
	}

	static GappedSequence getLinks(EditRecord rec) {
		return rec.links;
	}

	static int getStart(EditRecord rec) {
		return rec.start;
	}

	static void setStart(EditRecord rec, int start) {
		rec.start = start;
	}

	static int getEnd(EditRecord rec) {
		return rec.end;
	}

	static void setEnd(EditRecord rec, int end) {
		rec.end = end;
	}

	// the saved start and end, as the block's offsets in its alignment
	static int getOffset(EditRecord rec) {
		return rec.start;
	}

	static int getKind(EditRecord rec) {
		return rec.end;
	}
}
