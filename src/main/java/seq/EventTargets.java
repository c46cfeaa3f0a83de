package seq;

import java.util.Vector;

/** The open views a change of a document has to reach, sorted by kind. */
class EventTargets {

	AlignmentView2 tracks;
	SequenceTable2 overview;
	AlignmentSequenceTarget featureView;
	AppSettings tool;
	/** Gene views (SequenceTypeHandler) that show the document. */
	Vector elements = new Vector();
	Vector<SequenceViewPanel2> panels = new Vector<SequenceViewPanel2>();
}
