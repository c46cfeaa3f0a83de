package seq;

import java.util.Vector;

import junit.framework.TestCase;

import seq.app.AppDriver;
import seq.app.Application;
import seq.app.FileChecker;

/**
 * The basic test case contains variables and functionality used by all the
 * test case classes that subclass it.
 */
public abstract class BaseTestCase extends TestCase
{
    private static final String[] decodedStrings;
    static
    {
        String[] strings = new String[84];
        int arrayPos = 0;

        // The default is that tests are not interactive
        setInteractive(false);

        // The strings are held in two encoded blocks, each part is preceded
        // by its length; the first block uses key 99, the second key 13.
        String encodedString = "";
        int encodedLength = "".length();
        int strLen = ' ';
        int i = -1;
        int decodeKey = 99;
        boolean secondBlock = false;

        if (encodedLength > 0) while (true)
        {
            i++;
            String currentEncodedString = encodedString.substring(i, i + strLen);
            strings[arrayPos++] = decodeString(decodeKey, toCharArray(currentEncodedString));
            i += strLen;

            if (i < encodedLength)
            {
                strLen = encodedString.charAt(i);
            }
            else if (!secondBlock)
            {
                secondBlock = true;
                encodedString = "";
                encodedLength = "".length();
                strLen = '\u000e';
                i = -1;
                decodeKey = 13;
            }
            else
            {
                break;
            }
        }

        decodedStrings = strings;
    }

    /** Name of the cftr project */
    protected static final String CFTR_PROJECT_NAME = decodedStrings[71];

    /** Name of the simple ABI/ALF file project */
    protected static final String ABI_RAW_PROJECT_NAME = decodedStrings[6];

    /** Clustal reverse project name */
    protected static final String CLUSTAL_REVERSE_PROJECT_NAME = decodedStrings[73];

    /** Name of the complete assembly project */
    protected static final String COMPLETE_ASSMBLY_PROJECT_NAME = decodedStrings[33];

    /** Name of the contig of contigs project */
    protected static final String CTG_OF_CTGS_PROJECT_NAME = decodedStrings[21];

    /** Name of the edited contig of contigs project */
    protected static final String CTG_OF_CTGS_EDIT_PROJECT_NAME = decodedStrings[29];

    /** Name of the contig of contigs gap left project */
    protected static final String CTG_OF_CTGS_GAP_LEFT_PROJECT_NAME = decodedStrings[16];

    /** Name of the reversed contig of contigs project */
    protected static final String CTG_OF_CTGS_REV_PROJECT_NAME = decodedStrings[75];

    /** Name of the contig of contigs project with gaps */
    protected static final String CTG_OF_CTGS_GAPS_PROJECT_NAME = decodedStrings[55];

    /** Project for testing difference table filters */
    protected static final String DIF_TABLE_FILTER_PROJECT_NAME = decodedStrings[65];

    /** Name of the delete contig start project */
    protected static final String DELETE_CTG_START_PROJECT_NAME = decodedStrings[11];

    /** Name of the dot plot project */
    protected static final String DOT_PLOT_PROJECT_NAME = decodedStrings[81];

    /** The name of the example1 project 2008 version*/
    protected static final String EXAMPLE1_2008_PROJECT_NAME = decodedStrings[54];

    /** Project for testing empty project name */
    protected static final String EMPTY_NAME_PROJECT_NAME = decodedStrings[27];

    /** Project with a contig name that is blank */
    protected static final String EMPTY_CTG_NAME_PROJECT_NAME = decodedStrings[20];

    /** Name of the example1 project */
    protected static final String EXAMPLE1_PROJECT_NAME = decodedStrings[40];

    /** Name of the reversed example1 project */
    protected static final String EXAMPLE1_REV_PROJECT_NAME = decodedStrings[24];

    /** Name of the find next project */
    protected static final String FIND_NEXT_PROJECT_NAME = decodedStrings[10];

    /** Test project with gaps at the start */
    protected static final String GAPS_AT_START_PROJECT_NAME = decodedStrings[28];

    /** Test project with hetero indels */
    protected static final String HETERO_INDEL_PROJECT_NAME = decodedStrings[45];

    /** Script for the hetero indel project on OS X */
    protected static final String HETERO_INDEL_PROJECT_OSX_SCRIPT = decodedStrings[59];

    // Test project with positive indels, 2006 version
    protected static final String INDEL_POS2006_PROJECT_NAME = decodedStrings[60];

    // Test project with negative indels, 2006 version
    protected static final String INDEL_NEG2006_PROJECT_NAME = decodedStrings[52];

    /** Test project with crossed out indels */
    protected static final String INDEL_XED_OUT_PROJECT_NAME = decodedStrings[8];

    /** Test project with a simple repeat */
    protected static final String INDEL_SIMPLE_REP_PROJECT_NAME = decodedStrings[19];

    /** Test project with indels called by KB */
    protected static final String INDEL_KB_CALLED_PROJECT_NAME = decodedStrings[42];

