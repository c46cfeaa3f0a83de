/*
 * Swing action behind a dialog button that applies the dialog's changes to its target and then
 * closes the dialog. When anything changed it swaps feature entries on the target, signals the
 * change and records an undoable edit holding the prior features and both style maps. Known
 * failure types either show a warning or leave the dialog open without a message.
 */
package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.Application;

class RunAndCloseAction extends AbstractAction {

    RunAndCloseAction(AlignDialog2 alignmentdialog) {
        super();
        owner = alignmentdialog;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        try {
            owner.applyChanges(true);
            THashMap thashmap = owner.editor.getModifiedStyles();
            THashMap thashmap1 = owner.editor.getOriginalStyles();
            if(false) {
                throw (ValueException) null;
            }
            if(owner.modified || thashmap != null) {
                // The feature list is cloned before the two replacements so the undo command keeps
                // the state from before this change.
                FeatureList featurelist = (FeatureList)owner.target.getFeatures().clone();
                owner.target.getFeatures().replaceWith(owner.initial, owner.current);
                owner.target.getFeatures().replaceWith(owner.draft, owner.saved);
                owner.target.fireChanged(16);
                // The command receives the pre-change features, the original styles, the modified
                // styles and a label from the string table.
                Application.addUndoableEdit(new StyleEditCommand(owner.target, featurelist, thashmap1, thashmap, strings[2]));
            }
            // Dispose runs only after every earlier step succeeds; any caught exception leaves the
            // dialog open.
            owner.dispose();
        } catch(ValueException value) {
        } catch(SequenceException2 sequenceexception2) {
            // Sequence errors are shown with their own description and edit errors with their
            // message; these specific catch clauses must stay ahead of the general Exception
            // clause.
            owner.showWarning(strings[1], sequenceexception2.describe());
        } catch(StatusException statusexception2) {
        } catch(EditException editexception) {
            owner.showWarning(strings[0], editexception.getMessage());
        } catch(Exception exception) {
        }
    }

    final AlignDialog2 owner;
    private static final String strings[];

    // Splits the packed table into length-prefixed parts and decodes each one.
    static  {
        String decoded[] = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        // Initial part length; the loop reads each later length from the character following the
        // previous part.
        char partLength = '\u001b';
        int offset = -1;
        if (length > 0) while(true) {
            offset++;
            String part = decrypt(127, decodeChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x2a);
        }
        return chars;
    }

    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for(int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch(index % 7) {
            default:
                mask = 42;
                break;

            case 0: // '\0'
                mask = 116;
                break;

            case 1: // '\001'
                mask = 75;
                break;

            case 2: // '\002'
                mask = 51;
                break;

            case 3: // '\003'
                mask = 73;
                break;

            case 4: // '\004'
                mask = 91;
                break;

            case 5: // '\005'
                mask = 52;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
