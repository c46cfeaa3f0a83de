/*
 * Renames a column of a query under the reader's session and then saves the changed query and its
 * plans. getUpdateCount commits, checks a right on the query, checks that it can be altered,
 * renames, marks it modified, writes it and then writes its plans. Call setSession, setFilter and
 * setName first, because their fields are used without null checks.
 */
package seq;

import java.sql.SQLException;

public class QueryTask extends BaseReader {

    /**
     * This field hides the inherited session: this.session is the query being changed and
     * super.session is the reader's session.
     */
    private Query session;
    private ColumnBinder filter;
    private String name;


    public QueryTask(Session2 db) {
        super(db);
    }

    public void setSession(Query s) {
        this.session = s;
    }

    public void setFilter(ColumnBinder f) {
        this.filter = f;
    }

    public void setName(String n) {
        this.name = n;
    }

    @Override
    public int getUpdateCount() throws SQLException {
        String label = BaseReader.getLabel();
        super.session.commit(true);
        Database runners = super.session.getContext();
        super.session.getUser().checkRight(this.session, 15);
        this.session.checkAlterable();
        this.session.renameColumn(this.filter, this.name);
        this.session.setModified();
        String stopLabel = label;
        runners.writeQuery(super.session, this.session);

        // When getLabel returns non-null, the loop stops after the first plan; otherwise every
        // plan with non-null SQL is written.
        for (Plan row : this.session.getPlans()) {
            try {
                if (row.getSql() != null) {
                    runners.writeRow(super.session, row);
                }
            } catch (SQLException e) {
                // wrapError returns the same exception, so it propagates as it is.
                throw wrapError(e);
            }

            if (stopLabel != null) {
                break;
            }
        }

        // Always reports zero updated rows.
        return 0;
    }

   private static SQLException wrapError(SQLException ex) {
      return ex;
   }
}
