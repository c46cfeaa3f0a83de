/*
 * Single loaded instance that wraps a native library giving total physical memory and one to three
 * hardware checksums. The static initializer first fills the string table, then builds the
 * instance, whose constructor reads that table to find the library under the application folder,
 * check its size and load it. Failure there is only logged, so construction never throws. Every
 * public query calls ensureLoaded first and then the native method.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

public class CidReaderWin
{
    private boolean loaded = false;
    /**
     * Assigned once, at the end of the static initializer; getInstance returns it and never
     * creates one.
     */
    private static CidReaderWin instance;
    private static String basePath;
    /**
     * Lookup table read by fixed index in the constructor and methods, so the order in which
     * entries are filled decides which text each index means.
     */
    private static final String[] strings;
    static {
        String[] loadedStrings = new String[11];
        int index = 0;
        String source = "";
        int sourceLen = "".length();
        setBasePath("");
        char chunkLength = '"';
        int pos = -1;
        // Each chunk is preceded by a char that gives its length. The first block is read with key
        // 57, and when it ends the loop switches to a second source with key 91 and pass 0, which
        // exits the outer loop at that source's end.
        if (sourceLen > 0) outer:
        while (true) {
            int key = 57;
            ++pos;
            String chunk = source.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String current = decodeString(key, xorChars(chunk));
                switch (pass) {
                case 0: {
                    loadedStrings[index++] = current;
                    pos += chunkLength;
                    if (pos < sourceLen) {
                        chunkLength = source.charAt(pos);
                        break;
                    }
                    break outer;
                }
                default: {
                    loadedStrings[index++] = current;
                    pos += chunkLength;
                    if (pos < sourceLen) {
                        chunkLength = source.charAt(pos);
                        continue outer;
                    }
                    source = "";
                    sourceLen = "".length();
                    chunkLength = ',';
                    pos = -1;
                    break;
                }
                }
                // second block of encoded strings uses another key
                key = 91;
                ++pos;
                chunk = source.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        strings = loadedStrings;
        // Must come after strings is assigned, because the constructor reads entries from it.
        instance = new CidReaderWin();
    }
    
    private CidReaderWin()
    {
        long expectedSize;
        String fileName;
        // The platform check picks both the library file name and the size that file must have.
        if (Platform.isSpecialDescriptor()) {
            fileName = strings[3];
            expectedSize = 4186422004L;
        } else {
            fileName = strings[5];
            expectedSize = 4209223000L;
        }
        String libraryPath = FileUtils.toDirectoryPath(FileUtils.getApplicationFolder()) + strings[4] + File.separator;
        String absolutePathAndFileName = libraryPath + fileName;
		try {
		    final File libraryFile = new File(absolutePathAndFileName);
		    long fileSize = FileUtils.getLength(libraryFile);
		    // refuse to load a library whose size is not the expected one
		    if (fileSize != 333L + expectedSize + 2) {
		        throw new RuntimeException(strings[8] + fileSize);
		    }
		    System.load(absolutePathAndFileName);
		    // Set only when System.load returns normally, so a failed size check or load leaves
		    // every query throwing IOException.
		    loaded = true;
		} catch (final Throwable t) {
		    // Catching Throwable keeps a missing or bad library from failing class initialization;
		    // the instance still exists but is unusable.
		    Application.logException(strings[0] + absolutePathAndFileName, t);
		}
	}

	public static CidReaderWin getInstance() {
		return (instance);
	}

	private native byte[] calcCpuHdMemSum1(String pathPrefix, int sampleSeed);

	private native byte[] calcCpuHdMemSum2(String fileName);

	private native long totalPhysicalMemoryKBNative();

	public long getTotalPhysicalMemoryKB()
		throws IOException
	{
		ensureLoaded();				
		long totalKB;
		totalKB = totalPhysicalMemoryKBNative();
		return totalKB;
	}

	/**
	 * On the old-version path one sum from calcCpuHdMemSum2 is returned. Otherwise the same path
	 * is queried with seeds 0, 1 and 2 in turn: a placeholder for seed 0 is an error, and a
	 * placeholder for a later seed stops the sequence. The vector therefore holds one to three
	 * sums, with no gaps.
	 */
	public Vector<byte[]> getCpuHdMemSums()
		throws IOException
	{
		Vector<byte[]> sums = new Vector<byte[]>(3);
		byte[] sum;
		ensureLoaded();
		final String pathPrefix = strings[10];
		if (Platform.isOldVersion()) {
		    sum = calcCpuHdMemSum2(pathPrefix + strings[1]);
		    sums.add(sum);
		} else {
		    sum = calcCpuHdMemSum1(pathPrefix + strings[7], 0);
	        if (isPlaceholder(sum)) {
	            throw new IOException(strings[9]);
	        }
	        sums.add(sum);
	        sum = calcCpuHdMemSum1(pathPrefix + strings[7], 1);
	        if (!isPlaceholder(sum)) {
	            sums.add(sum);
	            sum = calcCpuHdMemSum1(pathPrefix + strings[7], 2);
	            if (!isPlaceholder(sum)) {
	                sums.add(sum);
	            }
	        }		    
		}
		return sums;
	}
	
	/**
	 * Turns the bytes into text with the platform default charset before comparing them with the
	 * table entry.
	 */
	private boolean isPlaceholder(byte[] sum) {
	    String s = new String(sum);
	    return strings[2].equals(s);
	}
	
	private void ensureLoaded()
	    throws IOException
	{
	    if (!loaded) {
	        throw new IOException(strings[6]);
	    }
	}

	public static void setBasePath(final String basePath) {
		CidReaderWin.basePath = basePath;
	}

	public static String getBasePath() {
		return (basePath);
	}

    /**
     * Returns the same array it builds; only a one-char input is changed, and longer input passes
     * through as is.
     */
    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    /**
     * XORs each char in place with the key combined with one of seven constants, chosen by
     * position modulo 7, then interns the result.
     */
    private static String decodeString(int key, char[] chars)
    {
        int len = chars.length;
        char[] c = chars;
        for (int i = 0; i < len; ++i) {
            switch (i % 7) {
            case 0: {
                c[i] ^= (char)(key ^ 0x14);
                break;
            }
            case 1: {
                c[i] ^= (char)(key ^ 0x5B);
                break;
            }
            case 2: {
                c[i] ^= (char)(key ^ 0x35);
                break;
            }
            case 3: {
                c[i] ^= (char)(key ^ 0x42);
                break;
            }
            case 4: {
                c[i] ^= (char)(key ^ 0x30);
                break;
            }
            case 5: {
                c[i] ^= (char)(key ^ 0x29);
                break;
            }
            default: {
                c[i] ^= (char)(key ^ 0x38);
                break;
            }
            }
        }
        return new String(c).intern();
    }
}
