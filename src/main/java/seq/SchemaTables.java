/*
 * Builds, caches and refills a fixed set of metadata tables that describe the database's own
 * tables, columns, keys, privileges, types, sequences and users. Each slot of the per-instance
 * arrays matches one entry of tableDefs. Every builder method works in one of two modes: while its
 * cache slot is null it creates an empty table with its columns and an empty primary key, and
 * otherwise it fills the cached table with rows and marks it read-only. The constructor runs the
 * first mode for every slot. resolve runs the second mode for a session, and only when the slot's
 * recorded session id, dirty flag or the refresh registry call for it.
 */
package seq;

/**
 * Static state (decoded names, table tags, the column-tag cache and the refresh registry) is
 * shared by all instances. The arrays are per instance and are sized by the number of table tags.
 */
class SchemaTables extends Handler2 {
   /**
    * One tag per key, built once. Every per-instance array uses the same slot numbers, so
    * tableDefs[i], cachedTables[i], versions[i] and dirtyFlags[i] all describe the same table.
    */
   protected final static SequenceTag[] tableDefs;
   /**
    * Id of the session that last filled each slot, with -1 meaning not filled since the last
    * reset. resolve compares it with the current session id.
    */
   protected int[] versions;
   /**
    * When set, a slot filled by one session is refilled for a session with a different id. The
    * constructor sets every flag, and nothing in this class clears them.
    */
   protected boolean[] dirtyFlags;
   /**
    * Holds the created table for each slot. It is null where getTable has no case, and resolve
    * returns null for those names.
    */
   protected Command3[] cachedTables;
   /**
    * Names whose tables resolve refills on every request, whatever their version.
    */
   protected final static HashBag nameRegistry;
   /**
    * Static, so a column-name tag created once is reused by every table and every later instance
    * that declares a column with the same name.
    */
   protected final static ObjectMap2 tableCache;
   /**
    * Set by resolve and read by isVisible and by the fill mode of the builders (row clearing,
    * queries, user lookups). Filling therefore needs resolve to have run first.
    */
   protected CallContext session;
   /**
    * Filled from the packed data in the static block. Builders index it for column names, property
    * keys, query text and fixed cell values.
    */
   private final static String[] strings;
   /**
    * The four names that become the rows of the names table.
    */
   protected final static String[] fixedNames;
   /**
    * Produces catalog and schema names for tables and sequences in the builders' rows.
    */
   protected SignatureFormatter formatter;
   // the cached tables are emptied before the next one is given out
   protected boolean resetPending = true;
   
   static {
      // decode the packed name table, chunk by chunk
      String[] decoded = new String[134];
      // Next free index in decoded; the second packed run continues from where the first one
      // stops.
      int count = 0;
      String packed = "";
      int length = packed.length();
      // The first chunk's length comes from this char's value. After each chunk, the char that
      // follows it gives the next chunk's length.
      char chunk = '\u0011';
      int i = -1;
      // The length check avoids reading a length char from empty input. The loop stops once the
      // running index reaches or passes the end.
      if (length > 0) while (true) {
         // Steps past the length char, so with a first length of 17 the first name spans chars 0
         // to 16, the char at 17 holds the next length, and the next name starts at 18.
         i++;
         // Each chunk is run through toCharBuffer and then transformChars with key 21, and the
         // result goes into the next free slot.
         decoded[count++] = transformChars(21, toCharBuffer(packed.substring(i, i + chunk)));
         if ((i += chunk) >= length)
            break;
         chunk = packed.charAt(i);
      }
      String packedRest = "";
      length = packedRest.length();
      // The second run uses the same chunk layout but starts with a length of 16 and uses key 79,
      // appending after the names from the first run.
      chunk = '\u0010';
      i = -1;
      if (length > 0) while (true) {
         i++;
         decoded[count++] = transformChars(79, toCharBuffer(packedRest.substring(i, i + chunk)));
         if ((i += chunk) >= length)
            break;
         chunk = packedRest.charAt(i);
      }
      strings = decoded;
      // Takes four fixed entries of the decoded table. The names table lists them in this order.
      fixedNames = new String[] {strings[103], strings[81], strings[48], strings[69]};
      tableCache = new ObjectMap2();
      nameRegistry = new HashBag();

      // Every tag belongs to the system schema, which keeps these tables apart from user schemas.
      tableDefs = new SequenceTag[keys.length];
      for (i = 0; i < keys.length; i++) {
         tableDefs[i] = NameFactory.newNamed(keys[i]);
         tableDefs[i].tag = SchemaCatalog.SYSTEM_SCHEMA;
      }
      // Registers five table names for which resolve skips its version check and refills on every
      // call.
      nameRegistry.add(strings[129]);
      nameRegistry.add(strings[79]);
      nameRegistry.add(strings[23]);
      nameRegistry.add(strings[18]);
      nameRegistry.add(strings[15]);
   }
   
   /**
    * Sizes the three per-slot arrays before calling getTable, because each builder reads
    * cachedTables[i]. Since the slot is still null at that point, every builder takes its create
    * branch and returns an empty table definition. Each slot then starts unfilled (-1) and dirty.
    */
   SchemaTables(AppConfig settings) throws AppException2
   {
      super(settings);
      cachedTables = new Command3[tableDefs.length];
      versions = new int[tableDefs.length];
      dirtyFlags = new boolean[tableDefs.length];
      formatter = new SignatureFormatter(settings);
      for (int i = 0; i < cachedTables.length; i++) {
         cachedTables[i] = getTable(i);
         versions[i] = -1;
         dirtyFlags[i] = true;
      }
   }
   
