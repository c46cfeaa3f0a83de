/*
 * Reads a session file line by line. load checks capacity, opens the file, validates the first
 * line as a header and then dispatches every later line on its first token, closing the reader
 * whatever happens. Title, kind, limit, items, comments, dated entries and parsed sequence
 * features collect in this object's fields, and callers read them through the getters once load
 * returns. One record type spans several lines: its handler keeps reading the shared reader up to
 * an empty line, so the main loop resumes after the block. Message texts and record keywords come
 * from a table built in the static initializer.
 */
package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.DateFormatter;
import seq.utilities.SizeException;

/**
* Loads a session file and parses its header lines and the records that
* follow them.
*/

public class SessionLoader extends FileSizeCheck
   {
   private String title;
   protected Commentary commentary = new Commentary(this);
   protected Vector items = new Vector();
   private String kind;
   /**
    * Receives one feature per multi-line block, in file order, when the parser returns one.
    */
   protected FeatureList results = new FeatureList();
   /**
    * Maps an item title to its date, and a later line with the same title replaces the earlier
    * date.
    */
   private Hashtable dates = new Hashtable();
   private AlignmentStats context;
   private int limit;

   /**
    * Set by openReader, read by readLine and released by closeReader, so it is only usable inside
    * load.
    */
   private BufferedReader reader;
   private MessageCollector log = new MessageCollector();

   /**
   * Add a line of text to the log.  A null line is not logged; it is only
   * reported.
   */
   void logLine (String line)
      {
      if (line != null)
         log.addMessage (title, line);
      else
         Application.printLine (strings (14));
      }

   public MessageCollector getLog()
      {
      return log;
      }

   public SessionLoader (String directory, String file)
      {
      this.directory = directory;
      this.fileName = file;
      }

   public void load()
         throws FormatException3, SizeException, IOException
      {
      // The header check consumes the first line, so parse sees only records. The finally block
      // closes the reader even when a step throws, and that exception still propagates.
      try
         {
         checkCapacity();
         reader = openReader (directory, fileName);
         checkHeader();
         parse();
         }
      finally
         {
         closeReader();
         }
      }

   private BufferedReader openReader (String directory, String fileName)
         throws FileNotFoundException
      {
      File loadFile = new File (directory, fileName);
      // The file is opened with the charset named by a table entry. The inner catch retries with
      // the platform default only when that name is unsupported, and a missing file is rethrown
      // with its full path. The field is set here as well as returned.
      try
         {
         try
            {
            reader = new BufferedReader (new InputStreamReader (new
               FileInputStream (loadFile), strings (8)));
            }
         catch (UnsupportedEncodingException e)
            // Fall back to the platform's default charset.
            {
            reader = new BufferedReader (new InputStreamReader (new
               FileInputStream (loadFile)));
            }
         return reader;
         }
      catch (FileNotFoundException e)
         {
         throw new FileNotFoundException (strings(7) + loadFile.getPath());
         }
      }

   private void closeReader()
      {
      try
         {
         // Clearing the field makes a second call do nothing. A close failure is logged rather
         // than thrown, so it cannot replace an exception coming from load.
         if (reader != null)
            {
            reader.close();
            reader = null;
            }
         }
      catch (IOException e)
         {logLine (strings(17) + fileName + "");}
      }

   private void checkHeader()
         throws IOException, FormatException3
      {
      String line = readLine();
      // The header must contain one marker anywhere and a second marker at an index above zero, so
      // a line that starts with the second marker is rejected.
      if (line.indexOf (strings(11)) < 0
            || line.indexOf (strings(19)) <= 0)
         throw new FormatException3 (strings(9) + fileName + "");
      }

   private String readLine()
         throws IOException
      {
      try
         {return reader.readLine();}
      catch (IOException e)
         {throw new IOException (strings(5) + fileName + "");}
      }

   private void parse()
         throws IOException, FormatException3
      {
      String line;
      while ((line = readLine()) != null)
         {
         // The line is split on whitespace, and its first token picks the branch. A token that
         // matches no branch stops loading with a FormatException3.
         StringTokenizer st = new StringTokenizer (line);
         String type = st.nextToken();
         // nextToken with an empty delimiter set returns the rest of the line, and trim drops its
         // leading space, so the title keeps its inner spacing.
         if (type.equals (strings(15)))
            setTitle (st.nextToken ("").trim());

         else if (type.equals (strings (13)))
            setKind (st.nextToken());

         else if (type.equals (strings (0)))
            addItem (st.nextToken());

         else if (type.equals (strings (18)))
            {
            String text = st.nextToken();
            // Words are rejoined with single spaces, so runs of whitespace in the file collapse.
            while (st.hasMoreTokens())
               text = text + " " + st.nextToken();
            commentary.addComment (text);
            }

         else if (type.equals (strings (12)))
            {
            String temp = st.nextToken();
            // parseInt throws NumberFormatException on a non-numeric value, and nothing here
            // catches it. The local shadows the field and is stored through setLimit.
            int limit = Integer.parseInt (temp);
            setLimit (limit);
            }

         else if (type.equals (strings (4)))
            toXorChars (line);

         // Skip this type
         else if (type.equals (strings (2)))
            ;  // skip

         else if (type.equals (strings (6)))
            parseDate (line);

         else
            throw new FormatException3 (strings(1) + fileName +
               strings(10));
         }
      }

   public String getTitle()
      {return title;}

   public Hashtable getDates()
      {return dates;}

   protected void setTitle (String title)
      {this.title = title;}

   public String[] getItems()
      {
      // toArray fills this exactly sized array and returns it, so callers get a separate array
      // rather than the Vector.
      String[] arr = new String[items.size()];
      return (String[])items.toArray (arr);
      }

   protected void addItem (String item)
      {
      // While shutting down, one particular item is ignored.
      if (! (Application.isShuttingDown()
            && strings (16).equals (item)))
         items.add (item);
      }

   protected void setKind (String kind)
      {this.kind = kind;}

   public Commentary getCommentary()
      {return commentary;}

   protected void setLimit (int limit)
      {this.limit = limit;}

   /**
   * Read from reader until an empty line and process all lines thus obtained
   * into a single Sequence Feature.  Add the feature to this object's
   * FeatureList.
   */
   private void toXorChars (String startLine)
         throws IOException, FormatException3
      {
      // Collect lines one by one until an empty line is reached.
      Vector lines = new Vector();
      lines.add (startLine);
      String line;
      // Each line is added before it is tested, so the closing empty line is in the array too. A
      // start line, two data lines and the blank give four entries.
      do
         lines.add (line = readLine());
         while (! line.equals (""));
      String arr[] = new String [lines.size()];
      lines.copyInto (arr);
      addResult (arr);
      }

   protected void addResult (String lines[])
         throws FormatException3
      {
      // A table entry names the parser that turns the lines into one feature, and a null feature
      // is dropped.
      SequenceFeature feature = ObjectFactory.createParser (strings(3)).parse (lines);
      if (feature != null)
         results.add (feature);
      }

   public FeatureList getResults()
      {return results;}

   protected void parseDate (String startLine)
      {
      StringTokenizer st = new StringTokenizer (startLine, " ");
      // Skips the record type token. The next token names the item, and the rest of the line,
      // trimmed, is the date text.
      st.nextToken();
      String itemTitle = st.nextToken();
      String dateText = st.nextToken ("").trim();
      Date date = DateFormatter.parse (dateText);
      dates.put (itemTitle, date);
      }

   // Number of work units implemented by this class.
   @Override
   protected int getWorkUnits()
      {return 3;}

   /**
   * Stores the alignment statistics used as the context of this load.
   */
   protected void setContext (AlignmentStats data)
      {context = data;}

   protected AlignmentStats getContext()
      {return context;}

  private static final String strings [];

  static
    {
    // Two unpack calls fill the twenty entries. The second starts at the count returned by the
    // first and has its own first length and key.
    String[] decoded = new String [20];
    int count = unpack ("", (char) 17, 80, decoded, 0);
    unpack ("", (char) 11, 120, decoded, count);
    strings = decoded;
    }

  private static String strings (int index)
    {return strings [index];}

    /**
    * Splits a packed source into length-prefixed segments, decodes each one
    * with the key and stores them from position count on.  Returns the next
    * free position.
    */
    private static int unpack (String source, char firstLength, int key,
          String[] target, int count)
       {
       int length = source.length();
       char segment = firstLength;
       int pos = -1;
       if (length > 0) do
          {
          // With a first length of 3, the first segment covers positions 0 to 2. Position 3 holds
          // the next length n, and the next segment covers 4 to 3+n.
          pos++;
          target [count++] = decode (key,
             prepareKey (source.substring (pos, pos + segment)));
          pos += segment;
          if (pos < length)
             segment = source.charAt (pos);
          }
       while (pos < length);
       return count;
       }

    private static char[] prepareKey (String s) 
       {
       char[] result = s.toCharArray();
       // Only one-char segments are altered, with their char flipped by a fixed mask.
       if (result.length < 2)
          result [0] ^= 0x23;
       return result;
       }  
       
    private static String decode (int key, char[] data)
       {
       char[] shift = new char[] {0x67, 0x13, 0x7f, 0x7a, 0x76, 0x5a, 0x23}; 
       // The key is combined with a table entry chosen by index modulo the table length, and the
       // result is interned so that equal texts share one String.
       for (int i = 0; i < data.length; i++)
          data[i] = (char) (data[i] ^ (key ^ shift[i % shift.length]));
       return new String (data).intern();
       }
   }
