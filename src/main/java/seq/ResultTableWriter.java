package seq;

/**
 * Makes a table of the second engine from the result of a query (SELECT INTO): its columns take the names and
 * types of the result's columns, its rows the result's rows.
 */
class ResultTableWriter {

	private final CallContext session;

	ResultTableWriter(CallContext session) {
		this.session = session;
	}

	/** Makes the table of that name, of the kind given (1 memory, 4 cached, 5 text), and fills it; the count. */
	Encoder apply(Encoder result, SequenceTag name, int kind) throws AppException2 {
		AppConfig database = session.getDescriptor();
		Command3 table = new Command3(database, name, kind == 0 ? 1 : kind);
		table.schema = session.target;
		int[] types = result.columnTypes == null ? new int[0] : result.columnTypes;
		if (result.tableData != null) {
			table.bind(result.tableData, types.length);
		} else {
			for (int i = 0; i < types.length; i++) {
				String label = result.options != null && result.options.values[i] != null ? result.options.values[i]
						: "C" + (i + 1);
				table.addColumn(new ColumnMeta(new SequenceTag(database.nameManager, label), true, types[i], 0, 0,
						false, null));
			}
		}
		database.schemaManager.addTable(table);
		int count = 0;
		for (int i = 0; i < result.rows.size(); i++) {
			table.insertRow(result.rows.get(i));
			count++;
		}
		Encoder r = new Encoder(Encoder.UPDATE_COUNT);
		r.updateCount = count;
		return r;
	}
}
