package seq;

import java.awt.Frame;
import java.io.FileNotFoundException;
import java.util.Date;

import javax.swing.JTable;

import junit.framework.AssertionFailedError;

/**
 * Utility for testing utilities.
 */
public class TestHelper {

	

	/**
	 * Locate an item panel in the currently selected tab.
	 * @param title Title of the panel to find.
	 * @return Found panel.
	 */
	public TitledPanel findInSelectedTab(String title) {
		//Get tab panel.
		ItemPanel tiles = (ItemPanel)MainApplication.getSettings().getTabbedPane().getSelectedComponent();
		
		//Get panel.
		return tiles.findItem(title);
	}
	
	/**
	 * Assert frame title.
	 * @param frame Window frame.
	 * @param title Expected title.
	 */
	public void assertFrameTitle(Frame frame, String title) {
		String[] trace = MainApplication.getArgs();
		if (frame.getTitle().equals(title)) {
			log(strings[18]
					+ title 
					+ "");
			if (trace == null) {
				return;
			}
		}
		fail(strings[3] 
				+ frame.getTitle() 
				+ strings[14] 
				+ title 
				+ ""
			);
	}

	/**
	 * Assert object is not null.
	 * @param obj Object to check.
	 * @param message Failure message.
	 */
	public void assertNotNull(Object obj, String message) {
		String[] trace = MainApplication.getArgs();
		if (obj == null) {
			fail(message);
			if (trace == null) {
				return;
			}
		}
		log(obj.getClass()
				+ strings[28]);
	}

	/**
	 * Log and throw an assertion failure.
	 * @param exp Failure message.
	 */
	public void fail(String exp) {
		TestPaths.logError(strings[20] + exp);
		throw new AssertionFailedError(exp);
	}

	/**
	 * Log information message.
	 * @param msg Message to log.
	 */
	public void log(String msg) {
		TestPaths.logInfo(msg);
	}
	
	/**
	 * Report and log information message.
	 * @param msg Message to log.
	 */
	public void report(String msg) {
		MainApplication.getProgressMonitor().showMessage(msg);
	}
	
	/**
	 * Reset status.
	 */
	public void reset() {
		MainApplication.getProgressMonitor().reset();
	}

	/**
	 * Assert name begins with prefix.
	 * @param name Name to check.
	 * @param prefix Prefix to check for.
	 */
	public void assertStartsWith(String name, String prefix) {
		String[] trace = MainApplication.getArgs();
		if (name.startsWith(prefix)) {
			log(strings[29]);
			if (trace == null) {
				return;
			}
		}
		fail(strings[6]
				+ name
				+ strings[32]
				+ prefix
				+ ""
			);
	}
	
	/**
	 * Get currently selected item name.
	 * @return Currently selected item name.
	 */
	public String currentName() {
		return MainApplication.getCurrentFileName(); 
	}

	/**
	 * Add request from fields.
	 * @param type Type field.
	 * @param code Code field.
	 * @param start Start field.
	 * @return Status item.
	 */
	public SourceLocator sendRequest(String type, int code, long start) {
		return sendRequestWithArgs(type, code, start, strings[30],"");
	}

	/**
	 * Add request from fields.
	 * @param type Type field.
	 * @param code Code field.
	 * @param start Start value.
	 * @param owner Owner.
	 * @param copyId Copy identifier.
	 * @return Status item.
	 */
	public SourceLocator sendRequestWithArgs(
			String type, 
			int code, 
			long start, 
			String owner, 
			String copyId
		) {
		RecordEntry2 item = new RecordEntry2(type, code, start, copyId);
		RequestContext reqData = new RequestContext(
				null, 
				owner, 
				strings[21]
			);
		
		//Create request.
		KeyRequest request = new KeyRequest(
				reqData.getConnection(), 
				10000, 
				item
			);
		
		//Process request.
		SourceLocator status = MainWindow2.getInstance().add(
				request
			);
		pause(250);
		return status;
	}

