/*
 * Base class for actions whose work is done in a public method taking an ActionEvent. handleAction
 * looks up that method on the runtime subclass by reflection and hands the method, this action and
 * the event to ApplyAlignmentAction to run. A StatusException shows a fixed status message; any
 * other failure goes to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import seq.app.AlignIRApp;

public abstract class ReflectiveAction extends BaseAction {
    /**
     * Computed once when the class loads and shown whenever the reflective call raises a
     * StatusException.
     */
    private static final String errorMessage = decode(63, toMaskedChars(""));

    protected ReflectiveAction(final String id) {
        super(id);
    }

    public abstract void perform(final ActionEvent event);

    @Override
    protected void handleAction(final ActionEvent e) {
        try {
            // getMethod sees only public methods of the runtime class and its supertypes. A
            // NoSuchMethodException here ends up in the Throwable branch.
            final Method method = this.getClass().getMethod("", ActionEvent.class);
            final Object[] arguments = {e};
            ApplyAlignmentAction.getInstance().perform(method, this, arguments);
        } catch (StatusException statusException) {
            // StatusException must be caught before Throwable, or this branch could never run.
            AlignIRApp.getStatusMessageInterface().showMessage(ReflectiveAction.errorMessage);
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char array is changed, by XOR with 0x72; every other length is returned as it
        // is.
        if (chars.length == 1) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    /**
     * XORs each char of the given array in place with key ^ salt, with the salt chosen by index
     * mod 7. Returns the interned string built from that same array.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] currentBuffer = buffer;
            int currentSeed = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int seedValue = seed;
            int position = index;
            char ch = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 54;
                    break;
                case 1:
                    salt = 17;
                    break;
                case 2:
                    salt = 14;
                    break;
                case 3:
                    salt = 1;
                    break;
                case 4:
                    salt = 99;
                    break;
                case 5:
                    salt = 37;
                    break;
                default:
                    salt = 114;
                    break;
            }
            target[position] = (char) (ch ^ (seedValue ^ salt));
            index++;
        }
    }
}
