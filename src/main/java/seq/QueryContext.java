package seq;

import java.util.HashMap;

// A SELECT being built and run: its column expressions, its table filters and the state of its aggregates.
public class QueryContext {

	private final ValueList<ColumnType> columns = new ValueList<>();
	private final ValueList<Index> filters = new ValueList<>();
	private final ValueList<Index> topFilters = new ValueList<>();
	private final HashMap<FunctionCall, ResultState> stateMap = new HashMap<>();
	private int version;
	private String alias;

	public QueryContext(String alias) {
		this.alias = alias;
	}

	public ValueList<ColumnType> getColumns() {
		return columns;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public void addColumn(ColumnType column) {
		columns.add(column);
	}

	// adds a table filter; a top filter is joined at the outermost level
	public void register(Index filter, boolean top) {
		filters.add(filter);
		if (top) {
			topFilters.add(filter);
		}
	}

	public ValueList<Index> getFilters() {
		return filters;
	}

	// the aggregate states of the current group
	public HashMap<FunctionCall, ResultState> getStateMap() {
		return stateMap;
	}

	// counts the rows (groups) the aggregates have seen
	public int getVersion() {
		return version;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
