/*
 * Keeps an in-memory list of result records and mirrors each one to a timestamped file under the
 * application log directory. Each log call wraps its arguments in a ResultRecord, appends it to
 * the vector, then writes and flushes it through a FileWriterSink. The open flag decides whether
 * writing happens, and dirty records that close has run. close finishes the sink and deletes the
 * file, and the next log call opens a fresh file. Messages and the name pattern come from a static
 * string table built when the class loads.
 */
package seq.utilities;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import seq.app.Application;
import seq.FileWriterSink;

public class FileLogger implements DialogModel {

    /**
     * True only while the sink was created successfully and no write has failed since; writeEntry
     * skips the file when it is false.
     */
    private boolean open;
    private String filePath;
	private FileWriterSink writer;
	private Vector entries;
	/**
	 * Set by close so that the next write opens a new file instead of using the finished sink.
	 */
	private boolean dirty = false;

	public FileLogger(String filename, boolean useTiming) {
		entries = new Vector();
		// The file is opened at construction, so logging works at once; entries are still kept in
		// memory if opening fails.
		open();
	}
    //------------------------------------------------------------------------
	private void open() {
		
		// Path is the log directory, then the formatted current time, then a suffix from the
		// string table.
		filePath = FileUtils.directoryPath(Application.getLogDir()) + timestamp() + strings[1];

		try {
			writer = new FileWriterSink(filePath);
			open = true;
			dirty = false;
		} catch (IOException e) {
			// On failure the entries still go to the vector but none reach a file until a later
			// open succeeds.
			open = false;
			e.printStackTrace(System.out);
		}
	}
	//------------------------------------------------------------------------
	private String timestamp() {
		Date date = new Date();
		DateFormat dateFormatter = new SimpleDateFormat(strings[3]);
		// A new formatter is made on each call, and the default zone makes the name follow local
		// time.
		dateFormatter.setTimeZone(TimeZone.getDefault());
		
		return dateFormatter.format(date);
	}
	//------------------------------------------------------------------------
	@Override
	public void log(String message) {
		// Defaults to severity 1 with no timing text.
		log(message, 1, null);
	}
	//------------------------------------------------------------------------
	private void reportError(String message, String parent, Exception e) {
		Application.reportError(e, message, parent);
	}
	//------------------------------------------------------------------------
	@Override
	public void log(String message, int severity) {
		log(message, severity, null);
	}
	//------------------------------------------------------------------------
	@Override
	public void log(String message, int severity, String timing) {
		ResultRecord entry = new ResultRecord(message, severity, timing);
		// The entry is stored before the write, so it stays in the vector even when writing fails.
		addEntry(entry);
		writeEntry(entry);
	}
	//------------------------------------------------------------------------
	private void addEntry(ResultRecord entry) {
		entries.addElement(entry);
	}
	//------------------------------------------------------------------------
	@Override
	public Vector getEntries() {
		return entries;
	}
	//------------------------------------------------------------------------
	@Override
	public void clear() {
		// Only the in-memory list is emptied; records already written stay in the file.
		entries.removeAllElements();
	}
	//------------------------------------------------------------------------
	private void deleteFile() {
		try {
			File file = new File(filePath);
			// The boolean result of delete is not checked; only a SecurityException is reported.
			if (file.exists())
				file.delete();
		} catch (SecurityException security) {
			reportError(strings[2] + filePath, strings[4], security);
		}
	}
	//------------------------------------------------------------------------
	private void writeEntry(ResultRecord entry) {

		// After close this opens a new timestamped file, so logging can resume after close.
		if (dirty) open();
		
		try {
			if (open) {
				writer.processFile(entry);
				// Flushing after each entry puts every record in the file as soon as it is logged.
				writer.flush();
			}
		} catch (IOException io) {
		   
			Application.logError(io, strings[0], null);
			// dirty is left unchanged here, so later entries stay in memory only until close runs
			// and a following write reopens.
			open = false;
		}
	}
	//------------------------------------------------------------------------
	public void close() throws IOException {
		// Flags are set first, so even if finish throws, the next write still reopens.
		open = false;
		dirty = true;
		if (writer != null)
			writer.finish();
		
		deleteFile();
	}
	//------------------------------------------------------------------------
	public String getFilePath() {
		 // After close this still names the file that close deleted.
		 return filePath;
	}
	//------------------------------------------------------------------------
	public void setEntries(Vector entryVector) {

		// A null argument is replaced so addEntry always has a vector; otherwise the caller's
		// vector is used and shared.
		if (entryVector == null)
			entries = new Vector();
		else
			entries = entryVector;
	}
	//------------------------------------------------------------------------
	private static final String[] strings;
	static {
		String[] decodedStrings = new String[5];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0017';
		int pos = -1;
		if (packedLength > 0) outer:
		while (true) {
			int key = 95;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decodedStrings[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decodedStrings[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0013';
					pos = -1;
					break;
				}
				// Every chunk after the first in this pass uses a different key.
				key = 2;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decodedStrings;
	}
   //------------------------------------------------------------------------
	private static char[] toChars(String s) {
		char[] _ca = s.toCharArray();
		// A one-character chunk gets an extra XOR before decoding.
		if (_ca.length < 2) _ca[0] ^= '\u001c';
		return _ca;
	}
   //------------------------------------------------------------------------
	private static String decode(int key, char[] ca) {
		for (int k = 0; k < ca.length; k++) {
			int mask;
			switch (k % 7) {
			case 0: mask = 76; break;
			case 1: mask = 8; break;
			case 2: mask = 34; break;
			case 3: mask = 63; break;
			case 4: mask = 29; break;
			case 5: mask = 51; break;
			default: mask = 28; break;
			}
			// Each character is XORed with key ^ mask, the mask cycling through seven values by
			// position, so applying it twice restores the input.
			ca[k] = (char) (ca[k] ^ (key ^ mask));
		}
		return new String(ca).intern();
	}
}