	/**
	 * Submit request.
	 * @param request Request to submit.
	 * @return Status item.
	 * @exception KeyServiceException Request failure.
	 */
	public SourceLocator submitRequest(KeyRequest request) throws KeyServiceException {
		SourceLocator status = MainWindow2.getInstance().submit(request);
		pause(250);
		return status;
	}
	
	/**
	 * Delete item.
	 * @param item Item to delete.
	 */
	public void deleteItem(TimedRecord item) {
		//Create request data.
		RequestContext reqData = new RequestContext(
				null, 
				strings[30], 
				strings[21]
			);

		//Send request.
		MainWindow2.getInstance().delete(
				item.getCount(), 
				reqData, 
				strings[19]
		);
		pause(250);
	}
	
	/**
	 * Update item.
	 * @param item Current item.
	 * @param type Type field.
	 * @param code Code field.
	 * @param copyId Copy identifier.
	 * @return Updated item.
	 */
	public SourceLocator updateItem(
			TimedRecord item, 
			int type, 
			long code, 
			String copyId
		) {
	
		String[] trace = MainApplication.getArgs();
		
		//Create data packet.
		RecordKey mb = new RecordKey(
				item.getCount(), 
				type, 
				code, 
				copyId
			);
		
		//Set request packet.
		RequestContext reqData = new RequestContext(
				null, 
				strings[30], 
				strings[21]
			);
		
		//Send request packet.
		KeyRequest req = new KeyRequest(
				reqData.getConnection(), 
				10020, 
				mb
			);
		SourceLocator status = MainWindow2.getInstance().update(req);
		pause(250);
	
		//Restore args test.
		if (MenuAction.getActions() == null) {
			MainApplication.setArgs(new String[3]);
		}
		
		//Return status.
		return status;
	}
	
	/**
	 * Assert both items are equal.
	 * @param item Actual item.
	 * @param exp Expected item.
	 */
	public void assertEqualItems(TimedRecord item, TimedRecord exp) {
		String[] trace = MainApplication.getArgs();
		if (item == null) {
			fail(strings[2]);
		}
		
		if (exp == null) {
			fail(strings[7]);
		}
		
		if (exp.getLevel() != item.getLevel()) {
			fail(strings[11]
					+ exp.getLevel() 
					+ strings[4]
					+ item.getLevel()
				);
		}
		
		if (exp.getEndTime() != item.getEndTime()) {
			fail(strings[1]
					+ exp.getEndTime() 
					+ strings[4]
					+ item.getEndTime()
			);
		}
		
		if (exp.getType() != item.getType()) {
			fail(strings[15]
					+ exp.getType() 
					+ strings[4]
					+ item.getType()
			);
		}
		
		if (exp.getFlags() != item.getFlags()) {
			fail(strings[10]
					+ exp.getFlags() 
					+ strings[4]
					+ item.getFlags()
			);
		}
		
		if (! exp.getCode().equals(item.getCode())) {
			fail(strings[24]
					+ exp.getCode()
					+ strings[4]
					+ item.getCode()
			);
		}
		
		if (exp.getCount() != item.getCount()) {
			fail(strings[17]
					+ exp.getCount() 
					+ strings[4]
					+ item.getCount()
			);
		}
		
		if (! exp.getOwner().equals(item.getOwner())) {
			fail(strings[16]
					+ exp.getOwner()
					+ strings[4]
					+ item.getOwner()
			);
		}
		
		if (! exp.getLabel().equals(item.getLabel())) {
			fail(strings[0]
					+ exp.getLabel() 
					+ strings[4]
					+ item.getLabel()
			);
		}
		
		if (exp.getStartTime() != item.getStartTime()) {
			fail(strings[9]
					+ new Date(exp.getStartTime()) 
					+ strings[4]
					+ new Date(item.getStartTime())
			);
		}
		
		if (exp.getSlot(0) != item.getSlot(0)) {
			fail(strings[27]
					+ exp.getSlot(0) 
					+ strings[4]
					+ item.getSlot(0)
			);
		}
		
		if (exp.getSlot(1) != item.getSlot(1)) {
			fail(strings[26]
					+ exp.getSlot(1) 
					+ strings[4]
					+ item.getSlot(1)
			);
		}
		
		if (exp.getSlot(2) != item.getSlot(2)) {
			fail(strings[25]
					+ exp.getSlot(2) 
					+ strings[4]
					+ item.getSlot(2)
			);
		}
		
		if (exp.getSlot(3) != item.getSlot(3)) {
			fail(strings[12]
					+ exp.getSlot(3) 
					+ strings[4]
					+ item.getSlot(3)
			);
		}
		
		if (exp.getOffset() != item.getOffset()) {
			fail(strings[22]
					+ exp.getOffset()
					+ strings[4] 
					+ item.getOffset()
			);
		}

		if (trace != null) {
			MenuAction.setActions(new MenuAction[1]);
		}
	}

