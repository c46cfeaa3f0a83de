/*
 * Runs a script stream line by line as separate statements after an admin check, and returns how
 * many lines ran. When FilterDelegate.current() is null, only the first line runs. I/O errors are
 * rethrown through ErrorFactory, and the finally block closes the stream.
 */
package seq;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.SQLException;

public class ScriptRunner extends ScriptBase {

	private String charsetName = DebugFlags.defaultCharsetName;

	public ScriptRunner(Session2 owner) {
		super(owner);
	}

	@Override
	public int execute() throws SQLException {
		String[] ctx = FilterDelegate.current();
		session.getUser().checkAdmin();
		int count = 0;
		try {
			openStream();
			Reader reader = new InputStreamReader(stream, charsetName);
			java.io.BufferedReader lineReader = new java.io.BufferedReader(reader);
			for (String line = lineReader.readLine(); line != null; line = lineReader.readLine()) {
                executeLine(line);
                count++;
                // count has already been incremented, so this early exit returns 1 for a nonempty
                // script.
                if (ctx == null) break;
			}
	        reader.close();
		}
        catch (IOException e) {
        	throw ErrorFactory.create(e, null);
        }
        finally {
			closeStream();
		}
		return count;
	}

	private void executeLine(String line) throws SQLException {
		String[] ctx2 = FilterDelegate.current();
		try {
            Command2 command = session.prepare(line);
			// A cacheable command has page 0 fetched, and it is executed only when the filter
			// context is non-null; other commands always execute. Auto-commit sessions commit
			// after every line.
			if (command.isCacheable()) {
				command.fetchPage(0);
				if (ctx2 == null) command.execute();
			}
			else {
				command.execute();
			}
            if (session.isAutoCommit()) session.commit(false);
		}
		catch (SQLException e) {
			// The failing line's text is attached to the rethrown error, and no count is returned.
			String msg = line;
			throw ErrorFactory.withContext(e, msg);
		}
	}

	public void setCharsetName(String s) {
		charsetName = s;
	}

	@Override
	public ColumnInfo getColumnInfo() {
		return null;
	}

}
