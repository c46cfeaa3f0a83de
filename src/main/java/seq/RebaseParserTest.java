package seq;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import junit.framework.Assert;

/**
 * Tests loading of REBASE enzyme files into the enzyme registry.
 */
public class RebaseParserTest extends BaseTestCase {

    /** Path to the enzyme file used by the good-enzyme and good-header tests. */
    private final String goodPath = TestPaths.getBasePath() + strings[29];

    /** Path to the enzyme file used by the bad-enzyme and missing-commercial-sources tests. */
    private final String missingPath = TestPaths.getBasePath() + strings[41];

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[69];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000e';
        int pos = -1;
        if (dataLength > 0) outer: while (true) {
            int key = 56;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '#';
                        pos = -1;
                        break;
                }
                key = 79;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    protected void setUp() {
        logOncePerClass(strings[46]);
    }

    /** Verifies that a malformed file is rejected with a format problem. */
    public void testBadFormatFile() {
        reportError(strings[7]);
        try {
            loadFile(TestPaths.getBasePath() + strings[59]);
            Assert.fail(strings[50]);
        } catch (FormatException5 ex) {
            // expected
        }
    }

    /** Loads the good file and checks the enzyme count, specifications and absence of duplicates. */
    public void testGoodEnzymes() {
        reportError(strings[56]);
        final SettingsLoader loader = new SettingsLoader();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(goodPath));
            loader.readEntries(in);
        } catch (FileNotFoundException e) {
            Assert.fail(strings[34]+goodPath);
        } catch (IOException e) {
            Assert.fail(strings[32]);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        final StringFilter enzymes = StringFilter.getInstance();
        Assert.assertEquals(strings[1], 1334, enzymes.size());
        checkEnzymeSpecs(enzymes);

        // these names must not be present
        assertAbsentNames(enzymes);

        // items should be present
        checkEnzyme(enzymes, strings[11], strings[68], 2, "");
        checkEnzyme(enzymes, strings[8], strings[62], 7, "");
        checkEnzyme(enzymes, strings[37], strings[16], 3, "");
        checkEnzyme(enzymes, strings[35], strings[27], 5, strings[63]);
        checkEnzyme(enzymes, strings[22], strings[51], 1, "");
        checkEnzyme(enzymes, strings[60], strings[21], 1, "");
        checkSiteAndOffset(enzymes, strings[55], strings[38], 2, strings[20], 2, "");
        checkEnzyme(enzymes, strings[36], strings[12], 1, "");

        // check repeated entries
        checkNoDuplicates(enzymes);
    }

    /** Loads the second file and checks the enzyme count and that the listed enzymes are absent. */
    public void testBadEnzymes() {
        reportError(strings[0]);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(missingPath));
            final SettingsLoader loader = new SettingsLoader();
            loader.readEntries(in);
        } catch (FileNotFoundException e) {
            Assert.fail(strings[34]+missingPath);
        } catch (IOException e) {
            Assert.fail(strings[32]);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }

        final StringFilter enzymes = StringFilter.getInstance();
        Assert.assertEquals(strings[1], 1326, enzymes.size());
        checkEnzymeSpecs(enzymes);

        // these names must not be present
        assertAbsentNames(enzymes);

        assertNotContained(enzymes, strings[11]);
        assertNotContained(enzymes, strings[8]);
        assertNotContained(enzymes, strings[37]);
        assertNotContained(enzymes, strings[35]);
        assertNotContained(enzymes, strings[22]);
        assertNotContained(enzymes, strings[60]);
        assertNotContained(enzymes, strings[55]);
        assertNotContained(enzymes, strings[36]);
    }

    /** Reads the header section of the file lacking commercial sources and checks the registry flags. */
    public void testMissingCommercialSources() {
        reportError(strings[5]);
        try {
            loadFile(missingPath);
            final ItemRegistry lib = ItemRegistry.getInstance();
            Assert.assertFalse(strings[25], lib.isEmpty());
            Assert.assertTrue(strings[9], lib.isLoaded());

        } catch (FormatException5 ex) {
            Assert.fail(strings[42]);
        }
    }

    /** Reads the header section of the good file and checks the registry flags. */
    public void testGoodHeader() {
        reportError(strings[30]);
        try {
            loadFile(goodPath);
            final ItemRegistry lib = ItemRegistry.getInstance();
            Assert.assertFalse(strings[25], lib.isEmpty());
            Assert.assertFalse(strings[45], lib.isLoaded());

        } catch (FormatException5 ex) {
            Assert.fail(strings[42]);
        }
    }

    /** Loads the built-in default enzyme data and checks the enzyme count. */
    public void testReadDefaultRebaseFile() {
        reportError(strings[48]);

        final SettingsLoader loader = new SettingsLoader();
        final StringTable strTab = new StringTable();
        final StringReader strRdr = new StringReader(strTab.buildString());
        final BufferedReader in = new BufferedReader(strRdr);
        try {
            loader.readEntries(in);
        } catch (FileNotFoundException e) {
            Assert.fail(strings[34]+goodPath);
        } catch (IOException e) {
            Assert.fail(strings[32]);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }

        final StringFilter enzymes = StringFilter.getInstance();
        Assert.assertEquals(strings[1], 595, enzymes.size());
    }

    // Helpers

    private void assertNotDuplicate(Object string, StringFilter enzymes) {
        final String value = ((TextSpan) string).getText();
        if (enzymes.hasDuplicates(value)) {
            Assert.fail(strings[54] + value);
        }
    }

    private void assertNotContained(StringFilter enzymes, String name) {
        final boolean status = enzymes.containsName(name);
        Assert.assertFalse(new StringBuilder().append(strings[65]).append(name).append(strings[44]).toString(),
                           status
        );
    }

    private void checkSiteAndOffset(StringFilter enzymes, String name, String notation, int length, String siteCheck, int offsetCheck, String flags) {
        checkEnzyme(enzymes, name, notation, length, flags);
        final CutSite cutSite = enzymes.findByName(name).getEnd();
        Assert.assertEquals(new StringBuilder().append(strings[67])
                                               .append(name)
                                               .append(strings[18])
                                               .toString(),
                            siteCheck,
                            cutSite.getSite()
        );
        Assert.assertEquals(strings[15]+name+strings[18], offsetCheck, cutSite.getOffset());
    }

    private void checkEnzymeSpecs(StringFilter enzymes) {
        checkEnzyme(enzymes, strings[33], strings[4], 1, "");
        checkSiteAndOffset(enzymes, strings[17], strings[28], 11, strings[40], -8, "");
        checkEnzyme(enzymes, strings[23], strings[14], 5, strings[53]);
        checkSiteAndOffset(enzymes, strings[66], strings[6], 7, strings[3], -4, "");
        checkEnzyme(enzymes, strings[61], strings[26], 0, "");
        checkEnzyme(enzymes, strings[58], strings[52], 5, strings[39]);
    }

    private void checkEnzyme(StringFilter enzymes, String name, String notation, int length, String flags) {
        final TextSpan string = enzymes.findByName(name);
        Assert.assertNotNull(new StringBuilder().append(strings[2]).append(name).append("").toString(), string);
        final CutSite cutSite = string.getStart();
        Assert.assertEquals(strings[49]+name+strings[18], notation, cutSite.getSite());
        Assert.assertEquals(strings[47]+name+strings[18], length, cutSite.getOffset());
        Assert.assertEquals(strings[64]+name+strings[57], flags, string.getLabel());
    }

    private void checkNoDuplicates(StringFilter enzymes) {
        enzymes.forEach(string -> assertNotDuplicate(string, enzymes));
    }

    private void assertAbsentNames(StringFilter enzymes) {
        assertNotContained(enzymes, strings[31]);
        assertNotContained(enzymes, strings[43]);
        assertNotContained(enzymes, strings[13]);
        assertNotContained(enzymes, strings[10]);
        assertNotContained(enzymes, strings[19]);
    }

    private void loadFile(String path) throws FormatException5 {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(path));
            final SettingsLoader loader = new SettingsLoader();
            loader.readSection(in);
        } catch (FileNotFoundException e) {
            Assert.fail(strings[34]+path);
        } catch (IOException e) {
            Assert.fail(strings[24]);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
