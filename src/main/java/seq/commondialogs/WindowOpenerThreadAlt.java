/*
 * Has the same structure as WindowOpenerThread: when started, it passes its window and a fixed
 * action name to runAction on the owner's app. Here the name is built at class load from a
 * different key and mask table.
 */
package seq.commondialogs;

import java.awt.Window;

/** A thread that passes a window and an action name to the owner's application. */
class WindowOpenerThreadAlt extends Thread {
    Window window; 
    final AssemblyGuiTest owner;
   
    /** Creates a thread for the given window. */
    WindowOpenerThreadAlt(AssemblyGuiTest owner, Window window) {
        this.owner = owner;
        this.window = window;
    }
    
    @Override
    public void run() {
        owner.app.runAction(window, actionName);
    }   
    private static final String actionName = decodeString(22,decodeChars(""));
    
    /**
     * A one-char input is XORed with '~' before key decoding.
     */
    private static char[] decodeChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= '~';
        return ac;
    }
    
    /**
     * Each char is XORed with key ^ mask, where mask cycles by index % 7; key 22 at index 0 gives
     * 22 ^ 19 = 5.
     */
    private static String decodeString(int key, char ac[])
    {
        for(int index = 0; index < ac.length; index++)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 19;
                break;

            case 1:
                mask = 8;
                break;

            case 2:
                mask = 28;
                break;

            case 3:
                mask = 95;
                break;

            case 4:
                mask = 100;
                break;

            case 5:
                mask = 83;
                break;

            default:
                mask = 126;
                break;
            }
            ac[index] = (char)(ac[index] ^ (key ^ mask));
        }
        return new String(ac).intern();
    }
}
