/*
 * Reads a decrypted, line-based record file and applies its rows to tables. The input comes either
 * from the classpath or from the environment's file store, and is decrypted as it is read. Each
 * line is unquoted and tokenized, which sets the inherited line state, column values and table
 * cursor. readRecords scans lines and stops at the first row line (state 3). executeRecords then
 * starts with that pending row and goes on to the end of the input, releasing keys or inserting
 * rows.
 */
package seq;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class EncryptedResourceReader extends ResourceLoader {

	BufferedReader reader;
	TokenizedResultSet parser = new TokenizedResultSet();
	/**
	 * Set when readRecords stops on an already parsed row line, so executeRecords handles that
	 * line before reading another.
	 */
	boolean endOfBlock;
	private final static String headerPrefix; 
	
	static {
		headerPrefix = decodeString( 10, toKeyChars( "" ) );
	}

	EncryptedResourceReader(AppConfig config,String path) throws AppException2, IOException {

		super(config, path);

	}

	protected void open() throws IOException {

		InputStream in = null;
		
		if(env.hasAlternateLocation())
			in = getClass().getResourceAsStream(path);
		else
			in = env.files().openInput(path);

		// The decrypt-mode cipher wraps the raw stream, so bytes are decrypted lazily as the
		// reader pulls them.
		Cipher d = CipherFactory.getCipher(Cipher.DECRYPT_MODE, 2189);
		in = new CipherInputStream(in, d);
		
		reader = new BufferedReader(new InputStreamReader(
				new BufferedInputStream(in)));
		
	}

	protected void readRecords(CallContext s) throws IOException,
			AppException2 {

		while (readNextLine(s)) {

			// The row line that ends this scan stays parsed in values and cursor for
			// executeRecords.
			if (parser.getState() == 3) {

				endOfBlock = true;
				break;
			}

			Encoder entry = s.find(line);

			if (entry != null) {

				// A matching entry with status 2 is fatal: its value is logged and the load
				// aborts.
				if (entry.status == 2) {

					env.log.log.logMessage(entry.getValue());
					throw ErrorFactory2.create(78, 113,
							new Object[] {});
				}
			}
		}

	}

	protected void executeRecords(CallContext s) throws IOException,
			AppException2 {

		String previousTable = null;
		String resolvedKey;

		try {

			env.setSuspended(false);		

			do {

				// With a pending line, no read is done, so that line is used first; otherwise the
				// loop ends at end of input.
				if (!endOfBlock && !readNextLine(s))
					break;

				if (state == 7) {

					s.release(currentKey);

				} else if (state == 3) {

					// The cursor is looked up again only when the table name changes.
					// previousTable starts as null, so the first row always triggers a lookup.
					if (!parser.getTableName().equals(previousTable)) {

						previousTable = parser.getTableName();
						resolvedKey = s.resolveKey(currentKey);

						cursor = env.schemaManager.find(s, previousTable,
								resolvedKey);

					}

					cursor.insertRow(values);
				}

				// Cleared after the first pass so every later iteration reads a fresh line.
				endOfBlock = false;

			} while (true);

			env.setSuspended(true);

		} catch (Exception ex) {

			env.log.log.logThrowable(ex);
			throw ErrorFactory2.create(78, 114, new Object[] {});
		}
	}

	public boolean readNextLine(CallContext s) throws IOException {

		String rawLine = reader.readLine();
		// The counter advances even on the read that hits end of input.
		lineNumber++;
		line = Quoter.unquote(rawLine);

		if (line == null) {

			return false;
		}

		parseLine(s);

		return true;

	}

	private void parseLine(CallContext s) throws IOException {

		int colNames[];
		int index = -1;
		
		try {
			
			// For a prefixed line, the version is the text from offset 3 up to the first '*' at or
			// after offset 4. The record starts two characters past that '*'. For example, with
			// '*' at index 6, the version is characters 3 to 5 and the record begins at index 8.
			if(line.startsWith(headerPrefix)){
				
				index = line.indexOf('*', 4);
				
				version = Integer.parseInt(line.substring(3, index));
				
				line = line.substring(index+2);
				
			}

			parser.parse(line);

			state = parser.getState();

			// Lines in states 1, 5 and 7 carry no row, so no table lookup is done. State 7 also
			// keeps the catalog name for a later release.
			if (state == 1) {

				values = null;
				cursor = null;
				return;

			} else if (state == 5) {

				values = null;
				cursor = null;
				return;

			} else if (state == 7) {

				values = null;
				cursor = null;
				currentKey = parser.getCatalogName();

				return;
			}

			String tableName = parser.getTableName();
			String resolvedKey = s.resolveKey(null);

			cursor = env.schemaManager.find(s, tableName, resolvedKey);

			colNames = null;

			// Row lines convert every column. Other lines convert only key columns when the table
			// has a primary key.
			if (state == 3) {

				colNames = cursor.getTypes();

			} else if (cursor.hasPrimaryKey()) {

				colNames = cursor.getKeyTypes();

			} else {

				colNames = cursor.getTypes();
			}

			values = parser.getObjects(colNames);

		} catch (Exception ex) {

			// Any parse or lookup failure becomes an IOException that keeps only the message.
			throw new IOException(ex.getMessage());
		}
	}


	public void closeReader() {

		try {

			reader.close();

		} catch (Exception ex) {

			;
		}
	}
	private static char[] toKeyChars( String k ) {
		
		char[] data = k.toCharArray();
		
		if( data.length == 1 ){
			data[0] = (char)(data[0] ^ (char)40);
		}
		
		return data;
		
	}
	
	/**
	 * XORs each character with xKey combined with a mask that repeats every seven positions, then
	 * interns the result.
	 */
	private static String decodeString( int xKey, char[] data ) {
		
		for( int x = 0, len = data.length; x < len; x++ ){
		
			int mask;
			
			switch( x % 7 ){
				case 0: mask = 103; break;
				case 1: mask = 38; break;
				case 2: mask = 36; break;
				case 3: mask = 67; break;
				case 4: mask = 1; break;
				case 5: mask = 113; break;
				default: mask = 40; break;
			}
			
			data[x] = (char)(data[x] ^ (xKey ^ mask));
		}
		
		return new String( data ).intern();
		
	}

}
