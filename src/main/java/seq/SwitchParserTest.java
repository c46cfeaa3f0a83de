package seq;

import java.util.Vector;
import seq.app.AppDriver;

public class SwitchParserTest extends BaseTestCase {
    private static String[] switchArgs;
    private AppDriver console;
    private static final String[] strings;

    // Decodes the packed string table and sets up the default switch rules.
    static {
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '!';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 76;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String plain = decrypt(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 33;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
        switchArgs = new String[]{strings[27], strings[23]};
    }

    private void checkReformat(String[] switchRules, String testSwitchString, String expectedResult){
        Options2 escribano = new Options2("", switchRules);
        boolean vOrig = CommandBase.isVerbose();

        String resultX = escribano.reformatSwitches(testSwitchString, switchRules);
        if(resultX.equals(expectedResult)){
            console.reportSuccess(strings[1]);
            if(vOrig){
                return;
            }
        }
        console.reportFailure(strings[9] + testSwitchString + strings[35] + expectedResult + strings[24] + resultX);
    }//end checkReformat
    
    protected void setUp(){
        logOncePerClass(strings[22]);
        console = (AppDriver) AppDriver.getInstance();
    }
    
    public void testReformatSwitches() {
        reportError(strings[25]);

        String specSwitchString = strings[38];
        checkReformat(switchArgs, specSwitchString, strings[2]);

        specSwitchString = strings[32];
        checkReformat(switchArgs, specSwitchString, strings[2]);

        specSwitchString = strings[36];
        checkReformat(switchArgs, specSwitchString, strings[7]);

        specSwitchString = strings[4];
        checkReformat(switchArgs, specSwitchString, strings[2]);
    }//end testReformatSwitches


    public void testParseSwitches(){
        reportError(strings[12]);

        String rawSwitchString = strings[38];
        Options2 rooney = new Options2(rawSwitchString, switchArgs);
        int expectedSwitchCount = 0;
        int expectedParamCount = 2;
        assertEquals(strings[31],
                                expectedSwitchCount, rooney.getSwitchCount());
        assertEquals(strings[39],
                                expectedParamCount, rooney.getParamCount());

        boolean savedIsSilent = CommandBase.isSilent();
        rawSwitchString = rawSwitchString + strings[43];
        rooney = new Options2(rawSwitchString, switchArgs);
        expectedSwitchCount = 1;
        expectedParamCount = 2;
        assertEquals(strings[31],
                                expectedSwitchCount, rooney.getSwitchCount());
        assertEquals(strings[39],
                                expectedParamCount, rooney.getParamCount());

        if(MenuAction.getActions() == null){
            CommandBase.setSilent(! savedIsSilent);
        }

    }//end testParseSwitches


    public void testAssertSwitchTypes() {
        reportError(strings[26]);

        Vector vshites = new Vector();
        Environment2 stat1 = new Environment2(strings[47],
                strings[41],
                0, 100, 10, 50);
        vshites.add(stat1);


        String specSwitchString = strings[16];
        Options2 escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
        } catch (AppException3 e) {
            console.reportFailure(e.getMessage());
        }

        specSwitchString = strings[14];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[44]);
        } catch (AppException3 e) {
            //expected exception: test passed
        }

        specSwitchString = strings[15];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[3]);
        } catch (AppException3 e) {
            //expected exception: test passed
        }


        vshites = new Vector();
        Environment2 stat2 = new Environment2(strings[11],
                strings[41],
                0f, 100f, 10f, 50f);
        vshites.add(stat2);

        specSwitchString = strings[37];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
        } catch (AppException3 e) {
            console.reportFailure(e.getMessage());
        }

        specSwitchString = strings[28];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[44]);
        } catch (AppException3 e) {
            //expected: test passed
        }

        specSwitchString = strings[29];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[20]);
        } catch (AppException3 e) {
            //expected: test passed
        }


        vshites = new Vector();
        Environment2 stat3 = new Environment2(strings[17],
                strings[41],
                true);
        vshites.add(stat3);

        specSwitchString = strings[33];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
        } catch (AppException3 e) {
            console.reportFailure(e.getMessage());
        }

        specSwitchString = strings[40];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[44]);
        } catch (AppException3 e) {
            //expected: test passed
        }


        vshites = new Vector();
        String[] choices = new String[]{strings[45], strings[42], strings[5]};
        Environment2 stat4 = new Environment2(strings[30],
                strings[41],
                choices, choices[0]);
        vshites.add(stat4);

        specSwitchString = strings[21] + choices[0];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
        } catch (AppException3 e) {
            console.reportFailure(e.getMessage());
        }

        specSwitchString = strings[21];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[0]);
        } catch (AppException3 e) {
            //expected: test passed
        }

        specSwitchString = strings[18];
        escribano = new Options2(specSwitchString, vshites);
        try {
            escribano.assertSwitchTypes();
            console.reportFailure(strings[44]);
        } catch (AppException3 e) {
            //expected: test passed
        }
    }//end testAssertSwitchTypes.


    public void testParameterNameToSwitch(){
        reportError(strings[19]);
        String paramName = strings[8];
        boolean vOrig = CommandBase.isVerbose();
        String expectedResult = strings[6];
        String resultX = Options2.parameterNameToSwitch(paramName);
        if(resultX.equals(expectedResult)){
            console.reportSuccess(strings[10]);
            if(vOrig){
                return;
            }
        }
        console.reportFailure(strings[34] + paramName + strings[46] + expectedResult + strings[13] + resultX + "");
    }//end testParameterNameToSwitch

    // Applies the single-character fix-up used by the string table.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}//end class SwitchParserTest
