package seq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The schemas of a database of the second engine: for each its name, its
 * tables (in the order they were made) and its sequences. A database has its
 * default schema (main), in which sessions start; the system tables stand in
 * the system schema, apart.
 */
class SchemaCatalog {

	/** The tables and sequences of one schema. */
	private static final class Schema {
		final SequenceTag name;
		final ObjectList tables = new ObjectList();
		final ObjectList sequences = new ObjectList();

		Schema(SequenceTag name) {
			this.name = name;
		}
	}

	/** The system schema, which holds the system tables; its name is hidden with theirs. */
	static final SequenceTag SYSTEM_SCHEMA = NameFactory.newNamed("");

	private final AppConfig database;

	private final LinkedHashMap<String, Schema> schemas = new LinkedHashMap<String, Schema>();

	/** The default schema. */
	final SequenceTag main;

	SchemaCatalog(AppConfig database) {
		this.database = database;
		main = add(SqlFunctions.currentSchemaName());
	}

	private SequenceTag add(String name) {
		SequenceTag tag = new SequenceTag(database.nameManager, name == null ? "" : name);
		schemas.put(tag.text, new Schema(tag));
		return tag;
	}

	private Schema schema(String name) {
		return name == null ? null : schemas.get(name);
	}

	/** The name of the schema of that name; the error when there is none. */
	SequenceTag find(String name) throws AppException2 {
		Schema s = schema(name);
		if (s == null) {
			throw ErrorFactory2.create(227, name);
		}
		return s.name;
	}

	/** The name of the schema of that name, or null. */
	SequenceTag lookup(String name) {
		Schema s = schema(name);
		return s == null ? null : s.name;
	}

	/** The names of the schemas. */
	Cursor2 iterator() {
		return cursor(new ArrayList<Object>(schemas.keySet()).iterator());
	}

	Cursor2 getSchemaNames() {
		return iterator();
	}

	Cursor2 nameIterator() {
		return iterator();
	}

	String getDefaultSchemaName() {
		return main.text;
	}

	/** The tables of a schema. */
	ObjectList methodsOf(String schemaName) {
		Schema s = schema(schemaName);
		return s == null ? new ObjectList() : s.tables;
	}

	/** The sequences of a schema. */
	Cursor2 fieldsOf(String schemaName) {
		Schema s = schema(schemaName);
		return s == null ? new ObjectList().iterator() : s.sequences.iterator();
	}

	/** The tables of all schemas, schema by schema. */
	ObjectList getSegments() {
		ObjectList all = new ObjectList();
		for (Schema s : schemas.values()) {
			for (int i = 0; i < s.tables.getSize(); i++) {
				all.add(s.tables.get(i));
			}
		}
		return all;
	}

	Cursor2 getTables() {
		return getSegments().iterator();
	}

	Cursor2 tableIterator() {
		return getTables();
	}

	/** The sequences of all schemas. */
	Cursor2 getSequences() {
		ObjectList all = new ObjectList();
		for (Schema s : schemas.values()) {
			for (int i = 0; i < s.sequences.getSize(); i++) {
				all.add(s.sequences.get(i));
			}
		}
		return all.iterator();
	}

	/** The place of a table among all tables, or -1. */
	int indexOf(Command3 table) {
		ObjectList all = getSegments();
		for (int i = 0; i < all.getSize(); i++) {
			if (all.get(i) == table) {
				return i;
			}
		}
		return -1;
	}

	/** The table of that name in that schema, or null. */
	Command3 find(CallContext session, String name, String schemaName) {
		Schema s = schema(schemaName);
		if (s == null) {
			return null;
		}
		for (int i = 0; i < s.tables.getSize(); i++) {
			Command3 t = (Command3) s.tables.get(i);
			if (t.getName() != null && name.equals(t.getName().text)) {
				return t;
			}
		}
		return null;
	}

	Command3 lookup(CallContext session, String name, String schemaName) {
		return find(session, name, schemaName);
	}

	/** Adds a table to its schema; the error when the schema has one of its name. */
	void addTable(Command3 table) throws AppException2 {
		String schemaName = table.getSchemaName();
		Schema s = schema(schemaName == null ? main.text : schemaName);
		if (s == null) {
			throw ErrorFactory2.create(227, schemaName);
		}
		if (find(null, table.getName().text, s.name.text) != null) {
			throw ErrorFactory2.errorOf(21, table.getName().text);
		}
		table.getName().tag = s.name;
		s.tables.add(table);
		database.setModified(true);
	}

	private static Cursor2 cursor(final Iterator<Object> it) {
		return new Cursor2() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return it.next();
			}
		};
	}
}
