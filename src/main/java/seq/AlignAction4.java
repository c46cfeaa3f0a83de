/*
 * Registers a singleton action for ActionIds.ALIGN_SEQUENCES. It takes the selected groups from
 * the application's item tree, checks them and, if they pass, marks each one and notifies the
 * tree's observers. A static block fills the message table used for diagnostics and then creates
 * the instance. performAction hands every Throwable to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Action that marks the selected sequences of the item tree and then
 * fires a change event for the tree.
 *
 */

public class AlignAction4 extends BaseAction {


    /**
     * The one and only instance of this object.
     */
    private static AlignAction4 instance;

    /**
     * Get the one and only instance of this object
     *
     * @return instance.
     */
    public static AlignAction4 getInstance() {
        // Returns the object created at the end of the static initializer, after the messages
        // array has been assigned.
        return instance;
    }

    /**
     * Diagnostic texts indexed 0 to 2: index 0 is printed for an input that still has references,
     * 1 for an immutable input, and 2 by performAction when the check fails.
     */
    private final static String[] messages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0015';
        int pos = -1;
        // The packed text is a run of chunks, and the loop runs only when that text is non-empty.
        // The first chunk is 21 chars long, and each later chunk is preceded by one char giving
        // its length. pos++ skips that length char, and the loop ends once pos reaches the end.
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(74, decodeChars(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) break;
            chunk = packed.charAt(pos);
        }
        messages = decoded;
        instance = new AlignAction4();
    }

    /**
     * Constructor.
     */

    private AlignAction4() {
        super(ActionIds.ALIGN_SEQUENCES);
    }

    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void performAction(ActionEvent ae) {
        final ItemTree tree = AlignIRApp.getItemTree();

        try {
            final Sequence2[] inputs = tree.getSelectedGroups();

            // A failed check prints messages[2] after any per-input message that checkInputs
            // printed, and no input has been marked at that point.
            if (!checkInputs(inputs)) {
                System.err.println(messages[2]);
                return;
            }

            applyAll(inputs);

        }
        catch (Throwable t) {
            // Any exception or error from the tree lookup, checkInputs or applyAll goes to the
            // application handler instead of propagating out of the action.
            AlignIRApp.handleError(t);
        }
    }

    //////////////////////////////////////////////////////////////////////////

    // every input must be mutable and have no references

    private boolean checkInputs(Sequence2[] inputs) {


        // Fetched before the null and empty test. When it returns null, the loop returns after the
        // first input with just that input's mutability and skips the reference test.
        int[] flags = Controller.controlFlags();

        if ((inputs == null) || (inputs.length < 1))
            return false;

        for (int eq = 0; eq < inputs.length; eq++) {
            final boolean mutable = inputs[eq].isMutable();

            if (flags == null) return mutable;

            if (!mutable) {
                System.err.println(messages[1] + inputs[eq]);
                return false;
            }

            if (inputs[eq].getReferenceCount() > 0) {
                System.err.println(messages[0] + inputs[eq]);
                return false;
            }

            if (flags == null) break;
        }

        return true;
    }

    //////////////////////////////////////////////////////////////////////////

    // applyAll:
    // marks every input in the tree, then notifies listeners

    private void applyAll(Sequence2[] inputs) {


        // When controlFlags() returns null, only inputs[0] is marked and the method returns
        // without firing the change event.
        int[] flags = Controller.controlFlags();

        final ItemTree tree = AlignIRApp.getItemTree();

        for (int aS = 0; aS < inputs.length; aS++) {
            inputs[aS].setMarked(true);

            if (flags == null) return;
            if (flags == null) break;
        }

        // Fired once after all inputs are marked, so observers see the final state rather than one
        // event per input.
        tree.notifyObservers(new ChangeEvent2(53));
    }

    ////////////////////// end of main action /////////////////////////////////////
    /////////////////// string decoding ///////////////////////////////////////////////

    private static char[] decodeChars(String s) {
        // Only a one-char string gets this extra XOR with 80 before decode; longer strings pass
        // through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 80);
        return chars;
    }

    /**
     * XORs each char in place with s ^ key, where key is chosen by the char's position modulo 7,
     * and returns the interned result.
     */
    private static String decode(int s, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            final char c = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 110;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 47;
                    break;
                case 6:
                    key = 80;
                    break;
                default:
                    key = 80;
            }
            chars[i] = (char) (c ^ (s ^ key));
        }
        return new String(chars).intern();
    }

}
