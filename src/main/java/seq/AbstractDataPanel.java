package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import sos.preview.PrintPreviewSupport;

/**
 * Base of the views shown in the desktop windows: a panel of one kind (its
 * index) showing a document and the items taken from it.
 */
public abstract class AbstractDataPanel extends JPanel {

	private final int index;

	private Object document;

	/** The items shown, with their selection. */
	protected Project2 items;

	/** The tool bar made by buildUi, placed by layoutPanel. */
	protected JComponent innerPanel;

	protected AbstractDataPanel(int index, Object document) {
		this.index = index;
		this.document = document;
		items = new Project2(index);
		addDocumentItems(document);
		buildUi();
	}

	private void addDocumentItems(Object document) {
		if (document instanceof Sequence)
			items.addSequence((Sequence) document);
		else if (document instanceof Sequence[])
			items.addItems((Sequence[]) document, false);
	}

	protected abstract void buildUi();

	public abstract String getTitle();

	public abstract void reload();

	public int getIndex() {
		return index;
	}

	public boolean isIndex(int i) {
		return getIndex() == i;
	}

	public int getViewType() {
		return getIndex();
	}

	public boolean hasMode(int i) {
		return isIndex(i);
	}

	public boolean supports(int i) {
		return isIndex(i);
	}

	public AbstractDataPanel getDataPanel() {
		return this;
	}

	public Object getDocument() {
		return document;
	}

	public Object getModel() {
		return getDocument();
	}

	/** Shows the given documents; with replace set, in place of the items shown so far. */
	public void setModels(Vector models, boolean replace) {
		if (replace)
			items.removeItems(items.getItems());
		for (Object o : models)
			addDocumentItems(o);
	}

	public Sequence getSequence() {
		return document instanceof Sequence ? (Sequence) document : null;
	}

	public Project2 getCache() {
		return items;
	}

	public Project2 getProject() {
		return items;
	}

	public ImageIcon getIcon() {
		return null;
	}

	/** Places the tool bar across the top of the given container (a grid bag). */
	protected void layoutPanel(Container c) {
		if (innerPanel == null)
			return;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		c.add(innerPanel, gbc);
	}

	/** The frame that holds this panel. */
	public Frame findFrame() {
		return JOptionPane.getFrameForComponent(this);
	}

	// *** ITEMS

	public boolean containsItem(Object item) {
		return item != null && (item == document || item instanceof Sequence && items.containsSequence((Sequence) item));
	}

	/** True if the item is the document of this panel, not just one of its items. */
	public boolean accept(Object item) {
		return item != null && item == document;
	}

	public void select(Object item) {
		if (item instanceof Sequence)
			items.select((Sequence) item);
	}

	public void setSelection(Sequence[] selected, boolean extend) {
		items.select(selected, extend);
	}

	/** Links the selection shown for the view's document to the item selected in the view, while one is. */
	public SelectionLink getSelectionLink() {
		Object selected = getSelection();
		return new SelectionLink(selected instanceof Sequence ? (Sequence) selected : null);
	}

	public boolean isSelectionEmpty() {
		return !items.hasSelection();
	}

	/** The first selected item, or null. */
	public Object getSelection() {
		ItemList selected = items.getSelection();
		return selected.isEmpty() ? null : selected.get(0);
	}

	// *** LIFE CYCLE

	public void refresh() {
		revalidate();
		repaint();
	}

	public void onHide() {
	}

	public void saveSettings() {
		storeSize();
	}

	public void saveIfEnabled() {
		if (isEnabled())
			saveSettings();
	}

	protected void storeSize() {
	}

	/** The size to keep: each side of the given size where it is set, else that of the size kept so far. */
	protected static Dimension fitSize(Dimension size, Dimension kept) {
		return new Dimension(size.width > 0 ? size.width : kept.width, size.height > 0 ? size.height : kept.height);
	}

	public boolean canPrint() {
		return isPageable();
	}

	public boolean isPageable() {
		return false;
	}

	protected void releasePageable() {
	}

	/** The printout of the panel for a page format, null for a panel that makes none. */
	protected PrintPage createPrintPage(PageFormat format) {
		return null;
	}

	/** The printable view of the panel for a page format (its printer makes the pages), null for none. */
	protected PrintableView createPrintable(PageFormat format) {
		return null;
	}

	/** The pages of the panel in the page format: those of its printable view, else those of its printout. */
	public Pageable createPageable(PageFormat format) {
		PrintableView view = createPrintable(format);
		if (view != null)
			return view.getPrinter().createPageable(format);
		PrintPage page = createPrintPage(format);
		if (page == null)
			return null;
		Book book = new Book();
		book.append(page, format, page.getPageCount(format));
		return book;
	}

	/** What makes the pages to preview and print, null while the panel cannot print. */
	public PrintPreviewSupport.PageableFactory getPageableFactory() {
		return canPrint() ? this::createPageable : null;
	}

	/** Prints the panel: its print preview opens, from which its pages are printed. */
	public void execute() {
		new Samples(getTitle(), getPageableFactory(), null).showPreview(null);
	}

	/** Drops the items shown. */
	public void clearCache() {
		items.removeItems(items.getItems());
	}

	protected void releaseResources() {
		removeAll();
	}

	public void release() {
		releasePageable();
		releaseResources();
	}

	public void close() {
		clearCache();
		release();
	}
}
