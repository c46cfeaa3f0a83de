/*
 * Drops a query item after committing the session. It fails with error 90106 if the item is
 * disabled, and checks that the user holds right level 2 on it.
 */
package seq;

import java.sql.SQLException;

public class ItemCommand extends BaseReader
{	
	private Query item;
	
	public ItemCommand(Session2 frame) {
		super(frame);		
	}

	public void setItem(Query item) {
		this.item = item;		
	}

	@Override
	public int execute() throws SQLException {

		session.commit(true);
		if (!item.isEnabled())
		  throw ErrorFactory.create(90106, item.getName());
		
		User commands = session.getUser();
		commands.checkRight(item, 2);
		item.reset(session, true, true);
		item.drop(session);

		return 0;
	}
}
