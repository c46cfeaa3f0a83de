/*
 * Runs a countdown on the owning dialog's primary button text, updating it about three times a
 * second, then replaces the text with a fixed message and enables the buttons.
 */
package seq;

class CountdownThread extends Thread {
    CountdownThread(WaitDialog waitdialog, int i) {
        owner = waitdialog;
        // Seconds become milliseconds, so 5 gives 5000.
        delayMillis = i * 1000;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        int flags[] = Platform.getFlags();
        for (long deadline = now + (long)delayMillis; deadline > now;) {
            // Rounds up to whole seconds: 2400 ms left gives 2 + 1 = 3, so a remainder of under a
            // second still shows 1.
            long secondsLeft = (deadline - now) / 1000L + 1L;
            owner.buttons.setPrimaryText(Long.toString(secondsLeft));
            	try {
            	sleep(333L);
            	if (flags != null)
            		return;
            	} catch (InterruptedException interruptedexception) {
            		// an interrupt only refreshes the countdown early
            	}
        	// Refreshing the clock lets the loop end once the deadline passes.
        	now = System.currentTimeMillis();
        	if (flags != null)
					break;
        	}
        owner.buttons.setPrimaryText(message);
        // Runs after the loop, so the buttons become usable once the countdown stops.
        owner.buttons.setEnabled(true);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 23;
                break;
            case 1:
                mask = 78;
                break;
            case 2:
                mask = 95;
                break;
            case 3:
                mask = 124;
                break;
            case 4:
                mask = 86;
                break;
            case 5:
                mask = 13;
                break;
            default:
                mask = 57;
                break;
            }
            // Each character is XORed with the key combined with a mask that repeats every seven
            // positions.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    final WaitDialog owner;
    int delayMillis;
    private static final String message = decode(28, toChars(""));

}
