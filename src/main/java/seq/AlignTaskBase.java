package seq;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;
import seq.utilities.SearchOptions;

/** Base of the alignment tasks that run in their own thread and report the features they leave behind. */
public abstract class AlignTaskBase extends Thread {

    /**
     * Lists, in a warning, the sequences that hold features of the types the filter names;
     * shows nothing when there are none.
     */
    protected void showWarningDialogs(Sequence[] sequences, SearchOptions filter, String title, String header, String footer) {
        String[] types = filter.getItems();
        StringBuilder names = new StringBuilder();
        for (Sequence s : sequences) {
            FeatureList features = s.getFeatures();
            boolean found = false;
            for (int i = 0; features != null && i < types.length && !found; i++) {
                found = features.ofType(types[i]).count() > 0;
            }
            if (found) {
                names.append(s.getName()).append('\n');
            }
        }
        if (names.length() > 0) {
            new WarningDlg(AlignIRApp.getMainFrame(), title, header + "\n" + names + footer, 0, true);
        }
    }
}
