package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public  class  AlignAction2 extends SelectionAction2
{
    private static AlignAction2 instance;

    private AlignAction2()
    {
        super(CommandKeys.ALIGN);
        setEnabled(false);
    }

    @Override
    protected boolean acceptOwner(Project2 obj)
    {
        return obj.hasSelection() || obj.hasSequences() || 
            obj.hasFeatures() || obj.hasAlignment();
    }
    
    @Override
    protected boolean acceptItem(Sequence2 obj)
    {
        return acceptTarget(((Sequence)(obj)));
    }
    @Override
    protected boolean acceptTarget(Sequence sequence)
    {
        int[] ids = AppEventBus.getIds();
        FeatureList children = sequence.getFeatureSet(); 
        boolean status  = children.count() > 0;
        String description = CommandKeys.getDescription(CommandKeys.ALIGN);
        if(status)
        {
            currentHelper = children;  
            if(ids ==  null)
                description = labels[1];
        }else description = labels[1];
        putValue(labels[0],description);
        return status;
    }
    @Override
    protected void performAction(ActionEvent e)
    {
        try
        {
            if(currentHelper != null)
                new AlignDialog2(AlignIRApp.getMainFrame(),
                    currentTarget,-1,-1,currentHelper).show();
        }catch(Throwable xeption){ AlignIRApp.reportError(xeption);}
    }

    @Override
    protected boolean isStrict()
    {
        return false;
    }
    public static AlignAction2 getInstance()
    {
        return instance;
    }
    private static final String[] labels;
    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0004';
        int pos = -1;
        if (length > 0) while(true)
        {
            pos++;
            decoded[count++] = decode(114, unmask(packed.substring(pos, pos + size)));
            if((pos += size) >= length)
                break;
            size = packed.charAt(pos);
        }
        labels = decoded;
        instance = new AlignAction2();
    }

    private static char[] unmask(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x34;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
