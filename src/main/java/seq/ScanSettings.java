/*
 * Holds the options for one scan entry (name, path, recursion, hidden handling, depth, limit,
 * filter, enabled and done state) and exposes them through ProgressItem. The setters for
 * recursion, hidden, depth and filter, and markDone, notify registered observers through refresh.
 * setLimit and setEnabled change state without notifying, so observers see those values only after
 * a later notifying change.
 */
package seq;

import java.util.BitSet;

import seq.utilities.ObservableSubject;

public class ScanSettings extends ObservableSubject implements ProgressItem
    {
    private String name;
    private String path;
    private boolean recursive;
    private boolean hidden;
    private int depth;
    private int limit;
    /**
     * Starts false, and only markDone changes it; nothing sets it back to false.
     */
    private boolean done = false;
    private boolean enabled;
    private String filter;
    private BitSet flags = new BitSet(3);
    public ScanSettings(final String name, final String path, final boolean recursive, final boolean hidden, final int depth) {
        this.name = name;
        this.path = path;
        this.recursive = recursive;
        this.hidden = hidden;
        this.depth = depth;
        this.enabled = true;
        // The filter starts empty rather than null, so getFilter returns null only if setFilter
        // was given null.
        this.filter = "";
	}
	@Override
	public String getName() {
        return this.name;
    }
	@Override
	public String getPath() {
        return this.path;
    }
	@Override
	public boolean isRecursive() {
        return this.recursive;
    }
    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
        refresh();
    }
	@Override
	public boolean isHidden() {
        return this.hidden;
    }
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
        refresh();
    }
	@Override
	public int getDepth() {
        return this.depth;
    }
    public void setDepth(final int depth) {
        this.depth = depth;
        refresh();
    }
    @Override
    public boolean isDone() {
        return this.done;
    }
    public void markDone() {
        this.done = true;
        refresh();
    }
    /**
     * Marks the subject as changed, notifies observers with a null argument, then clears the flag,
     * so each later notification needs another refresh.
     */
    private void refresh() {
        this.setChanged();
        this.notifyObserversNull();
        this.clearChanged();
    }
    public void setLimit(final int limit) {
        this.limit = limit;
    }
	@Override
	public int getLimit() {
        return this.limit;
    }
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
    public void setFilter(final String filter) {
        this.filter = filter;
        refresh();
    }
    public String getFilter() {
        return this.filter;
    }
}
