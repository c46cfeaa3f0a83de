package seq;

import java.sql.DatabaseMetaData;

/**
 * What the metadata tables tell of one table of the second engine and of its
 * columns and indexes, read from the table set with setTable.
 */
class TableMeta {
   private Command3 table;

   void setTable(Command3 table) {
      this.table = table;
   }

   String getTableName() {
      return table.getName().text;
   }

   String getTableType() {
      if (table.isView()) {
         return "VIEW";
      }
      return table.isSystem() ? "SYSTEM TABLE" : "TABLE";
   }

   String getTableRemarks() {
      return null;
   }

   // where the rows are kept: in files of their own for an external table, else with the database
   String getTableStorage() {
      return table.isExternal() ? "TEXT" : "MEMORY";
   }

   String getTableSource() {
      return null;
   }

   // a primary key identifies a row for the session, other unique columns for the transaction
   Integer getRowIdScope() {
      return Integer.valueOf(table.hasPrimaryKey() ? DatabaseMetaData.bestRowSession
         : DatabaseMetaData.bestRowTransaction);
   }

   Integer getRowIdPseudo() {
      return Integer.valueOf(DatabaseMetaData.bestRowNotPseudo);
   }

   private ColumnMeta column(int i) {
      return table.getColumn(i);
   }

   String getColumnName(int i) {
      return column(i).getName();
   }

   Integer getColumnDataType(int i) {
      return Integer.valueOf(column(i).type());
   }

   String getColumnTypeName(int i) {
      return TypeCodes.getTypeName(column(i).type());
   }

   Integer getColumnSize(int i) {
      int p = column(i).getPrecision();
      return p == 0 ? null : Integer.valueOf(p);
   }

   Integer getColumnBufferLength(int i) {
      return getColumnOctetLength(i);
   }

   Integer getColumnScale(int i) {
      int type = column(i).type();
      if (TypeCodes.usesScale(type)) {
         return Integer.valueOf(column(i).getScale());
      }
      return TypeCodes.isNumeric(type) ? Integer.valueOf(0) : null;
   }

   Integer getColumnRadix(int i) {
      return TypeCodes.isNumeric(column(i).type()) ? Integer.valueOf(column(i).getRadix()) : null;
   }

   Integer getColumnNullability(int i) {
      return Integer.valueOf(column(i).isNullable() ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls);
   }

   String getColumnRemarks(int i) {
      return null;
   }

   String getColumnDefault(int i) {
      return column(i).label();
   }

   Integer getColumnSqlType(int i) {
      int type = column(i).type();
      // 9 is the SQL datetime code, refined by the sub-type 1, 2 or 3
      return Integer.valueOf(TypeCodes.isDatetime(type) ? 9 : type);
   }

   Integer getColumnSqlSubType(int i) {
      switch (column(i).type()) {
         case java.sql.Types.DATE:
            return Integer.valueOf(1);
         case java.sql.Types.TIME:
            return Integer.valueOf(2);
         case java.sql.Types.TIMESTAMP:
            return Integer.valueOf(3);
         default:
            return null;
      }
   }

   // bytes of a character or binary column: two a character
   Integer getColumnOctetLength(int i) {
      int type = column(i).type();
      int p = column(i).getPrecision();
      if (TypeCodes.isCharacter(type)) {
         return Integer.valueOf(p > Integer.MAX_VALUE / 2 ? Integer.MAX_VALUE : 2 * p);
      }
      return TypeCodes.isBinary(type) ? Integer.valueOf(p) : null;
   }

   String getColumnIsNullable(int i) {
      return column(i).isNullable() ? "YES" : "NO";
   }

   // 4 for the identity column, 1 else (the sub-type of the column's type)
   Integer getColumnExtra(int i) {
      return Integer.valueOf(column(i).isIdentity() ? 4 : 1);
   }

   int getIndexColumnCount(int i) {
      return table.getIndex(i).getColumns().length;
   }

   String getIndexName(int i) {
      SequenceTag name = table.getIndex(i).getName();
      return name == null ? null : name.text;
   }

   Boolean isIndexNonUnique(int i) {
      return Boolean.valueOf(!table.getIndex(i).isFinal());
   }

   Integer getIndexCardinality(int i) {
      return null;
   }

   Integer getIndexPages(int i) {
      return null;
   }

   int[] getIndexColumns(int i) {
      return table.getIndex(i).getColumns();
   }

   Integer getIndexType(int i) {
      return Integer.valueOf(DatabaseMetaData.tableIndexOther);
   }

   // the indexes are ascending
   String getIndexColumnOrder(int i, int column) {
      return "A";
   }
}
