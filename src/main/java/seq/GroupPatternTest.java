package seq;

import java.util.Vector;

import seq.app.AppDriver;

public class GroupPatternTest extends BaseTestCase {

    public void testNameSchemeGuessing() {
        reportError(T_[1]);
        String[] original = { T_[27], T_[25], T_[28] };
        AppDriver fx = (AppDriver) AppDriver.getInstance();
        Vector lines = NameIndex.pickClosest(original);
        Vector nameFormat = new Vector();
        nameFormat.add(T_[32]);
        nameFormat.add(T_[32]);
        nameFormat.add(T_[37]);
        fx.setNameFormat(lines, nameFormat);

        original = NameIndex.buildRows(original, NameIndex.appendSentinel2(lines));
        fx.assertNames(original, new String[] { T_[2], T_[18],
                NameIndex.defaultName, T_[36]});
    }
    
    public void testNameSchemeGuessingWithRef() {
        reportError(T_[7]);
        String[] original = { T_[12], T_[25], T_[28] };
        AppDriver fx = (AppDriver) AppDriver.getInstance();
        Vector lines = NameIndex.pickClosest(original);
        Vector nameFormat = new Vector();
        nameFormat.add(T_[32]);
        nameFormat.add(T_[32]);
        nameFormat.add(T_[37]);
        fx.setNameFormat(lines, nameFormat);

        original = NameIndex.buildRows(original, NameIndex.appendSentinel2(lines));
        fx.assertNames(original, new String[] { T_[2], T_[18],
                NameIndex.defaultName, T_[36]});        
    }

    public void testNameSchemeGuessingWithPlate() {
        reportError(T_[34]);
        String[] original = { T_[22], T_[13], T_[29] };
        AppDriver fx = (AppDriver) AppDriver.getInstance();
        Vector lines = NameIndex.pickClosest(original); 
        Vector nameFormat = new Vector();
        nameFormat.add(T_[32]);
        nameFormat.add(T_[0]);
        nameFormat.add(T_[37]);
        fx.setNameFormat(lines, nameFormat);

        original = NameIndex.buildRows(original, NameIndex.appendSentinel2(lines));
        fx.assertNames(original, new String[] { T_[2], T_[18],
                NameIndex.defaultName, T_[36]});        
    }

    public void testNameSchemeGuessingWithPlateAndDate() {
        reportError(T_[10]);
        String[] original = { T_[24], T_[21], T_[17] };
        AppDriver fx = (AppDriver) AppDriver.getInstance();
        Vector lines = NameIndex.pickClosest(original); 
        Vector nameFormat = new Vector();
        nameFormat.add(T_[32]);
        nameFormat.add(T_[0]);
        nameFormat.add(T_[0]);
        nameFormat.add(T_[0]);
        nameFormat.add(T_[32]);
        nameFormat.add(T_[37]);
        fx.setNameFormat(lines, nameFormat);

        original = NameIndex.buildRows(original, NameIndex.appendSentinel2(lines));
        fx.assertNames(original, new String[] { T_[2], T_[18], T_[5],
                T_[36], T_[35], NameIndex.defaultName, T_[9]});        
    }

    public void testGroupPatterns() {
        reportError(T_[4]);
        String[] subTestNames = new String[]{
                T_[31], T_[20], T_[16]
        };
        
        String[] internalStuff = new String[]{
                NameIndex.withPrefix(T_[3]), 
                T_[14]
        };
        String[] expect2 = new String[]{
                T_[6], T_[6], ""
        };
        String[] groups = new String[]{
                T_[26],T_[23],
        };

        String[] expect1Base = new String[]{
                T_[19], "", T_[16]
        };
        String[] expect1 = new String[]{
                T_[33], T_[8], T_[16]
        };

        NameIndex.enabled = false;
        // Test base case
        checkGroupPatterns(internalStuff[1],groups[1],
                internalStuff[0], groups[0],
                subTestNames,
                expect1Base, expect2);
        // Test full logic
        NameIndex.enabled = true;
        
        checkGroupPatterns(internalStuff[1],groups[1],
                internalStuff[0], groups[0],
                subTestNames,
                expect1, expect2);
    }
    
    
    private void checkGroupPatterns(String patName,String wanting1, String patName2, String wanting2,
            String[] subTestNames, String[] subTestGroup1, String[] subTestGroup2) {
        String[] codes = new String[]{
                patName,
                wanting1
        };
        int[] widths = Sequence.getWidths();
        String[] names = new String[]{
                patName2,
                wanting2
        };  
        NameIndex gp = new NameIndex(codes,names);
        for (int i = 0; i < subTestNames.length; i++) {
            String original = subTestNames[i];
            String grp1 = subTestGroup1[i];
            String grp2 = subTestGroup2[i];
            NameMatcher f = new NameMatcher(gp, original);
            String x1 = f.get(patName);
            assertEquals(T_[15]+patName2,grp2,x1);
            String x2 = f.get(wanting1);
            assertEquals(T_[11],grp1,x2);
            if (widths == null) {
                break;
            }
        }
    }

    private static final int T_crypt = 9;
    private static final int[] T_str = {87, 93, 119, 121, 15, 30, 9};

    private static final String[] T_;

    // Decodes the string table.
    static {
        String[] strings = new String[38];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char partLength = '\t';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 61;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, getenc(part));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        partLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 79;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        T_ = strings;
    }

    /**
     * Returns the characters of the string; a string shorter than two
     * characters gets its first character masked.
     */
    private static char[] getenc(final String code) {
        final char[] chars = code.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= T_crypt;
        }
        return chars;
    }

    private static String decode(final int key, final char[] array) {
        int j = array.length;
        int k = key;
        int i = 0;
        while (j > i) {
            array[i] ^= (k ^ T_str[i % T_str.length]);
            ++i;
        }
        return new String(array).intern();
    }

    protected void setUp() {
    	logOncePerClass(T_[30]);
    }


}
