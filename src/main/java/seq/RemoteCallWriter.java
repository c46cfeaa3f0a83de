package seq;

import java.io.IOException;

/////////////////////////////////////////////////////////////////////////////
////////////////////////////// RemoteCallWriter /////////////////////////////
/////////////////////////////////////////////////////////////////////////////

/**
 * Writes session changes, tags, calls and values as lines of text to the
 * output
 */

public class RemoteCallWriter extends BaseWriter {
    
    ///////////////////////////////////////////////////////////////////////////
    //                           Instance Variables                           //
    ///////////////////////////////////////////////////////////////////////////

    CallBuffer buffer;

    ///////////////////////////////////////////////////////////////////////////
    //                                Constants                               //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Decoded string table
     */

    private static final String[] stringTable = decodeStrings();

    /**
     * Line separator
     */

    public static final byte[] lineSeparator =
        (stringTable[4] == null ? "\n" : System.getProperty(stringTable[4], "\n")).getBytes();

    /**
     * Marks a call without arguments
     */

    static final byte[] noArgsMarker = stringTable[9] == null ? null : stringTable[9].getBytes();

    /**
     * Starts a call line
     */

    static final byte[] callHeaderMarker = stringTable[3] == null ? null : stringTable[3].getBytes();

    /**
     * Follows the call name
     */

    static final byte[] argsSeparator = stringTable[2] == null ? null : stringTable[2].getBytes();

    /**
     * Empty trailer written after the call arguments
     */

    static final byte[] emptyBytes = "".getBytes();

    /**
     * Starts a request line
     */

    static final byte[] batchHeaderMarker = stringTable[7] == null ? null : stringTable[7].getBytes();

    /**
     * Follows the request name
     */

    static final byte[] batchSeparator = stringTable[8] == null ? null : stringTable[8].getBytes();

    /**
     * Starts a value line
     */

    static final byte[] valueCallMarker = stringTable[0] == null ? null : stringTable[0].getBytes();

    /**
     * Follows the value name
     */

    static final byte[] valueSeparator = stringTable[10] == null ? null : stringTable[10].getBytes();

    /**
     * Precedes the session id
     */

    static final byte[] sessionMarker = stringTable[5] == null ? null : stringTable[5].getBytes();

    /**
     * Follows the session id
     */

    static final byte[] sessionEnd = stringTable[6] == null ? null : stringTable[6].getBytes();

    /**
     * Starts a tag line
     */

    static final byte[] schemaMarker = stringTable[1] == null ? null : stringTable[1].getBytes();

    ///////////////////////////////////////////////////////////////////////////
    //                               Constructors                              //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Default constructor
     */

    RemoteCallWriter() {}

    /**
     * Creates a new writer; all arguments are passed to the base writer.
     *
     * @param  c         A configuration object
     * @param  n         Passed to the base writer
     * @throws AppException2 If the base writer cannot be set up
     */

    public RemoteCallWriter(AppConfig c, String n, boolean h, boolean e, 
                            boolean i) throws AppException2 {
        super(c,n,h,e,i);
    }

    ///////////////////////////////////////////////////////////////////////////
    //                              Public Methods                             //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Initializes output buffer
     */

    protected void initBuffer() {
        buffer = new CallBuffer();
    }

    /**
     * Nothing is pending in this writer
     *
     * @throws IOException
     *                  If an I/O error has occurred.
     */
     
    protected void flushPending() throws IOException {
        // No action!
    }

    /**
     * Writes session marker and tag to the buffer when they change
     *
     * @param  c        Call context
     * @throws IOException 
     *                  If an I/O error has occurred.
     */

    protected void writeHeader(CallContext c) throws IOException {

        // Nothing to write without a context

        if (c == null) return;

        // If there's been a change of session context...

        if (c != lastContext) {

            // Write session tag
            
            buffer.write(sessionMarker);
            buffer.writeId(c.getId());
            buffer.write(sessionEnd);

            // Reset context
      
            lastContext = c;

        } // endif

            
        // If there's been a change of tag...

        if (currentTag != c.tag) {

            // Write the tag

            writeNameTag(currentTag);

            // Remember it for this context
      
            c.tag = currentTag;

        } // endIf
    }

