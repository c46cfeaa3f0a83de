/*
 * Loads a saved session from a database connection into the inherited session state. load checks
 * capacity, opens the connection and wraps any SQLException in an IOException. The metadata row is
 * read first: its version is checked, then title, kind, limit, optional context and timeout are
 * applied. After that come the stored settings, the selected alignment's first record list and the
 * linked entries. One Statement serves every query and is closed when the load ends. The messages
 * and column names come from a string table filled when the class is loaded.
 */
package seq;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.DataFormatException;

import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.PrimitiveList;
import seq.utilities.SizeException;

public class DatabaseLoader extends SessionLoader {

    public DatabaseLoader(String section, String key) {
        super(section, key);
    }

    @Override
    public void load() throws LoadFormatException, SizeException, IOException {
        try {
            this.checkCapacity();
            Connection connection = StatementFactory.getConnection();
            this.loadFromConnection(connection);
        }
        catch (SQLException exception) {
            // initCause keeps the SQL error as the cause, so callers that only handle IOException
            // still see the underlying failure.
            IOException wrapped = new IOException(lookupStrings[4]);
            wrapped.initCause(exception);
            throw wrapped;
        }
    }

    private void loadFromConnection(Connection connection)
            throws SQLException, IOException, SizeException {
        // The statement is declared outside the try so the finally block can close it even when
        // createStatement or a later query throws.
        Statement statement = null;
        try {
            statement = connection.createStatement();
            ResultSet metadata = statement.executeQuery(StatementFactory.getMetadataQuery());
            // Only the first row is read. Every metadata column must be read before loadSettings
            // runs, because a JDBC Statement closes its open ResultSet when it executes another
            // query.
            metadata.next();
            String schemaVersion = metadata.getString(lookupStrings[16]);
            // The version check runs before any state is set. A mismatch only prints a line and
            // shows an error, and loading goes on.
            this.prepareKey(schemaVersion);
            int selectedAlignmentId = metadata.getInt(lookupStrings[15]);
            String description = metadata.getString(lookupStrings[14]);
            this.setTitle(description);
            String alignmentKind = metadata.getString(lookupStrings[1]);
            this.setKind(alignmentKind);
            int mergeLimit = metadata.getInt(lookupStrings[7]);
            this.setLimit(mergeLimit);
            // The stored context is optional; read errors are ignored.
            try {
                byte[] marshalledContext = metadata.getBytes(lookupStrings[8]);
                if (marshalledContext != null) {
                    // A null column means no context was saved, and the current context is left as
                    // it is.
                    this.setContext(AlignmentStats.unmarshal(marshalledContext));
                }
            }
            catch (SQLException error) {
            }
            int timeoutSeconds = metadata.getInt(lookupStrings[13]);
            this.applyTimeout(timeoutSeconds);
            this.loadSettings(statement);
            this.loadEntry(selectedAlignmentId);
            // Linked records need the id read from the metadata row, so they are loaded last,
            // after the selected entry.
            this.loadLinkedRecords(statement, selectedAlignmentId);
        }
        finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    private void prepareKey(String schemaVersion) {
        String title;
        String message;
        // An exact match with the expected version string needs no message. Any other value picks
        // an older or newer title and message pair.
        if (lookupStrings[9].equals(schemaVersion)) {
            return;
        }
        if (this.isOlderVersion(schemaVersion)) {
            title = lookupStrings[3];
            message = lookupStrings[6];
        } else {
            title = lookupStrings[12];
            message = lookupStrings[17];
        }
        Application.printLine(lookupStrings[11] + schemaVersion);
        Application.showError(message, title);
    }

    private boolean isOlderVersion(String schemaVersion) {
        // The first character is the major number. Only when the majors match are the first three
        // characters compared as one integer. For example, "205" against "210" has equal majors,
        // then 205 < 210, so it counts as older. Any string that is shorter or has non-digits
        // there throws NumberFormatException.
        int importMajor = Integer.parseInt(schemaVersion.substring(0, 1));
        int applicationMajor = Integer.parseInt(lookupStrings[9].substring(0, 1));
        if (importMajor != applicationMajor) {
            return importMajor < applicationMajor;
        }
        int importMinor = Integer.parseInt(schemaVersion.substring(0, 3));
        int applicationMinor = Integer.parseInt(lookupStrings[9].substring(0, 3));
        return importMinor < applicationMinor;
    }

    private void applyTimeout(int timeoutSeconds) throws SizeException {
        // The timeout in seconds is scaled before reserving room, so 10 seconds asks for 7700.
        this.ensureRoom(true, timeoutSeconds * 770);
    }

    private void loadEntry(int selectedAlignmentId) throws IOException {
        Alignment selectedAlignment = StatementFactory.getAlignment(selectedAlignmentId);
        // With no stored alignment, results keep their previous value.
        if (selectedAlignment == null) {
            return;
        }
        try {
            selectedAlignment.unpack();
        }
        catch (DataFormatException error) {
            // A failed unpack is reported but not thrown, and the code still reads whatever
            // records the alignment holds.
            StatementFactory.reportError(error, lookupStrings[5]);
        }
        FeatureList[] records = selectedAlignment.getRecords();
        if (records != null && records.length > 0) {
            // Only the first record list is kept, and any others are ignored.
            this.results = records[0];
        }
    }

    private void loadLinkedRecords(Statement statement, int selectedAlignmentId)
            throws SQLException, IOException {
        PrimitiveList linkedEntryIds =
                StatementFactory.getLinkedIds(selectedAlignmentId, true);
        for (int entryIndex = 0; entryIndex < linkedEntryIds.size(); ++entryIndex) {
            int linkedEntryId = linkedEntryIds.get(entryIndex);
            // The query text is built by appending the numeric id, one query per linked entry, all
            // on the shared statement.
            ResultSet entryResults = statement.executeQuery(
                    lookupStrings[10] + linkedEntryId);
            if (entryResults.isAfterLast()) {
                throw new IOException(lookupStrings[2] + linkedEntryId);
            }
            while (entryResults.next()) {
                int uniqueNumber = entryResults.getInt(lookupStrings[15]);
                // Each unique number is registered with a null first argument.
                commentary.register(null, uniqueNumber);
            }
        }
    }

    private void loadSettings(Statement statement) throws SQLException {
        ResultSet storedSettings = statement.executeQuery(lookupStrings[0]);
        if (storedSettings.isAfterLast()) {
            return;
        }
        while (storedSettings.next()) {
            // This column is read but its value is discarded.
            storedSettings.getInt(lookupStrings[15]);
            byte[] interpretationBytes = storedSettings.getBytes(lookupStrings[14]);
            // Each stored value must deserialize to a String, or the cast throws
            // ClassCastException.
            this.addItem((String) FileUtils.deserialize(interpretationBytes));
        }
    }

    @Override
    protected int getWorkUnits() {
        // The whole load is reported as a single unit of work.
        return 1;
    }

    private static String decodeString(int key, char[] data) {
        int i = 0;
        while (i < data.length) {
            int mask;
            // The mask cycles through seven values by index, so positions 0 and 7 share one mask.
            // Each char is XORed with the key combined with that mask, and the decoded string is
            // interned.
            switch (i % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 23;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 116;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ mask));
            ++i;
        }
        return new String(data).intern();
    }

