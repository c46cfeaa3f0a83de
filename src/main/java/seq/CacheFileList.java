package seq;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.Application;

public class CacheFileList extends Vector {

	private final long maxAgeMillis;
	
	private static final String[] messages;

	// Decodes the message table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		if (encodedLength > 0) outer: while (true) {
			int key = 114;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, decodeChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u0018';
						pos = -1;
						break;
				}
				key = 70;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		messages = decoded;
	}
	
	CacheFileList(File[] files) {
		this.maxAgeMillis = 86400000L; 
		
		for (int i = 0; i < files.length; i++) {
			// Add new cache entry
			CacheEntry cacheEntry = new CacheEntry(files[i]);
			add(cacheEntry);
		}
	}
	
	/**
	 * Removes all cache entries where the corresponding file 
	 * has timestamp older than the maximum age. Deletes the
	 * corresponding file in each case.
	 *
	 */
	void removeExpired() {
		Iterator it = this.iterator();
		while (it.hasNext()) {
			CacheEntry entry = (CacheEntry)it.next();
			if (entry != null) {
				if (entry.isExpired(maxAgeMillis)) {
					Application.logMessage(messages[13] + entry.getKey());
					it.remove();
					entry.deleteFile();				
				}
			}
		}		
	}

	void removeByName(String key) {
		Iterator it = iterator();
		while (it.hasNext()) {
			CacheEntry entry = (CacheEntry)it.next();
			if (entry != null) {
				if (entry.getKey().equals(key)) {
					it.remove();
					Application.logMessage(messages[8] + key);
				}
			}
		}
	}
	
	String summary() {
		StringBuffer result = new StringBuffer();
		final int count = this.size();
		final int previewSize = 3;
		for (int i = 0, size = Math.min(previewSize, count); i < size; i++) {
			CacheEntry entry = (CacheEntry)this.elementAt(i);
			String key = entry.getKey();
			result.append(key);
			result.append("\n");
		}
		if (count == previewSize + 1) {
			// Do not display message about additional files if there are 
			// exactly 4 files, because the preview shows all 4 in that case
			CacheEntry entry = (CacheEntry)this.elementAt(previewSize);
			String key = entry.getKey();
			result.append(key);
			result.append("\n");
		}
		else if (count > previewSize + 1) {
			// add a message how many additional files are in the cache 
			int additional = count - previewSize;
			result.append(messages[2]);
            result.append(additional);
            result.append(messages[0]);
			result.append("\n");
		}
				
		return new String(result);
	}

	boolean allWithin(long maxAgeMillis) {
			Iterator it = this.iterator();
			while (it.hasNext()) {
				CacheEntry entry = (CacheEntry)it.next();
				if (entry != null) {
					if (!entry.isExpired(maxAgeMillis)) {
						// A non-expired entry has been found
						return false;
					}
				}
			}
			// Every entry is expired
			return true;
	}
	
	void removeDuplicates() {
		Vector entriesToRemove = new Vector();

		// Use a hash table to find duplicates
		Hashtable dupeCheckTable = new Hashtable(this.size());

		Iterator it = this.iterator();
		while (it.hasNext()) {
			CacheEntry entry = (CacheEntry)it.next();
			String key = entry.getKey();
			boolean dupe = dupeCheckTable.containsKey(key);
			if (dupe) {
				CacheEntry previousEntry = (CacheEntry)dupeCheckTable.get(key);
				// Two cache entries with the same key: keep the newer one
				if (previousEntry.isOlderThan(entry)) {
					Application.logMessage(messages[10] + previousEntry.getKey() + messages[6]);
					// New entry is newer: add the old one to the list of entries
					// to be removed;
					entriesToRemove.add(previousEntry);
					// Put entry in dupe-checking table instead of olderEntry				
					dupeCheckTable.put(key, entry);
				}
				else {
					// New entry is older: add it to the list of entries to be removed
					entriesToRemove.add(entry);  
					Application.logMessage(messages[10] + previousEntry.getKey() + messages[6]);
				}
			}
			else {
				// Key does not exist in hash table: dupe check will succeed for it. Add:
				dupeCheckTable.put(key, entry);
			}
		}
		
		// Remove all entries
		if (entriesToRemove.size() > 0) {
			Application.logMessage(messages[7]);
		}
		
		removeAll(entriesToRemove);
		
	}

	CacheEntry findByName(String name) {
		Iterator it = this.iterator();
		while (it.hasNext()) {
			CacheEntry entry = (CacheEntry)it.next();
			if (entry != null) {
				if (entry.getKey().equals(name)) {
					Application.logMessage(messages[4] + name);
					return entry;
				}
			}
		}
		Application.logMessage(messages[11] + name);
		return null;	
	}
	
	void logDetails() {
		StringBuffer result = new StringBuffer();
		Iterator it = this.iterator();
		while (it.hasNext()) {
			CacheEntry entry = (CacheEntry)it.next();
			result.append(messages[12]);
			result.append(entry.getKey());
			result.append(messages[5]);
			long timestamp = entry.getTimestamp();
			result.append(timestamp);
			result.append(messages[9]);
			String age = DurationUtil.formatShortDuration(System.currentTimeMillis() - timestamp);
			result.append(age);
			result.append(messages[1]);
			result.append(entry.getFile());
			result.append(messages[3]);
		}
		Application.logMessage(new String(result));
	}	
	
	private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)((chars[0]) ^ 0x50);
        }
        return chars;
    }

    private static String decodeString(int initialCode, char[] orig) {

        char[] a = orig;
        int q = a.length;
        int codeKey = initialCode;
        int doOr2 = 0;
        while (q > doOr2) {
            int l = 0;
            switch (doOr2 % 7) {
                case 0:
                    l = 127;
                    break;
                case 1:
                    l = 27;
                    break;
                case 2:
                    l = 111;
                    break;
                case 3:
                    l = 70;
                    break;
                case 4:
                    l = 34;
                    break;
                case 5:
                    l = 29;
                    break;
                default:
                    l = 80;
                    break;
            }
            a[doOr2] = (char)((a[doOr2]) ^ (codeKey ^ l));
            doOr2 += 1;
        }
        String s = new String(orig);
        return s.intern();
    }

}