    /**
     * Writes a tag line to the buffer
     *
     * @param t         Tag to write
     */

    private void writeNameTag(SequenceTag t) {
        buffer.write(schemaMarker);
        buffer.writeText(t.text);
        buffer.write(lineSeparator);
    }

    /**
     * Writes a named entry to the output stream.
     *
     * @param  c     Call context
     * @param  name  Name to write
     * @throws IOException
     *                  If an I/O error has occurred.
     */

    public void writeNamedCall(CallContext c, String name) 
        throws IOException, AppException2 {

        // Set current tag from the context

        currentTag = c.target;
        
        // Set state to "writing"

        writing = true;

        // Reset buffer

        buffer.reset();

        // Write session and tag header

        writeHeader(c);

        // Write name
              
        buffer.writeText(name);
        buffer.write(lineSeparator);

        // Flush to output

        out.write(buffer.getData(),0,buffer.getLength());
        bytesWritten += buffer.getLength();

        // Set "released" indicator
      
        released = true;

        // Unset writing status

        writing = false;

        if (closePending) {

            // Finish if that was requested meanwhile

            finish();
        }        
    }

    /**
     * Writes command arguments as a runtime call
     *
     * @param  c         Call context
     * @param  cmd       Command instance identifying target
     * @param  args      Call arguments
     * @throws IOException 
     *                  If an I/O error has occurred.
     * @throws AppException2 On a writer error
     */
    
    protected void writeCallArgs(CallContext c, Command3 cmd, Object[] args) 
        throws AppException2, IOException {

        // Set state to "writing"

        writing = true;

        // Reset buffer

        buffer.reset();

        // Select buffer mode

        buffer.setMode(0);

        // Write session and tag header

        writeHeader(c);
              
        // Write method indicator

        buffer.write(callHeaderMarker);
        buffer.writeText(cmd.getName().name);
        buffer.write(argsSeparator);
        
        // Write arguments
      
        buffer.writeArgs(args, cmd);

        buffer.write(emptyBytes);
        buffer.write(lineSeparator);

        // Flush to output

        out.write(buffer.getData(),0,buffer.getLength());
        BaseWriter.getActions();

        bytesWritten += buffer.getLength();
        released = c.isComplete();
      
        // Unset writing status

        writing = false;

        if (closePending) {

            // Finish if that was requested meanwhile

            finish();
        }        

        if (MenuAction.getActions() == null) BaseWriter.setActions(new MenuAction[1]);        
    }

    /**
     * Writes the command's tag if it changed
     *
     * @param cmd        Command
     * @throws IOException 
     *                  If an I/O error has occurred.
     */

    protected void writeMethodHeader(Command3 cmd) throws AppException2, IOException {

        if (cmd.isCurrent(lastContext)) return;

        // Nothing to do if the tag is unchanged

        if (currentTag == lastContext.tag) return;
      
        // Reset buffer

        buffer.reset();

        // Write new tag
          
        writeNameTag(cmd.getName().tag);
        out.write(buffer.getData(), 0, buffer.getLength());
      
        // Copy tag for later comparison

        lastContext.tag = currentTag;

    }

    /**
     * Writes a command call method invocation
     *
     * @param  c     Call context
     * @param  cmd   Command
     * @param  args  Arguments to method invocation
     * @throws IOException
     *                  If an I/O error has occurred.
     * @throws AppException2 On a writer error
     */

    public void writeCall(CallContext c, Command3 cmd, Object[] args) 
        throws AppException2, IOException {

        // Set current tag
      
        currentTag = cmd.getName().tag;

        // Write the call

        writeCallArgs(c, cmd, args);
    }

    /**
     * Writes a request line for a command
     *
     * @param  c     Call context
     * @param  cmd   Command
     * @param  args  Arguments to method invocation
     * @throws IOException
     *                  If an I/O error has occurred.
     * @throws AppException2 On a writer error
     */

