package seq;

import java.sql.SQLException;

public class QueryTask extends BaseReader {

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
        this.db.setAutoCommit(true);
        Database runners = this.db.getContext();
        this.db.getLockManager().acquire(this.session, 15);
        this.session.prepare();
        this.session.bind(this.filter, this.name);
        this.session.validate();
        String stopLabel = label;
        runners.execute(this.db, this.session);

        for (Row row : this.session.getItems()) {
            try {
                if (row.getSql() != null) {
                    runners.execute(this.db, row);
                }
            } catch (SQLException e) {
                throw wrapError(e);
            }

            if (stopLabel != null) {
                break;
            }
        }

        return 0;
    }

   private static SQLException wrapError(SQLException ex) {
      return ex;
   }
}
