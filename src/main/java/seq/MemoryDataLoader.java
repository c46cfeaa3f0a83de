package seq;

import seq.app.Application;

/**
 * Writes a source whose project is kept in the database: the items go into the store (done by the base through the
 * batch writers), the description of the project gathered section by section goes to the program's log.
 */
public class MemoryDataLoader extends FileDataLoader {

	/** @param state 0 to write a new project, 10 to update one */
	public MemoryDataLoader(int state) {
		super(state);
	}

	@Override
	protected void finish() {
		for (int i = 0; i < log.size(); i++)
			Application.logMessage((String) log.elementAt(i));
	}
}
