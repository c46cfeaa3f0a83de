package seq;

import seq.app.AppDriver;

/**
 * Tests for option validation.
 */
public class ParseOptionsTest extends BaseTestCase {

	private AppDriver app;

	private static final String[] messages;
	static {
		String[] decoded = new String[12];

		int endIndex = 0;
		String templateControl  = "";
		int controlLength = templateControl.length();
		char chunkLength = '\f';
		int characterNumber = -1;
		if (controlLength > 0) decoding: while (true) {
			int key = 80;
			characterNumber++;
			String chunk = templateControl.substring(characterNumber, characterNumber + chunkLength);
			boolean secondTable = false;
			while (true) {
				decoded[endIndex++] = decodeString56(key, toXorChars(chunk));
				if ((characterNumber += chunkLength) < controlLength) {
					chunkLength = templateControl.charAt(characterNumber);
					if (!secondTable) {
						continue decoding;
					}
				} else if (secondTable) {
					break decoding;
				} else {
					// first table done, continue with the second one
					templateControl = "";
					controlLength = templateControl.length();
					chunkLength = '\u000b';
					characterNumber = -1;
				}
				key = 23;
				characterNumber++;
				chunk = templateControl.substring(characterNumber, characterNumber + chunkLength);
				secondTable = true;
			}
		}
		messages = decoded;
	}
	
	@Override
    protected void setUp() {
		logOncePerClass(messages[11]);
		app = (AppDriver)AppDriver.getInstance();
	}

    /**
     * test what happens if user makes typo in options...
     */
	public void testOptionsTypo() {
		reportError(messages[7]);
		
		String notAnOption = messages[1];
        try {
            new ExclusiveValueSetting(notAnOption).validate();
            app.fail(messages[8]);
        } 
        catch (AppException3 e) {
            app.pass(messages[3]);
        }
    }
    
    public void testUnallowedSwitch() {
        reportError(messages[4]);
        String command = messages[5];
        try {
            new ExclusiveValueSetting(command).validate();
            app.fail(messages[8]);
        } catch (AppException3 e) {
           app.pass(messages[3]);
        }
    }
    
    public void testThresholdOption() {
        reportError(messages[2]);
        String command = null;
        try {
            command = messages[10];
            new ExclusiveValueSetting(command).validate();
            command = messages[0];
            new ExclusiveValueSetting(command).validate();
        } catch (AppException3 e) {
            app.fail(messages[6] + command + ""+ e );
        }
    
        command = messages[9];
        try {
            new ExclusiveValueSetting(command).validate();
            app.fail(messages[8]);
        } catch (AppException3 e) {
           app.pass(messages[3]);
        }
    }
	private static char[] toXorChars(String p) {
		char[] val=p.toCharArray();
		if (val.length<2) { val[0]^=0x7b;}
		return val;
	}
	private static String decodeString56(int offset, char[] val) {
		for (int i=0,n=val.length ; i<n ; ++i) { 
			val[i]^=(offset^(new int[] {
					0x3b,
					0x36,
					0x29,
					0x40,
					0x58,
					0x5b,
					0x7b,
			})[i%7]); }
		return new String(val).intern();
	}
}
