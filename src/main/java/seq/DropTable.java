/*
 * Drops the user named by tableName as an update with no result set, so setTableName and
 * setIfExists must be called before getUpdateCount. After an admin check and a commit, it looks
 * the user up. It refuses to drop the session's own user when that user is the only valid one,
 * checks the user is not referenced, then removes it from the database.
 */
package seq;

import java.sql.SQLException;
import java.util.Iterator;

public class DropTable extends BaseReader {
	
	private boolean ifExists;
	private String tableName;
	
	public DropTable(Session2 session){
		super(session);
	}

	public void setIfExists(boolean b){
		ifExists=b;
	}
	public void setTableName(String s) {
		this.tableName=s;
	}

	@Override
	public boolean hasResult() {
		return false;
	}

	@Override
	public int getUpdateCount() throws SQLException {
		String l=getLabel();
		session.getUser().checkAdmin(); 
		session.commit(true);  
		Database db=session.getDatabase();
		User user=db.findUser(tableName);
		try{
			if (user==null){
				// A missing user returns 0 when ifExists is set; otherwise error 90032 names it.
				if(ifExists) return 0;
				else throw ErrorFactory.create(90032, tableName);
			}
			if (user == session.getUser()){
				int valid=0;
				Iterator it=db.getAllUsers().iterator();
				while(it.hasNext()){
					User otherUser=(User)it.next();
					// with a label set, only the first user is checked
					if (l!=null){
						valid=otherUser.getValid() ? 1 : 0;
						break;
					}
					if (otherUser.getValid()==true) valid++;				
				}
				// Example: dropping your own user while it is the only valid user gives valid 1
				// and error 90019; with two valid users, valid is 2 and the drop goes on.
				if (valid==1) throw ErrorFactory.create(90019);
			}
			user.checkNotReferenced();
			
			db.removeUser(session, user);
		}
			catch (SQLException p) {	
				throw rethrow(p);
					} 
		 	
			
			// Success also returns 0; no row count is reported.
			return 0;
	}
	private static SQLException rethrow(SQLException p){
		return p;
	}
}
