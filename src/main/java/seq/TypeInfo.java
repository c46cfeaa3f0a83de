/*
 * Answers the metadata tables' questions about one JDBC type code, working out each answer from
 * TypeCodes when it is asked. Callers set the code and sub-type (or a Java class through setType)
 * and the mode, then read the getters. Nothing is cached, so a later setter changes every answer.
 * Only the type name honours sub-type 4; the other getters look at the plain code.
 */
package seq;

import java.sql.DatabaseMetaData;
import java.sql.Types;

/**
 * What the metadata tables tell of one SQL type (a JDBC type code with its
 * sub-type: 1 plain, 4 text that ignores case), read from TypeCodes. In mode 1
 * it describes the type of a routine's column, taken from a Java class.
 */
class TypeInfo {
   /**
    * Starts as Types.NULL, for which most getters answer null and isTableColumnType answers false.
    */
   private int type = Types.NULL;
   private int typeSub = 1;
   private int mode;

   void setTypeCode(int type) {
      this.type = type;
   }

   void setTypeSub(int typeSub) {
      this.typeSub = typeSub;
   }

   void setMode(int mode) {
      this.mode = mode;
   }

   // the type of the values of a Java class (a routine's parameter or result)
   void setType(Class<?> c) {
      type = TypeCodes.code(c);
      typeSub = 1;
   }

   private int code() {
      // Sub-type 4 swaps in VARCHAR_IGNORECASE, so the name changes while getDataType still
      // reports the stored code, e.g. VARCHAR.
      return typeSub == 4 ? TypeCodes.VARCHAR_IGNORECASE : type;
   }

   String getTypeName() {
      return TypeCodes.getTypeName(code());
   }

   Integer getDataType() {
      return Integer.valueOf(type);
   }

   Integer getPrecision() {
      int p = TypeCodes.defaultPrecision(type);
      // A 0 from defaultPrecision means no precision and becomes null; NUMERIC and VARCHAR report
      // Integer.MAX_VALUE.
      return p == 0 ? null : Integer.valueOf(p);
   }

   String getLiteralPrefix() {
      if (TypeCodes.isCharacter(type) || TypeCodes.isDatetime(type)) {
         return "'";
      }
      // Binary literals open with X' and close with the same ' as text, e.g. X'0A1B'.
      return TypeCodes.isBinary(type) ? "X'" : null;
   }

   String getLiteralSuffix() {
      return getLiteralPrefix() == null ? null : "'";
   }

   String getCreateParams() {
      if (TypeCodes.usesScale(type)) {
         return "PRECISION,SCALE";
      }
      // NUMERIC and DECIMAL take a precision and a scale; the other width types, TIMESTAMP
      // included, take one LENGTH.
      return TypeCodes.usesWidth(type) ? "LENGTH" : null;
   }

   Integer getNullability() {
      return Integer.valueOf(DatabaseMetaData.typeNullable);
   }

   Boolean isCaseSensitive() {
      if (typeSub == 4) {
         return Boolean.FALSE;
      }
      return TypeCodes.isCaseSensitive(type);
   }

   Integer getSearchability() {
      if (!TypeCodes.isSearchable(type)) {
         return Integer.valueOf(DatabaseMetaData.typePredNone);
      }
      // Character types allow every search form including LIKE; the others allow only the basic
      // comparisons.
      return Integer.valueOf(TypeCodes.isCharacter(type) ? DatabaseMetaData.typeSearchable
         : DatabaseMetaData.typePredBasic);
   }

   Boolean isUnsigned() {
      return TypeCodes.isUnsigned(type);
   }

   Boolean isFixedPrecisionScale() {
      return TypeCodes.isFixedPrecisionScale(type);
   }

   Boolean isAutoIncrement() {
      // The integer and floating types answer false; NUMERIC, DECIMAL and non-numeric types answer
      // null.
      return TypeCodes.isNumeric(type) && !TypeCodes.usesScale(type) ? Boolean.FALSE : null;
   }

   String getLocalTypeName() {
      return getTypeName();
   }

   Integer getMinScale() {
      return TypeCodes.isNumeric(type) ? Integer.valueOf(0) : null;
   }

   Integer getMaxScale() {
      if (!TypeCodes.isNumeric(type)) {
         return null;
      }
      // Scaled types may use a scale up to their precision, here Integer.MAX_VALUE; other numeric
      // types have a scale of 0.
      return Integer.valueOf(TypeCodes.usesScale(type) ? TypeCodes.defaultPrecision(type) : 0);
   }

   Integer getSqlDataType() {
      // 9 is the SQL CLI code for the datetime family (SQL_DATETIME)
      return TypeCodes.isDatetime(type) ? Integer.valueOf(9) : Integer.valueOf(type);
   }

   Integer getSqlDateTimeSub() {
      // Subcodes 1, 2 and 3 pick DATE, TIME and TIMESTAMP within the datetime family.
      switch (type) {
         case Types.DATE:
            return Integer.valueOf(1);
         case Types.TIME:
            return Integer.valueOf(2);
         case Types.TIMESTAMP:
            return Integer.valueOf(3);
         default:
            return null;
      }
   }

   Integer getRadix() {
      if (!TypeCodes.isNumeric(type)) {
         return null;
      }
      // Floating types count precision in bits (radix 2), exact numbers in decimal digits.
      return Integer.valueOf(type == Types.REAL || type == Types.FLOAT || type == Types.DOUBLE ? 2 : 10);
   }

   Integer getIntervalPrecision() {
      return null;
   }

   Boolean isTableColumnType() {
      // Mode 1 marks a routine's column, which is never a table column type.
      return Boolean.valueOf(mode != 1 && type != Types.NULL);
   }

   Boolean isProcedureColumnType() {
      return Boolean.TRUE;
   }

   Long getMaxPrecisionActual() {
      int p = TypeCodes.defaultPrecision(type);
      return p == 0 ? null : Long.valueOf(p);
   }

   Integer getMinScaleActual() {
      return getMinScale();
   }

   Integer getMaxScaleActual() {
      return getMaxScale();
   }

   String getColumnClassName() {
      return TypeCodes.getClassName(type);
   }

   Boolean isColumnClassSupported() {
      // False only for Types.NULL, the one code for which getClassName answers null.
      return Boolean.valueOf(getColumnClassName() != null);
   }

   String getStandardMapClassName() {
      return getColumnClassName();
   }

   Boolean isStandardMapSupported() {
      return isColumnClassSupported();
   }

   String getCustomMapClassName() {
      return getColumnClassName();
   }

   Integer getMaxJdbcColumns() {
      return getPrecision();
   }

   Integer getMaxActualColumns() {
      return getPrecision();
   }

   Integer getDefaultScale() {
      return TypeCodes.usesScale(type) ? Integer.valueOf(0) : null;
   }

   String getRemarks() {
      return null;
   }

   Integer getTypeSub() {
      return Integer.valueOf(typeSub);
   }

   Integer getScale() {
      return getDefaultScale();
   }
}
