/*
 * Background thread that runs the alignment action for its owning apply-alignment action and
 * reports the outcome. run marks the application busy, performs the alignment synchronously, then
 * either hands the stored method, action and arguments to the owner's finish step or posts a
 * status message. The owner's launched flag is cleared on every exit.
 */
package seq;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

class MethodInvocationThread extends Thread {
    final ApplyAlignmentAction owner;
    private AppAction context;
    private Object arguments[];
    private Method method;
    private static final String strings[];

    private MethodInvocationThread(ApplyAlignmentAction applyalignmentaction, Method target, AppAction appaction, Object args[]) {
        super(strings[0]);
        owner = applyalignmentaction;
        context = appaction;
        arguments = args;
        method = target;
    }

    @Override
    public void run() {
        // Controller state is captured before work starts; a non-null result ends the run right
        // after the finish step, skipping the status message and the busy reset.
        int state[] = Controller.captureState();
        try {
            AlignIRApp.setBusyState(12);
            owner.finished = false;
            AlignAction6 alignaction6 = AlignAction6.getInstance();
            alignaction6.performAction((ActionEvent) null);
            AlignIRApp.setBusyState(12);
            StatusMessageInterface statusmessageinterface = AlignIRApp.getStatusMessageInterface();
            // If the alignment action still reports busy, the owner finishes with its error
            // message; when the captured state is null, control falls through and the status
            // message is shown as well.
            if (alignaction6.isBusy()) {
                String m = owner.getErrorMessage();
                owner.finish(method, context, arguments, m);
                if (state != null) {
                    return;
                }
            }
            StringBuilder stringbuilder = new StringBuilder();
            statusmessageinterface.showMessage(stringbuilder.append(strings[1]).append(owner.getTitle()).append(strings[2]).toString(), 1);
            AlignIRApp.setBusyState(0);
        } catch (Throwable throwable) {
            AlignIRApp.setBusyState(0);
            AlignIRApp.handleException(throwable);
            return;
        } finally {
            // Runs on every exit, including the early return and the exception path.
            owner.launched = false;
        }
    }

    /**
     * The refresh task argument is ignored; construction is delegated to the private constructor.
     */
    MethodInvocationThread(ApplyAlignmentAction applyalignmentaction, Method target, AppAction appaction, Object args[], 
            RefreshTask3 refreshtask3) {
        this(applyalignmentaction, target, appaction, args);
    }

    // Splits the packed table into length-prefixed parts and decodes each one.
    static {
        String decoded[] = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        // Length of the first part; later lengths come from the character after each part. With a
        // first length of 20 the part spans 0 to 20, the next length is read at index 20 and the
        // next part starts at 21.
        char partLength = '\u0014';
        int offset = -1;
        if (length > 0) while (true) {
            offset++;
            String part = decrypt(74, decodeChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x28);
        return chars;
    }

    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch (index % 7) {
            default:
                mask = 40;
                break;

            case 0: // '\0'
                mask = 76;
                break;

            case 1: // '\001'
                mask = 40;
                break;

            case 2: // '\002'
                mask = 82;
                break;

            case 3: // '\003'
                mask = 3;
                break;

            case 4: // '\004'
                mask = 79;
                break;

            case 5: // '\005'
                mask = 108;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
