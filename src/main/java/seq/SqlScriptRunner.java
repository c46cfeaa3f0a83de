/*
 * Command-line driver that reads options, finds matching entries through SequenceFinder and
 * handles each one. An entry is handed to a registered processor when its file is locked.
 * Otherwise it is checked for readability or created. The option words and messages come from the
 * keywords table, which is filled once when the class is initialised, before parseArgs or runOn
 * can run.
 */
package seq;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public class SqlScriptRunner extends Command {
    private static final String[] keywords;

    static {
        // Each block is a series of segments. The first segment has a fixed length: 8 for the
        // first block and 5 for the second. Every later segment is preceded by one char giving its
        // length. At most eight segments fit in total.
        final String[] decoded = new String[8];
        int count = 0;
        // each block holds length-prefixed segments; the length of the first segment is fixed
        final String firstBlock = "";
        final int firstLength = firstBlock.length();
        int segmentLength = 8;
        int pos = -1;
        if (firstLength > 0) while (true) {
            // Trace for the first block: pos goes from -1 to 0 and chars 0 to 7 are read. pos then
            // becomes 8, and the char at 8 gives the next length. The next pass increments pos to
            // 9, skipping that length char.
            ++pos;
            decoded[count++] = decodeString(126, prepareChars(firstBlock.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= firstLength)
                break;
            segmentLength = firstBlock.charAt(pos);
        }
        final String secondBlock = "";
        final int secondLength = secondBlock.length();
        segmentLength = 5;
        pos = -1;
        if (secondLength > 0) while (true) {
            ++pos;
            decoded[count++] = decodeString(114, prepareChars(secondBlock.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= secondLength)
                break;
            segmentLength = secondBlock.charAt(pos);
        }
        keywords = decoded;
    }

    public static void main(String... args) throws SQLException {
        new SqlScriptRunner().parseArgs(args);
    }

    @Override
    public void parseArgs(final String... args) throws SQLException{
        String filename = "";
        String dir = null;
        boolean isTest = false;
        // Each value option must be followed by its value, because args[++i] consumes the next
        // argument.
        for(int i=0; args!=null && i < args.length; ++i) {
            final String arg = args[i];
            if(arg.equals(keywords[7]))
                filename=args[++i];
            else if(arg.equals(keywords[2]))
                dir = args[++i];
            else if(arg.equals(keywords[1]))
                isTest=true;
            else if(arg.equals(keywords[6])||arg.equals(keywords[3])) {
                // The finish options end handling at once, without processing any entries.
                finish();
                return;
            } else parseArgs(arg);
        }
        processAll(filename, dir, isTest);
    }

    public static void runOn(String filename, String dir,
            boolean isTest) throws SQLException{
        final SqlScriptRunner scriptRunner = new SqlScriptRunner();
        scriptRunner.processAll(filename, dir, isTest);
    }
    private void processAll(final String filename, final String dir,
            final boolean isTest) throws SQLException{
        // Entries are handled by a fresh runner, not by this instance.
        final SqlScriptRunner scriptRunner=new SqlScriptRunner();
        final ArrayList entries = SequenceFinder.find(filename, dir, true);
        // When nothing is found and this is not a test, the filename and dir are handled together
        // as one pair.
        if(entries.size()==0&&!isTest) {
            processPair(filename, dir);
        } else {
            for(Iterator it=entries.iterator();it.hasNext();){
                final String entry = (String) it.next();
                try {
                    scriptRunner.processEntry(entry, isTest);
                    if(!isTest) {
                        out.println(keywords[4]+entry);
                    }
                } catch (SQLException e) {
                    // wrapException returns the same exception, so the first failing entry stops
                    // the loop and escapes unchanged.
                    throw wrapException(e);
                }
            }
        }
    }
    private void processEntry(final String filename, final boolean isTest)
            throws SQLException{
        // A locked file is handed to the processor registered for it, and no further checks are
        // made.
        if(FileUtils2.isLocked(filename)){
            ProcessorRegistry.lookup(filename).
                execute(filename, isTest);
            return;
        }
        // The null checks keep endsWith from failing when a suffix keyword was not filled in. Test
        // runs and files with either suffix are only checked for readability, and that result is
        // discarded. All other files are created.
        if(isTest||(keywords[0]!=null&&filename.endsWith(keywords[0]))||(keywords[5]!=null&&filename.endsWith(keywords[5]))){
            FileUtils2.isReadable(filename);
        }else{
            FileUtils2.createEntry(filename);
        }
    }
    private static SQLException wrapException(SQLException e){
        return e;
    }

    private static String decodeString(int key, char[] encoded) {
        for(int idx=0, n=encoded.length;idx<n;++idx) {
            encoded[idx] ^= key ^ (idx % 7 == 0 ? 20
                : (idx % 7 == 1 ? 116
                : (idx % 7 == 2 ? 2
                : (idx % 7 == 3 ? 39
                : (idx % 7 == 4 ? 114
                : (idx % 7 == 5 ? 36
                : 45))))));
        }
        return (new String(encoded)).intern();
    }
    private static char[] prepareChars(String k) {
        char[] ret = k.toCharArray();
        // A one-char input has that char XORed with 45 before the shared XOR pass.
        if(ret.length < 2) {
            ret[0] ^= 45;
        }
        return ret;
    }
}
