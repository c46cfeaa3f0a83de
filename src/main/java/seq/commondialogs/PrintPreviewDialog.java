package seq.commondialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import seq.PrintOptions;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.ActionHandler;
import seq.utilities.WindowUtils;

import sos.preview.JPrintPreviewPane;
import sos.preview.PrintPreviewSupport;
import sos.preview.PrintPreviewSupport.PageableFactory;
import sos.preview.ZoomLayout;

/**
 * Print preview dialog
 */
public class PrintPreviewDialog extends ShortcutDialog {

	/**
	 * The preview pane
	 */
	JPrintPreviewPane previewPane;

	/**
	 * Supplies the Pageable to preview.
	 */
	PageableFactory pageableFactory;
	
	/**
	 * Panel shown beside the preview; receives the print listener.
	 */
	ActionHandler actionHandler;

	/**
	 * The container panel that holds the preview and the toolbar 
	 */
	JPanel previewPanel;

	/**
	 * The document to be printed
	 */
	PrintOptions document;
	
	/**
	 * The page format
	 */
	PageFormat pageFormat; int pageCount = 3; 
	
	// Last location and size of the dialog, reused by the next one.
	private static Point savedLocation = null;
	private static Dimension savedSize = null;
	
	// true while the worker renders the preview
	private boolean busy = false;	
	
	// Background worker that renders the document.
	PrintPreviewWorker printTask;
	
	/**
	 * Construct a Print-Preview dialog
	 * 
	 * @param owner
	 *            Panel shown beside the preview, may be null
	 * @param pageFactory
	 *            Creates the pageable object that this dialog will preview
	 * @param doc
	 *            The document to be printed
	 * @param title
	 *            A decoratory title
	 * @throws PrinterException
	 *            if there is no factory or it creates no pageable
	 */		
	public PrintPreviewDialog(ActionHandler owner,
			PageableFactory pageFactory, PrintOptions doc, String title) throws PrinterException {
		super(AlignIRApp.getMainFrame(), labels[0] + title, true);

		String[] msgs = labels;
		
		// Closing is handled by the window listener.
		addWindowListener(new PreviewWindowListener(this, null));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		if (pageFactory == null) {
			throw new PrinterException(msgs[4]);
		}

		pageFormat = AlignIRApp.getSettings().getPageFormat();
		document = doc;
		actionHandler = owner;

		if (owner != null) {
			owner.addActionListener(new PrintListener(this, null));
			owner.setDialog(this);
		}

		buildLayout(owner, pageFactory);
		this.pageableFactory = pageFactory;

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if (savedSize == null) {
			int width = Math.min(screenSize.width, 1000);
			int height = Math.min(screenSize.height, 800);
			setSize(width, height);
		} else {
			setSize(savedSize);
		}
		
		if (savedLocation == null) {
			WindowUtils.centerWindow(this);
		} else {
			setLocation(savedLocation);
		}
		
		setVisible(true);
	}

	/**
	 * Layout consists of:<br>
	 * 1. An optional settings panel<br>
	 * 2. A print-preview pane<br>
	 * 3. A button panel<br>
	 * 
	 * @throws PrinterException
	 **/
	private void buildLayout(JPanel settingsPanel,
			PageableFactory pageFactory) throws PrinterException {

		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weighty = 1.0d;
		gbc.gridx = 0;
		gbc.gridy = 0;

		if (settingsPanel != null) {
			gbc.weightx = 0.0d;
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.fill = GridBagConstraints.NONE;
			contentPane.add(settingsPanel, gbc);
			gbc.gridx++;
		}

		previewPanel = createPreviewPanel(pageFactory);
		gbc.weightx = 1.0d;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		contentPane.add(previewPanel, gbc);

		final JRootPane root = getRootPane();
		ButtonPanel bpanel = new ButtonPanel(root, new ApplyAction(this, null),
				new CancelAction(this, null), labels[3], labels[1]);

		bpanel.addTo(contentPane);
		pack();
	}

