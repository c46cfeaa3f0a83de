/*
 * Provides a base for file stores that write their body by walking the records a DataWriter holds,
 * handing each to processItem and then finishItem, both left to subclasses. The other methods
 * consult the application's sequence document: isOpen reports whether one is open, resolveMode
 * picks alternateText or defaultText by its alternate mode, and isOptionSet reads a boolean
 * setting under optionKey.
 */
package seq;

import java.io.IOException;

import seq.app.Application;

public abstract class RuleBase extends FileStore2
{
    final int limit = 50;

    /**
     * Built once at class load by decodeString42 with seed 22, then used as the settings key in
     * isOptionSet.
     */
    private final static String optionKey = decodeString42(22, toXorChars13(""));

    public RuleBase(String name)
    {
        super(name);
    }

    abstract void processItem(final Record3 item) throws IOException;

    abstract void finishItem(final Record3 item) throws IOException;

    @Override
    boolean isOpen()
    {
        ConfigSettings model = Application.getSequenceDoc();
        return model.isDocumentOpen();
    }

    /**
     * Returns alternateText when the document is in alternate mode and defaultText otherwise.
     */
    String resolveMode()
    {
        ConfigSettings model = Application.getSequenceDoc();
        if (model.isAlternateMode())
            return alternateText();
        return defaultText();
    }

    @Override
    void writeBody(final DataWriter writer, final String mode) throws IOException
    {
        int count = writer.size();
        for (int index = 0; index < count; index++)
        {
            Record3 item = writer.get(index);
            // finishItem runs right after processItem for the same record, before the next record
            // is fetched; the mode argument is not used in this loop.
            processItem(item);
            finishItem(item);
        }
    }

    /**
     * Returns false without reading the setting when no document is open; otherwise an unset
     * option counts as true.
     */
    protected boolean isOptionSet()
    {
        if (!isOpen())
            return false;

        ConfigSettings model = Application.getSequenceDoc();
        return model.getBoolean(optionKey, true);
    }

    /**
     * Only a one-character text has its character XORed with 'd'; other lengths come back
     * unchanged.
     */
    private static char[] toXorChars13(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'd';
        }
        return chars;
    }

    private static String decodeString42(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int keyByte;
            switch (index % 7) {
                case 0:
                    keyByte = 4;
                    break;
                case 1:
                    keyByte = 12;
                    break;
                case 2:
                    keyByte = 30;
                    break;
                case 3:
                    keyByte = 67;
                    break;
                case 4:
                    keyByte = 40;
                    break;
                case 5:
                    keyByte = 118;
                    break;
                default:
                    keyByte = 100;
                    break;
            }
            // The mask is the seed XORed with one of seven fixed values chosen by index modulo 7,
            // so index 8 uses the same mask as index 1.
            chars[index] = (char) ((seed ^ keyByte) ^ chars[index]);
        }
        return new String(chars).intern();
    }
}
