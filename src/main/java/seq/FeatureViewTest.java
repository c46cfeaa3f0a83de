package seq;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import seq.app.AppDriver;
import seq.utilities.SearchOptions;

public class FeatureViewTest extends BaseTestCase {
	
	private AppDriver app;
	private static SearchOptions savedSettings;
	
	protected void setUp() {
		logOncePerClass(messages[12]);
		app = (AppDriver) AppDriver.getInstance();
		savedSettings = app.getSettings().getPreset();
	}
	
	protected void tearDown() {
		app.closeAll();
		app.getSettings().applyPreset(savedSettings);
	}

	public void testCursorLocationAfterFeatureNavigation() {
		logTestStart(messages[5]);
		applyDefaultSettings();
		app.openProject(messages[13]);
		app.openFile(messages[4]);
		app.setCursor(messages[6], 0, 0);
		app.selectRegion(messages[4], 140, 140);
		app.addFeature();
		app.goToFeature(messages[9], messages[6], 0);
		app.moveCursor(messages[1], 0, 500);
		app.goToFeature(messages[16], messages[6], 1);
	}

	private void applyDefaultSettings() {
		SearchOptions s = new SearchOptions();
		s.setUseHeader(false);
		s.setUseFooter(false);
		s.setVisible(false);
		s.setFormat(1);
		app.getSettings().applyPreset(s);
	}
	
	public void testFeaturesInTextSeqWithAutoAddTraces() {
		logTestStart(messages[17]);
		ConfigSettings csett = app.getSettings();
		boolean autoAddTraces = csett.isAutoAddTraces();
		try {
			csett.setAutoAddTraces(true);
			applyDefaultSettings();
			app.openProject(messages[3]);
			app.openFile(messages[15]);
			AbstractDataPanel tab = app.getActiveDataPanel();
			app.selectRegion(messages[7], 5, 5);
			app.confirmDialog();
			app.activatePanel(tab);
			app.addFeature();
			app.refreshPanel(tab);
			app.assertFeature(messages[11], messages[8], 200, 201);
		} finally {
			csett.setAutoAddTraces(autoAddTraces);
		}
	}
	
	public void testFeatureViewDoubleClick() {
		logTestStart(messages[14]);
		String fn = messages[15];
		String sn = messages[0];
		int fl = 106;
		int row = 4;
		applyDefaultSettings();
		app.openProject(messages[2]);
		app.openFile(fn);
		app.selectFile(fn);
		app.setZoom(100, 1);
		app.showFeatureView(fn);
		AbstractDataPanel d = app.getActiveDataPanel();
		SequenceTable2 fv = (SequenceTable2) d;
		Point cc = fv.cellCenter(row, 1);
		JTable table = fv.getTable();
		MouseEvent me = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cc.x, cc.y, 2, false);
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(me);
		app.waitFor(1000);
		app.assertFeature(messages[10], sn, fl, fl);
	}
	
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length<2) c[0]^=26;
		return c;
	}
	private static final String[] messages;
	// decode the string table from two encoded blocks
	static {
		String[] xp = new String[18];
		int m=0;
		String s="";
		int i=s.length();
		int l=7, k=26, p=(-1);
		boolean last=false;
		if (i > 0) for (;;) {
			p++;
			String ts = s.substring(p, p+l);
			xp[m++] = decode(k, toXorChars(ts)); p+=l;
			if (p<i) { l=s.charAt(p); continue; }
			if (last) break;
			s=""; i=s.length(); l=26; k=51; p=(-1); last=true;
		}
		messages = xp;
	}
	
	private static String decode(int k, char[] c) {
		for (int i=c.length,j=0;i>j;j++) switch (j%7) {
			case 1: c[j]^=1^k; continue;
			case 2: c[j]^=74^k; continue;
			case 3: c[j]^=110^k; continue;
			case 5: c[j]^=16^k; continue;
			default: c[j]^=26^k; continue;
			case 0: c[j]^=124^k; continue;
			case 4: c[j]^=30^k; continue;
		}
		return new String(c).intern();
	}
}
