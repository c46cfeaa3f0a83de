/*
 * Keeps a lookup from operand values to a stored int that is later used to fetch a row from the
 * row store. init picks one of two modes: a single operand of type 4 uses an IntHashMap keyed by
 * that operand's int value, and any other operand setup uses a KeyedMap keyed by the evaluated
 * operand row. insert, delete, openCursor and value each check whether counter is set to decide
 * which mode applies. prepare calls init again, so the map for the current mode starts over empty.
 */
package seq;

import java.sql.SQLException;

public class SequenceColumn extends OperandArrayExpression {

	private KeyedMap<Integer> valueCache;
	private RowSource2 store;
	private IntHashMap counter;
	
    public SequenceColumn(RowSource2 store, int id, String name, RecordEntry[] rs, TypeDescriptor td) {
    	super(store, id, name, rs, td);
    	this.store = store;
        init();
    }

	private void init() {
	    // Exactly one operand of type 4 selects counter mode; every other case, including several
	    // operands, selects the keyed cache.
	    if (operands.length == 1 && operands[0].getType() == 4) {
	    	counter = new IntHashMap();
	    } else {
	        valueCache = KeyedMap.create(ColumnRegistry.getColumns());
	    }
    }

    @Override
    public void prepare(Session2 session) {
	    init();
    }

	@Override
    public void insert(Session2 session, ValueRow row) throws SQLException {
		// In counter mode a repeated operand value overwrites the earlier entry instead of raising
		// a duplicate error.
		if(counter != null) {
	    	int c = row.getValue(operands[0].getColumnIndex()).asInt();
	    	// The row timestamp is cast to int and stored; openCursor later passes this number to
	    	// store.getRow.
	    	counter.put(c, (int) row.getTimestamp());
	    	return;
		}
		
		Row5 key = evaluateOperands(row);
		Object value = valueCache.get(key);
		
		try {
		    // In cache mode a key that is already present is rejected with duplicateError before
		    // anything is stored.
		    if (value != null) {
		    	throw duplicateError();
		    }
        } catch (SQLException e) {
            throw wrapException(e);
        }

        key = evaluateOperands(row);
        Integer intValue = Integer.valueOf((int) row.getTimestamp());
        valueCache.put(key, intValue);
    }

    @Override
    public void delete(Session2 session, ValueRow row) throws SQLException {
		if(counter != null) {
	    	int c = row.getValue(operands[0].getColumnIndex()).asInt();
			counter.remove(c);
	    	return;
		}


		Row5 key = evaluateOperands(row);
		try {
            valueCache.remove(key);
        } catch (SQLException e) {
            throw wrapException(e);
        }
    }

    @Override
    public Cursor3 openCursor(Session2 session, Row4 from, Row4 to) throws SQLException {
        try {
            // Both bounds must be non-null; only from supplies the lookup key.
            if (from == null || to == null) {
                throw ErrorFactory.create();
            }
            ValueRow r = null;
    		if(counter != null) {
		    	int c = from.getValue(operands[0].getColumnIndex()).asInt();
		    	int offset = counter.get(c);
		    	
		    	// A stored value of -1 means no row, so r stays null and the cursor wraps null.
		    	if(offset != -1){
		    		r = store.getRow(session, offset);
		    	}
		    	
		    }else{
		    	Row5 key = evaluateOperands(from);
				Integer i = valueCache.get(key);
				// A missing key leaves r null, just as a -1 does in counter mode.
				if(i != null) {
					r = store.getRow(session, i.intValue());
				}
				
		    }
			return new RowCursorImpl(r);
        } catch (SQLException e) {
            throw wrapException(e);
        }
    }
    
	/**
	 * The session is not used; this returns the same count as value.
	 */
	public long currentValue(Session2 session) {
		return value();
	}
	
	/**
	 * Returns the number of entries in whichever map is active, not a stored number.
	 */
	public long value() {
		if(counter != null) {
			return counter.getSize();
		}else{
			return valueCache.size();
		}
	}

	/**
	 * Returns the exception unchanged, so the catch blocks rethrow the original SQLException.
	 */
	private static SQLException wrapException(SQLException e) {
        return e;
    }
}