    /** Large gap compare to project */
    protected static final String LARGE_GAP_COMPTO_PROJECT_NAME = decodedStrings[78];

    // Large gap project with extra gaps
    protected static final String LARGE_GAP_EXTRA_GAPS_PROJECT_NAME = decodedStrings[48];

    // Large gap redraw project
    protected static final String LARGE_GAP_REDRAW_PROJECT_NAME = decodedStrings[79];

    /** Large gap project for bug 1596 */
    protected static final String LARGE_GAP_BUG1596_PROJECT_NAME = decodedStrings[39];

    /** The name of the leading gap project */
    protected static final String LEADING_GAP_PROJECT_NAME = decodedStrings[2];

    /** Name of the methylation project */
    protected static final String METHYLATION_PROJECT_NAME = decodedStrings[41];

    /** Name of the Moths project */
    protected static final String MOTHS_PROJECT_NAME = decodedStrings[57];

    /** Muscle gaps project */
    protected static final String MUSCLE_GAPS_PROJECT_NAME = decodedStrings[3];

    /** Muscle many gaps project */
    protected static final String MUSCLE_MANY_GAPS_PROJECT_NAME = decodedStrings[18];

    /** The name of the Muscle memory project */
    protected static final String MUSCLE_MEMORY_PROJECT_NAME = decodedStrings[5];

    /** Name of the muscle test project */
    protected static final String MUSCLE_TEST_PROJECT_NAME = decodedStrings[53];

    /** Project to test muscle using unclipped sequences */
    protected static final String MUSCLE_UNCLIPPED_PROJECT_NAME = decodedStrings[26];

    /** Name of test project with missing files */
    protected static final String MISSING_FILES_PROJECT_NAME = decodedStrings[32];

    /** Name of the nobase project */
    protected static final String NOBASE_PROJECT_NAME = decodedStrings[31];

    /** Name of the name test project */
    protected static final String NAMETEST_PROJECT_NAME = decodedStrings[12];

    /** Remember project */
    protected static final String REMEMBER_PROJECT_NAME = decodedStrings[58];

    protected static final String EXON_PROJECT_NAME = decodedStrings[50];

    /** Project for direction stuff */
    protected static final String DIRECTION_PROJECT_NAME = decodedStrings[69];
    
    protected static final String GENE_PROJECT_NAME = decodedStrings[67];
    
    /** Project for comparing contigs */
    protected static final String COMPARE_CTGS_PROJECT_NAME = decodedStrings[13];

    /** Project with phrap files */
    protected static final String PHRAP_PROJECT_NAME = decodedStrings[34];

    /** Project with clustal alignments */
    protected static final String CLUSTAL_PROJECT_NAME = decodedStrings[44];

    protected static final String ASSEMBLE_SCRIPT = decodedStrings[61];

    /** The name of the name manager project */
    protected static final String NAME_MGR_PROJECT_NAME = decodedStrings[62];

    /** Name of project with many contigs */
    protected static final String MANY_CONTIGS_PROJECT_NAME = decodedStrings[51];

    /** Test project with a contig with length over 211 */
    protected static final String LARGE_211_PROJECT_NAME = decodedStrings[25];

    /** Phrap test project with spaces */
    protected static final String PHRAP_W_SPACES_PROJECT_NAME = decodedStrings[46];

    /** Temporary folder for keeping temp files needed for tests */
    protected static final String TEMP_FOLDER_NAME = decodedStrings[72];

    /** Name of the polyphred project */
    protected static final String POLYPHRED_PROJECT_NAME = decodedStrings[23];

    /** Read only project */
    protected static final String READ_ONLY_PROJECT_NAME = decodedStrings[30];

    protected static final String REF_CLIP_PROJECT_NAME = decodedStrings[82];

    protected static final String VIBRIO3_PROJECT_NAME = decodedStrings[63];
    protected static final String VIBRIO7_PROJECT_NAME = decodedStrings[7];
    protected static final String VIBRIO26_PROJECT_NAME = decodedStrings[43];
    
    protected static final String SHORTSEQ_PROJECT_NAME = decodedStrings[17];
    
    /** Name of the text_sample project */
    protected static final String TEXT_SAMPLE_PROJECT_NAME = decodedStrings[68];

    protected static final String SCAFFOLD_PROJECT_NAME = decodedStrings[80];

    protected static final String EMPTY_SOURCE_PROJECT_PARAM_SCRIPT = decodedStrings[36];

    protected static final String TRASHTEST_PROJECT_NAME = decodedStrings[56];

    /** Bzipped project */
    protected static final String BZIPPED_PROJECT_NAME = decodedStrings[9];

    protected static final String BUG1079_PROJECT_NAME = decodedStrings[83];

    protected static final String BUG1681_PROJECT_NAME = decodedStrings[15];

    protected static final String BUG1256_PROJECT_NAME = decodedStrings[22];

    protected static final String BUG1357_PROJECT_NAME = decodedStrings[77];

    protected static final String BUG1373_PROJECT_NAME = decodedStrings[47];
    
