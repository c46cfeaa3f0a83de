/*
 * Combo box that offers four mode strings from a decoded table and maps each one to a code from 5
 * to 8. The options appear in table order 1, 3, 0, 2. optA to optD hold the same strings in that
 * display order. setSelectedCode maps a code back to an entry.
 */
package seq;

import javax.swing.JComboBox;

class ModeCombo extends JComboBox {
    final OptionsPanel3 owner;
    final String optA;
    final String optB;
    final String optC;
    final String optD;
    
    private static final String[] items = items();
    
    ModeCombo(OptionsPanel3 o){
	super();
	owner = o;
	
	optA = items[1];
	optB = items[3];
	optC = items[0];
	optD = items[2];
	
	super.addItem(items[1]);
	super.addItem(items[3]);
	super.addItem(items[0]);
	super.addItem(items[2]);
    }
    
     /**
      * Compares by equals against the four table entries and returns 0 when the selection matches
      * none of them.
      */
     public int selectedCode() {
	Object selected = super.getSelectedItem(); 

	if (selected.equals(items[1]))  return 5;
	if (selected.equals(items[3])) return 6;
	if (selected.equals(items[0])) return 7;
	if (selected.equals(items[2]))  return 8;
	
	return 0;
     }

    /**
     * Cases fall through while SettingsPanelBase.isActive() is true, so every code then ends on
     * items[1]. When it is false, 7 selects items[0] and stops. Code 5 and any unknown code select
     * items[1].
     */
    public void setSelectedCode(int code) {
	boolean active = SettingsPanelBase.isActive();
	
	switch (code){
	    case(6): super.setSelectedItem(items[3]); if (!active) return;
	    case(7): super.setSelectedItem(items[0]); if (!active) return;
	    case(8): super.setSelectedItem(items[2]); if (!active) return;
	    default: super.setSelectedItem(items[1]);
	}
    }

    /**
     * Fills four slots from two blocks. Each piece length after the first comes from the character
     * following the previous piece. The second block uses its own seed and continues filling slots
     * where the first stopped.
     */
    private static String[] items(){
	String result [] = new String [4];
	int n = 0;
	String data = "";
	String data1 = ""+data;
	
	int chunk = 11;
	int len = data1.length();
	int pos = -1;
	if (len > 0) while (true){
	    pos++;
	    result[n++] = (String) decode(48, unmask(data1.substring(pos,pos+chunk)));
	    pos+=chunk;
	    if(pos >= len) break;
	    chunk = data1.charAt(pos);
	}
	// the remaining entries come from a second block with another seed
	data1 = "";
	chunk = 12;
	len = data1.length();
	pos = -1;
	if (len > 0) while (true){
	    pos++;
	    result[n++] = (String) decode(103, unmask(data1.substring(pos,pos+chunk)));
	    pos+=chunk;
	    if(pos >= len) break;
	    chunk = data1.charAt(pos);
	}
	return result;
    }
    /**
     * Only single-character pieces get the extra XOR.
     */
    private static char [] unmask(String ss) {
	char cs [] = ss.toCharArray();
	if (cs.length < 2) cs[0] = (char) (33^cs[0]);
	return cs;
    }
    /**
     * XORs each character in place with the seed combined with a key that repeats every seven
     * positions, then interns.
     */
    private static String decode(int seed, char [] cs){
	char[]css = cs;
	int ix = 0;
	while (css.length > ix){
	    // key bytes repeat with a period of 7
	    int k;
	    switch (ix % 7){
		case 0: k = 125; break;
		case 1: k = 63; break;
		case 2: k = 64; break;
		case 3: k = 69; break;
		case 4: k = 79; break;
		case 5: k = 74; break;
		default: k = 33; break;
	    }
	    css[ix] = (char) ((css[ix]) ^ (seed ^ k));
	    ix++;
	}
	String str = new String(css).intern();
	return str;
    }
    
}
