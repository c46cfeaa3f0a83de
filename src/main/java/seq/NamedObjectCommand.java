/*
 * Removes the schema with the set name from the session's database after an admin check and a
 * commit. A missing schema returns 0 when optional is set and otherwise raises error 90079, and a
 * schema that is not writable raises 90090.
 */
package seq;

import java.sql.SQLException;

public class NamedObjectCommand extends BaseReader
{	
	private String name;
	private boolean optional;

	public NamedObjectCommand(Session2 frame) {		
		super(frame);
	}

	public void setName(String name) {		
		this.name = name;		
	}
	@Override
	public int execute()
	  throws SQLException {		
		
		session.getUser().checkAdmin();				
		session.commit(true);
		
		Database context = session.getContext();
		Schema schema = context.findSchema(name);
		if (schema == null) {
			if (optional) return 0;
			throw ErrorFactory.create(
			  90079, name);
		} if (!schema.isWritable())
		  throw ErrorFactory.create(
		   90090, name);	
		
		context.removeSchema(session, schema);
		
		return 0;		
	}

	public void setOptional(boolean optional) {
		this.optional = optional;		
	}	
}