	private JPanel createPreviewPanel(PageableFactory pageFactory)
			throws PrinterException {
		Pageable pageable = pageFactory.createPageable(AlignIRApp.getSettings()
				.getPageFormat());
		if (pageable == null) {
			throw new PrinterException(labels[2]);
		}
		previewPane = new JPrintPreviewPane(pageable);

		final PrintPreviewSupport pps = new PrintPreviewSupport(previewPane, true);
		final JToolBar toolBar = createToolBar(pps);

		final JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(toolBar, gbc);
		gbc.gridy++;
		gbc.weighty = 1.0d;
		gbc.fill = GridBagConstraints.BOTH;
		panel.add(new JScrollPane(previewPane), gbc);
		return panel;
	}

	// Create a toolbar with:
	// 1) a separate page setup dialog
	// 2) a zoom-combo box for in-line zooming
	private JToolBar createToolBar(final PrintPreviewSupport pps) {

		final JToolBar toolBar = new JToolBar();

		// 1) separate page setup action 
		final JButton pageSetupButton = new JButton();
		pageSetupButton.setIcon(pps.getPageSetupIcon());
		pageSetupButton.setText(pps.getPageSetupText());
		pageSetupButton.setToolTipText(pps.getPageSetupToolTip());
		pageSetupButton.setMnemonic(pps.getPageSetupMnemonic());
		pageSetupButton.addActionListener(new PageSetupListener(this));
		toolBar.add(pageSetupButton);
		toolBar.addSeparator();

		// 2) add a zoom-selector
		final JComboBox zoomSelect = pps.getZoomComboBox(false, false);
		final double defaultScale = seq.utilities.Platform.isWindows() ? 0.75d : 1.0d;
		for (int i = 0, n = zoomSelect.getItemCount(); i < n; i++) {
			ZoomLayout l = (ZoomLayout) zoomSelect.getItemAt(i);
			if (l.getScale() == defaultScale) {
				zoomSelect.setSelectedIndex(i);
			}
	    }
		toolBar.add(zoomSelect);
		toolBar.setFloatable(false);
		return toolBar;
	}

	/**
	 * Call this when the dialog is done; for GC.
	 */
	public void releaseResources() {
		if (previewPane != null) {
			previewPane.removeAll();
			previewPane = null;
		}
		if (pageableFactory != null) {
			pageableFactory = null;
		}
		if (actionHandler != null) {
			actionHandler = null;
		}
		if (previewPanel != null) {
			previewPanel.removeAll();
			previewPanel = null;
		}
		if (document != null) {
			document = null;
		}
	}

	/**
	 * Close the dialog; the static location and size are kept for the next
	 * dialog. 
	 */
	final void closeAndSave() {
		savedLocation = getLocation();
		savedSize = getSize();
		setVisible(false);
		if (isBusy()) {
			Application.getStatusMessageInterface().stopProgressIndicator();
			// wait for 5 seconds at most for the worker to exit
			try {
				for (int i = 0; i < 20; i++) {
					if (!printTask.isDone()) {
						Application.waitABit(250);
					} else {
						break;
					}
				}
			} catch (Exception e) {
				// ignored
			}
		}
		dispose();
	}
	
	public int getCopies() {
		return pageCount;
	}

	
	public synchronized boolean isBusy() {
		return busy;
	}

	public synchronized void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	private static final String[] labels;
	
	// two packed strings of length-prefixed encoded chunks
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0011';
		int pos = -1;
		int key = 88;
		boolean secondPart = false;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(key, decodeChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0005';
			pos = -1;
			key = 24;
		}
		labels = decoded;
		savedLocation = null;
		savedSize = null;
	}
	
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x69);
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 43; break;
				case 1: mask = 3; break;
				case 2: mask = 90; break;
				case 3: mask = 45; break;
				case 4: mask = 57; break;
				case 5: mask = 113; break;
				default: mask = 105; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
