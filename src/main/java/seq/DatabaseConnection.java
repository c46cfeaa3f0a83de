/*
 * Declares the operations a database connection offers: running scripts, flushing, disposing,
 * resetting, switching read-only mode and reporting its status and endpoint.
 */
package seq;

import java.sql.SQLException;

public interface DatabaseConnection {
    
  public void runScripts(String... s) throws Exception;

    public String getStatus();

    public void flush() throws SQLException;

    public void dispose();

    public void reset();

    public boolean applyReadOnly(boolean b);

    public boolean isConnected();
	
	public String getHost();

	public String getDatabase();
       
   public int getPort();
}