    private static char[] toKeyChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length < 2) {
            // A one-character input has its char XORed with 0x74 before the main decoding.
            arr[0] ^= 0x74;
        }
        return arr;
    }

    private static Exception passThrough(Exception exceptionValue) {
        return exceptionValue;
    }

    private static final String[] lookupStrings;

    // Decodes the lookup strings when the class is loaded.
    static {
        String[] strings = new String[18];
        int stringIndex = 0;
        String data = "";
        int stringLength = data.length();
        char delimiter = '\u0015';
        int current = -1;
        // Each delimiter char gives the length of the chunk after it. The first delimiter is
        // fixed, and later ones are read from the data just past each chunk.
        if (stringLength > 0) outer:
        while (true) {
            // The first chunk of a pass is decoded with key 59, and the rest with key 44, which is
            // set at the bottom of the inner loop.
            int key = 59;
            current++;
            String chunk = data.substring(current, current + delimiter);
            int mode = -1;
            while (true) {
                String string = DatabaseLoader.decodeString(key, DatabaseLoader.toKeyChars(chunk));
                switch (mode) {
                    case 0:
                        strings[stringIndex++] = string;
                        if ((current += delimiter) < stringLength) {
                            delimiter = data.charAt(current);
                            break;
                        }
                        break outer;
                    default:
                        strings[stringIndex++] = string;
                        if ((current += delimiter) < stringLength) {
                            delimiter = data.charAt(current);
                            continue outer;
                        }
                        // When the first data string runs out, the loop switches to a second
                        // string with a new starting delimiter. In mode 0, running past its end
                        // leaves the outer loop.
                        data = "";
                        stringLength = data.length();
                        delimiter = '\r';
                        current = -1;
                        break;
                }
                key = 44;
                current++;
                chunk = data.substring(current, current + delimiter);
                mode = 0;
            }
        }
        // The table is published only after the block finishes, and then stays fixed.
        lookupStrings = strings;
    }
}
