/*
 * Runs an update by pairing the stored table name and row set in a Command4 and passing it to the
 * session. First it pushes this reader's parameters and read-only flag into the row set and resets
 * it. Both setters must be called before getUpdateCount.
 */
package seq;

import java.sql.SQLException;

public class UpdateCommand extends BaseReader {
   private String tableName;
   private Command2 rowSet;

   public UpdateCommand(Session2 session) {
      super(session);
   }

   @Override
   public void closeParameters() {
   }

   @Override
   public int getUpdateCount() throws SQLException {
      Command4 command = new Command4(this.tableName, this.rowSet);
      this.rowSet.setParameters(this.parameters);
      this.rowSet.setReadOnly(this.readOnly);
      this.rowSet.reset();
      this.session.execute(command);
      // Reports 0 whatever the session did.
      return 0;
   }

   public void setTableName(String tableName) {
      this.tableName = tableName;
   }

   public void setRowSet(Command2 rowSet) {
      this.rowSet = rowSet;
   }
}