   /**
    * Looks up the column-name tag in the shared cache, creating it through the name manager on the
    * first use of a name. It then adds a column with the given type code, size and nullability,
    * plus a zero scale and no default.
    */
   protected final void defineColumn(Command3 table, String name, int type, int size, boolean nullable)
           throws AppException2
   {
      SequenceTag columnName = (SequenceTag) tableCache.get(name);
      if (columnName == null) {
         columnName = settings.nameManager.newChild(name, false);
         tableCache.put(name, columnName);
      }
      table.addColumn(new ColumnMeta(columnName, nullable, type, size, 0, false, null));
   }
   
   /**
    * Same as defineColumn with size 0.
    */
   protected final void defineUnsizedColumn(Command3 table, String name, int type, boolean nullable)
           throws AppException2
   {
      defineColumn(table, name, type, 0, nullable);
   }
   
   /**
    * Nullable column with size 0.
    */
   protected final void defineNullableColumn(Command3 table, String name, int type)
           throws AppException2
   {
      defineUnsizedColumn(table, name, type, true);
   }
   
   /**
    * Iterates the schema manager's user tables first, then this instance's cached metadata tables,
    * so the builders that use it also report the metadata tables themselves. Null entries of
    * cachedTables are passed in as they stand.
    */
   protected final Cursor2 buildTypeChecker()
   {
      return new ChainedIterator(settings.schemaManager.getTables(), new ChainedIterator(cachedTables, true));
   }
   
