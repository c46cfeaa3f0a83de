package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Callback;
import seq.utilities.FileUtils;
import seq.utilities.ObservableSubject;
import seq.utilities.WindowUtils;
import seq.viewlisteners.MouseWheelHandlerIF;
import seq.viewlisteners.MouseWheelSupport;
import seq.viewlisteners.StepScrollListener;

import sos.preview.PrintPreviewSupport;

public class SequenceViewPanel2 extends AbstractDataPanel implements Callback, MouseWheelHandlerIF, PrintPreviewSupport.PageableFactory, ViewPanel, PrintableView {

    PageViewPanel controls;
    private RecordPanel infoBar;
    ResidueBarPanel pageBar;
    private MenuFactory ruler;
    private StepScrollListener keyHandler;
    private Sequence2 connectedView;
    boolean initializing;

    private static int[] marker = null;
    private static final String[] strings19;

    public SequenceViewPanel2(Sequence sequence) {
        super(4, sequence);

        try {
            final int[] localMarker = getMarker();

            initializing = true;

            AlignIRApp.getWindowManager().setSuspended(true);

            initViews();
            buildLayout();

            // the stored selection is applied as is; otherwise the selection collapses to the cursor
            boolean selectionApplied = false;

            try {
                attachToDocument();
                keyHandler = new StepScrollListener(this, (Sequence2) sequence);
                addKeyListener(keyHandler);

                if (sequence.hasSelection()) {
                    sequence.setSelection(sequence.getSelectionStart(), sequence.getSelectionEnd());

                    selectionApplied = localMarker == null;
                }
            } catch (NullPointerException nullPointerException) {
                throw wrapException(nullPointerException);
            }

            if (!selectionApplied) {
                int pos = sequence.getCursor();
                sequence.setSelection(pos, pos);
            }

            HelpManager.enableContextHelp(this, strings19[1]);

            MouseWheelSupport.registerMouseWheel(this, this);

            AlignIRApp.getWindowManager().setSuspended(false);

            addComponentListener(new ResizeListener(this, null));

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public static boolean isGridVisible() {
        try {
            boolean shouldNotLock = false;

            try {

                if (Application.isShutdownPending() == false) {
                    shouldNotLock = true;
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            return AlignIRApp.getSettings().getBoolean(strings19[3], shouldNotLock);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public static void setGridVisible(boolean visible) {
        AlignIRApp.getSettings().setBoolean(strings19[3], visible ? Boolean.TRUE : Boolean.FALSE);
    }

    public static boolean isRulerVisible() {
        try {
            boolean shouldNotLock = false;

            try {

                if (Application.isShutdownPending() == false) {
                    shouldNotLock = true;
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            return AlignIRApp.getSettings().getBoolean(strings19[5], shouldNotLock);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public static void setRulerVisible(boolean visible) {
        AlignIRApp.getSettings().setBoolean(strings19[5], visible ? Boolean.TRUE : Boolean.FALSE);
    }

    public static boolean isSnapVisible() {
        try {
            boolean shouldNotLock = false;

            try {

                if (Application.isShutdownPending() == false) {
                    shouldNotLock = true;
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            return AlignIRApp.getSettings().getBoolean(strings19[4], shouldNotLock);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public static void setSnapVisible(boolean visible) {
        AlignIRApp.getSettings().setBoolean(strings19[4], visible ? Boolean.TRUE : Boolean.FALSE);
    }

    public int getRulerWidth() {
        try {
            try {

                if (ruler == null) {
                    return 0;
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            return ruler.getWidth();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    public SequenceFeature getPage(int index) {
        try {
            try {

                if (pageBar == null) {
                    return null;
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            return pageBar.itemAtIndex(index);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    @Override
    protected void buildUi() {
        innerPanel = new SetupCatalog();
    }

    @Override
    public void handleMouseWheelMoved(final int numClicks, final int scrollBarValue, final int blockIncrement, final int charHeight, final int unitIncrement) {

        try {

            final int scrollRate = Math.abs(unitIncrement / blockIncrement);
            final int[] localMarker = getMarker();

            if (numClicks < 0) {
                for (int i = 0; i < scrollRate; ++i) {
                    try {
                        rewind();

                        if (localMarker != null) {
                            return;
                        }

                    } catch (NullPointerException e) {

                        throw wrapException(e);

                    }

                }

                if (localMarker == null) {
                    return;
                }
            }

            for (int i = 0; i < scrollRate; ++i) {

                advance();

                if (localMarker != null) {
                    break;
                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private void initViews() {
        final Vector models = new Vector();

        models.add(getModel());

        setModels(models, true);
    }

    public Vector getViews() {
        final Vector result = new Vector();

        result.add(getModel());

        return result;
    }
    
    private void buildLayout() {
        final int preferredHeight = AlignIRApp.getSettings().getViewHeight();
        final JPanel rulerPanel = new JPanel(new GridBagLayout());
        final Insets insets = new Insets(0, 0, 0, 0);

        setLayout(new GridBagLayout());

        controls = new PageViewPanel(this);

        infoBar = new RecordPanel(getModel());

        WindowUtils.addComponent(this, rulerPanel, 0, 0, 1, 1, 1, 1, 1, 18, insets); // 18 -> GridBagConstraints.NORTHWEST

        layoutPanel(rulerPanel);

        addRuler(rulerPanel);

        final SequencePanel sequencePanel = controls.getView();

        pageBar = new ResidueBarPanel(sequencePanel);

        addPageBar(rulerPanel);

        WindowUtils.addComponent(rulerPanel, controls, 1, 2, 1, 1, 1, 1, 1, 18, insets); // 18 -> GridBagConstraints.NORTHWEST

        WindowUtils.addComponent(rulerPanel, infoBar, 1, 3, 1, 1, 0, 0, 2, 16, insets);

        sequencePanel.setPreferredSize(new Dimension(getPanel().computeContentWidth(), preferredHeight));

    }

    private void addPageBar(final JPanel parent) {
        final GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.anchor = 18;
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.fill  = 0x2;

        parent.add(pageBar, constraints);

        updatePageBar();
    }

    private void addRuler(final JPanel parent) {
        final GridBagConstraints constraints = new GridBagConstraints();

        ruler = new MenuFactory();

        ruler.updateCounts(getPanel().getAnnotationStyle());
        
        constraints.anchor = 18;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.gridheight = 2;
        constraints.fill = 3;

        parent.add(ruler, constraints);

    }

    @Override
    public String getTitle() {
        return strings19[6] + getName();
    }

    @Override
    public ImageIcon getIcon() {
        return FileUtils.loadIcon(strings19[7]);
    }

    // returns model
    @Override
    public Sequence getModel() {
        return (Sequence) super.getDocument();
    }

    private void attachToDocument() {
        final Sequence sequence = getModel();

        sequence.addCallback(this);

        AlignIRApp.getSettings().addObserver(this);

        try {
            connectedView = AlignIRApp.getDocumentManager().findConnected(sequence);

            if (connectedView != null) {
                try {
                    if (connectedView.isDisposed() == false) {
                        connectedView.addCallback(this);
                    }
                } catch (Throwable t) {

                    throw wrapException(t);

                }

            }
        } catch (Throwable ignored) {
        }

    }

    private void detachFromDocument() {
        try {

            final Sequence sequence = getModel();

            try {
                sequence.removeCallback(this);

                AlignIRApp.getSettings().removeObserver(this);

                if (connectedView != null) {
                    connectedView.removeCallback(this);
                    connectedView = null;
                }

            } catch (NullPointerException nullPointerException) {

                throw wrapException(nullPointerException);

            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    @Override
    public void onHide() {
        reload();
    }

    @Override
    public void reload() {
        try {
            
            if (hasFocus()) {
                return;
            }

            if (AlignIRApp.isActive(this)) {
                requestFocus();
            }

        } catch (NullPointerException nullPointerException) {
        }

    }

    @Override
    public void update(final ObservableSubject subject, final Object changeObject) {
        
        try {

            final Sequence sequence = getModel();
            final int[] localMarker = getMarker();
            ChangeEvent2 changeEvent = null;

            if (changeObject instanceof ChangeEvent2) {
                changeEvent = (ChangeEvent2) changeObject;
            }

            if (subject instanceof ConfigSettings) {

                if ((changeEvent != null) && (changeEvent.tag == 118 || changeEvent.tag == 110)) {

                    clearCache();

                    try {
                        if (ruler != null) {
                            ruler.updateCounts(getPanel().getAnnotationStyle());
                        }

                        controls.zoomIn();

                        repaint();

                    } catch (NullPointerException e) {

                        throw wrapException(e);

                    }

                    if (localMarker == null) {
                        return;
                    }
                }

                if ((changeEvent != null) && (changeEvent.tag == 119)) {
                    updatePageBar();

                    if (localMarker == null) {
                        return;
                    }
                }

                try {

                    controls.refresh();
                    controls.setScroll(getWidth());

                    infoBar.updateFont();

                    repaint();

                    return;
                } catch (NullPointerException e) {

                    throw wrapException(e);

                }
                
            } else if (subject instanceof Sequence) {
                if (changeEvent == null) {
                    return;
                }

                if (subject == connectedView) {
                    if (changeEvent.tag == 15) {
                        refreshView(sequence, changeEvent.info);
                    } else if (changeEvent.tag == 30) {
                        updateInfoBar();

                        repaint();
                    }
                } else {
                    if (changeEvent.tag == 3) {
                        controls.refresh();
                    }

                    if ((changeEvent.tag == 3) || (changeEvent.tag == 16) || (changeEvent.tag == 2)) {
                        controls.zoomIn();

                        if (ruler != null) {
                            ruler.updateCounts(getPanel().getAnnotationStyle());
                        }
                    }

                    if ((changeEvent.tag == 3) || (changeEvent.tag == 2) || (changeEvent.tag == 10) || (changeEvent.tag == 30)) {
                        updateInfoBar();

                        repaint();

                        if (localMarker == null) {
                            return;
                        }
                    }

                    if ((changeEvent.tag == 9) || (changeEvent.tag == 100)) {
                        infoBar.setRecord(sequence);

                        AlignIRApp.getWindowManager().attachFrame(this);

                        if (localMarker == null) {
                            return;
                        }
                    }

                    if ((changeEvent.tag == 1) || (changeEvent.tag == 16)) {
                        ActionState.refresh();
                        
                        updateInfoBar();

                        if (changeEvent.tag == 1) {
                            controls.getView().rebuildLayout();
                            controls.getView().updateScrollBar();
                        }

                        if (changeEvent.info != this) {
                            int pos = sequence.getCursor();

                            selectPage(pos);
                        }

                        repaint();

                        if (localMarker == null) {
                            return;
                        }
                    }

                    if (changeEvent.tag == 17) {
                        controls.getView().rebuildLayout();
                        controls.getView().updateScrollBar();

                        refreshView(sequence, changeEvent.info);

                        if (localMarker == null) {
                            return;
                        }
                    }

                    if (changeEvent.tag == 15) {
                        refreshView(sequence, changeEvent.info);

                        if (localMarker == null) {
                            return;
                        }
                    }

                    if (changeEvent.tag == 8) {
                        AlignIRApp.getViewManager().closeView(this);
                    }
                }
            }

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    void updatePageBar() {
        try {

            final int[] localMarker = getMarker();
            final boolean visible = isSnapVisible();

            try {

                if (visible) {
                    pageBar.setVisible(true);
                    pageBar.rebuildCache();

                    if (localMarker == null) {
                        return;
                    }

                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            pageBar.setVisible(false);

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private void refreshView(final Sequence sequence, final Object source) {
        try {

            final int pos = sequence.getCursor();

            try {
                updateInfoBar();

                if (source != this) {
                    selectPage(pos);
                }

            } catch (NullPointerException e) {

                throw wrapException(e);

            }

            repaint();

            ActionState.refresh();

        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    private void updateInfoBar() {
        final int[] localMarker = getMarker();
        
        try {
            final Sequence sequence = getModel();
            final int length = sequence.getLength();

            int pos = 0;
            byte residue = 0;

            if (length > 0) {
                pos = sequence.getCursor();
                residue = sequence.residueAt(pos);

                if (localMarker != null) {
                    pos = 0;
                    residue = 0;
                }

            }

            infoBar.setPositions(residue, pos, length);

        } catch (Exception ignored) {
        }

    }

    private void selectPage(int pos) {
        controls.setZoom(pos);
    }

    public void rewind() {
        controls.scrollUp();
    }

    public void advance() {
        controls.scrollDown();
    }

    public void reset() {
        controls.scrollPageUp();
    }

    public void pause() {
        controls.scrollPageDown();
    }

    public int getPageNumber() {
        return controls.getFirstPosition();
    }

    @Override
    public void saveSettings() {
        Dimension size = getPanel().getSize();
        ConfigSettings settings = AlignIRApp.getSettings();

        settings.setViewHeight(fitSize(size, new Dimension(size.width, settings.getViewHeight())).height);
        settings.setBlockSize(getBlockSize());
        settings.setBoolean(strings19[0], Boolean.valueOf(ruler.isExpanded()));
    }

    @Override
    public void close() {
        detachFromDocument();
        releaseResources();
        super.close();
    }

    @Override
    public boolean canPrint() {
        return true;
    }

    @Override
    protected PrintableView createPrintable(PageFormat format) {
        return new SequencePrintable(this, format, strings19[2]);
    }

    public PagePrinter getPrinter() {
        return new PagePrinter(getModel(), getFont(), getBlockSize());
    }

    @Override
    public PrintPreviewSupport.PageableFactory getPageableFactory() {
        return this;
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        controls.dispose();
        infoBar.release();
        pageBar.releaseResources();
        connectedView = null;
        keyHandler.release();
        removeKeyListener(keyHandler);
    }

    public int getBlockSize() {
        return controls.getView().getBlockSize();
    }

    public SequencePanel getPanel() {
        return controls.getView();
    }

    public int getColumns() {
        return getBlockSize();
    }

    public int getTopRow() {
        return controls.getFirstPosition();
    }

    public void nextPage() {
        controls.scrollPageDown();
    }

    public void previousPage() {
        controls.scrollPageUp();
    }

    public Sequence getCurrentView() {
        return getModel();
    }

    public static void setMarker(int[] aMarker) {
        marker = aMarker;
    }

    public static int[] getMarker() {
        return marker;
    }

    static {
        final String[] decoded = new String[0x8];
        int index = 0x0;

        setMarker(null);

        // two encoded blocks of length-prefixed chunks: the first uses key 2, the second key 15
        String encoded = "";
        int count = "".length();
        char chunkLength = '\u0018';
        int key = 0x2;
        boolean lastBlock = false;

        int offset = 0xFFFFFFFF;

        if (count > 0) while (true) {
            decoded[index++] = decryptText(key, toChars(encoded.substring(++offset, offset + chunkLength)));

            if ((offset += chunkLength) < count) {
                chunkLength = encoded.charAt(offset);
                continue;
            }

            if (lastBlock) {
                break;
            }

            encoded = "";
            count = "".length();
            chunkLength = '\u0005';
            key = 15;
            lastBlock = true;
            offset = 0xFFFFFFFF;
        }

        strings19 = decoded;
    }

    private static Throwable wrapException(final Throwable throwable) {
        return throwable;
    }

    private static char[] toChars(final String s) {
        final char[] array = s.toCharArray();
        
        if (array.length < 0x2) {
            array[0x0] ^= 0xB;
        }
        
        return array;
    }

    private static String decryptText(final int key, final char[] array) {
        char sample;
        char[] chars;
        int elementSequence = 0x0;
        final int length = (chars = array).length;
        int keyValue = key;

        while (length > elementSequence) {
 
            sample = chars[elementSequence];

            switch (elementSequence % 0x7) {
            case 0:
                sample ^= keyValue ^ 0x4D;
                break;
            case 1:
                sample ^= keyValue ^ 0x7F;
                break;
            case 2:
                sample ^= keyValue ^ 0xA;
                break;
            case 3:
                sample ^= keyValue ^ 0x35;
                break;
            case 4:
                sample ^= keyValue ^ 0x77;
                break;
            case 5:
                sample ^= keyValue ^ 0x15;
                break;
            default:
                sample ^= keyValue ^ 0xB;
            }

            chars[elementSequence++] = sample;
        }

        return new String(array).intern();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
