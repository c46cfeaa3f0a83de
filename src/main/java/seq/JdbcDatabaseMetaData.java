/*
 * Implements the JDBC DatabaseMetaData interface on top of a DbConnection. Each method first
 * records the call through tracing inherited from BaseMetadata: traceCall or traceCallWithArg for
 * simple calls, and traceCode with quoted arguments only when debug is on. Capability methods then
 * return fixed values. Catalog methods check that the connection is open, prepare an internal
 * statement whose SQL comes from the shared string table, bind normalized arguments and return the
 * open ResultSet. The string table is filled once by the static initializer and supplies trace
 * labels, SQL text and fixed answers, so a table index may stand for any of these. Exceptions in
 * the query methods are passed through toSQLException, so callers only see SQLException.
 */
package seq;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JdbcDatabaseMetaData extends BaseMetadata implements DatabaseMetaData {
	/**
	 * Assigned once in the constructor; every query, open check, URL, user and read-only lookup
	 * goes through this connection.
	 */
	private DbConnection connection;
	/**
	 * Shared by all instances and indexed by constant positions throughout the class; each index
	 * used must fall inside the array the static block builds.
	 */
	private static final String[] strings;

	// turn an encoded string into its characters; single characters get an extra XOR
	private static final char[] toDecodedChars(String str) {
		// toCharArray hands back a fresh array, so the XOR below and the in-place loop in
		// decodeChars never touch the source string.
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 66;
		}
		return chars;
	}

	// decode the characters with a position-dependent XOR key
	private static final String decodeChars(int keyVal, char[] chars) {
		// this modifies the chars array itself
		for (int i = 0, len = chars.length; i < len; ++i) {
			// The key for position i is keyVal XORed with one of seven constants picked by i % 7,
			// so positions 0, 7 and 14 share a key, as do 1, 8 and 15; the cycle restarts every
			// seven characters.
			chars[i] = (char) (chars[i] ^ (keyVal ^ (i % 7 == 0 ? 94
					: (i % 7 == 1 ? 61 : (i % 7 == 2 ? 120
							: (i % 7 == 3 ? 105 : (i % 7 == 4 ? 68
									: (i % 7 == 5 ? 69 : 66))))))));
		}
		// Interning makes equal decoded strings share one pooled instance.
		return new String(chars).intern();
	}

	static {
		// Both decoding loops below write into this one array through the shared index counter, so
		// the second block's entries land right after the first block's.
		final String[] strs = new String[212];
		// each encoded block holds strings, each one after the first prefixed by its length
		int index = 0;
		final String data = "";
		// The first piece has a fixed length of 25; after it, each piece is preceded by a single
		// character whose code gives that piece's length. The guard skips the loop when the block
		// has no characters, so substring is never called on it.
		if (data.length() > 0) for (int indOff = 0, offset = 25;;) {
			final String str = decodeChars(61, toDecodedChars(data
					.substring(indOff, indOff + offset)));
			strs[index++] = str;
			indOff += offset;
			// break when reached end of encoded string
			if (indOff >= data.length()) {
				break;
			}
			// Length-prefix step: after the first piece indOff is 25; if the character there has
			// code n, indOff moves to 26 and the next piece is data[26, 26 + n).
			offset = (int) data.charAt(indOff);
			indOff++;
		}
		final String data2 = "";
		// The second block follows the same prefix scheme but starts with a fixed length of 486
		// and decodes with keyVal 97 instead of 61.
		if (data2.length() > 0) for (int indOff = 0, offset = 486;;) {
			final String str = decodeChars(97, toDecodedChars(data2
					.substring(indOff, indOff + offset)));
			strs[index++] = str;
			indOff += offset;
			// break when reached end of encoded string
			if (indOff >= data2.length()) {
				break;
			}
			offset = (int) data2.charAt(indOff);
			indOff++;
		}
		// The static field is assigned only after both blocks are processed, so no method can see
		// a partly filled table.
		strings = strs;
	}

	/**
	 * Sets up tracing before storing the connection. The connection is only kept here, not opened
	 * or checked; the first query method to run checks it through checkClosed.
	 */
	JdbcDatabaseMetaData(DbConnection con, TaggedLogger logger, int jdbcVersion) {
		initTrace(logger, 2, jdbcVersion);
		connection = con;
	}

	/**
	 * Driver version is fixed at 1.2, matching the database version reported by
	 * getDatabaseMajorVersion and getDatabaseMinorVersion.
	 */
	public int getDriverMajorVersion() {
		traceCall(strings[150]);
		return 1;
	}

	public int getDriverMinorVersion() {
		traceCall(strings[103]);
		return 2;
	}

	public String getDatabaseProductName() {
		traceCall(strings[111]);
		return strings[71];
	}

	public String getDatabaseProductVersion() {
		traceCall(strings[0]);
		// Both getDatabaseProductVersion and getDriverVersion return DecodedStrings.getTag(), so
		// the two always report the same text.
		return DecodedStrings.getTag();
	}

	public String getDriverName() {
		traceCall(strings[78]);
		return strings[132];
	}

	public String getDriverVersion() {
		traceCall(strings[160]);
		return DecodedStrings.getTag();
	}

	/**
	 * Lists tables. The query text is assembled from table pieces plus an IN fragment that depends
	 * on the types filter, then three fixed parameters and one parameter per type are bound.
	 */
	public ResultSet getTables(final String catalog,
			final String schemaPattern, final String tableNamePattern,
			final String[] types) throws SQLException {
		// b is read once, before tracing, and governs both how many placeholders are built and how
		// many types are bound below.
		final boolean b = DbConnection.isAltFlow();
		try {
			if (isDebugEnabled()) {
				// The message is built only when debug is on, so quoting the arguments costs
				// nothing otherwise; strings[117] separates the arguments and strings[161] ends
				// the list.
				traceCode(strings[72] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(tableNamePattern) + strings[117] + quoteArray(types) + strings[161]);
			}
			// The open check runs before any fallback or statement preparation, so a closed
			// connection fails here before any statement is prepared.
			checkClosed();
			// When the table holds no SQL at index 202 and the connection is a JdbcConnection,
			// listing is delegated to readCatalog with the schema pattern, table pattern and
			// types. The catalog argument is not passed on, the column pattern is null and the
			// final flag is false.
			if (strings[202] == null && connection instanceof JdbcConnection) {
				return ((JdbcConnection) connection).readCatalog(schemaPattern, tableNamePattern, types, null, false);
			}
			final String typesIn;
			// A null or zero-length types array selects the unfiltered fragment strings[68] and
			// leaves the binding loop below with nothing to bind.
			if (types == null || types.length <= 0) {
				typesIn = strings[68];
			} else {
				// One '?' is appended per requested type after the opening piece strings[168],
				// then ')' closes the list; types {"TABLE","VIEW"} give two placeholders.
				final SqlBuilder tb = new SqlBuilder(strings[168]);
				for (int index = 0; index < types.length; ++index) {
					tb.appendExceptFirst(strings[117]);
					tb.appendChar('?');
					// When b is true the loop stops after the first placeholder.
					if (b)
						break;
				}
				// With b true the built list is discarded and the unfiltered fragment strings[68]
				// is used instead.
				typesIn = b ? strings[68] : tb.appendChar(')').toString();
			}
			final PreparedStatement pstmt = connection
					.prepareInternal(strings[202] + typesIn + strings[59] + strings[36]);
			// Parameters 1 to 3 are always catalog, schema and table pattern, so type values start
			// at parameter 4; three types bind to parameters 4, 5 and 6.
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schemaPattern));
			pstmt.setString(3, emptyIfNull(tableNamePattern));
			// The types null check is repeated here because this loop also runs for the null case,
			// and it then binds nothing; with b true only types[0] is bound, to parameter 4.
			for (int index = 0; types != null && index < types.length; ++index) {
				pstmt.setString(4 + index, types[index]);
				if (b)
					break;
			}
			// The result set is returned open for the caller to read and close.
			return pstmt.executeQuery();
		} catch (Exception e) {
			// Catches every Exception, including runtime ones from binding, and rethrows it as a
			// SQLException built by toSQLException.
			throw toSQLException(e);
		}
	}

	public ResultSet getColumns(final String catalog, final String schemaPattern,
			final String tableNamePattern, final String columnNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[196] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(tableNamePattern) + strings[117] + quote(columnNamePattern) + strings[161]);
			}
			checkClosed();
			// Same fallback rule as getTables but keyed on strings[166]: readCatalog gets the
			// column pattern, a null types array and true as the final flag.
			if (strings[166] == null && connection instanceof JdbcConnection) {
				return ((JdbcConnection) connection).readCatalog(schemaPattern, tableNamePattern, null,
						columnNamePattern, true);
			}
			// Four parameters in fixed order: catalog, schema, table pattern and column pattern,
			// with patterns mapped from null to an empty string.
			final PreparedStatement pstmt = connection.prepareInternal(strings[166]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schemaPattern));
			pstmt.setString(3, emptyIfNull(tableNamePattern));
			pstmt.setString(4, emptyIfNull(columnNamePattern));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getIndexInfo(final String catalog, final String schema,
			final String table, final boolean unique, final boolean approximate)
			throws SQLException {
		// b comes from DbConnection.isMainFlow() and decides whether the unique filter can be
		// applied.
		final boolean b = DbConnection.isMainFlow();
		try {
			if (isDebugEnabled()) {
				traceCode(strings[108] + quote(catalog) + strings[117] + quote(schema) + strings[117]
						+ quote(table) + strings[117] + unique + strings[117]
						+ approximate + strings[161]);
			}
			checkClosed();
			// The unique fragment strings[182] is used only when unique and b are both true;
			// otherwise the unfiltered fragment strings[68] is used. approximate only appears in
			// the trace.
			String uniqueStr = strings[68];
			if ((unique) && (b)) {
				uniqueStr = strings[182];
			}
			final PreparedStatement pstmt = connection.prepareInternal(strings[80] + uniqueStr +
					strings[59] + strings[116] + strings[97]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schema));
			// The table is bound exactly as given, without the null-to-empty mapping applied to
			// patterns.
			pstmt.setString(3, (table));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getPrimaryKeys(final String catalog, final String schema,
			final String table) throws SQLException {
		// Same shape as getIndexInfo without the fragment: one fixed statement with catalog,
		// schema and table bound in order.
		try {
			if (isDebugEnabled()) {
				traceCode(strings[162] + quote(catalog) + strings[117] + quote(schema) + strings[117]
						+ quote(table) + strings[161]);
			}
			checkClosed();
			final PreparedStatement pstmt = connection.prepareInternal(strings[179]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schema));
			// The table name is bound as given, so a null argument reaches setString unchanged.
			pstmt.setString(3, table);
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	/**
	 * Fixed true for both callable procedures and selectable tables; no connection lookup is made.
	 */
	public boolean allProceduresAreCallable() {
		traceCall(strings[200]);
		return true;
	}

	public boolean allTablesAreSelectable() {
		traceCall(strings[96]);
		return true;
	}

	/**
	 * Delegates to the connection without an open check; the try block still turns any failure
	 * into a SQLException.
	 */
	public String getURL() throws SQLException {
		try {
			traceCall(strings[172]);
			return connection.getUrl();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public String getUserName() throws SQLException {
		try {
			traceCall(strings[98]);
			return connection.getUser();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	/**
	 * Reads the connection's current read-only state on each call rather than caching it.
	 */
	public boolean isReadOnly() throws SQLException {
		try {
			traceCall(strings[9]);
			return connection.isReadOnly();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	/**
	 * nullsAreSortedHigh and nullsAreSortedLow both read Settings3.allowNulls and negate each
	 * other, so for a given setting exactly one of them is true.
	 */
	public boolean nullsAreSortedHigh() {
		traceCall(strings[167]);
		return Settings3.allowNulls;
	}

	public boolean nullsAreSortedLow() {
		traceCall(strings[3]);
		return !Settings3.allowNulls;
	}

	/**
	 * Both start and end answers are fixed false, leaving the high/low pair as the only ordering
	 * reported.
	 */
	public boolean nullsAreSortedAtStart() {
		traceCall(strings[25]);
		return false;
	}

	public boolean nullsAreSortedAtEnd() {
		traceCall(strings[50]);
		return false;
	}

	/**
	 * Hands back the DbConnection given to the constructor without an open check.
	 */
	public Connection getConnection() {
		traceCall(strings[189]);
		return connection;
	}

	public ResultSet getProcedures(final String catalog,
			final String schemaPattern, final String procedureNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[43] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(procedureNamePattern) + strings[161]);
			}
			checkClosed();
			// Three parameters: catalog, schema and procedure pattern, with the pattern mapped
			// from null to an empty string.
			final PreparedStatement pstmt = connection.prepareInternal(strings[187]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schemaPattern));
			pstmt.setString(3, emptyIfNull(procedureNamePattern));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getProcedureColumns(final String catalog,
			final String schemaPattern, final String procedureNamePattern,
			final String columnNamePattern) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[7] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(procedureNamePattern) + strings[117] + quote(columnNamePattern)
						+ strings[161]);
			}
			checkClosed();
			// Four parameters in the same order as getColumns, with procedure and column patterns
			// mapped from null to an empty string.
			final PreparedStatement pstmt = connection.prepareInternal(strings[92]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schemaPattern));
			pstmt.setString(3, emptyIfNull(procedureNamePattern));
			pstmt.setString(4, emptyIfNull(columnNamePattern));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getSchemas() throws SQLException {
		try {
			traceCall(strings[69]);
			checkClosed();
			// No parameters are bound; the statement text alone decides the rows, and the
			// statement is not kept.
			return connection.prepareInternal(strings[142]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getCatalogs() throws SQLException {
		try {
			traceCall(strings[17]);
			checkClosed();
			// Like getSchemas, a parameterless query run fresh on each call.
			return connection.prepareInternal(strings[136]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getTableTypes() throws SQLException {
		try {
			traceCall(strings[101]);
			checkClosed();
			// Parameterless query; its rows are the table types the getTables filter can take.
			return connection.prepareInternal(strings[44]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getColumnPrivileges(final String catalog,
			final String schema, final String table, final String columnNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[130] + quote(catalog) + strings[117] + quote(schema) + strings[117]
						+ quote(table) + strings[117] + quote(columnNamePattern) + strings[161]);
			}
			checkClosed();
			final PreparedStatement pstmt = connection.prepareInternal(strings[91]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schema));
			// The table is bound as given; only the column pattern gets the null-to-empty mapping.
			pstmt.setString(3, (table));
			pstmt.setString(4, emptyIfNull(columnNamePattern));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getTablePrivileges(final String catalog,
			final String schemaPattern, final String tableNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[205] + quote(catalog) + strings[117] + quote(schemaPattern)
						+ strings[117] + quote(tableNamePattern) + strings[161]);
			}
			checkClosed();
			// Three parameters, the same as getProcedures but against the table-privileges
			// statement.
			final PreparedStatement pstmt = connection.prepareInternal(strings[193]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schemaPattern));
			pstmt.setString(3, emptyIfNull(tableNamePattern));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getBestRowIdentifier(final String catalog,
			final String schema, final String table, final int scope,
			final boolean nullable) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[119] + quote(catalog) + strings[117] + quote(schema) + strings[117] + quote(table)
						+ strings[117] + scope + strings[117] + nullable + strings[161]);
			}
			checkClosed();
			final PreparedStatement pstmt = connection.prepareInternal(strings[173]);
			// The caller's scope and nullable arguments only appear in the trace. Parameters 1 and
			// 2 always take the BaseMetadata constants, which shifts catalog, schema and table to
			// parameters 3, 4 and 5.
			pstmt.setInt(1, bestRowSession); // scope
			pstmt.setInt(2, bestRowNotPseudo); // pseudo column
			pstmt.setString(3, catalogOrEmpty(catalog));
			pstmt.setString(4, schemaOrDefault(schema));
			pstmt.setString(5, (table));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getVersionColumns(final String catalog,
			final String schema, final String table) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[137] + quote(catalog) + strings[117] + quote(schema) + strings[117] + quote(table)
						+ strings[161]);
			}
			checkClosed();
			// The arguments are traced but never bound, so every table yields the same
			// parameterless query.
			return connection.prepareInternal(strings[4]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getImportedKeys(final String catalog, final String schema,
			final String table) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[13] + quote(catalog) + strings[117] + quote(schema) + strings[117]
						+ quote(table) + strings[161]);
			}
			checkClosed();
			// Imported and exported keys bind the same three parameters in the same order and
			// differ only in the statement used.
			final PreparedStatement pstmt = connection.prepareInternal(strings[210]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schema));
			pstmt.setString(3, (table));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getExportedKeys(final String catalog, final String schema,
			final String table) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[197] + quote(catalog) + strings[117] + quote(schema) + strings[117]
						+ quote(table) + strings[161]);
			}
			checkClosed();
			final PreparedStatement pstmt = connection.prepareInternal(strings[74]);
			pstmt.setString(1, catalogOrEmpty(catalog));
			pstmt.setString(2, schemaOrDefault(schema));
			pstmt.setString(3, (table));
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getCrossReference(final String parentCatalog,
			final String parentSchema, final String parentTable,
			final String foreignCatalog, final String foreignSchema,
			final String foreignTable) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[23] + quote(parentCatalog) + strings[117] + quote(parentSchema) + strings[117]
						+ quote(parentTable) + strings[117] + quote(foreignCatalog) + strings[117]
						+ quote(foreignSchema) + strings[117] + quote(foreignTable) + strings[161]);
			}
			checkClosed();
			// The parent triple goes to parameters 1 to 3 and the foreign triple to parameters 4
			// to 6, each normalized the same way as in the single-table methods.
			final PreparedStatement pstmt = connection.prepareInternal(strings[146]);
			pstmt.setString(1, catalogOrEmpty(parentCatalog));
			pstmt.setString(2, schemaOrDefault(parentSchema));
			pstmt.setString(3, parentTable);
			pstmt.setString(4, catalogOrEmpty(foreignCatalog));
			pstmt.setString(5, schemaOrDefault(foreignSchema));
			pstmt.setString(6, foreignTable);
			return pstmt.executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getUDTs(final String catalog, final String schemaPattern,
			final String typeNamePattern, final int[] types) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[54] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(typeNamePattern) + strings[117] + quoteIntArray(types) + strings[161]);
			}
			checkClosed();
			// Type pattern and type codes are traced but not bound, so the result does not depend
			// on them.
			return connection.prepareInternal(strings[186]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getTypeInfo() throws SQLException {
		try {
			traceCall(strings[53]);
			checkClosed();
			// Parameterless query for the type list, run fresh on each call.
			return connection.prepareInternal(strings[140]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	/**
	 * usesLocalFiles is fixed true while usesLocalFilePerTable is fixed false.
	 */
	public boolean usesLocalFiles() {
		traceCall(strings[188]);
		return true;
	}

	public boolean usesLocalFilePerTable() {
		traceCall(strings[81]);
		return false;
	}

	/**
	 * An empty string here tells JDBC clients that identifier quoting is not reported.
	 */
	public String getIdentifierQuoteString() {
		traceCall(strings[124]);
		return "";
	}

	public String getSQLKeywords() {
		traceCall(strings[48]);
		// The keyword list is a fixed table entry, not read from the database.
		return strings[138];
	}

	public String getNumericFunctions() throws SQLException {
		traceCall(strings[141]);
		// Each of the four function-list getters passes its own category key to getFunctionNames,
		// so each call runs a database query.
		return (getFunctionNames(strings[135]));
	}

	public String getStringFunctions() throws SQLException {
		traceCall(strings[86]);
		return (getFunctionNames(strings[144]));
	}

	public String getSystemFunctions() throws SQLException {
		traceCall(strings[129]);
		return (getFunctionNames(strings[18]));
	}

	public String getTimeDateFunctions() throws SQLException {
		traceCall(strings[39]);
		return (getFunctionNames(strings[79]));
	}

	// collects the function names of a category, cutting each entry at its first space
	private String getFunctionNames(final String category) throws SQLException {
		// b is read before the query; when false the method returns at the first row before any
		// name from that row is appended.
		final boolean b = DbConnection.isMainFlow();
		try {
			checkClosed();
			// The category is the only parameter; each result row's first column holds a
			// comma-separated list of entries.
			final PreparedStatement pstmt = connection.prepareInternal(strings[61]);
			pstmt.setString(1, category);
			final ResultSet rs = pstmt.executeQuery();
			final SqlBuilder functionList = new SqlBuilder();
			while (rs.next()) {
				// A null first column throws on trim and reaches the catch as a SQLException.
				// Example: row "abs x, ceiling" splits into "abs x" and " ceiling".
				final String[] functionNames = ByteDecoder.split(
						rs.getString(1).trim(), ',', true);
				if (!b) {
					return functionList.toString();
				}
				for (final String functionName : functionNames) {
					functionList.appendExceptFirst("");
					String nextFunction = functionName.trim();
					// Each entry keeps only the text before its first space, so "abs x" becomes
					// "abs" while "ceiling" stays whole.
					final int aPosition = nextFunction.indexOf(' ');
					if (aPosition >= 0) {
						nextFunction = nextFunction.substring(0,
								nextFunction.indexOf(' ')).trim();
					}
					functionList.appendText(nextFunction);
				}
			}
			// On the normal path the result set and internal statement are closed here, since the
			// names are copied into the builder first.
			rs.close();
			pstmt.close();
			return functionList.toString();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	/**
	 * Empty escape and extra-character strings mean no search escape or extra identifier
	 * characters are reported.
	 */
	public String getSearchStringEscape() {
		traceCall(strings[207]);
		return "";
	}

	public String getExtraNameCharacters() {
		traceCall(strings[195]);
		return "";
	}

	public boolean supportsAlterTableWithAddColumn() {
		traceCall(strings[84]);
		return true;
	}

	public boolean supportsAlterTableWithDropColumn() {
		traceCall(strings[157]);
		return true;
	}

	public boolean supportsColumnAliasing() {
		traceCall(strings[15]);
		return true;
	}

	public boolean nullPlusNonNullIsNull() {
		traceCall(strings[199]);
		return true;
	}

	public boolean supportsConvert() {
		traceCall(strings[114]);
		return true;
	}

	/**
	 * Answers true for every pair of types; the type codes are only traced.
	 */
	public boolean supportsConvert(int fromType, int toType) {
		if (isDebugEnabled()) {
			traceCode(strings[151] + fromType + strings[117] + toType + strings[161]);
		}
		return true;
	}

	public boolean supportsTableCorrelationNames() {
		traceCall(strings[51]);
		return true;
	}

	/**
	 * Table correlation names are reported as supported, but they may not differ from table names.
	 */
	public boolean supportsDifferentTableCorrelationNames() {
		traceCall(strings[24]);
		return false;
	}

	public boolean supportsExpressionsInOrderBy() {
		traceCall(strings[6]);
		return true;
	}

	public boolean supportsOrderByUnrelated() {
		traceCall(strings[181]);
		return true;
	}

	public boolean supportsGroupBy() {
		traceCall(strings[126]);
		return true;
	}

	public boolean supportsGroupByUnrelated() {
		traceCall(strings[139]);
		return true;
	}

	public boolean supportsGroupByBeyondSelect() {
		traceCall(strings[42]);
		return true;
	}

	public boolean supportsLikeEscapeClause() {
		traceCall(strings[62]);
		return true;
	}

	public boolean supportsMultipleResultSets() {
		traceCall(strings[115]);
		// Multiple result sets from one execution are reported unsupported, while multiple open
		// results further below are reported supported.
		return false;
	}

	public boolean supportsMultipleTransactions() {
		traceCall(strings[28]);
		return true;
	}

	public boolean supportsNonNullableColumns() {
		traceCall(strings[2]);
		return true;
	}

	public boolean supportsMinimumSQLGrammar() {
		traceCall(strings[106]);
		return true;
	}

	public boolean supportsCoreSQLGrammar() {
		traceCall(strings[30]);
		return true;
	}

	public boolean supportsExtendedSQLGrammar() {
		traceCall(strings[154]);
		// Minimum and core grammar are reported, extended grammar is not; ANSI levels follow the
		// same pattern, entry only.
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() {
		traceCall(strings[37]);
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() {
		traceCall(strings[185]);
		return false;
	}

	public boolean supportsANSI92FullSQL() {
		traceCall(strings[109]);
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() {
		traceCall(strings[56]);
		return true;
	}

	public boolean supportsOuterJoins() {
		traceCall(strings[60]);
		return true;
	}

	/**
	 * Outer joins are reported limited: outer and limited true, full false.
	 */
	public boolean supportsFullOuterJoins() {
		traceCall(strings[89]);
		return false;
	}

	public boolean supportsLimitedOuterJoins() {
		traceCall(strings[33]);
		return true;
	}

	public String getSchemaTerm() {
		traceCall(strings[27]);
		// Schema, procedure and catalog terms are fixed table entries.
		return strings[55];
	}

	public String getProcedureTerm() {
		traceCall(strings[204]);
		return strings[52];
	}

	public String getCatalogTerm() {
		traceCall(strings[110]);
		return strings[102];
	}

	public boolean isCatalogAtStart() {
		traceCall(strings[70]);
		return true;
	}

	public String getCatalogSeparator() {
		traceCall(strings[155]);
		// Catalogs are reported at the start of names, yet the separator is an empty string.
		return "";
	}

	public boolean supportsSchemasInDataManipulation() {
		traceCall(strings[58]);
		return true;
	}

	public boolean supportsSchemasInProcedureCalls() {
		traceCall(strings[170]);
		return true;
	}

	public boolean supportsSchemasInTableDefinitions() {
		traceCall(strings[1]);
		return true;
	}

	public boolean supportsSchemasInIndexDefinitions() {
		traceCall(strings[118]);
		return true;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() {
		traceCall(strings[76]);
		return true;
	}

	public boolean supportsCatalogsInDataManipulation() {
		traceCall(strings[176]);
		return true;
	}

	public boolean supportsCatalogsInProcedureCalls() {
		traceCall(strings[45]);
		// Catalogs are allowed in every listed context except procedure calls, which matches
		// supportsStoredProcedures returning false.
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() {
		traceCall(strings[112]);
		return true;
	}

	public boolean supportsCatalogsInIndexDefinitions() {
		traceCall(strings[12]);
		return true;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() {
		traceCall(strings[149]);
		return true;
	}

	public boolean supportsPositionedDelete() {
		traceCall(strings[95]);
		return true;
	}

	public boolean supportsPositionedUpdate() {
		traceCall(strings[156]);
		return true;
	}

	public boolean supportsSelectForUpdate() {
		traceCall(strings[164]);
		return true;
	}

	public boolean supportsStoredProcedures() {
		traceCall(strings[82]);
		return false;
	}

	public boolean supportsSubqueriesInComparisons() {
		traceCall(strings[16]);
		return true;
	}

	public boolean supportsSubqueriesInExists() {
		traceCall(strings[67]);
		return true;
	}

	public boolean supportsSubqueriesInIns() {
		traceCall(strings[125]);
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() {
		traceCall(strings[49]);
		return true;
	}

	public boolean supportsCorrelatedSubqueries() {
		traceCall(strings[133]);
		return true;
	}

	public boolean supportsUnion() {
		traceCall(strings[31]);
		return true;
	}

	public boolean supportsUnionAll() {
		traceCall(strings[104]);
		return true;
	}

	public boolean supportsOpenCursorsAcrossCommit() {
		traceCall(strings[147]);
		// Cursors close on commit and rollback while statements stay open, matching the
		// CLOSE_CURSORS_AT_COMMIT holdability below.
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() {
		traceCall(strings[20]);
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() {
		traceCall(strings[211]);
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() {
		traceCall(strings[93]);
		return true;
	}

	public boolean supportsTransactions() {
		traceCall(strings[22]);
		return true;
	}

	/**
	 * True for any isolation level; the level is neither checked nor traced.
	 */
	public boolean supportsTransactionIsolationLevel(final int selectedIsolation) {
		traceCall(strings[131]);
		return true;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() {
		traceCall(strings[65]);
		// Only data manipulation is transactional; data definition is reported to commit the
		// transaction.
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() {
		traceCall(strings[180]);
		return true;
	}

	public boolean dataDefinitionCausesTransactionCommit() {
		traceCall(strings[19]);
		return true;
	}

	public boolean dataDefinitionIgnoredInTransactions() {
		traceCall(strings[46]);
		return false;
	}

	public boolean supportsResultSetType(final int resultSetType) {
		traceCallWithArg(strings[159], resultSetType);
		// Every type except TYPE_SCROLL_SENSITIVE is accepted, e.g. TYPE_FORWARD_ONLY and
		// TYPE_SCROLL_INSENSITIVE give true.
		return resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean supportsResultSetConcurrency(final int resultSetType,
			final int resultSetConcurrency) {
		if (isDebugEnabled()) {
			traceCode(strings[40] + resultSetType + strings[117] + resultSetConcurrency
					+ strings[161]);
		}
		// Concurrency is ignored; only the result-set type decides, by the same rule as
		// supportsResultSetType.
		return resultSetType != ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean ownUpdatesAreVisible(final int resultSetType) {
		traceCallWithArg(strings[8], resultSetType);
		// Visibility and detection answers do not depend on the type: only own updates are
		// visible, and nothing else is visible or detected.
		return true;
	}

	public boolean ownDeletesAreVisible(final int resultSetType) {
		traceCallWithArg(strings[128], resultSetType);
		return false;
	}

	public boolean ownInsertsAreVisible(final int resultSetType) {
		traceCallWithArg(strings[41], resultSetType);
		return false;
	}

	public boolean othersUpdatesAreVisible(final int resultSetType) {
		traceCallWithArg(strings[206], resultSetType);
		return false;
	}

	public boolean othersDeletesAreVisible(final int resultSetType) {
		traceCallWithArg(strings[107], resultSetType);
		return false;
	}

	public boolean othersInsertsAreVisible(final int resultSetType) {
		traceCallWithArg(strings[122], resultSetType);
		return false;
	}

	public boolean updatesAreDetected(final int resultSetType) {
		traceCallWithArg(strings[11], resultSetType);
		return false;
	}

	public boolean deletesAreDetected(final int resultSetType) {
		traceCallWithArg(strings[163], resultSetType);
		return false;
	}

	public boolean insertsAreDetected(final int resultSetType) {
		traceCallWithArg(strings[14], resultSetType);
		return false;
	}

	public boolean supportsBatchUpdates() {
		traceCall(strings[165]);
		return true;
	}

	public boolean doesMaxRowSizeIncludeBlobs() {
		traceCall(strings[94]);
		return false;
	}

	public int getDefaultTransactionIsolation() {
		traceCall(strings[190]);
		// Reported as the default isolation without asking the connection.
		return Connection.TRANSACTION_READ_COMMITTED;
	}

	public boolean supportsMixedCaseIdentifiers() {
		traceCall(strings[184]);
		// Unquoted names are reported stored in upper case; quoted names keep their mixed case.
		return false;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() {
		traceCall(strings[75]);
		return true;
	}

	public boolean storesUpperCaseIdentifiers() {
		traceCall(strings[208]);
		return true;
	}

	public boolean storesLowerCaseIdentifiers() {
		traceCall(strings[198]);
		return false;
	}

	public boolean storesMixedCaseIdentifiers() {
		traceCall(strings[99]);
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() {
		traceCall(strings[169]);
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() {
		traceCall(strings[57]);
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() {
		traceCall(strings[47]);
		return true;
	}

	public int getMaxBinaryLiteralLength() {
		traceCall(strings[10]);
		// Every maximum below returns 0, which in JDBC means no limit or an unknown limit.
		return 0;
	}

	public int getMaxCharLiteralLength() {
		traceCall(strings[83]);
		return 0;
	}

	public int getMaxColumnNameLength() {
		traceCall(strings[63]);
		return 0;
	}

	public int getMaxColumnsInGroupBy() {
		traceCall(strings[127]);
		return 0;
	}

	public int getMaxColumnsInIndex() {
		traceCall(strings[85]);
		return 0;
	}

	public int getMaxColumnsInOrderBy() {
		traceCall(strings[5]);
		return 0;
	}

	public int getMaxColumnsInSelect() {
		traceCall(strings[120]);
		return 0;
	}

	public int getMaxColumnsInTable() {
		traceCall(strings[183]);
		return 0;
	}

	public int getMaxConnections() {
		traceCall(strings[171]);
		return 0;
	}

	public int getMaxCursorNameLength() {
		traceCall(strings[38]);
		return 0;
	}

	public int getMaxIndexLength() {
		traceCall(strings[148]);
		return 0;
	}

	public int getMaxSchemaNameLength() {
		traceCall(strings[175]);
		return 0;
	}

	public int getMaxProcedureNameLength() {
		traceCall(strings[191]);
		return 0;
	}

	public int getMaxCatalogNameLength() {
		traceCall(strings[29]);
		return 0;
	}

	public int getMaxRowSize() {
		traceCall(strings[177]);
		return 0;
	}

	public int getMaxStatementLength() {
		traceCall(strings[34]);
		return 0;
	}

	public int getMaxStatements() {
		traceCall(strings[21]);
		return 0;
	}

	public int getMaxTableNameLength() {
		traceCall(strings[174]);
		return 0;
	}

	public int getMaxTablesInSelect() {
		traceCall(strings[66]);
		return 0;
	}

	public int getMaxUserNameLength() {
		traceCall(strings[203]);
		return 0;
	}

	public boolean supportsSavepoints() {
		traceCall(strings[201]);
		// Savepoints, multiple open results and generated keys are reported supported; named
		// parameters are not.
		return true;
	}

	public boolean supportsNamedParameters() {
		traceCall(strings[145]);
		return false;
	}

	public boolean supportsMultipleOpenResults() {
		traceCall(strings[134]);
		return true;
	}

	public boolean supportsGetGeneratedKeys() {
		traceCall(strings[26]);
		return true;
	}

	public ResultSet getSuperTypes(final String catalog,
			final String schemaPattern, final String typeNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[87] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(typeNamePattern) + strings[161]);
			}
			// Always fails after tracing; the error made by ErrorFactory also passes through
			// toSQLException, and no open check runs first.
			throw ErrorFactory.create(strings[143]);
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getSuperTables(final String catalog,
			final String schemaPattern, final String tableNamePattern)
			throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[123] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(tableNamePattern) + strings[161]);
			}
			checkClosed();
			// Arguments are traced only; the parameterless statement runs after the open check.
			return connection.prepareInternal(strings[100]).executeQuery();
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public ResultSet getAttributes(final String catalog,
			final String schemaPattern, final String typeNamePattern,
			final String attributeNamePattern) throws SQLException {
		try {
			if (isDebugEnabled()) {
				traceCode(strings[152] + quote(catalog) + strings[117] + quote(schemaPattern) + strings[117]
						+ quote(typeNamePattern) + strings[117] + quote(attributeNamePattern)
						+ strings[161]);
			}
			// Always fails after tracing, like getSuperTypes.
			throw ErrorFactory.create(strings[90]);
		} catch (Exception e) {
			throw toSQLException(e);
		}
	}

	public boolean supportsResultSetHoldability(final int holdability) {
		traceCallWithArg(strings[192], holdability);
		// Only CLOSE_CURSORS_AT_COMMIT is accepted, the same value getResultSetHoldability
		// returns.
		return (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	public int getResultSetHoldability() {
		traceCall(strings[158]);
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getDatabaseMajorVersion() {
		traceCall(strings[73]);
		return 1;
	}

	public int getDatabaseMinorVersion() {
		traceCall(strings[35]);
		return 2;
	}

	public int getJDBCMajorVersion() {
		traceCall(strings[105]);
		// The JDBC level is reported as 3.0, independent of the jdbcVersion passed to the
		// constructor.
		return 3;
	}

	public int getJDBCMinorVersion() {
		traceCall(strings[113]);
		return 0;
	}

	public int getSQLStateType() {
		traceCall(strings[77]);
		// The SQLSTATE style comes from the sqlStateSQL value inherited from BaseMetadata.
		return sqlStateSQL;
	}

	public boolean locatorsUpdateCopy() {
		traceCall(strings[153]);
		return false;
	}

	public boolean supportsStatementPooling() {
		traceCall(strings[178]);
		return false;
	}

	/**
	 * Single open check used by every query method; failure comes from DbConnection.checkOpen.
	 */
	private void checkClosed() throws SQLException {
		connection.checkOpen();
	}

	private String emptyIfNull(final String tableNamePattern) {
		// Turns a null pattern into an empty string and leaves every other value, including an
		// empty one, unchanged.
		return (tableNamePattern == null ? "" : tableNamePattern);
	}

	private String schemaOrDefault(final String schemaPattern) {
		// Three cases: null becomes an empty string, an empty string becomes the default
		// strings[194], and any other value passes through, e.g. "APP" stays "APP".
		return (schemaPattern == null ? "" : schemaPattern.length() == 0 ? strings[194] : schemaPattern);
	}

	private String catalogOrEmpty(final String catalog) {
		// Null and empty catalogs both become an empty string, unlike schemas, where the two cases
		// are treated differently.
		return (catalog == null || catalog.length() == 0 ? "" : catalog);
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() {
		traceCall(strings[88]);
		return true;
	}

	public boolean autoCommitFailureClosesAllResultSets() {
		traceCall(strings[64]);
		return false;
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		traceCall(strings[209]);
		// Always throws after tracing; there is no try block here.
		throw ErrorFactory.create(strings[32]);
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException {
		// This method and the three other unsupported ones below throw at once with error code
		// 50100 and their own name, without tracing.
		throw ErrorFactory.create(50100, "getFunctions");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException {
		throw ErrorFactory.create(50100, "getFunctionColumns");
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw ErrorFactory.create(50100, "getSchemas");
	}

	public java.sql.RowIdLifetime getRowIdLifetime() {
		// Row ids are reported unsupported.
		return java.sql.RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Returns this object for any interface or class it implements, such as
		// DatabaseMetaData.class, and throws otherwise; this matches isWrapperFor.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw ErrorFactory.create(50100, "unwrap");
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}

	public boolean generatedKeyAlwaysReturned() {
		return false;
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException {
		throw ErrorFactory.create(50100, "getPseudoColumns");
	}

	@Override
	public String toString() {
		// Combines the trace object name, the separator strings[121] and the connection's own
		// string form.
		return (getTraceObjectName() + strings[121] + connection);
	}
}
