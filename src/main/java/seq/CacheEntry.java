package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import seq.app.Application;
import seq.utilities.FileUtils;

/** A single cache entry, stored in a file. */
class CacheEntry {

	private String key;
	private long timestamp;
	private File file;

	private static final String[] messages = decodeMessages();

	/**
	 * Creates a CacheEntry for an existing cache file. Assumes the file was saved using {@link #save()}
	 * and restores the key and timestamp from the file contents.
	 * 
	 * @param file the cache file
	 */
	CacheEntry(File file) {
		this.key = messages[0];
		this.timestamp = 0;
		this.file = file;
		load();
	}

	/**
	 * Creates a CacheEntry using the given key and current time as the timestamp. The CacheEntry should
	 * be saved using {@link #save()}.
	 * 
	 * @param file the cache file
	 * @param key the cache key
	 */
	CacheEntry(File file, String key) {
		this(file, key, System.currentTimeMillis());
	}

	/**
	 * Creates a CacheEntry using the given key and timestamp, associated with the given cache file. The
	 * CacheEntry should be saved using {@link #save()}.
	 * 
	 * @param file      the cache file
	 * @param key the cache key
	 * @param timestamp time key was generated
	 */
	private CacheEntry(File file, String key, long timestamp) {
		this.key = key;
		this.timestamp = timestamp;
		this.file = file;
	}

	/**
	 * Creates a CacheEntry without checking for an existing file.
	 * 
	 * @param file the cache file
	 * @param key the cache key
	 * @param timestamp time key was generated
	 * @return a cache entry for the key and timestamp
	 */
	static CacheEntry create(File file, String key, long timestamp) {
		return new CacheEntry(file, key, timestamp);
	}

	// ***************** attribute access ********************

	/**
	 * Returns the key for this entry.
	 * @return key for this entry
	 */
	String getKey() {
		return key;
	}

	// ************** save, load and remove ******************

	/** Deletes the file associated with this entry. */
	void deleteFile() {
		try {
			if (file != null) {
				File directory = file.getParentFile();
				long presetDirectory = directory.lastModified();
				FileUtils.deleteFile(file);
				directory.setLastModified(presetDirectory);
			}
		} catch (Throwable fileEx) {
			Application.logException(messages[2],
					fileEx);
		}
	}

	// *********** time stamp and status methods *************

	/**
	 * Returns true if this cache entry has expired.
	 * 
	 * @param expirationMillis expiration time for entry (in milliseconds)
	 * @return true if this cache entry has expired
	 */
	boolean isExpired(long expirationMillis) {
		return expirationMillis <= System.currentTimeMillis() - timestamp;
	}

	/**
	 * Returns true if this cache entry is older than the given cache entry.
	 * 
	 * @param entry another cache entry
	 * @return true if this cache entry is older than the given cache entry
	 */
	boolean isOlderThan(CacheEntry entry) {
		return timestamp < entry.timestamp;
	}

	// ****************** text I/O methods *******************

	void save() {
		if (file == null) {
			Application.logMessage(messages[3]);
			return;
		}

		long presetDirectoryDate = FileUtils.getLastModified(file.getParentFile());

		try {
			FileUtils.deleteFile(file);
		} catch (IOException backupEx) {
			Application.logException(messages[4],
					backupEx);
		}

		PrintStream output = null;

		try {
			output = new PrintStream(new FileOutputStream(file));
			output.println(CipherFactory.stringToHex(key));
			output.println(CipherFactory.stringToHex(Long.toString(timestamp)));
		} catch (Throwable fileEx) {
			Application
					.logException(messages[1], fileEx);
		} finally {
			if (output != null)
				output.close();
			restoreModified(file, presetDirectoryDate);
			restoreModified(file.getParentFile(), presetDirectoryDate);
		}

	}

	/**
	 * Resets the timestamp of a specified file
	 * @param targetFile the file to update
	 * @param presetDirectory the timestamp to set
	 */
	private void restoreModified(File targetFile, long presetDirectory) {
		if (targetFile != null) {
			FileUtils.prepareForWrite(targetFile);
			try {
				targetFile.setLastModified(presetDirectory);
			} catch (SecurityException se) {
			}
		}
	}

	/**
	 * Loads the key and timestamp from the cache file and updates the entry accordingly.
	 */
	void load() {
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(file));
			String line1 = reader.readLine();
			String line2 = reader.readLine();
			key = CipherFactory.hexToString(line1);
			timestamp = Long
					.parseLong(CipherFactory.hexToString(line2));
			reader.close();
		} catch (Throwable fileEx) {
			Application.logException(messages[5],
					fileEx);
		}
	}

	// *********** time stamp and status methods *************

	/**
	 * Updates the timestamp of the cache entry.
	 */
	void touch() {
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Returns the timestamp of the cache entry.
	 * @return timestamp of the cache entry
	 */
	long getTimestamp() {
		return timestamp;
	}

	// ************ cache entry file access ******************

	/**
	 * Returns file for this cache entry.
	 * @return file for this cache entry
	 */
	File getFile() { return file; }

	private static String[] decodeMessages() {
		String[] messages = new String[6];
		int i = 0;
		String s = "";
		int length = "".length();
		int count = 12;
		int pos = -1;
		if (length > 0) outer: while (true) {
			int key = 13;
			pos++;
			String chunk = s.substring(pos, pos + count);
			int op = -1;
			while (true) {
				String decoded = decode(key, toKeyChars(chunk));
				switch (op) {
				case 0:
					messages[i++] = decoded;
					if ((pos += count) < length) {
						count = s.charAt(pos);
						break;
					}
					return messages;
				default:
					messages[i++] = decoded;
					if ((pos += count) < length) {
						count = s.charAt(pos);
						continue outer;
					}
					s = "";
					length = "".length();
					count = 53;
					pos = -1;
					break;
				}
				key = 109;
				pos++;
				chunk = s.substring(pos, pos + count);
				op = 0;
			}
		}
		return messages;
	}

	private static char[] toKeyChars(String chunk) {
		char[] cs = chunk.toCharArray();
		if (cs.length < 2)
			cs[0] = (char) (cs[0] ^ 23);
		return cs;
	}

	private static String decode(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 1;
				break;
			case 3:
				mask = 108;
				break;
			case 4:
				mask = 112;
				break;
			case 5:
				mask = 74;
				break;
			default:
				mask = 23;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}

}
