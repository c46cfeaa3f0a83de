package seq;

import java.io.File;
import java.io.IOException;

/**
 * Stores the archiver options and settings.
 */
public class ArchiveOptions {
    private boolean archive, cache, text = !archive, skipHidden, strict, enabled = true, overwrite, quiet, dryRun, checksum = true, recursive = true;
    private File uriFile, backupFile, logFile;
    private String namePattern, encoding;
    private File saveFile;
    private String[] excludes;
    private int depth = 0, bufferKB = 500;
    private String template = strings[3];

    private static final String[] strings;

	// Decodes the two packed string tables, one length-prefixed chunk at a time.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0015';
		int index = -1;
		int key = 45;
		boolean secondTable = false;
		if (length > 0) while (true) {
			index++;
			decoded[count++] = decodeString(key, xorChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) < length) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondTable) {
				break;
			}
			secondTable = true;
			packed = "";
			length = "".length();
			chunkLength = '\u0002';
			index = -1;
			key = 13;
		}
		strings = decoded;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getBufferSize() {
		return bufferKB;
	}

	public void setBufferSize(int bufferKB){
		this.bufferKB = bufferKB;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void applyPreset(int setting) throws IOException{
		switch (setting){
		case 18: template = strings[1]; break;
		case 17: template = strings[3]; break;
		case 11: template = strings[2]; break;
		default: throw(new IOException(strings[0]+setting));
		}
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isQuiet() {
		return quiet;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public boolean isDryRun() {
		return dryRun;
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public String[] getExcludes() {
		return excludes;
	}

	public void setExcludes(String[] excludes) {
		this.excludes = excludes;
	}

	public boolean isArchive() {
		return archive;
	}

	public File getInputFile() {
		return uriFile;
	}

	public void setInputFile(File inputFile) {
		this.uriFile = inputFile;
	}

	public File getOutputFile() {
		return saveFile;
	}

	public void setOutputFile(File outputFile) {
		this.saveFile = outputFile;
	}

	public File getBackupFile() {
		return backupFile;
	}

	public void setBackupFile(File backupFile) {
		this.backupFile = backupFile;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
		if (archive){
			cache = false;
			text = false;
		}
	}

	public void setTextMode(boolean textMode){
		text = textMode;
		if (textMode){
			archive = false;
			cache = false;
		}
	}

	public boolean isText(){
		return(text);
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String namePattern) {
		this.namePattern = namePattern;
	}

	public boolean isChecksum() {
		return checksum;
	}

	public void setChecksum(boolean checksum) {
		this.checksum = checksum;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isSkipHidden() {
		return skipHidden;
	}

	public void setSkipHidden(boolean skipHidden) {
		this.skipHidden = skipHidden;
	}

	public File getLogFile() {
		return logFile;
	}

	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 6;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 6;
					break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