    protected static final String BUG1083_PROJECT_NAME = decodedStrings[70];

    // Command list scripts
    protected static final String ASSEMBLE_FROM_SCRATCH_SCRIPT = decodedStrings[0];
    protected static final String BAD_COMMAND_SCRIPT = decodedStrings[1];
    protected static final String MISSING_SOURCE_SCRIPT = decodedStrings[66];
    protected static final String NO_SOURCE_PROJECT_PARAM_SCRIPT = decodedStrings[64];
    protected static final String ASSEMBLE_USING_PHRAP_SCRIPT = decodedStrings[4];
    protected static final String HETERO_INDEL_PROJECT_WIN_SCRIPT = decodedStrings[49];
    protected static final String MISSING_SCRIPT_COMMAND_SCRIPT = decodedStrings[36];

    // Keep a record of what classes have been tested
    private static Vector classesStartedAlready = new Vector();

    private static boolean interactive;


    /** Put a line in the error log to say which class is being tested. If it
     *  already has been logged do not log it again so the log contains fewer
     *  errors.
     *  @param className The name of the class being tested
     */
    protected void logOncePerClass(String className)
    {
        // if the class hasn't been already started and logged
        if (!alreadyStarted())
        {
            // Log the start of the class test
            Utils.logTestStart(className);
        }
    }


    /** Return whether the class has already been started, once the class has
     *  been started then the second time and all later times this function is
     *  called it will return true.
     *  @return True if the class has previously been tested, or false if not.
     */
    private boolean alreadyStarted()
    {
        String className;

        // Get the name of the current class, including even the package name
        className = getClass().getName();

        // If the class has already been started, then return true
        if (classesStartedAlready.contains(className))
        {
            return true;
        }
        // Otherwise return false, adding the class name to the list of
        // classes that have been started.
        else
        {
            classesStartedAlready.add(className);
            return false;
        }
    }


    /** Log an error. The error log shows what tests have been run and whether
     *  or not they have passed.
     */
    protected void reportError(String message)
    {
        boolean notInteractive = isNotInteractive();

        // If the arg memory test option is specified
        if (Utils.isArgMemoryTest())
        {
            Utils.logDetail(decodedStrings[38]);

            // Close the application
            ((AppDriver) AppDriver.getAppDriver()).closeAppOnError();

            if (notInteractive)
            {
                return;
            }
        }

        // Log the error message
        Utils.logError(message);
    }


    /** The test starts: the same as reportError, under the names the tests give it. */
    protected void logTestStart(String message)
    {
        reportError(message);
    }

    protected void testForErrorsOnly(String message)
    {
        reportError(message);
    }

    protected void setDescription(String message)
    {
        reportError(message);
    }

    protected void logNoError(String message)
    {
        reportError(message);
    }

    protected void beginTest(String message)
    {
        reportError(message);
    }

    /** Put the line that names the tested class in the log, once. */
    protected void printHeader(String className)
    {
        logOncePerClass(className);
    }

    protected void log(String message)
    {
        logInfo(message);
    }

    protected void logStep(String message)
    {
        logInfo(message);
    }


    /** Log a message.
     *  @param message The message to log
     */
    protected void logInfo(String message)
    {
        Utils.logInfo(decodedStrings[35] + message);
    }


    /** Log a message with detail info.
     *  @param message The message to log
     */
    protected void logDetail(String message)
    {
        Utils.logDetail(decodedStrings[35] + message);
    }


    /** Report whether a test has passed.
     *  @param checker The checker the result is reported to
     *  @param message The message to report
     */
    void writeReport(FileChecker checker, String message)
    {
        boolean interactive = isInteractive();

        // If any problem was found, report the failure
        if (Application.isProblemFound())
        {
            // Clear the problem found flag
            Utils.clearProblems();

            checker.reportFailure(decodedStrings[37] + message + decodedStrings[14]);

            if (!interactive)
            {
                return;
            }
        }

        // Report no problems were found
        checker.reportSuccess(decodedStrings[76] + message + decodedStrings[74]);
    }


    /** Set whether the tests run in interactive mode or not.
     */
    public static void setInteractive(boolean set)
    {
        interactive = set;
    }


    public static boolean isInteractive()
    {
        return interactive;
    }


    public static boolean isNotInteractive()
    {
        if (!isInteractive())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private static char[] toCharArray(String stringToChange)
    {
        char[] charArray = stringToChange.toCharArray();

        if(charArray.length < 2)
        {
            charArray[0] ^= 126;
        }

        return charArray;
    }
    /**
     * Decode a string from an array of chars using the decode key and the
     * offsets used for encoding.
     */
    private static String decodeString(int id, char charArray[])
    {
        int offsets[] = {64, 94, 124, 99, 42, 59, 126};
        int decodeKey = id;

        for (int index = 0; index < charArray.length; index++)
        {
            charArray[index] = (char)(charArray[index] ^ (decodeKey ^ offsets[index % 7]));
        }

        return (new String(charArray)).intern();
    }
}