   /**
    * Walks the slots from last to first, clearing the rows of every non-null table and marking
    * each slot unfilled. It then clears resetPending so that resolve does this full reset only
    * once.
    */
   protected final void loadAll()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      for (int i = cachedTables.length; --i >= 0;) {
         Command3 table = cachedTables[i];
         if (debug)
            return;
         if (table != null)
            table.clearRows(session);
         versions[i] = -1;
      }
      resetPending = false;
   }
   
   /**
    * Maps a slot number to its builder. Slots with no case, such as 10, 11, 16, 17 and 19 to 28,
    * return null and stay empty. A builder creates or fills depending on whether its cache slot is
    * already set.
    */
   protected Command3 getTable(int index)
           throws AppException2
   {
      switch (index) {
      case 0:
         return buildTablesTable();
      case 1:
         return buildSettingsTable();
      case 2:
         return buildCatalogTable();
      case 3:
         return buildColumnsTable();
      case 4:
         return buildIndexesTable();
      case 5:
         return buildKeysTable();
      case 6:
         return buildConstraintsTable();
      case 7:
         return buildEmptyTable();
      case 8:
         return buildTypesTable();
      case 9:
         return buildFunctionsTable();
      case 12:
         return buildPrivilegesTable();
      case 13:
         return buildViewsTable();
      case 14:
         return buildNamesTable();
      case 15:
         return buildSequencesTable();
      case 18:
         return buildSchemaTable();
      case 29:
         return buildProceduresTable();
      case 32:
         return buildStatisticsTable();
      case 34:
         return buildTriggersTable();
      }
      return null;
   }
   
   /**
    * Asks the current session whether it may access the table by name, so a rebuilt table only
    * lists what that session can see.
    */
   protected final boolean isVisible(Command3 table)
           throws AppException2
   {
      return session.isAccessible(table.getName());
   }
   
   /**
    * Creates an empty table bound to the given tag. Callers then add columns and a primary key.
    */
   protected final Command3 newTable(SequenceTag name)
           throws AppException2
   {
      return new Command3(settings, name, 0);
   }
   
   /**
    * Returns null for unknown names and for slots without a table. The stored table is returned
    * unchanged when the handler is not enabled.
    */
   final Command3 resolve(CallContext context, String name)
           throws AppException2
   {
      session = context;
      if (!hasKey(name))
         return null;
      int i = indexOf(name);
      Command3 table = cachedTables[i];
      if (table == null)
         return table;
      if (!enabled)
         return table;
      // The first call after construction empties every metadata table once before any slot is
      // checked.
      if (resetPending)
         loadAll();
      int version = versions[i];
      // Keeps the cached rows only when the slot was filled before, when it was not filled by
      // another session while dirty, and when its name is not in the refresh registry. For
      // example, with versions[i] = 5 and dirtyFlags[i] set, session 7 gets a refill, while
      // session 5 reuses the rows.
      boolean bool = version != -1;
      if (session.getId() != version && dirtyFlags[i])
         bool = false;
      if (nameRegistry.contains(name))
         bool = false;
      if (bool)
         return table;
      // The rows are cleared and the session id recorded before the rebuild. getTable then finds
      // the slot non-null and takes the fill branch of its builder.
      table.clearRows(session);
      versions[i] = session.getId();
      return getTable(i);
   }
   
   /**
    * Slot 0 has thirteen columns. In fill mode it writes one row per entry of a non-view, visible
    * table's row-id column array, sharing the scope, pseudo-column flag, strictness and names
    * across that table's rows.
    */
   final Command3 buildTablesTable()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      Command3 table = cachedTables[0];
      if (null == table) {
         table = newTable(tableDefs[0]);
         defineUnsizedColumn(table, strings[100], 5, false);
         defineUnsizedColumn(table, strings[53], 12, false);
         defineUnsizedColumn(table, strings[10], 5, false);
         defineColumn(table, strings[93], 12, 32, false);
         defineNullableColumn(table, strings[83], 4);
         defineNullableColumn(table, strings[72], 4);
         defineNullableColumn(table, strings[118], 5);
         defineUnsizedColumn(table, strings[47], 5, false);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[22], 5, false);
         defineUnsizedColumn(table, strings[35], 16, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         TableMeta meta = new TableMeta();
         // A boolean property decides whether the metadata tables are scanned along with the user
         // tables.
         Cursor2 cursor = (settings.getProperties().getBoolean(strings[112]) ? buildTypeChecker() : settings
                 .schemaManager.getTables());
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            if (debug)
               return source;
            if (!source.isView()
                && (isVisible(source) || debug)) {
               int[] columns = source.getRowIdColumns();
               if (columns != null || debug) {
                  meta.setTable(source);
                  // The strict flag is read once per table and goes in the last column of every
                  // row for that table.
                  Boolean strict = DatumInt.cachedBoolean(source.isRowIdStrict());
                  String catalog = formatter.getCatalog(source);
                  String schema = source.getSchemaName();
                  String tableName = meta.getTableName();
                  Integer scope = meta.getRowIdScope();
                  Integer pseudo = meta.getRowIdPseudo();
                  for (int i = 0; i < columns.length; i++) {
                     Object[] row = table.newRow();
                     row[0] = scope;
                     row[1] = meta.getColumnName(i);
                     row[2] = meta.getColumnDataType(i);
                     row[3] = meta.getColumnTypeName(i);
                     row[4] = meta.getColumnSize(i);
                     row[5] = meta.getColumnBufferLength(i);
                     row[6] = meta.getColumnScale(i);
                     row[7] = pseudo;
                     row[8] = catalog;
                     row[9] = schema;
                     row[10] = tableName;
                     row[11] = meta.getColumnNullability(i);
                     row[12] = strict;
                     table.insertRow(row);
                     if (debug)
                        break;
                  }
                  if (debug)
                     break;
               }
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 1 is a single-column catalog list. Fill mode writes one row for each name the
    * formatter's catalog cursor yields.
    */
   final Command3 buildSettingsTable()
           throws AppException2
   {
      boolean release = AppException2.isReleaseMode();
      Command3 table = (cachedTables[1]);
      if (null == table) {
         table = newTable(tableDefs[1]);
         defineUnsizedColumn(table, strings[26], 12, false);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         for (Cursor2 cursor = formatter.getCatalogs(); cursor.hasNext();) {
            Object[] row = table.newRow();
            row[0] = (String) cursor.next();
            table.insertRow(row);
            if (!release)
               return table;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 2 is not filled by scanning here. Its rows come from running a fixed query on the
    * current session and inserting the whole result.
    */
   final Command3 buildCatalogTable()
           throws AppException2
   {
      Command3 table = (cachedTables[2]);
      if (null == table) {
         table = newTable(tableDefs[2]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[53], 12, false);
         defineUnsizedColumn(table, strings[85], 12, false);
         defineUnsizedColumn(table, strings[4], 12, false);
         defineColumn(table, strings[101], 12, 10, false);
         defineColumn(table, strings[6], 12, 3, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         table.insertResult(session.executeQuery(strings[75]));
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 3 writes one row per column of every table from buildTypeChecker that the session can
    * see, so the metadata tables describe their own columns as well.
    */
   final Command3 buildColumnsTable()
           throws AppException2
   {
      boolean release = AppException2.isReleaseMode();
      Command3 table = cachedTables[3];
      if (table == null) {
         table = newTable(tableDefs[3]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[53], 12, false);
         defineUnsizedColumn(table, strings[10], 5, false);
         defineColumn(table, strings[93], 12, 32, false);
         defineNullableColumn(table, strings[83], 4);
         defineNullableColumn(table, strings[72], 4);
         defineNullableColumn(table, strings[118], 4);
         defineNullableColumn(table, strings[33], 4);
         defineUnsizedColumn(table, strings[22], 4, false);
         defineNullableColumn(table, strings[3], 12);
         defineNullableColumn(table, strings[98], 12);
         defineNullableColumn(table, strings[131], 4);
         defineNullableColumn(table, strings[62], 4);
         defineNullableColumn(table, strings[0], 4);
         defineUnsizedColumn(table, strings[132], 4, false);
         defineColumn(table, strings[73], 12, 3, false);
         defineNullableColumn(table, strings[86], 12);
         defineNullableColumn(table, strings[39], 12);
         defineNullableColumn(table, strings[43], 12);
         defineNullableColumn(table, strings[125], 12);
         defineUnsizedColumn(table, strings[63], 4, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         Cursor2 cursor = buildTypeChecker();
         TableMeta meta = new TableMeta();
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            if (!release)
               return table;
            if (isVisible(source)
                || !release) {
               meta.setTable(source);
               String catalog = formatter.getCatalog(source);
               String schema = source.getSchemaName();
               String tableName = meta.getTableName();
               int columnCount = source.getColumnCount();
               for (int i = 0; i < columnCount; i++) {
                  Object[] row = table.newRow();
                  row[0] = catalog;
                  row[1] = schema;
                  row[2] = tableName;
                  row[3] = meta.getColumnName(i);
                  row[4] = meta.getColumnDataType(i);
                  row[5] = meta.getColumnTypeName(i);
                  row[6] = meta.getColumnSize(i);
                  row[7] = meta.getColumnBufferLength(i);
                  row[8] = meta.getColumnScale(i);
                  row[9] = meta.getColumnRadix(i);
                  row[10] = meta.getColumnNullability(i);
                  row[11] = meta.getColumnRemarks(i);
                  row[12] = meta.getColumnDefault(i);
                  row[13] = meta.getColumnSqlType(i);
                  row[14] = meta.getColumnSqlSubType(i);
                  row[15] = meta.getColumnOctetLength(i);
                  // Ordinal position is 1-based: the third column of a table gets 3.
                  row[16] = DatumInt.cachedInteger(i + 1);
                  row[17] = meta.getColumnIsNullable(i);
                  // Cells 18 to 21 are not set here, so they keep whatever newRow gives them.
                  row[22] = meta.getColumnExtra(i);
                  table.insertRow(row);
                  if (!release)
                     break;
               }
               if (!release)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 4 lists column pairs from type 0 constraints. It gathers every such constraint first,
    * and only then writes the rows, so that each visibility check runs during the scan of user
    * tables.
    */
   final Command3 buildIndexesTable()
           throws AppException2
   {
      Command3 table = cachedTables[4];
      boolean debug = AppException2.isDebugMode();
      if (null == table) {
         table = newTable(tableDefs[4]);
         defineNullableColumn(table, strings[88], 12);
         defineNullableColumn(table, strings[130], 12);
         defineUnsizedColumn(table, strings[56], 12, false);
         defineUnsizedColumn(table, strings[2], 12, false);
         defineNullableColumn(table, strings[1], 12);
         defineNullableColumn(table, strings[122], 12);
         defineUnsizedColumn(table, strings[66], 12, false);
         defineUnsizedColumn(table, strings[78], 12, false);
         defineUnsizedColumn(table, strings[82], 5, false);
         defineUnsizedColumn(table, strings[55], 5, false);
         defineUnsizedColumn(table, strings[80], 5, false);
         defineNullableColumn(table, strings[77], 12);
         defineNullableColumn(table, strings[9], 12);
         defineUnsizedColumn(table, strings[110], 5, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         Cursor2 cursor = settings.schemaManager.getTables();
         TableMeta mainMeta = new TableMeta();
         TableMeta refMeta = new TableMeta();
         // Shared by every row as a fixed deferrability value.
         Integer deferrability = DatumInt.cachedInteger(7);
         ObjectVector constraints = new ObjectVector();
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            boolean visible = isVisible(source);
            if (debug)
               break;
            if (visible) {
               // A constraint is taken only when both its own table and the table it refers to are
               // visible.
               for (StatementBinding constraint : source.getConstraints()) {
                  // only type 0 constraints whose referencing table is visible
                  if (constraint.getType() == 0 && isVisible(constraint.getRefTable()))
                     constraints.add(constraint);
               }
            }
         }
         for (int i = 0; i < constraints.size(); i++) {
            StatementBinding constraint = (StatementBinding) constraints.get(i);
            Command3 mainTable = constraint.getMainTable();
            mainMeta.setTable(mainTable);
            String mainName = mainMeta.getTableName();
            Command3 refTable = constraint.getRefTable();
            refMeta.setTable(refTable);
            String refName = refMeta.getTableName();
            String mainCatalog = formatter.getCatalog(mainTable);
            String mainSchema = mainTable.getSchemaName();
            String refCatalog = formatter.getCatalog(refTable);
            String refSchema = refTable.getSchemaName();
            // Column pairs are matched by position: the main column at j goes with the referenced
            // column at j. The row count per constraint is the length of the referenced array.
            int[] mainColumns = constraint.getMainColumns();
            int[] refColumns = constraint.getRefColumns();
            int columnCount = refColumns.length;
            String fkName = constraint.getFkName();
            String pkName = constraint.getPkName();
            // Delete and update actions are boxed once per constraint and reused for every one of
            // its rows.
            Integer deleteAction = DatumInt.cachedInteger(constraint.getDeleteAction());
            Integer updateAction = DatumInt.cachedInteger(constraint.getUpdateAction());
            if (debug)
               return table;
            for (int j = 0; j < columnCount; j++) {
               // Key sequence is 1-based, so a two-column constraint yields rows numbered 1 and 2.
               Integer sequence = DatumInt.cachedInteger(j + 1);
               String mainColumn = mainMeta.getColumnName(mainColumns[j]);
               String refColumn = refMeta.getColumnName(refColumns[j]);
               Object[] row = table.newRow();
               row[0] = mainCatalog;
               row[1] = mainSchema;
               row[2] = mainName;
               row[3] = mainColumn;
               row[4] = refCatalog;
               row[5] = refSchema;
               row[6] = refName;
               row[7] = refColumn;
               row[8] = sequence;
               row[9] = updateAction;
               row[10] = deleteAction;
               row[11] = fkName;
               row[12] = pkName;
               row[13] = deferrability;
               table.insertRow(row);
               if (debug)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 5 writes one row per column of every index of the visible, non-view tables, numbering
    * the columns of each index from 1.
    */
   final Command3 buildKeysTable()
           throws AppException2
   {
      Command3 table = (cachedTables[5]);
      boolean release = AppException2.isReleaseMode();
      if (null == table) {
         table = newTable(tableDefs[5]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[17], 16, false);
         defineNullableColumn(table, strings[76], 12);
         defineNullableColumn(table, strings[74], 12);
         defineUnsizedColumn(table, strings[31], 5, false);
         defineUnsizedColumn(table, strings[132], 5, false);
         defineNullableColumn(table, strings[53], 12);
         defineColumn(table, strings[120], 12, 1, true);
         defineNullableColumn(table, strings[21], 4);
         defineNullableColumn(table, strings[102], 4);
         defineNullableColumn(table, strings[119], 12);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         TableMeta meta = new TableMeta();
         // A boolean property chooses between the full cursor, with metadata tables, and the user
         // tables only.
         Cursor2 cursor = (settings.getProperties().getBoolean(strings[90]) ? buildTypeChecker() : settings
                 .schemaManager.getTables());
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            if (!release)
               return source;
            if (!source.isView()
                && (isVisible(source) || !release)) {
               meta.setTable(source);
               String catalog = formatter.getCatalog(source);
               String schema = source.getSchemaName();
               String tableName = meta.getTableName();
               // The filter column stays null. The index catalog is the same as the table's
               // catalog.
               Object qualifier = null;
               String indexCatalog = catalog;
               int indexCount = source.getIndexCount();
               for (int i = 0; i < indexCount; i++) {
                  int columnCount = meta.getIndexColumnCount(i);
                  // indexes without columns are skipped
                  if (columnCount < 1 && release)
                     continue;
                  String indexName = meta.getIndexName(i);
                  Boolean nonUnique = meta.isIndexNonUnique(i);
                  Integer cardinality = meta.getIndexCardinality(i);
                  Integer pages = meta.getIndexPages(i);
                  int[] columns = meta.getIndexColumns(i);
                  Integer indexType = meta.getIndexType(i);
                  for (int j = 0; j < columnCount; j++) {
                     int column = columns[j];
                     Object[] row = table.newRow();
                     row[0] = catalog;
                     row[1] = schema;
                     row[2] = tableName;
                     row[3] = nonUnique;
                     row[4] = indexCatalog;
                     row[5] = indexName;
                     row[6] = indexType;
                     row[7] = DatumInt.cachedInteger(j + 1);
                     row[8] = meta.getColumnName(column);
                     // The sort order is looked up by index and by table column number, not by
                     // position inside the index.
                     row[9] = meta.getIndexColumnOrder(i, column);
                     row[10] = cardinality;
                     row[11] = pages;
                     row[12] = qualifier;
                     table.insertRow(row);
                     if (!release)
                        break;
                  }
                  if (!release)
                     break;
               }
               if (!release)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 6 writes one row per primary-key column of each visible, non-view table, with the key's
    * name and the column's 1-based position.
    */
   final Command3 buildConstraintsTable()
           throws AppException2
   {
      boolean release = AppException2.isReleaseMode();
      Command3 table = (cachedTables[6]);
      if (null == table) {
         table = newTable(tableDefs[6]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[53], 12, false);
         defineUnsizedColumn(table, strings[82], 5, false);
         defineNullableColumn(table, strings[9], 12);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         TableMeta meta = new TableMeta();
         Cursor2 cursor = (settings.getProperties().getBoolean(strings[52]) ? buildTypeChecker() : settings
                 .schemaManager.getTables());
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            if (!release)
               return source;
            if (source.isView())
               continue;
            // Tables without a primary key are skipped, so getPrimaryKey is only reached for
            // tables that report one.
            if (isVisible(source)
                && (source.hasPrimaryKey() || !release)) {
               ParamInfo primaryKey = source.getPrimaryKey();
               meta.setTable(source);
               String catalog = formatter.getCatalog(source);
               String schema = source.getSchemaName();
               String tableName = meta.getTableName();
               String keyName = primaryKey.getName().text;
               int[] columns = primaryKey.getColumns();
               for (int i = 0; i < columns.length; i++) {
                  Object[] row = table.newRow();
                  row[0] = catalog;
                  row[1] = schema;
                  row[2] = tableName;
                  row[3] = meta.getColumnName(columns[i]);
                  row[4] = DatumInt.cachedInteger(i + 1);
                  row[5] = keyName;
                  table.insertRow(row);
                  if (!release)
                     break;
               }
               if (!release)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 7 has a column layout but gets no rows here. Its fill mode only marks the table
    * read-only, so after resolve clears it the table is empty.
    */
   Command3 buildEmptyTable()
           throws AppException2
   {
      Command3 table = (cachedTables[7]);
      if (null == table) {
         table = newTable(tableDefs[7]);
         defineNullableColumn(table, strings[36], 12);
         defineNullableColumn(table, strings[38], 12);
         defineUnsizedColumn(table, strings[108], 12, false);
         defineUnsizedColumn(table, strings[53], 12, false);
         defineUnsizedColumn(table, strings[20], 5, false);
         defineUnsizedColumn(table, strings[10], 5, false);
         defineColumn(table, strings[93], 12, 32, false);
         defineNullableColumn(table, strings[64], 4);
         defineNullableColumn(table, strings[91], 4);
         defineNullableColumn(table, strings[14], 5);
         defineNullableColumn(table, strings[89], 5);
         defineUnsizedColumn(table, strings[22], 5, false);
         defineNullableColumn(table, strings[3], 12);
         defineUnsizedColumn(table, strings[40], 12, false);
         defineUnsizedColumn(table, strings[117], 4, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else
         table.setReadOnly(true);
      return table;
   }
   
   /**
    * Like slot 7, slot 8 is defined here but stays empty once resolve has cleared it.
    */
   Command3 buildTypesTable()
           throws AppException2
   {
      Command3 table = (cachedTables[8]);
      if (null == table) {
         table = newTable(tableDefs[8]);
         defineNullableColumn(table, strings[36], 12);
         defineNullableColumn(table, strings[38], 12);
         defineUnsizedColumn(table, strings[108], 12, false);
         defineNullableColumn(table, strings[44], 4);
         defineNullableColumn(table, strings[111], 4);
         defineNullableColumn(table, strings[7], 4);
         defineNullableColumn(table, strings[3], 12);
         defineUnsizedColumn(table, strings[115], 5, false);
         defineColumn(table, strings[19], 12, 32, false);
         defineUnsizedColumn(table, strings[40], 12, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else
         table.setReadOnly(true);
      return table;
   }
   
   /**
    * Slot 9 writes one row per schema name, with its catalog and a flag that is TRUE only for the
    * schema whose name equals the default schema name.
    */
   final Command3 buildFunctionsTable()
           throws AppException2
   {
      boolean release = AppException2.isReleaseMode();
      Command3 table = (cachedTables[9]);
      if (null == table) {
         table = newTable(tableDefs[9]);
         defineUnsizedColumn(table, strings[29], 12, false);
         defineNullableColumn(table, strings[61], 12);
         defineNullableColumn(table, strings[24], 16);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         Cursor2 cursor = settings.schemaManager.getSchemaNames();
         String defaultSchema = settings.schemaManager.getDefaultSchemaName();
         while (cursor.hasNext()) {
            Object[] row = table.newRow();
            String schemaName = (String) cursor.next();
            row[0] = schemaName;
            row[1] = formatter.getSchemaCatalog(row[0]);
            if (!release)
               return table;
            row[2] = (schemaName.equals(defaultSchema) ? Boolean.TRUE : Boolean.FALSE);
            table.insertRow(row);
            if (!release)
               break;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 12 writes one row for each visible table, grantee and right. The grantor is fixed, and
    * the grantees come from the user manager for the current session.
    */
   final Command3 buildPrivilegesTable()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      Command3 table = (cachedTables[12]);
      if (null == table) {
         table = newTable(tableDefs[12]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineUnsizedColumn(table, strings[85], 12, false);
         defineUnsizedColumn(table, strings[4], 12, false);
         defineColumn(table, strings[101], 12, 10, false);
         defineColumn(table, strings[6], 12, 3, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         String grantor = strings[97];
         ObjectList grantees = settings.getUserManager().collectMatches(session, true);
         Cursor2 cursor = buildTypeChecker();
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            SequenceTag name = source.getName();
            if (debug)
               return table;
            if (isVisible(source)
                || debug) {
               String tableName = source.getName().name;
               String catalog = formatter.getCatalog(source);
               String schema = source.getSchemaName();
               for (int i = 0; i < grantees.getSize(); i++) {
                  ReflectiveAccessor grantee = (ReflectiveAccessor) grantees.get(i);
                  String granteeName = grantee.getName();
                  boolean bool = grantee.isHandled();
                  // Handled grantees get the full set of rights for mask 15 on every table. Others
                  // get only the right names they hold on this table's tag. The grantable cell
                  // uses the same test.
                  String[] rights = (bool ? RightNames.forMask(15) : grantee.resolveNames(name));
                  String grantable = (grantee.isHandled() ? strings[121] : strings[37]);
                  for (int j = 0; j < rights.length; j++) {
                     String right = rights[j];
                     Object[] row = table.newRow();
                     row[0] = catalog;
                     row[1] = schema;
                     row[2] = tableName;
                     row[3] = grantor;
                     row[4] = granteeName;
                     row[5] = right;
                     row[6] = grantable;
                     table.insertRow(row);
                     if (debug)
                        break;
                  }
                  if (debug)
                     break;
               }
               if (debug)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 13 writes one row per visible table from buildTypeChecker, with catalog, schema, name,
    * type, remarks, storage and source.
    */
   final Command3 buildViewsTable()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      Command3 table = cachedTables[13];
      if (null == table) {
         table = newTable(tableDefs[13]);
         defineNullableColumn(table, strings[26], 12);
         defineNullableColumn(table, strings[29], 12);
         defineUnsizedColumn(table, strings[27], 12, false);
         defineColumn(table, strings[46], 12, 16, false);
         defineNullableColumn(table, strings[3], 12);
         defineNullableColumn(table, strings[94], 12);
         defineNullableColumn(table, strings[34], 12);
         defineNullableColumn(table, strings[93], 12);
         defineNullableColumn(table, strings[30], 12);
         defineNullableColumn(table, strings[99], 12);
         defineColumn(table, strings[49], 12, 6, true);
         defineUnsizedColumn(table, strings[28], 16, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         Cursor2 cursor = buildTypeChecker();
         TableMeta meta = new TableMeta();
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            if (debug)
               return table;
            if (isVisible(source)
                || debug) {
               meta.setTable(source);
               Object[] row = table.newRow();
               row[0] = formatter.getCatalog(source);
               row[1] = source.getSchemaName();
               row[2] = meta.getTableName();
               row[3] = meta.getTableType();
               row[4] = meta.getTableRemarks();
               // Cells 5 to 9 are not set here. Only the last two columns, after the table
               // remarks, receive values.
               row[10] = meta.getTableStorage();
               row[11] = meta.getTableSource();
               table.insertRow(row);
               if (debug)
                  break;
            }
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 14 writes the four fixedNames entries as rows, in array order.
    */
   Command3 buildNamesTable()
           throws AppException2
   {
      Command3 table = cachedTables[14];
      boolean debug = AppException2.isDebugMode();
      if (null == table) {
         table = newTable(tableDefs[14]);
         defineColumn(table, strings[46], 12, 16, false);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         for (int i = 0; i < fixedNames.length; i++) {
            Object[] row = table.newRow();
            row[0] = fixedNames[i];
            table.insertRow(row);
            if (debug)
               return table;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 15, like slot 2, is filled from a fixed query run on the current session, inserting its
    * whole result.
    */
   final Command3 buildSequencesTable()
           throws AppException2
   {
      Command3 table = (cachedTables[15]);
      if (null == table) {
         table = newTable(tableDefs[15]);
         defineColumn(table, strings[93], 12, 32, false);
         defineUnsizedColumn(table, strings[10], 5, false);
         defineNullableColumn(table, strings[64], 4);
         defineColumn(table, strings[109], 12, 2, true);
         defineColumn(table, strings[65], 12, 2, true);
         defineNullableColumn(table, strings[32], 12);
         defineNullableColumn(table, strings[22], 5);
         defineNullableColumn(table, strings[41], 16);
         defineNullableColumn(table, strings[42], 5);
         defineNullableColumn(table, strings[54], 16);
         defineNullableColumn(table, strings[57], 16);
         defineNullableColumn(table, strings[104], 16);
         defineNullableColumn(table, strings[58], 12);
         defineNullableColumn(table, strings[16], 5);
         defineNullableColumn(table, strings[106], 5);
         defineNullableColumn(table, strings[131], 4);
         defineNullableColumn(table, strings[62], 4);
         defineNullableColumn(table, strings[33], 4);
         defineNullableColumn(table, strings[63], 4);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         table.insertResult(session.executeQuery(strings[68]));
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 29 writes one row per entry of TypeCodes.typeCodes. Each entry's code and subcode are
    * loaded into one reused TypeInfo, and then 35 cells are read from it.
    */
   final Command3 buildProceduresTable()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      Command3 table = (cachedTables[29]);
      if (null == table) {
         table = newTable(tableDefs[29]);
         defineColumn(table, strings[93], 12, 32, false);
         defineUnsizedColumn(table, strings[10], 5, false);
         defineNullableColumn(table, strings[64], 4);
         defineColumn(table, strings[109], 12, 2, true);
         defineColumn(table, strings[65], 12, 2, true);
         defineNullableColumn(table, strings[32], 12);
         defineNullableColumn(table, strings[22], 5);
         defineNullableColumn(table, strings[41], 16);
         defineNullableColumn(table, strings[42], 5);
         defineNullableColumn(table, strings[54], 16);
         defineNullableColumn(table, strings[57], 16);
         defineNullableColumn(table, strings[104], 16);
         defineNullableColumn(table, strings[58], 12);
         defineNullableColumn(table, strings[16], 5);
         defineNullableColumn(table, strings[106], 5);
         defineNullableColumn(table, strings[131], 4);
         defineNullableColumn(table, strings[62], 4);
         defineNullableColumn(table, strings[33], 4);
         defineNullableColumn(table, strings[12], 4);
         defineNullableColumn(table, strings[96], 16);
         defineNullableColumn(table, strings[92], 16);
         defineNullableColumn(table, strings[124], -5);
         defineNullableColumn(table, strings[13], 4);
         defineNullableColumn(table, strings[45], 4);
         defineNullableColumn(table, strings[116], 12);
         defineNullableColumn(table, strings[113], 16);
         defineNullableColumn(table, strings[127], 12);
         defineNullableColumn(table, strings[126], 16);
         defineNullableColumn(table, strings[114], 12);
         defineNullableColumn(table, strings[87], 16);
         defineNullableColumn(table, strings[67], 4);
         defineNullableColumn(table, strings[70], -5);
         defineNullableColumn(table, strings[25], 4);
         defineNullableColumn(table, strings[3], 12);
         defineNullableColumn(table, strings[63], 4);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         TypeInfo info = new TypeInfo();
         for (int i = 0; i < TypeCodes.typeCodes.length; i++) {
            info.setTypeCode(TypeCodes.typeCodes[i][0]);
            info.setTypeSub(TypeCodes.typeCodes[i][1]);
            Object[] row = table.newRow();
            row[0] = info.getTypeName();
            row[1] = info.getDataType();
            row[2] = info.getPrecision();
            row[3] = info.getLiteralPrefix();
            row[4] = info.getLiteralSuffix();
            row[5] = info.getCreateParams();
            row[6] = info.getNullability();
            row[7] = info.isCaseSensitive();
            row[8] = info.getSearchability();
            row[9] = info.isUnsigned();
            row[10] = info.isFixedPrecisionScale();
            row[11] = info.isAutoIncrement();
            row[12] = info.getLocalTypeName();
            row[13] = info.getMinScale();
            row[14] = info.getMaxScale();
            row[15] = info.getSqlDataType();
            row[16] = info.getSqlDateTimeSub();
            row[17] = info.getRadix();
            row[18] = info.getIntervalPrecision();
            row[19] = info.isTableColumnType();
            row[20] = info.isProcedureColumnType();
            row[21] = info.getMaxPrecisionActual();
            row[22] = info.getMinScaleActual();
            row[23] = info.getMaxScaleActual();
            row[24] = info.getColumnClassName();
            row[25] = info.isColumnClassSupported();
            row[26] = info.getStandardMapClassName();
            row[27] = info.isStandardMapSupported();
            row[28] = info.getCustomMapClassName();
            // Cell 29 records whether the formatter can resolve the custom map class named in cell
            // 28. Any exception during that lookup yields FALSE instead of failing the rebuild.
            try {
               formatter.resolveClass((String) row[28]);
               row[29] = Boolean.TRUE;
               if (debug)
                  return table;
            } catch (Exception exception) {
               row[29] = Boolean.FALSE;
            }
            row[30] = info.getMaxJdbcColumns();
            row[31] = info.getMaxActualColumns();
            row[32] = info.getDefaultScale();
            row[33] = info.getRemarks();
            row[34] = info.getTypeSub();
            table.insertRow(row);
            if (debug)
               break;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 18 writes one row per user the user manager returns for the current session, holding the
    * name and the handled flag.
    */
   Command3 buildSchemaTable()
           throws AppException2
   {
      boolean debug = AppException2.isDebugMode();
      Command3 table = cachedTables[18];
      if (null == table) {
         table = newTable(tableDefs[18]);
         defineUnsizedColumn(table, strings[71], 12, false);
         defineUnsizedColumn(table, strings[5], 16, false);
         table.createPrimaryKey(null, new int[] {}, true);
      } else {
         ObjectList grantees = settings.getUserManager().collectMatches(session, false);
         for (int i = 0; i < grantees.getSize(); i++) {
            Object[] row = table.newRow();
            ReflectiveAccessor grantee = (ReflectiveAccessor) grantees.get(i);
            row[0] = grantee.getName();
            row[1] = DatumInt.cachedBoolean(grantee.isHandled());
            table.insertRow(row);
            if (debug)
               return table;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 34 lists type 3 constraints of visible tables. Like slot 4, it collects them first and
    * writes rows in a second pass.
    */
   final Command3 buildTriggersTable()
           throws AppException2
   {
      Command3 table = cachedTables[34];
      boolean release = AppException2.isReleaseMode();
      if (null == table) {
         table = newTable(tableDefs[34]);
         defineNullableColumn(table, strings[128], 12);
         defineNullableColumn(table, strings[8], 12);
         defineUnsizedColumn(table, strings[105], 12, false);
         defineUnsizedColumn(table, strings[60], 12, false);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         Cursor2 cursor = settings.schemaManager.getTables();
         ObjectVector checks = new ObjectVector();
         while (cursor.hasNext()) {
            Command3 source = (Command3) cursor.next();
            boolean visible = isVisible(source);
            if (!release)
               break;
            if (!visible)
               continue;
            for (StatementBinding constraint : source.getConstraints()) {
               if (constraint.getType() == 3)
                  checks.add(constraint);
            }
         }
         for (int i = 0; i < checks.size(); i++) {
            Object[] row = table.newRow();
            StatementBinding constraint = (StatementBinding) checks.get(i);
            Command3 source = constraint.getMainTable();
            row[0] = formatter.getCatalog(source);
            row[1] = source.getSchemaName();
            // The constraint's own name goes in the third cell, and its table supplies the catalog
            // and schema.
            row[2] = constraint.name.name;
            try {
               // When the condition text can't be produced, the row is still written, with the
               // fourth cell left unset.
               row[3] = constraint.core.check.getSQL();
               if (!release)
                  return table;
            } catch (Exception exception) {
               // the row is still written, without the condition text
            }
            table.insertRow(row);
            if (!release)
               break;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   /**
    * Slot 32 writes one row per sequence from the schema manager, with its type name, bounds,
    * increment, cycle text and start value as strings.
    */
   final Command3 buildStatisticsTable()
           throws AppException2
   {
      Command3 table = cachedTables[32];
      boolean release = AppException2.isReleaseMode();
      if (null == table) {
         table = newTable(tableDefs[32]);
         defineNullableColumn(table, strings[50], 12);
         defineNullableColumn(table, strings[59], 12);
         defineUnsizedColumn(table, strings[84], 12, true);
         defineUnsizedColumn(table, strings[95], 12, true);
         defineColumn(table, strings[51], 12, 20, true);
         defineColumn(table, strings[123], 12, 20, true);
         defineColumn(table, strings[133], 12, 20, true);
         defineColumn(table, strings[11], 12, 3, true);
         defineColumn(table, strings[107], 12, 20, true);
         table.createPrimaryKey(null, new int[] {}, false);
      } else {
         // Minimum and cycle values are each built once and shared by every row.
         String minimum = DatumInt.cachedString("");
         String intMaximum = DatumInt.cachedString(String.valueOf(2147483647));
         String longMaximum = String.valueOf(9223372036854775807L);
         String cycle = DatumInt.cachedString(strings[37]);
         Cursor2 cursor = settings.schemaManager.getSequences();
         while (cursor.hasNext()) {
            Object[] row = table.newRow();
            Value3 sequence = (Value3) cursor.next();
            int dataType = sequence.getDataType();
            String sequenceName = sequence.getName().name;
            row[0] = formatter.getSequenceCatalog(sequence);
            row[1] = sequence.getSchemaName();
            row[2] = sequenceName;
            row[3] = TypeCodes.nameOf(dataType);
            row[5] = minimum;
            // Increment and start are written as decimal text, so an increment of 1 becomes "1".
            row[6] = String.valueOf(sequence.getIncrement());
            row[7] = cycle;
            row[8] = String.valueOf(sequence.getStartValue());
            if (!release)
               return table;
            // Type code 4 gets the largest int, 2147483647, as its maximum. Every other type gets
            // the largest long, 9223372036854775807.
            switch (dataType) {
            case 4:
               row[4] = intMaximum;
               break;
            default:
               row[4] = longMaximum;
            }
            table.insertRow(row);
            if (!release)
               break;
         }
         table.setReadOnly(true);
      }
      return table;
   }
   
   private static Exception unwrap2(Exception exception) {
      return exception;
   }
   
   /**
    * A one-char input gets its single char XORed with a fixed value, in place, before the main
    * transform. Longer inputs are returned as their plain char array. An empty input throws,
    * because chars[0] does not exist.
    */
   private static char[] toCharBuffer(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] = (char) (chars[0] ^ 0x31);
      return chars;
   }
   
   /**
    * XORs each char with key ^ mask, where the mask repeats every seven positions. For example,
    * position 9 uses 9 % 7 = 2, mask 89, and with key 21 the char is XORed with 21 ^ 89 = 76. The
    * result is interned, so equal names share one String instance.
    */
   private static String transformChars(int key, char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
         int mask;
         switch (i % 7) {
         case 0:
            mask = 70;
            break;
         case 1:
            mask = 49;
            break;
         case 2:
            mask = 89;
            break;
         case 3:
            mask = 58;
            break;
         case 4:
            mask = 46;
            break;
         case 5:
            mask = 51;
            break;
         default:
            mask = 49;
            break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
