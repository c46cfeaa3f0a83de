package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ListModel;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

/**
 * Call back method for 'Confirm' button
 */
class ConfirmAction2 extends AbstractAction
{ 
    final SequenceSelectionDialog dialog; 
    
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        dialog.confirmed = true;
        if (validateInput())
        {
            dialog.applySelection();
            dialog.dispose();
        }
    }

    /**
     * Check user entries in dialog before applying
     * @return true if OK, false if rejected
     */
    private boolean validateInput()
    { 
    	String mStrings[]=ConfirmAction2.messages;
        String title = mStrings[5];
        ListModel model = dialog.selectedList.getModel();
        int size = model.getSize();
        if (size < 1)
        { 
        	String message = mStrings[3];
            
            new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
            return false;
        }

        model = dialog.candidateList.getModel();
        
        size = model.getSize();
        if (size < 1)
        { 
        	String message = ConfirmAction2.messages[2];
            
            new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
            return false;
        }
        
        Integer intval = (Integer)dialog.countSpinner.getValue();
       if (intval < AlignmentPanel.minZoom || intval >
            AlignmentPanel.maxZoom)
        { 
        	String topic = mStrings[1];
        	String message = mStrings[0] + AlignmentPanel.minZoom +
            		    mStrings[4] + AlignmentPanel.maxZoom + "";
            
            new WarningDlg(AlignIRApp.getMainFrame(), topic, message, 0, false);
            return false;
        }
        return true;
    }   
    
    ConfirmAction2(SequenceSelectionDialog dlg_tmp)
    { 
        super();
        this.dialog=dlg_tmp;
    }
	private static final String messages[];
	// Decodes the message texts
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '^';
		int pos = -1;
		if (length > 0) outer: while (true)
		{
			int seed = 106;
			pos++;
			String part = packed.substring(pos, pos + chunk);
			int stage = -1;
			while (true)
			{
				String text = xorDecode(seed, toXorChars(part));
				switch (stage)
				{
					case 0:
						decoded[count++] = text;
						if ((pos += chunk) < length)
						{
							chunk = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunk) < length)
						{
							chunk = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = packed.length();
						chunk = '\u0005';
						pos = -1;
						break;
				}
				seed = 75;
				pos++;
				part = packed.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		messages = decoded;
	}
	private static String xorDecode ( int seed, char [] ca)
	{
		int limit = ca.length;
		for ( int i = 0 ; i < limit ; i++)
		{
			char c = ca[i];
			int work = seed;
			switch ( i%7)
			{
				case 0: work ^= 0x19; break;
				case 1: work ^= 0x75; break;
				case 2: work ^= 0x6C; break;
				case 3: work ^= 0x21; break;
				case 4: work ^= 0x05; break;
				case 5: work ^= 0x73; break;
				default: work ^= 0x2B;
			}
			ca[i] = (char) (c ^ work);
		}
		return (new String(ca)).intern();
	}
	private static char [] toXorChars ( String s)
	{
		char [] mArray = s.toCharArray();
		if ( mArray.length < 2)
		{ 
			mArray[0] = (char) (mArray[0] ^ 0x2B);
		}
		return mArray;
	}

}