	/**
	 * Enable/disable animated icon.
	 * @param enabled TRUE for spinner to be enabled. FALSE otherwise. 
	 * @throws FileNotFoundException Icon could not be turned on or off.
	 */
	public void setEnabled(boolean enabled) throws FileNotFoundException {
		MainApplication.getProgressMonitor().setBusy(enabled);
	}

	/**
	 * Pause for specified interval.
	 * @param interval Interval to pause.
	 */
	public void pause(int interval) {
		try {
			Thread.sleep(interval);
			log(strings[5]
					+ interval 
					+ strings[8]
			);
		} catch (InterruptedException exp) {
			fail(strings[31] + exp);
		}
	}

	/**
	 * Shutdown main service.
	 */
	public void stopService() {
		ModelFactory.getInstance().shutdown();
	}

	/**
	 * Get currently loaded items.
	 * @return Get array of currently loaded items.
	 */
	public AuthRecord[] getItems() {
		return ModelFactory.getInstance().getItems();
	}
	
	/**
	 * Get result table.
	 * @return Get table panel.
	 */
	public JTable getResultTable() {
		return ((AlignmentInfoPanel)findInSelectedTab(strings[23])).getTable();
	}
	
	/**
	 * Get detail table.
	 * @return Get table panel.
	 */
	public JTable getDetailTable() {
		return ((ResultTablePanel)findInSelectedTab(strings[13])).getTable();
	}

	/**
	 * Fetch status bar panel.
	 * @return Status bar panel.
	 */
	public StatusPanel getPanel() {
		return MainApplication.getSettings().getHeaderPanel();
	}
	
	/**
	 * Get context.
	 * @return Get context object.
	 */
	public ConfigStore2 getContext() {
		return MainApplication.getSession();
	}

	/**
	 * Fetch record by code.
	 * @param code Record identifier.
	 * @return Record.
	 */
	public ParsedRecord fetchRecord(int code) {
		NumberedKey sitem = new NumberedKey(code);
		RequestContext reqData = new RequestContext(
				null, 
				strings[30], 
				strings[21]
			);
		KeyRequest request = new KeyRequest(
				reqData.getConnection(), 
				10025, 
				sitem
			);
		return MainWindow2.getInstance().fetch(request);
	}
	
	private static final String[] strings;
	static {
		String[] tmp = new String[33];
		int idx = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = ',';
		int pos = -1;
		
		if (packedLength > 0) outer:
		while (true) {
			int key = 92;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int state = -1;
			
			while (true) {
				String decoded = decryptChars(key, prepareChars(chunk));

				switch (state) {
					case 0: {
						tmp[idx++] = decoded;
						pos += chunkLength;
						if (pos < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					}
					default: {
						tmp[idx++] = decoded;
						pos += chunkLength;
						if (pos < packedLength) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						//Switch to the second packed block.
						packed = "";
						packedLength = packed.length();
						chunkLength = '"';
						pos = -1;
						break;
					}
				}
				key = 91;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		strings = tmp;
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xa;
		}
		return chars;
	}

	private static String decryptChars(int key, char[] chars) {
		for (int pos = 0; pos < chars.length; pos++) {
			int mask;
			switch (pos % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 77;
					break;
				case 5:
					mask = 90;
					break;
				default:
					mask = 10;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
