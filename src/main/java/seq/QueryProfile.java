package seq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * The scans of a catalog: those registered, and, per session, those open in
 * it.
 */
public class QueryProfile {

	private final LinkedHashSet<IndexRangeScan> scans = new LinkedHashSet<IndexRangeScan>();
	private final HashMap<Session2, HashSet<ScanListener>> open = new HashMap<Session2, HashSet<ScanListener>>();

	public synchronized void register(IndexRangeScan scan) {
		scans.add(scan);
	}

	// the scan is open in the session
	public synchronized void attach(IndexRangeScan scan, Session2 session) {
		HashSet<ScanListener> set = open.get(session);
		if (set == null) {
			set = new HashSet<ScanListener>();
			open.put(session, set);
		}
		set.add((ScanListener) scan);
	}

	public synchronized void detach(ScanListener scan, Session2 session) {
		HashSet<ScanListener> set = open.get(session);
		if (set != null) {
			set.remove(scan);
			if (set.isEmpty()) {
				open.remove(session);
			}
		}
		scans.remove(scan);
	}
}
