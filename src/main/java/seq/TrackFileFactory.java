package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;

/**
 * Static factory that detects and opens track/data files using the appropriate reader.
 */
public class TrackFileFactory {

    /** Decoded string constants. */
    private static final String[] strings;

    /** Decodes the string constants. */
    static {
        String[] decoded = new String[14];
        int count = 0;

        String encoded = "";
        int length = encoded.length();
        char chunkLength = 46;
        int offset = -1;

        if (length > 0) outer:
        while (true) {
            int key = 68;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;

            while (true) {
                int previousMode = mode;
                char[] chars = toCharArray(chunk);
                String text = decodeString(key, chars);
                switch (mode) {
                    case 0:
                        decoded[count++] = text;
                        offset += chunkLength;
                        if (offset < length) {
                            chunkLength = encoded.charAt(offset);
                        } else {
                            break outer;
                        }
                        break;
                    default:
                        decoded[count++] = text;
                        offset += chunkLength;
                        if (offset >= length) {
                            encoded = "";
                            length = encoded.length();
                            chunkLength = 10;
                            offset = -1;
                            break;
                        } else {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                }
                key = 40;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Opens the appropriate reader for the given file, or returns null if the format
     * is unrecognized.
     */
    public static FormatProbe openReader(final String folder, String filename)
            throws SizeException {
        FormatProbe parser = null;
        FormatProbe probe = null;

        try {
            probe = new FormatProbe(folder, filename);
            if (probe.isValid()) {
                int format = detectFormat(probe);
                if (format != 0) {
                    if (format == 1) {
                        parser = new PlainRecordFile(probe);
                    } else if (format == 2) {
                        parser = new SectionedDataFile(probe);
                    } else if (format == 3) {
                        parser = new TabularRecordFile(probe);
                    }
                }
            }
        }
        catch (SizeException e) {
            throw e;
        }

        return parser;
    }

    /** Returns an empty probe when requested, otherwise opens the matching reader. */
    public static FormatProbe openReaderOrDefault(
            String folder, String filename, boolean useDefault)
            throws SizeException {
        return useDefault ? new EmptyFormatProbe() : openReader(folder, filename);
    }

    /** Detects the format of the given reader by testing each format in turn. */
    public static int detectFormat(FormatProbe probe) {
        int format = 0;
        if (probe.isPlainRecord()) {
            format = 1;
        } else if (probe.isSectioned()) {
            format = 2;
        } else if (probe.isTabular()) {
            format = 3;
        }

        return format;
    }

    /** Returns an appropriate ProgressTask for the given file, based on its file name. */
    public static ProgressTask createReader(String folder, String filename)
            throws FileNotFoundException, FormatException5 {
        ProgressTask progressTask = null;

        try {
            String importMarker = strings[8];
            String secondImportMarker = strings[10];
            String alignMarker = strings[3];
            String secondAlignMarker = strings[13];
            String filenameLowerCase = filename.toLowerCase();
            if (filenameLowerCase.indexOf(importMarker) != -1) {
                progressTask = new ImportTask(folder, filename);
            } else if (filenameLowerCase.indexOf(secondImportMarker) != -1) {
                progressTask = new ImportTask2(folder, filename);
            } else if (filenameLowerCase.indexOf(alignMarker) != -1
                    || filenameLowerCase.indexOf(secondAlignMarker) != -1) {
                progressTask = new AlignTask(folder, filename);
            } else {
                throw new FormatException5(strings[6] + filename + strings[4]);
            }
        }
        catch (FileNotFoundException e) {
            throw e;
        }

        return progressTask;
    }

    /** Creates a Formatter model instance based on the parser stage code. */
    public static Formatter createModel(int modelId) {
        Formatter model = null;

        try {
            if (modelId == 21) {
                model = new RecordFormat();
            } else if (modelId == 20) {
                model = new OtherRecordFormat();
            }
        }
        catch (FormatException e) {
            throw e;
        }

        if (model == null) {
            throw new FormatException(strings[0]);
        } else {
            return model;
        }
    }

    /**
     * Opens a track file, returning a SequenceSource reader.
     *
     * @throws IOException if the file is not a track file, or cannot be opened
     */
    public static SequenceSource openTrackFile(File file) throws IOException, SizeException {
        RecordReader reader = openDataFile(file.getParent(), file.getName());

        if (reader instanceof SequenceSource) {
            return (SequenceSource) reader;
        }

        throw new IOException(strings[11] + file.getName() + strings[5]);
    }

    /** Opens a generic data file as a RecordReader. */
    public static RecordReader openFile(File file) throws IOException, SizeException {
        return openDataFile(file.getParent(), file.getName());
    }

    /**
     * Opens a named data file from the given folder, or a special file if the folder matches
     * a special pattern.
     *
     * @throws IOException if the file does not exist or cannot be read
     */
    public static RecordReader openDataFile(String folder, String filename)
            throws IOException, SizeException {
        RecordReader f = null;
        SequenceFileProbe probe = null;

        try {
            if (RecordReader.matchesSpecial(folder)) {
                probe = new SequenceFileProbe(filename);
            } else {
                File sFile = new File(folder, filename);

                try {
                    if (!sFile.exists()) {
                        throw new FileNotFoundException(strings[12]
                                + resolvePath(folder, filename) + strings[1]);
                    }
                }
                catch (IOException e) {
                    throw e;
                }

                probe = new SequenceFileProbe(sFile);
            }

            f = openTrackWithOptions(
                    folder, filename, probe.isValid(), probe.getCompression(),
                    probe.getFormat(), probe.getAverageLineLength());
        }
        catch (IOException iEx) {
            String msg = strings[9] + filename + "";

            if (iEx.getMessage() != null) {
                Application.logError(iEx, iEx.getMessage(), null);
            }

            throw new IOException(msg);
        }

        return f;
    }

    /** Given a folder, filename and options, opens an appropriate reader. */
    public static RecordReader openTrack(
            String folder, String filename, boolean useDefault, int fileFormat)
            throws SizeException, IOException {
        return openTrackWithOptions(folder, filename, useDefault, 0, fileFormat, 0);
    }

    /**
     * Given a folder, filename and reader options, opens an appropriate RecordReader for that file.
     *
     * @throws IOException if the file's type is not recognized or cannot be opened
     */
    private static RecordReader openTrackWithOptions(
            String folder, String filename, boolean useDefault, int depth,
            int fileFormat, int version) throws SizeException, IOException {
        RecordReader f = null;

        try {
            if (!useDefault) {
                f = openReader(folder, filename);
                if (f != null) {
                    return f;
                }
            }

            switch (fileFormat) {
                case 15:
                    f = new RecordParser(folder, filename);
                    break;
                case 16:
                    f = new TaggedRecordParser(folder, filename);
                    break;
                case 17:
                    f = new FastaReader(folder, filename);
                    break;
                case 11: {
                    TextRecordLoader textRecords = new TextRecordLoader(folder, filename);
                    textRecords.setVersion(version);
                    f = textRecords;
                    break;
                }
                case 12:
                    f = new EmblParser(folder, filename);
                    break;
                case 13:
                    f = new GenericRecordReader(folder, filename);
                    break;
                case 14:
                    f = new TextFileLoader(folder, filename);
                    break;
                case 30:
                    f = new RecordFileLoader(folder, filename);
                    break;
                default:
                    throw new IOException(strings[7]
                            + resolvePath(folder, filename) + "");
            }

            f.setDepth(depth);
        }
        catch (IOException e) {
            throw e;
        }

        return f;
    }

    /** Joins the folder and the file name into a path. */
    private static String resolvePath(String folder, String filename) {
        return FileUtils.withSeparator(folder) + filename;
    }

    /**
     * Returns a RecordReader for a temporary track, either held in memory or backed by a
     * file in a subfolder of the given folder.
     */
    public static RecordReader createTempTrack(
            String folder, String filename, boolean useInMemory, int define) {
        Object unused = null;
        RecordReader f;
        if (useInMemory) {
            f = new SequenceLoader();
        } else {
            String subfolder = FileNames.codeToExtension(50);
            File sFile = new File(folder, subfolder);
            folder = sFile.getPath();
            String suffixedName = FileNames.appendSuffix(filename, 50);
            sFile = new File(folder, suffixedName);
            if (sFile.exists()) {
                f = newFileTrack(folder, suffixedName);
            } else {
                f = newFileTrack(folder, filename + strings[2]);
            }
        }

        return f;
    }

    /** Creates a GenericRecordReader for the specified file. */
    public static RecordReader newFileTrack(String folder, String filename) {
        return new GenericRecordReader(folder, filename);
    }

    /** Creates a SessionLoader, or a DatabaseLoader when the flag is set. */
    public static SessionLoader createSegmentTrack(
            String folder, String filename, boolean useDefault) {
        SessionLoader f;
        if (useDefault) {
            f = new DatabaseLoader(folder, filename);
        } else {
            f = new SessionLoader(folder, filename);
        }

        return f;
    }

    /** Creates a ScriptCommandReader, or a DatabaseSyncLoader when the flag is set. */
    public static ScriptCommandReader createTrackStore(
            String folder, ExtendedRecord trackParameters, boolean trackOpen) {
        ScriptCommandReader f;
        if (trackOpen) {
            f = new DatabaseSyncLoader(folder, trackParameters);
        } else {
            f = new ScriptCommandReader(folder, trackParameters);
        }

        return f;
    }

    /** Creates a new LineSource, using memory storage if specified. */
    public static LineSource createBuilder(boolean useMemoryStorage) {
        LineSource l;
        try {
            if (useMemoryStorage) {
                l = new MemoryLineSource();
            } else {
                l = new FileLineSource();
            }
        }
        catch (FormatException e) {
            throw e;
        }

        return l;
    }

    /** Converts a chunk to characters, masking it when it is a single character. */
    private static char[] toCharArray(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 65);
        }
        return chars;
    }

    /** Decodes an obfuscated string constant with a position-dependent XOR key. */
    private static String decodeString(
            int key, char... chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int position = 0;

        while (length > position) {
            char[] target = buffer;
            int mask = seed;
            int slot = position;
            char current = buffer[position];
            int factor;
            switch (position % 7) {
                case 0:
                    factor = 27;
                    break;
                case 1:
                    factor = 17;
                    break;
                case 2:
                    factor = 74;
                    break;
                case 3:
                    factor = 110;
                    break;
                case 4:
                    factor = 78;
                    break;
                case 5:
                    factor = 111;
                    break;
                default:
                    factor = 65;
                    break;
            }

            target[slot] = (char) (current ^ (mask ^ factor));
            ++position;
        }

        String decoded = new String(buffer);
        String interned = decoded.intern();
        return interned;
    }
}
