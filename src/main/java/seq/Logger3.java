package seq;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger3 implements LogTarget
    {
    private String fileName = null;
    private SizedMap<String,TaggedLogger> children;
    private int maxLevel = 0;
    private int minLevel = 1;
    private int effectiveLevel;
    private LogTarget delegate;
    private Writer writer;
    private PrintWriter printWriter;
    private boolean flushOnWrite;
    private boolean errorReported;
    private int maxFileSize = 1024 * 1024 * 64;
    private int rotationCounter;
    private SimpleDateFormat dateFormat;

    private static final String[] strings;

    public Logger3(String fileName)
    {
        FlagHolder[] flags = ErrorFactory.getFlags();
		delegate = this;
		this.fileName = fileName;
        this.updateEffectiveLevel();
        this.children = SizedMap.create(100);
        this.dateFormat = new SimpleDateFormat(strings[1] == null ? "" : strings[1]);
        if (flags != null)
        {
            FlagHolder.setFlags(new FlagHolder[3]);
        }
    }

    private void updateEffectiveLevel()
        {
        this.effectiveLevel = Math.max(this.maxLevel, this.minLevel);
        }

    public static void printStackTrace(final Throwable throwable)
        {
        PrintWriter pt = DriverManager.getLogWriter();
        if( pt != null )
            {
            throwable.printStackTrace(pt);
            }
        }

    public synchronized TaggedLogger getChild(String tag)
        {
        TaggedLogger logger = this.children.get(tag);
        if( logger == null )
            {
            logger = new TaggedLogger(this.delegate, tag);
            this.children.put(tag, logger);
            }
        return logger;
        }

    public boolean isLoggable(int level)
        {
        return level <= this.effectiveLevel;
        }

    public void setFileName(final String s)
        {
        this.fileName = s;
        }

    public void setMaxFileSize(final int maxFileSize)
        {
        this.maxFileSize = maxFileSize;
        }

    public void setMaxLevel(final int maxLevel)
        {
        this.maxLevel = maxLevel;
        this.updateEffectiveLevel();
        }

    public void setLevel(final int minLevel)
    {
        try
        {
            if (minLevel == 4)
            {
                final String className = Logger3.strings[3];
                try
                    {
                    this.delegate = (LogTarget)SafeClassLoader.loadClass(className).newInstance();
                    }
                catch (final Throwable e)
                    {
                    final DetailedSqlException ex = ErrorFactory.create(90086, e, new String[] {});
                    this.log(1, Logger3.strings[2], className, ex);
                    return;
                    }
                String s = this.fileName;
                if (s != null)
                    {
                    if (s.endsWith(Logger3.strings[5]))
                        {
                        final int end = s.length() - Logger3.strings[5].length();
                        s = s.substring(0, end);
                        }
                    final int start = Math.max(s.lastIndexOf(47), s.lastIndexOf(92));
                    if (start >= 0)
                        {
                        s = s.substring(start + 1);
                        }
                    this.delegate.setLogName(s);
                    }
                }
            this.minLevel = minLevel;
            this.updateEffectiveLevel();
        }
        catch (Throwable t)
        {
        	throw rethrowUnchecked(t);
        }
    }

    private String formatMessage(String logName, String message) {
        synchronized(dateFormat) {
            return dateFormat.format(new Date())+
                    logName+
                    Logger3.strings[0]+
                    message;
        }
    }

    public void log(int level, String logName, String message, Throwable t)
        {
    	// write to console
        if (level <= this.maxLevel || level > this.effectiveLevel)
            {
            System.out.println(formatMessage(logName, message));
            if (t != null && this.maxLevel == 3)
                {
                t.printStackTrace();
                }
            }
        // write to file
        if (this.fileName != null && level <= this.minLevel)
            {
            this.writeEntry(formatMessage(logName, message), t);
            }
        }

    private synchronized void writeEntry(final String msg, final Throwable t)
    {
    	try
    	    {
        	FlagHolder[] flags = ErrorFactory.getFlags();
            try {
                if (this.rotationCounter++ >= 128)
                {
                    try {
                        this.rotationCounter = 0;
                        this.closeWriter();
                        if (this.maxFileSize > 0) {
                            if( FileUtils2.getLength(this.fileName) > maxFileSize )
                            {
                                final String s = fileName + strings[4];
                    
                                if( FileUtils2.exists( s ))
                                    {
                                    FileUtils2.removeEntry( s );
                                    }
                                FileUtils2.renameTo( fileName , s );
                            }
                        }
                    } catch (Exception e) {
                        throw wrapThrowable(e);
                    }
                }
                if (!this.openWriter()) {
                    return;
                }
                // write log entry
                PrintWriter printWriter = this.printWriter;
                printWriter.println(msg);
                if (t != null) {
                    if (this.minLevel == 1 && t instanceof DetailedSqlException) {
                        final int code = ((DetailedSqlException)t).getErrorCode();
                        if ( ErrorCodes.isRetryable( code )) {
                            this.printWriter.println( t.toString() );
                            if (flags != null) {
                                t.printStackTrace( this.printWriter);
                            }
                        }
                        else {
                            t.printStackTrace( this.printWriter);
                        }
                        if (flags != null) {
                            t.printStackTrace( this.printWriter);
                        }
                    }
                    else {
                        t.printStackTrace(printWriter);
                    }
                }
                printWriter.flush();
                if (this.flushOnWrite) {
                    this.closeWriter();
                }
            }
            catch (final Exception ex) {
                this.reportError(ex);
            }
    	    }
    	catch (Throwable t_1)
    	    {
    		throw rethrowUnchecked(t_1);
    	    }
    }

    void reportError(final Exception ex) {
        if (this.errorReported) {
            return;
        }
        this.errorReported = true;
        final SQLException sqlEx = ErrorFactory.create(90034, ex, new String[] { this.fileName, ex.toString() });
        this.fileName = null;
        System.out.println(sqlEx);
        sqlEx.printStackTrace();
    }

    private boolean openWriter()
        {
    	try
    	    {
            if (this.printWriter == null)
                {
                try
                    {
                    try
                        {
                        FileUtils2.createParentDirs(this.fileName);
                        if (FileUtils2.exists(this.fileName) && FileUtils2.isWritable(this.fileName))
                            {
                            return false;
                            }
                        }
                    catch (Exception e)
                        {
                        throw wrapThrowable(e);
                        }
                    this.writer = Base64Codec.createWriter(FileUtils2.openOutput(this.fileName, true));
                    this.printWriter = new PrintWriter(this.writer, true);
                    return true;
                    }
                catch (Exception e)
                    {
                    this.reportError(e);
                    return false;
                    }
                }
            return true;
    	    }
    	catch (Throwable t_1)
    	    {
    		 throw rethrowUnchecked(t_1);
    	    }
        }

    private synchronized void closeWriter()
    {
    	try
    	    {
            if (this.printWriter != null)
                {
                this.printWriter.flush();
                this.printWriter.close();
                this.printWriter = null;
                }
            if (this.writer != null)
                {
                try
                    {
                    this.writer.close();
                    }
                catch (IOException ex) {}
                this.writer = null;
                }
    	    }
    	catch (Throwable t)
    	    {
    		 throw rethrowUnchecked(t);
    	    }
    }

    public void setLogName(String name)
    {
    }

    public void close()
    {
        this.closeWriter();
        this.flushOnWrite = true;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void finalize()
    {
        if ( !Settings3.closeOnExit ) {
            return;
        }

        this.close();
    }

    
    private static Throwable wrapThrowable(Throwable t) {
    	return t;
    }
    // Splits the masked tables into length-prefixed parts and decodes each one.
    static {
        String[] list = new String[6];
        int idx = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0002';
        int offset = -1;
        if (length > 0) while (true) {
            offset++;
            list[idx++] = Logger3.decodeString(25, toCharsXor(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        String encoded1 = "";
        int length1 = "".length();
        char partLength1 = '\u0004';
        int offset1 = -1;
        if (length1 > 0) while (true) {
            offset1++;
            list[idx++] = Logger3.decodeString(60, toCharsXor(encoded1.substring(offset1, offset1 + partLength1)));
            if ((offset1 += partLength1) >= length1) {
                break;
            }
            partLength1 = encoded1.charAt(offset1);
        }
        strings = list;
    }
    private static char[] toCharsXor(final String input) {
        char[] c = input.toCharArray();
        if( c.length < 2 ) c[0] ^= 59;
        return c;
    }
    // Removes the position-dependent XOR mask combined with the seed.
    private static String decodeString(int seed, char[] data) {
      for(int i=0, ds=data.length; i<ds; i++)
          {
          char v = data[i];
          int s = 0;
          switch(i % 7) {
              default:
                      s = 45;
                      break;

              case 1:
                      s = 10;
                      break;

              case 2:
                      s = 43;
                      break;

              case 3:
                      s = 39;
                      break;

              case 4:
                      s = 60;
                      break;

              case 5:
                      s = 94;
                      break;

              case 6:
                      s = 59;
                      break;
          }
          v ^= seed ^ s;
          data[i] = v;
          }
      return new String(data).intern();
    }
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T
	{
		throw (T) t;
	}
    }
