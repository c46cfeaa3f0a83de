package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

public abstract class PromptAction extends ActionCommand2
{

    public PromptAction(String text)
    {
        super(text);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        prepare();
        try
        {
            ConfigSettings config = AlignIRApp.getSettings();
            config.setSides(getOption());
            config.reset();
            showWarningIfNeeded();
        }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    protected abstract int getOption();

    public static void showWarningIfNeeded()
    {
        ConfigSettings settings = AlignIRApp.getSettings();
        if(!settings.isFilled() && settings.getFlags() != ConfigSettings.flagMaskD && settings.isEnabledFor(strings[1]))
        {
            WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(), strings[0], strings[2], 2, false);
            settings.putFlag(strings[1], !dlg.isCheckBoxSelected());
        }
    }

    private static final String[] strings;

    static
    {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0007';
        int pos = -1;
        if (packedLength > 0) while(true)
        {
            pos++;
            String part = decode(101, toChars(packed.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if((pos += partLength) >= packedLength)
            {
                break;
            }
            partLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
