/*
 * Command that changes a sequence generator's current value and increment from optional
 * expressions, then stores the generator through the database's system session. load binds the
 * target table and the generator from a ColumnBinder and fails with error 90036 when there is no
 * generator. execute checks the user's right on the bound table, evaluates whichever bounds were
 * set, applies them, and saves and commits the result.
 */
package seq;

import java.sql.SQLException;

public class RangeCommand extends BaseCommand {
    
    private Query cursorKey;
    private SequenceGenerator tracker;
    private Expression lowerBound;
    private Expression upperBound;
	private static final String scrambledLabel = decodeString(115, scramble(""));

    /**
     * Constructor
     * <p>
     *Initializes the command.
     */
    public RangeCommand(Session2 session, Schema database) {
        super(session, database);
    }
    
    /**
     * Set the sequence
     * @param sequence the Sequence
     */
    public void setTracker(SequenceGenerator sequence) {
        tracker = sequence;
    }
    
    @Override
    public boolean isUpdatable() {
        return true;
    }
    
    public void load(ColumnBinder commandFile) throws SQLException {
        try {
			cursorKey = commandFile.getTable();
			tracker = commandFile.getTracker();
			if (tracker == null) {
				// A missing generator is reported with the binder's name, so execute never runs
				// against a null generator after a successful load.
				throw ErrorFactory.create(90036, commandFile.getName());
			}
        } catch (SQLException exc) {
	            throw wrap(exc);
        }
    }
  
    /**
     * Set the lower bound
     * @param limit the expression that evaluates to the limit
     */
    public void setLowerBound(Expression limit) {
        lowerBound = limit;
    }
  
    /**
     * Set the upper bound
     * @param limit the expression that evaluates to the limit
     */
    public void setUpperBound(Expression limit) {
        upperBound = limit;
    }
    
    @Override
    public int execute() throws SQLException {
        Database identifierToDatabase = owner.getDatabase();
         
        try {
			if (cursorKey != null) {
				User transactionLog = owner.getUser();
				// Only checked when load bound a table; without one, no right check is made.
				transactionLog.checkRight(cursorKey, 15);
			}
        } catch (SQLException exc) {
            throw wrap(exc);
        }
            
        if (lowerBound != null) {
            // Each bound is derived against the session and then resolved to a long before it is
            // applied.
            Expression expr = lowerBound.derive(owner);
			long probe = expr.resolve(owner).getLongValue();
			tracker.setCurrentValue(probe);
        }
        
        if (upperBound != null) {
            Expression expr = upperBound.derive(owner);
			long probe = expr.resolve(owner).getLongValue();
            try {
				// A zero increment is rejected with error 90008 before setIncrement is called, so
				// this command never gives the generator a step of 0.
				if (probe == 0L) {
					throw ErrorFactory.create(90008, new String[] {});
				}
            } catch (SQLException exc) {
                throw wrap(exc);
			} 
			tracker.setIncrement(probe);
        }
        
        Session2 systemUserSession = identifierToDatabase.getSystemSession();
		// Locking the system session keeps this update and its commit from interleaving with other
		// code that locks the same session.
		synchronized (systemUserSession) {
			identifierToDatabase.updateSequence(systemUserSession, tracker);
			systemUserSession.commit(true);
		}
        return 0;
    }

    /**
     * Returns the exception unchanged, so callers rethrow the original error.
     */
    private static SQLException wrap(SQLException exc) {
        return exc;
    }

	private static char[] scramble(String string) {
		char[] x = string.toCharArray();
		if (x.length == 1) x[0] ^= 0x47;
		return x;
	}

	private static String decodeString(int seed, char[] x) {
		int max = x.length;
		for (int i=0; max > i; i++) {
			char c = x[i];
			int key;
			switch (i % 7) {
				case 0: key = 0x59 ; break;
				case 1: key = 0x2a ; break;
				case 2: key = 0x52 ; break;
				case 3: key = 0x5b ; break;
				case 4: key = 0x47 ; break;
				case 5: key = 0x25 ; break;
				default : key = 0x47 ; break;
			}
			x[i] = (char) (c ^ (seed ^ key));
		} 
		return new String(x).intern();
	}
}
