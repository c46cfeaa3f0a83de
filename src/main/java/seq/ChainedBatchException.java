/*
 * Exposes another SQLException's message, SQL state and error code as a BatchUpdateException with
 * per-statement update counts, and its stack trace printing also prints any chained next exception
 * after its own.
 */
package seq;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.BatchUpdateException;
import java.sql.SQLException;

public class ChainedBatchException extends BatchUpdateException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the fields of next are copied; this constructor does not chain next as the next
	 * exception.
	 */
	ChainedBatchException(SQLException next, int updateCount[]) {
		super(next.getMessage(), next.getSQLState(), next.getErrorCode(), updateCount);
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintWriter pw) {
		if (pw != null) {
			super.printStackTrace(pw);
			if (getNextException() != null)
				getNextException().printStackTrace(pw);
		}
	}

	public void printStackTrace(PrintStream ps) {
		if (ps != null) {
			super.printStackTrace(ps);
			if (getNextException() != null)
				getNextException().printStackTrace(ps);
		}
	}

}
