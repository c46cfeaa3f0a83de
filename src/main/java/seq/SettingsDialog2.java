package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Window;

import seq.app.Application;

/**
 * settings dialog that edits a copy of one feature's settings
 */
@SuppressWarnings("serial")
public class SettingsDialog2 extends SettingsDialog {


    private SequenceFeature settings;

    private final static String[] strings32;
    static {
    	strings32 = new String[2];
    	int j=0; int d=8; int n=-1;
    	String z = "";
    	int L = z.length();
    	if (L > 0) while (true) {
    		n++;
    		strings32[j++] = SettingsDialog2.decryptString(95, SettingsDialog2.unmask(z.substring(n, n+d)));
    		n += d;
    		if (n >= L) { break; }
    		d = z.charAt(n);
    	}
    }

    /**
     * @param mainWindow owner window
     * @param doc document whose settings are edited
     * @param feature settings to edit ; a clone is shown
     * @param settingsTag unused
     */
    public SettingsDialog2(java.awt.Window mainWindow, Sequence doc, SequenceFeature feature, String settingsTag) {

        super(mainWindow, SettingsDialog2.strings32[1]+ doc.getTitle());
        this.document = doc;

        this.settings = feature;
        sheet = (SequenceFeature) feature.clone();
        sequenceFormatter = new SequenceFormatter(true);
        this.setup(doc.getStyleSheet(), sheet.getNote());
    }


    @Override
    void showPreview() {

        target.remove(this.settings);

        // record the change for undo
        THashMap fwd = this.panel.getForwardMappings();				// new mappings
        THashMap rev = this.panel.getReverseMappings();
        Application.addUndoableEdit(new StyleEditCommand(document, this.baseFeatures, rev, fwd, SettingsDialog2.strings32[0]));
        document.notifyChanged(16);

    }


    @Override
    SequenceFeature openSheet(String key) {

    	 return sheet;
    }

    // single characters get an extra mask
    private static char[] unmask(String s) {
    	char[] x = s.toCharArray();
    	if (x.length < 2) { x[0] ^= 0x12; }
    	return x;
    }

    private static String decryptString(int rr, char[] x) {

	  	int L = x.length;
	  	for (int i=0; i < L; i++) {
	  		char y = x[i];
	  		int k;
	  		switch (i % 7) {
				case 0: k=63; break;
				case 1: k=54; break;
				case 2: k=101; break;
				case 3: k=36; break;
				case 4: k=95; break;
				case 5: k=114; break;
				default: k=18;
			}
			x[i] = (char)(y^(k^rr));
	    }
	    return (new String(x)).intern();
    }

}
