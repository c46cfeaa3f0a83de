package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.OptionDialog;

public class StartupPrompt {
    public StartupPrompt() {
        String context = Interval2.getContext();
        String[] options;
        String alignThenView = strings[6];
        String viewOnly = strings[2];
        String alignAndView = strings[5];
        boolean isAligned = AlignIRApp.getInstance().isAligned();
        
        if(isAligned) {
            options = new String[] {alignThenView, viewOnly, alignAndView};
            if(context == null) {
                options =
                    new String[] {alignAndView};
            }                
        } else {
            options = new String[] {alignAndView};
        }
        StringBuffer info = new StringBuffer(strings[3]);
        if(isAligned) {
            info.append(strings[8]);
            info.append(strings[4]);
        }
        String title = strings[7];
   
        String result = new OptionDialog(options, info.toString(), title).getResult();
        
        
        result:
        {
            if(result == null || result.equals(viewOnly)) {
                ExportAction2.getInstance().performNoPrompt((ActionEvent) null);
                if(context != null) break result;
            }

            if(alignThenView.equals(result)) {
                AlignAction6.getInstance().performAction((ActionEvent) null);
            }
        }
        
        Controller.getInstance().openView(strings[1]); 
        // no actions registered yet: fall back to the default startup context
        if(MenuAction.getActions() == null) {
            Interval2.setContext(strings[0]);
        }
    }

    private static char[] toXorChars(String encoded)
    {
        char[] enc = encoded.toCharArray();
        
        if (enc.length < 2)
        {
            enc[0] ^= 123;
        }
        
        return enc;
    }
    
    // XORs every character with the key and a mask chosen by position
    private static String decode(final int key, final char[] array) 
        
    {
        char[] dec = array;
        
        int i = 0;
        int k = key;
        int len = dec.length;
        
        while (len > i)
        {
            int mask = 0;
            
            switch (i % 7)
            {
                case 0:  mask = 105;  break;
                case 1:  mask = 112; break;
                case 2:  mask = 54; break;
                case 3:  mask = 21; break;
                case 4:  mask = 66; break;
                case 5:  mask = 67; break;
                case 6:  mask = 123; break;
            }
            
            dec[i] = (char)(mask ^ (int)dec[i] ^ k);
            i ++;
        }
        
        return new String(dec).intern();
    }

    
    private static  final String[] strings;

    
    static {
        String[] decoded = new String[9];
        int offset = 0;
        String encoded = "";
        int NPPC;
        int SIPUSH;
        int op = -1;
        int n = encoded.length();
        char c = '\u0005';
if (n > 0) main_loop:
        for (;;) {
            SIPUSH = 79;
            op++;
            String str = encoded.substring(op, op + c);
            NPPC = -1;
            while (true) {
                String tmp = decode(SIPUSH, toXorChars(str));
                switch (NPPC) {
    default:
        decoded[offset++] = tmp;
        op += c;
        if (op < n) {
            c = encoded.charAt(op);
            continue main_loop;
        }
        encoded = ""; n = encoded.length();
        c = '\u0012';
        op = -1;
        break;
    case 0:
        decoded[offset++] = tmp;
        op += c; if (op < n) { c = encoded.charAt(op); } else { break main_loop; }
    }
                SIPUSH = 37;
                op++;
                str = encoded.substring(op, op + c);
                NPPC = 0;
            }
        }
        strings = decoded;
    }

}
