/*
 * Action handler that logs a fixed message, calls MainApplication.initialize and then ends the JVM
 * with exit status 22.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.Application;

class ExitListener implements ActionListener {
    
    final MainWindow2 owner;
    
    /**
     * Decoded once when the class loads, so every click logs the same interned string.
     */
    private static final String message = loadMessage();

    ExitListener(MainWindow2 o){
	owner = o;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	Application.logMessage(ExitListener.message);
	MainApplication.initialize();
	// The process ends here, so no later listener or code after this call runs.
	System.exit(22);
    }

    private static String loadMessage(){
	
	return (String)decode(67, unmask(""));
    }
    
    /**
     * Only a one-character input gets the extra XOR.
     */
    private static char [] unmask(String ss) {
	char cs [] = ss.toCharArray();
	if (cs.length == 1) cs[0] = (char) (11^cs[0]);
	return cs;
    }
    /**
     * XORs each character in place with the seed combined with a seven-position cycling key, then
     * interns.
     */
    private static String decode(int seed, char [] cs){
	char[]css = cs;
	int ix = 0;
	while (css.length > ix){
	    // key bytes repeat with a period of 7
	    int k;
	    switch (ix % 7){
		case 0: k = 3; break;
		case 1: k = 112; break;
		case 2: k = 57; break;
		case 3: k = 42; break;
		case 4: k = 94; break;
		case 5: k = 47; break;
		default: k = 11; break;
	    }
	    css[ix] = (char) ((css[ix]) ^ (seed ^ k));
	    ix++;
	}
	String str = new String(css).intern();
	return str;
    }
}
