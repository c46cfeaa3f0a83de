package seq;

// A row of values as the indexes and cursors see it.
public interface Row4 {

	Row5 getValue(int i);

	void setValue(int i, Row5 value);

	int size();

	int getIndex();

	long getTimestamp();

	default int getColumnCount() {
		return size();
	}

	default Row5[] getValues() {
		Row5[] values = new Row5[size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = getValue(i);
		}
		return values;
	}
}
