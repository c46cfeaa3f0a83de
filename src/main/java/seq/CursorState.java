package seq;

/**
 * One run of rows in a cursor's temporary stream: where it starts, ends and is read next, and the rows read
 * from it that were not taken yet.
 */
class CursorState {
	long startOffset;
	long endOffset;
	long readOffset;
	ValueList<Row5[]> rows = ValueList.create();
}
