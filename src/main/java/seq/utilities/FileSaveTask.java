/*
 * Base for tasks that write a range to a file. Subclasses supply the path, the name and the
 * content through the abstract methods. saveToFile opens a SafeFileWriter and calls writeTo; on
 * success it records the current lastStart and lastEnd as the saved range. A range staged in
 * pendingStart and pendingEnd becomes the current range only when applyPending runs. The message
 * strings used for errors are built once when the class loads.
 */
package seq.utilities;

import java.io.IOException;

import seq.app.Application;

public abstract class FileSaveTask {
	/**
	 * -333 marks an unset range end; hasEnd compares lastEnd against it, so isComplete stays false
	 * until a real end is set.
	 */
	int lastStart = -333;
	int lastEnd = -333 ;
	int savedStart, savedEnd;
	int pendingStart, pendingEnd;
	boolean ready, finished = false ;
	
	
	public FileSaveTask() {
	}
	

	/**
	 * Copies the staged range into lastEnd and then lastStart, which saveToFile later records as
	 * the saved range.
	 */
	public void applyPending() {
		 setLastEnd(pendingEnd) ;
		 setLastStart(pendingStart) ;
	 }
	
	abstract void prepare() ;
	
	
	/**
	 * @return Returns the ready.
	 */
	public boolean isReady() {
		return ready;
	}
	/**
	 * @return Returns the finished.
	 */
	public boolean isFinished() {
		return finished;
	}
	
	public boolean hasEnd() {
		return (lastEnd != -333) ;
	}
	
	public void saveToFile() {
		SafeFileWriter w = null ;
		try {
			w = new SafeFileWriter(getFilePath(),getFileName()) ;
			writeTo(w) ;
			// The saved range is updated only when writeTo returns without throwing, so a failed
			// write keeps the previous saved range.
			savedStart = lastStart ;
			savedEnd = lastEnd ;
		} catch (IOException er) {	
			String title = MESSAGES[1] ;
			String message = MESSAGES[3] + getFileName() + MESSAGES[0] ;
			Application.showError(message, title);
			Application.printLine(message) ;
         er.printStackTrace(Application.getErrorStream());
      }
		finally {
			// w stays null when the SafeFileWriter constructor threw, so close is skipped then; a
			// failure to close is only printed, not shown to the user.
			if (w != null)
				try {
					w.close();
				} catch (IOException e) {
					Application.printLine(MESSAGES[2]);
				} 
		}
	}
	
	abstract String getFilePath() ;
	
	abstract String getFileName() ;
	
	abstract void writeTo(SafeFileWriter w) throws IOException ;


	/**
	 * @return Returns the lastStart.
	 */
	public int getLastStart() {
		return lastStart;
	}
	/**
	 * @param lastStart The lastStart to set.
	 */
	public void setLastStart(int lastStart) {
		this.lastStart = lastStart;
	}
	/**
	 * @return Returns the lastEnd.
	 */
	public int getLastEnd() {
		return lastEnd;
	}
	/**
	 * @param lastEnd The lastEnd to set.
	 */
	public void setLastEnd(int lastEnd) {
		this.lastEnd = lastEnd;
	}
	
	public boolean isComplete() {
		return isReady() && isFinished() && hasEnd() ;
	}
	
		private static final String[] MESSAGES ;
		
		// Decodes the message table chunk by chunk
		static{
			String[] decoded = new String[4] ;
			int size = 0 ;
			String str = "" ;
			int length = "".length() ;
			int chunkLength = 0x45 ;
			int begin = -1 ;
			if (length > 0) decoding: while(true) {
				int seed = 0x4 ;
				begin++ ;
				String sub = str.substring(begin, begin + chunkLength) ;
				int phase = -1 ;
				while(true) {
					String out = decodeString(seed, toXorChars(sub)) ;
					
					switch(phase) {
						case 0 :
							decoded[size++] = out ;
							if ((begin += chunkLength) < length) {
								chunkLength = str.charAt(begin) ;
								break ;
							}
							break decoding ;
						default :
							decoded[size++] = out ;
							if ((begin += chunkLength) < length) {
								chunkLength = str.charAt(begin) ;
								continue decoding ;
							}
							str = "" ;
							length = "".length() ;
							chunkLength = 0x39 ;
							begin = -1 ;
							break ;
					}
					
					seed = 0x28 ;
					begin++ ;
					sub = str.substring(begin, begin + chunkLength) ;
					phase = 0 ;
				}
			}
			MESSAGES = decoded ;
		}

/**
 * Only a one-character input has its char flipped with 0x1e; longer input passes through
 * unchanged.
 */
private static char[] toXorChars(String str) {
	char[] chars = str.toCharArray();
	if (chars.length < 2) {
		chars[0] ^= 0x1e;
	}
	return chars;
}

/**
 * Each char is XORed with the seed and one of seven constants chosen by position mod 7, so
 * position 8 uses the same constant as position 1; the result is interned.
 */
private static String decodeString(int seed, char[] str) {
	int len = str.length;
	for (int i = 0; i < len; ++i) {
		switch (i % 7) {
			case 0:
					str[i] ^= seed ^ 0x1f;
				break;
			case 1:
					str[i] ^= seed ^ 0x69;
				break;
			case 2:
					str[i] ^= seed ^ 0x1e;
				break;
			case 3:
					str[i] ^= seed ^ 0x5a;
				break;
			case 4:
					str[i] ^= seed ^ 0x72;
				break;
			case 5:
					str[i] ^= seed ^ 0x05;
				break;
			default:
					str[i] ^= seed ^ 0x1e;
				break;
		}
	}
	return new String(str).intern();
}
}