    public void writeRequest(CallContext c, Command3 cmd, Object[] args) 
        throws AppException2, IOException {

        // Set current tag

        currentTag = cmd.getName().tag;

        // Set state to "writing"

        writing = true;

        // Reset buffer

        buffer.reset();

        // Select buffer mode

        buffer.setMode(1);

        // Write session and tag header

        writeHeader(c);
              
        // Write method indicator

        buffer.write(batchHeaderMarker);
        MenuAction[] actions = BaseWriter.getActions();
        buffer.writeText(cmd.getName().name);
        buffer.write(batchSeparator);

        buffer.writeCall
            (cmd.getOwner(), cmd.getName(), args, cmd.primaryKey, cmd.getMode());

        buffer.write(lineSeparator);
              
        // Flush to output

        out.write(buffer.getData(),0,buffer.getLength());

        bytesWritten += buffer.getLength();
        released = c.isComplete();
      
        // Unset writing status

        writing = false;

        if (closePending) {

            // Finish if that was requested meanwhile

            finish();
        }        

        if (actions != null) MenuAction.setActions(new MenuAction[5]);
    }

    /**
     * Writes a value line for an event
     *
     * @param  c     Call context
     * @param  e     The event being written
     * @throws IOException
     *                  If an I/O error has occurred.
     * @throws AppException2 On a writer error
     */

    public void writeValueCall(CallContext c, Event e) 
        throws AppException2, IOException {
      
        // Set current tag


        currentTag = e.getSpec().tag;

        // Set state to "writing"

        writing = true;

        // Reset buffer

        buffer.reset();

        // Write session and tag header

        writeHeader(c);
              
        // Write value header

        buffer.write(valueCallMarker);
        buffer.writeText(e.getSpec().name);
        buffer.write(valueSeparator);
        
        // Write value

        buffer.writeText(e.getValue());
        buffer.write(lineSeparator);
              
        // Flush to output

        out.write(buffer.getData(),0,buffer.getLength());

        bytesWritten += buffer.getLength();
        released = true;
              
        // Unset writing status

        writing = false;

        if (closePending) {

            // Finish if that was requested meanwhile

            finish();
        }        
    }

    /**
     * Writes a call to a method that is not parameterized
     *
     * @param  c     Call context
     * @throws IOException
     *                  If an I/O error has occurred.
     * @throws AppException2 On a writer error
     */

    public void writeNoArgCall(CallContext c) throws AppException2, IOException {

        // Set state to "writing"

        writing = true;
      
        // Reset buffer
      
        buffer.reset();
      
        // Refresh session info if necessary

        writeHeader(c);
              
        // Flag the absence of arguments

        buffer.write(noArgsMarker);
        buffer.write(lineSeparator);

        // Flush to output

        out.write(buffer.getData(),0,buffer.getLength());
      
        // Indicate number of bytes flushed to output
      
        bytesWritten += buffer.getLength();
        released = true;
      
        // Unset writing status
      
        writing = false;
      
        if (closePending || depth == 0) {
      
            // Finish if requested or at depth zero
        
            finish();        
        }        
    }

    ///////////////////////////////////////////////////////////////////////////
    //                             Protected Methods                           //
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Finalizer
     */
    
    protected void finalize() {
        finish();
    }

    /**
     * Decodes the two packed string blocks into the string table
     */

    private static String[] decodeStrings() {
        String[] table = new String[11];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunk = '\u000f';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            table[count++] = xorDecode(112, toPaddedChars(data.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        data = "";
        length = "".length();
        chunk = '\u0006';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            table[count++] = xorDecode(7, toPaddedChars(data.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = data.charAt(pos);
        }
        return table;
    }

    private static char[] toPaddedChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        } // end of if
        return chars;
    }

    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0, datalen = chars.length; i < datalen; ++i) {
            chars[i] ^= key ^ ((i % 7) == 0 ? 7 : ((i % 7) == 1 ? 94 : ((i % 7) == 2 ? 120 : ((i % 7) == 3 ? 49 : ((i % 7) == 4 ? 43 : ((i % 7) == 5 ? 11 : 94))))));
        }
        return new String(chars).intern();
    }
 }
