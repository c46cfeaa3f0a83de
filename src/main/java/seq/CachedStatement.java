/*
 * Forwards execution to the row set that a Command4 exposes, first copying values stored by
 * position into that row set's parameters. setValue collects values, and getUpdateCount and
 * fetchPage resolve each one against the session before they delegate. setCommand must be called
 * before any overridden method, because each one dereferences the command.
 */
package seq;

import java.sql.SQLException;

public class CachedStatement extends Command2 {
   private ValueList<ColumnType> values;
   private Command4 command;

   public CachedStatement(Session2 session) {
      super(session);
      this.values = ValueList.empty();
   }

   public void setCommand(Command4 command) {
      this.command = command;
   }

   public void setValue(int index, ColumnType value) {
      this.values.put(index, value);
   }

   /**
    * Resolves each stored value against the session and sets it on the parameter at the same
    * position. It stops at the end of the shorter list, so with 3 parameters and 2 values only
    * positions 0 and 1 are set. A null parameter list returns at once.
    */
   private void applyValues() throws SQLException {
      Command2 rowSet = this.command.getRowSet();
      String[] filters = FilterDelegate.getFilters();
      ValueList parameters = rowSet.getParameters();
      int index = 0;

      do {
         if (parameters == null || index >= parameters.size() || index >= this.values.size()) {
            return;
         }

         ColumnType value = (ColumnType)this.values.get(index);
         Row5 resolved = value.resolve(this.session);
         Parameter2 parameter = (Parameter2)parameters.get(index);
         parameter.setValue(resolved);
         ++index;
      } while(filters != null);

   }

   @Override
   public boolean isCacheable() {
      return this.command.getRowSet().isCacheable();
   }

   @Override
   public int getUpdateCount() throws SQLException {
      this.applyValues();
      return this.command.getRowSet().getUpdateCount();
   }

   @Override
   public ResultCursor2 fetchPage(int page) throws SQLException {
      this.applyValues();
      return this.command.getRowSet().fetchPage(page);
   }

   /**
    * Reports a result whatever the wrapped command holds.
    */
   @Override
   public boolean hasResult() {
      return true;
   }

   /**
    * Unlike getUpdateCount and fetchPage, this does not apply the stored values, so the parameters
    * keep whatever was last set on them.
    */
   @Override
   public ResultCursor2 query() throws SQLException {
      return this.command.getRowSet().query();
   }
}
