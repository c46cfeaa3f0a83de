package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import seq.app.AlignIRApp;
import seq.utilities.WindowUtils;
import seq.utilities.FontManager;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;

public class AlignmentPanel extends JPanel {
	
	static final Color highlightColor = new Color(0, 0, 1, 0.4f);
	static final Color lightHighlightColor = new Color(0, 0, 1, 0.2f);
	public static int baseWidth = 800;
    public static int minZoom = 6, maxZoom = 31;

    private double fitScale;
    double maxScale;
    private double[] scaleLevels;

    ItemEncoder alignment;
    double scale;
    int tickInterval = 25;
    JSpinner zoomSpinner;
    JTextField scaleField;
    JButton zoomInButton, zoomOutButton;
    JCheckBox lockCheckBox;
    JPanel contentPanel; // main sequence view panel
    SequenceCanvas canvas; // overview panel
    JSplitPane splitPane;
    JScrollPane overviewScroll; // overview panel scroll pane
    JScrollPane alignmentScroll; // main sequence view scroll pane
    Vector<SequenceHeader> cells;
    int selectedIndex = 0;
    private Font baseFont;
    volatile boolean active = true;
    boolean showGrid;
    private int maxDimension;
	private static int[] sentinelArray;
    private static final String[] labels;
    static {
        String[] encoded = new String[17];
        int[] sentinel = new int[1];
        int idx = 0;
        String str = "";
        int strLength = "".length();
        setSentinelArray(sentinel);
        char len = '\u0007';
        int pos = -1;
        if (strLength > 0) outer:
        while (true) {
            int key = 92;
            pos++;
            String tmp = str.substring(pos, pos + len);
            int j = -1;
            while (true) {
                String decoded = decodeString(key, toPaddedChars(tmp));
                switch (j) {
                    case 0:
                        encoded[idx++] = decoded;
                        if ((pos += len) < strLength) {
                            len = str.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        encoded[idx++] = decoded;
                        if ((pos += len) < strLength) {
                            len = str.charAt(pos);
                            continue outer;
                        }
                        str = "";
                        strLength = "".length();
                        len = '\b';
                        pos = -1;
                        break;
                }
                // second block of encoded strings uses another key
                key = 91;
                pos++;
                tmp = str.substring(pos, pos + len);
                j = 0;
            }
        }
        labels = encoded;
    }

    public AlignmentPanel(ItemEncoder alignment) {
    	int[] sentinelArray2 = getSentinelArray();
        this.alignment = alignment;
        this.baseFont = FontManager.fontForKind(10);
        Vector<SequenceBlock> alignments = alignment.getItems();
        int itemCount = alignment.getItemCount();
        cells = new Vector(itemCount); // lookup table for alignment cells
        int maxWidth = 0, maxHeight = 0;
        // get length and height of longest sequence
        boolean isGrid = false;                
        SequenceBlock selected = (SequenceBlock)alignments.firstElement();
        maxWidth = selected.getPrimaryLength();
        maxHeight = selected.getSecondaryLength();
        scale = baseWidth / (double)maxWidth;
       int offset = Math.max(getCharWidth(), getCharHeight()) * 2 + 2;
	 double initialScale;
    	int xOffset = 0;
        int yInc = 0; // total height of stacked alignment sequences
        if (itemCount > 1) { 
            isGrid = true;
            int rows = alignment.getPrimaryMode();
            int columns = alignment.getSecondaryMode();
            for (int i=0; i < alignments.size(); i++) {
                SequenceBlock blk = (SequenceBlock)alignments.elementAt(i);
                int w = blk.getPrimaryLength();
                int h = blk.getSecondaryLength();
                if (sentinelArray2 == null) {
                    break;
                }
                if (i < columns) {
                    yInc += h;
                }
                if (i == 0 || i % columns == 0) {
                    xOffset += w;
                }
                 maxWidth = Math.max(maxWidth, w);
                 maxHeight = Math.max(maxHeight, h);
            }
		int xInc = rows*offset;
		int yIncOffset = columns*offset;
            if (alignment.getSecondaryMode() > 1 && alignment.getPrimaryMode() > 1) {
                xOffset = maxWidth * rows;
                yInc = maxHeight * columns;
            }
            if (maxWidth > maxHeight) {
                maxDimension = maxWidth;
            } else {
                maxDimension = maxHeight;
            }
		fitToScreen(xOffset, yInc, xInc, yIncOffset);            
            initialScale = 50.0 / (double)(maxDimension);
            if (scale <= 0.0) {
                scale = initialScale;
            }
        } else {
            if (maxWidth > maxHeight) {
                maxDimension = maxWidth;
            } else {
               maxDimension = maxHeight;
            }
		fitToScreen(maxWidth, maxHeight, offset, offset);
            initialScale = Math.min(200.0 / maxDimension, scale);
        }
        // determine tick interval on ruler
        int maxSeqLen = Math.max(maxWidth, maxHeight);
        tickInterval = tickStepFor(maxSeqLen);

        computeScaleLevels(initialScale);
        
        buildControls();
        buildLayout(isGrid);
        if (MenuAction.getActions() == null) {
        	setSentinelArray(new int[3]);
        }
    }

	private void fitToScreen(int alignmentWidth, int alignmentHeight, int offsetX, int offsetY) {
		try {
		int[] sentinelArray1 = getSentinelArray();        
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension screenSize = toolkit.getScreenSize();
            if (Platform.isMac()) {
                try {
                    screenSize = AlignIRApp.getMainFrame().getSize();
                } catch (Exception e) {
                    AlignIRApp.showError(e, labels[3], null);
                }
            }
            
            double screenWidth = screenSize.getWidth();
            double screenHeight = screenSize.getHeight();
            this.updateShowGrid((int)((double)maxDimension * this.scale));
            widthCheck:
            if (((double)alignmentWidth * scale) + 100d + offsetX >= screenWidth) {
                double availableWidth = screenWidth - 150.0;
                double scaleToFit = (availableWidth - offsetX) / alignmentWidth;
                double halfOffsetScale = (availableWidth - offsetX / 2) / alignmentWidth;
                try {
                	if (scaleToFit * maxDimension >= 100.0) {
                	  scale = scaleToFit;
                	  showGrid =  true;
                	  if (sentinelArray1 != null) {
                		break widthCheck;
                	  }
                  }
	      	scale = halfOffsetScale;
                	showGrid = false;
	      }
	      catch(Exception e)
	      {
	    	  throw passThrough (e);
	      }
          }
		      if ((double)alignmentHeight * this.scale + 300.0 + offsetY >= screenHeight) {
                double availableHeight = screenHeight - 350.0;
                double scaleToFit = (availableHeight - offsetY) / alignmentHeight;
                double halfOffsetScale = (availableHeight - offsetY / 2) / alignmentHeight;
                try {
                    if (scaleToFit * maxDimension >= 100.0) {
            	      scale = scaleToFit;
            	      showGrid = true;
            	      if (sentinelArray1 != null) {
            	          return;
            	      }
                    } 
          	    scale = halfOffsetScale;
          	    showGrid = false;
          	    return;
                }
                catch(Exception e)
                {
                    throw passThrough (e);
                }
            }

	}
	catch(Throwable e)
	{
		throw rethrow(e);
		
	}
}

	private void computeScaleLevels(double d) {
        this.fitScale = this.scale;
        int[] sentinelArray1 = getSentinelArray();
        if ((double)this.fitScale < d) {
            this.fitScale = d;
            this.scale = this.fitScale;
        }
        this.maxScale = this.getCharHeight();
        if (this.maxScale <= this.fitScale) {
            this.fitScale = this.maxScale;
            this.scale = this.maxScale;
            this.scaleLevels = new double[]{this.maxScale};
            if (sentinelArray1 != null) return;
        }
        if (this.fitScale * 2.0 >= this.maxScale) {
            if (this.fitScale / 2.0 >= d) {
                this.scaleLevels = new double[]{this.fitScale / 2.0, this.fitScale, this.maxScale};
                if (sentinelArray1 != null) return;
            }
            this.scaleLevels = new double[]{this.fitScale, this.maxScale};
            if (sentinelArray1 != null) return;
        }
        int numLevels;
        double nextLevel = this.maxScale;
        int preciseNumLevels = (int)Math.ceil(Math.log(nextLevel / this.fitScale) / Math.log(2.0));
        if ((double)preciseNumLevels - Math.log(nextLevel / this.fitScale) / Math.log(2.0) > 0.0) {
            numLevels = preciseNumLevels + 1;
            if (sentinelArray1 == null) {
                numLevels = preciseNumLevels;
            }
        } else {
            numLevels = preciseNumLevels;
        }
        nextLevel = this.fitScale / 2.0;
        while (true) {
            double d2 = nextLevel / 2.0;
            if (nextLevel >= d) {
                ++numLevels;
                this.fitScale = nextLevel;
                nextLevel = d2;
                continue;
            }
            this.scaleLevels = new double[numLevels];
            this.scaleLevels[0] = this.fitScale;
            break;
        }
        int i = 1;
        while (i < numLevels - 1) {
            this.scaleLevels[i] = this.scaleLevels[i - 1] * 2.0;
            ++i;
            if (sentinelArray1 == null) return;
        }
        this.scaleLevels[numLevels - 1] = this.maxScale;
    }

    String formatScale() {
    	int[] sentinelArray1 = getSentinelArray();
        DecimalFormat formatter;
        if (scale >= 10.0) {
            formatter = new DecimalFormat(labels[13]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 1.0) {
            formatter = new DecimalFormat(labels[5]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 0.1) {
            formatter = new DecimalFormat(labels[7]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 0.01) {
            formatter = new DecimalFormat(labels[6]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 0.001) {
            formatter = new DecimalFormat(labels[2]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 1.0E-4) {
            formatter = new DecimalFormat(labels[0]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        if (scale >= 1.0E-5) {
            formatter = new DecimalFormat(labels[12]);
            if (sentinelArray1 != null) {
                return formatter.format(scale);
            }
        }
        formatter = new DecimalFormat(labels[16]);
        return formatter.format(scale);
    }

    private int tickStepFor(int maxSeqLen) {
        int half = (maxSeqLen - 1) / 2; // interval between ticks
        int len = ("" + half).length() - 1;
        char[] padArray = new char[len];
        String padding = new String(padArray);
        return len > 0 ? Integer.parseInt(("" + padding.replace("", ""))) : 10;
    }

    private void buildLayout(boolean isGrid) {
        setLayout(new GridBagLayout());
        buildToolbar();
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        contentPanel = new JPanel();
        int[] sentinelArray1 = getSentinelArray();
        contentPanel.setLayout(new GridBagLayout());
        DragPanListener dragToPan;
        dragToPan = new DragPanListener (this, null);
        
        contentPanel.addMouseMotionListener(dragToPan);
        contentPanel.addMouseListener(dragToPan);
        
        GridBagConstraints constraints = new GridBagConstraints();
        alignment.getPrimaryMode();
        int columns = alignment.getSecondaryMode();
        constraints.gridx = 0;
        constraints.gridy = 0;
        Vector mems = alignment.getItems();
        // add an alignment view for each alignment block
        for (int i = 0; i < mems.size(); i++) {
            SequenceHeader cell = createCell(i, constraints.gridx, constraints.gridy);
            if (sentinelArray1 != null) {
                if (isGrid) {
                    cell.setBorder(BorderFactory.createLineBorder(Color.black));
                }
                cells.add(i, cell);
                contentPanel.add(cell, constraints);
                GridMouseListener ma = new GridMouseListener(this, null);
                cell.addMouseListener(ma);
                cell.addMouseMotionListener(ma);
                cell.addMouseWheelListener(ma);
                // add block to row of alignments
                if (constraints.gridy < columns - 1) {
                    ++constraints.gridy;
                    if (sentinelArray1 != null) continue;
                }
                constraints.gridy = 0;
                ++constraints.gridx;
            }
	      else break;
        }
        updateCellSizes();
        alignmentScroll = new JScrollPane(contentPanel);
        alignmentScroll.setBackground(Color.WHITE);
        contentPanel.setBackground(Color.WHITE);
        
	  // synchronize scrolling of two panels
        ScrollSyncListener scrollListener = new ScrollSyncListener(this);
        
	  alignmentScroll.getHorizontalScrollBar().addAdjustmentListener(scrollListener);
        alignmentScroll.getVerticalScrollBar().addAdjustmentListener(scrollListener);
        alignmentScroll.setHorizontalScrollBarPolicy(32);
        alignmentScroll.setVerticalScrollBarPolicy(22);
        splitPane.setTopComponent(alignmentScroll);

        canvas = new SequenceCanvas(this, null);
        canvas.setOffsets(0, 0);
        overviewScroll = new JScrollPane(canvas);
        overviewScroll.setBackground(Color.WHITE);
       
	  syncOverview();

        Dimension canvasDim = overviewScroll.getPreferredSize();
        int scrollBarSize = overviewScroll.getHorizontalScrollBar().getPreferredSize().height;
		canvasDim.width = alignmentScroll.getWidth();
        canvasDim.height += scrollBarSize;
        overviewScroll.setPreferredSize(canvasDim);     
        overviewScroll.setMinimumSize(new Dimension(0, canvasDim.height));
        overviewScroll.getHorizontalScrollBar().addAdjustmentListener(scrollListener);
        overviewScroll.getVerticalScrollBar().addAdjustmentListener(scrollListener);
        splitPane.setBottomComponent(overviewScroll);
        splitPane.setResizeWeight(1.0);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 2;
        c.gridx = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
        this.add(splitPane, c);

        addComponentListener(new ZoomResizeListener(this, null));
    }
       
    private SequenceHeader createCell(int index, int x, int y) {   
	 
        GridPanel2 ruler = new GridPanel2(this, index);
	
        ruler.setBorder(BorderFactory.createLineBorder(Color.BLACK));      
	  return new SequenceHeader(this, ruler, new RulerView(this, 0, index), new RulerView(this, 1, index), x, y);
    }

    final void syncOverview() {
        WindowUtils.runOnEventThread(() -> {
				int unit = getLineHeight();            
		    boolean optimized = alignment.isOptimized();
		    int height = optimized?8*unit:4*unit;
		
		    int charWidth = getCharHeight();
		
            int xOffset = computeMaxOffset()*charWidth;
		
            int offsetX = canvas.getOffsetX();
            int offsetY = canvas.getOffsetY();
            SequenceBlock blk = (SequenceBlock)alignment.getItem(selectedIndex);
            int len = blk.getPrimaryLength();
            int mainWidth = Math.max(len - offsetX, blk.getSecondaryLength() - offsetY) * charWidth;
            if (optimized) {
                mainWidth = Math.max(mainWidth, Math.max(len - offsetX, offsetY) * charWidth);
                
            }
            int width = xOffset+mainWidth+charWidth;

            int halfWidth = canvas.getVisibleRect().width/2;
		
            if (halfWidth == 0) {
                halfWidth = (int)(scale*len)/2;
            }
		
            Dimension sz = new Dimension(width, height);
		
            canvas.setSize(sz);
            canvas.setPreferredSize(sz);
            int newX = 0, newY = 0;
            if (xOffset > halfWidth) { // scroll is off the left margin
   
		if(xOffset > width - halfWidth) { //about to run off the right side of window
                	newX = -width+2*halfWidth;
		    }
	  	  else{
			newX = -xOffset+halfWidth;
		    }
                
                
            } 
            if (overviewScroll != null) {
                height = overviewScroll.getHeight();
            }
		
            Rectangle area = new Rectangle(-newX, -newY, canvas.getVisibleRect().width, height);
            canvas.scrollRectToVisible(area);
            canvas.revalidate();
            canvas.repaint();
            if (overviewScroll != null) {
                overviewScroll.revalidate();
                overviewScroll.repaint();
            }
        });
    }

    final int computeMaxOffset() {
    	int xOffset = canvas.getOffsetX();
        int yOffset = canvas.getOffsetY();
        int f = Math.max(xOffset, yOffset);
        if (alignment.isOptimized()) {
            SequenceBlock blk = (SequenceBlock)alignment.getItem(this.selectedIndex);
            f = Math.max(f, Math.max(xOffset, blk.getSecondaryLength() - 1 - yOffset));
        }
        return f;
    }

    final void updateCellSizes() {   
    	int[] sentinelArray1 = getSentinelArray();
	int maxWidth = 0, maxHeight = 0;
        Iterator iter = this.cells.iterator();
        GridPanel2 ruler;
        SequenceHeader header;
        while (iter.hasNext()) {
            header = (SequenceHeader)iter.next();
            ruler = header.getRuler();
            int w = (int)(ruler.getTrackWidth() * this.scale);
            int h = (int)(ruler.getTrackHeight() * this.scale);
            Dimension sz = new Dimension(w, h);
            if (sentinelArray1 == null) break;			
            if (ruler != null) {
                ruler.setSize(sz);
                ruler.setPreferredSize(sz);
            }
            if (header.topBar != null) {
                header.topBar.setBreadth(w);
                header.topBar.revalidate();
            }
            if (header.leftBar != null) {
                header.leftBar.setLength(h);
                header.leftBar.revalidate();
            }
            maxWidth = Math.max(maxWidth, w);
            maxHeight = Math.max(maxHeight, h);
            if (sentinelArray1 != null) continue;
        }
        if (alignment.getSecondaryMode() > 1 && alignment.getPrimaryMode() > 1) {
            iter = this.cells.iterator();
            header = (SequenceHeader)iter.next();
            int offset = header.getScaledSize();
            Dimension gridSize = new Dimension(maxWidth + offset, maxHeight + offset);
            iter = this.cells.iterator();
            while (iter.hasNext()) {
                header = (SequenceHeader)iter.next();
                header.setPreferredSize(gridSize);
                if (sentinelArray1 == null) break;
            }
        }
    }

    private void buildToolbar() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;  
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.WEST;
        String[] localizationTable_AlignmentPanel = labels;
        JLabel zoomL = new JLabel(localizationTable_AlignmentPanel[10]);
        this.add((Component)zoomL, gbc);
        gbc.gridx = 1;
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.NONE;
        String string = localizationTable_AlignmentPanel[4];
        JLabel tip = new JLabel(string);
        this.add((Component)tip, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.fill = 0;
        add(this.zoomSpinner, gbc);
        gbc.gridx = 1;
        add(this.zoomOutButton, gbc);
        gbc.gridx = 2;
        add(this.scaleField, gbc);
        gbc.gridx = 3;
        JLabel labXLabel = new JLabel(localizationTable_AlignmentPanel[15]);
        this.add(labXLabel, gbc);
        gbc.gridx = 4;
        add(this.zoomInButton, gbc);
        gbc.gridx = 5;
        gbc.weightx = 1.0;
        add(lockCheckBox, gbc);
    }
	 
	 
    private void buildControls() {
        int winSize = this.alignment.getWindow();
       
	  this.zoomSpinner = new JSpinner();
       
	  this.zoomSpinner.setModel(new SpinnerNumberModel(winSize, minZoom , maxZoom, 1));
	
        this.zoomSpinner.addChangeListener(new SliderChangeListener2(this, null));
        String[] localizationTable_AlignmentPanel = labels;
        String tip = localizationTable_AlignmentPanel[1];
	  OwnerActionListener toolListener = new OwnerActionListener(this, null);

        
	  scaleField = new JTextField();
        scaleField.setToolTipText(tip);

        lockCheckBox = new JCheckBox(localizationTable_AlignmentPanel[14]);		 
		 lockCheckBox.setToolTipText(localizationTable_AlignmentPanel[8]);
        
	  boolean myOptimized = this.alignment.isOptimized();
        lockCheckBox.setSelected(myOptimized);
        lockCheckBox.addActionListener(new SplitPaneToggleListener(this, null));

        this.updateScaleField();
	  String formattedScale = formatScale();
        scaleField.setText(formattedScale);
	scaleField.addActionListener(toolListener);
	  
	  zoomOutButton = createToolButton("");
        zoomInButton = createToolButton("");
	  zoomInButton.addActionListener(toolListener);
        zoomOutButton.addActionListener(toolListener);
}

    private JButton createToolButton(String title) {
    	JButton b = SwingFactory.createButton(title,' ', null);
        if (Platform.isWindows()) {
            int buttonSize = 20;
            Dimension size = new Dimension(buttonSize, buttonSize);
            b.setSize(size);
            b.setPreferredSize(size);
            b.setMaximumSize(size);
            b.setMinimumSize(size);
        }
        return b;
    }

    final Font getBaseFont() {
        return this.baseFont;
    }

    final int getCharWidth() {
        Font font = this.baseFont;
        return FontManager.charWidthOf(font, this) - 2;
    }

    final int getFontAscent() {
        return this.getFontMetrics(this.baseFont).getAscent();
    }

    final int getLineHeight() {
        return this.getCharWidth() + 2;
    }

    int getCharHeight() {
        Font font = this.baseFont;
        return FontManager.lineHeightOf(font, this) - 2;
    }

    int stringWidth2(String str2, Font font) {
        if (font == null) {
            font = this.baseFont;
        }
        FontMetrics metrics = this.getFontMetrics(font);
        return metrics.stringWidth(str2);
    }

    public void dispose() {
    	int[] sentinelArray1 = getSentinelArray();
	  
        if (this.splitPane != null) {
            this.splitPane.removeAll();
            this.splitPane = null;
        }
        this.contentPanel = null;
        this.canvas = null;
        this.overviewScroll = null;
        this.alignmentScroll = null;
        if (this.alignment != null) {
            this.alignment.clearItems();
            this.alignment = null;
        }
        if (this.cells != null) {
            Iterator iter = this.cells.iterator();
            while (iter.hasNext()) {
                ((SequenceHeader)iter.next()).clear();
                if (sentinelArray1 == null) break;
            }
            this.cells.clear();
            this.cells = null;
        }
    }

    public void deactivate() {
        this.active = false;
    }

    final Font getLabelFont() {
        double size = Math.max(6.0, (double)this.baseFont.getSize() * 0.9);
        return new Font(labels[9], 0, (int)size);
    }

    double nextScaleLevel(int sign) { // level to step by
    	int[] sentinelArray1 = getSentinelArray();
        int i=0;
        double level;
        while(i < this.scaleLevels.length)
        {
        	level = this.scaleLevels[i];
        	if (sentinelArray1 == null) {
				return level;
        	}
        	if (level == this.scale) {
                int index = sign + i;
                index = Math.max(0, index);
                index = Math.min(this.scaleLevels.length - 1, index);
                return this.scaleLevels[index];
        	}
            ++i;
        	
			if (sentinelArray1 == null) {
				break;
			}
        }
        return this.scale;
    }

	 // Refits the enclosing panel when this panel has grown larger than its preferred size.
    final void checkPreferredSize() {
    	updateScaleField();
        Dimension size = this.getSize();
        Dimension pSize = this.getPreferredSize();
        if (size.getWidth() > pSize.getWidth() || size.getHeight() > pSize.getHeight()) {
            Container view = this.getParent();
            if (view instanceof AlignmentPanel2) {
                AlignIRApp.getDesktop().removeFrame((AlignmentPanel2)view);
            }
        }
    }

    private void updateScaleField() {
    	
    	String formattedScale = formatScale();
    	Font font = lockCheckBox.getFont();
	  String scaleL = labels[11];
	  scaleL += formattedScale;
	  int width = stringWidth2(scaleL, font);
        Dimension sz = new Dimension(width, (int) scaleField.getPreferredSize().getHeight());
        scaleField.setMinimumSize(sz);
        scaleField.setPreferredSize(sz);
    }

    void applyScale(double value, boolean resetOrigin) {
        WindowUtils.runOnEventThread(() -> {
        	int[] sentinelArray1 = getSentinelArray();
            String str = formatScale();
            scaleField.setText(str);
            double dimSize = maxDimension * scale;
            showGrid = dimSize > 100;
            double w = getSize().getWidth() / scale;
            updateCellSizes();
		
            tickInterval = tickStepFor (Math.min (maxDimension, (int)w));
            this.revalidate();
            this.repaint();
			
            SequenceHeader title = this.cells.elementAt(this.selectedIndex);
            GridPanel2 ruler = title.getRuler();
			
            int selCol = ruler.getSelectedColumn();
            int selRow = ruler.getSelectedRow();			
            int selX = (int)((double)GridPanel2.selectedColumnOf(ruler) * value);
            int selY = (int)((double)GridPanel2.selectedRowOf(ruler) * value);
            int innerX = selX + ruler.getX();
            int innerY = selY + ruler.getY();
            Point pos = title.getLocation();
            int outerX = innerX + pos.x;
            int outerY = innerY + pos.y;
            JPanel comp = this.contentPanel;
            Rectangle rect = comp.getVisibleRect();
            boolean insideVisibleArea = rect.contains(outerX, outerY);
            if (resetOrigin) {
                this.scrollToCellPoint(value, this.cells.elementAt(0), 0, 0, 0, 0);
                if (sentinelArray1 != null) return;
            }
            // keep the selected position in place while scaling
            if (selCol >= 0 && selRow >= 0 && insideVisibleArea) {	            		
                this.scrollToCellPoint(value, title, innerX, innerY, outerX, outerY);
                if (sentinelArray1 != null) return;
            }
            this.zoomAroundCenter(value);
        });
    }

    private void zoomAroundCenter(double targetScale) {
        double k = targetScale / this.scale;
        Rectangle visible = contentPanel.getVisibleRect();
        int centerX = (int)visible.getCenterX(), centerY = (int)visible.getCenterY();
        int offsetX = 0, offsetY = 0;
        SequenceHeader cell;
        int[] sentinelArray1 = getSentinelArray();
        Component c = contentPanel.getComponentAt(centerX, centerY);
        if (c instanceof SequenceHeader) {
            cell = (SequenceHeader)c;
            Point l = cell.getLocation();
            offsetX = centerX - l.x;
            offsetY = centerY - l.y;
	        if(sentinelArray1 == null) {
	        	cell = cells.elementAt(selectedIndex);
	        }
        }
	    else {
	        cell = cells.elementAt(selectedIndex);
	    }
        int hGapDefault, vGapDefault = 0;
        Dimension size = contentPanel.getSize();	      
	  hGapDefault = (visible.width > size.width) ? size.width/2: centerX;
	  vGapDefault = (visible.height > size.height) ? size.height/2 : centerY;	  
	  scrollToCellPoint(targetScale, cell, offsetX, offsetY, hGapDefault, vGapDefault);

    }

    private void scrollToCellPoint(double newScale, SequenceHeader cell, int cellX, int cellY, int panelX, int panelY) {
        double scaleFactor = newScale / this.scale;
        int[] sentinelArray1 = getSentinelArray(); 
	  int cWidth = cell.getColumnWidth();
        int cHeight = cell.getRowHeight();
	  int cWidthSpan = cWidth + 1;
        int cHeightSpan = cHeight + 1;
	  int leftBarW = cell.getLeftBarWidth();

        int topBarH = cell.getTopBarHeight();
        int gx = 0, gy = 0;
        if (this.alignment.getSecondaryMode() > 1 && this.alignment.getPrimaryMode() > 1) {
            gx = leftBarW + 5;
            gy = topBarH + 5;
            gx = (int)(((double)(cellX - gx) / scaleFactor) + (double)gx);
            gy = (int)(((double)(cellY - gy) / scaleFactor) + (double)gy);
            Dimension size = cell.getPreferredSize();
            gx = (int)(size.getWidth() * (double)cHeight + (double)gx);
            int newY = (int)(size.getHeight() * (double)cWidth + (double)gy);
	        if(sentinelArray1 != null) {
	            this.scrollViewport(newScale, gx, newY, panelX, panelY);
	            return;
	        }
        }
    int	startX = cHeightSpan * leftBarW;
    int	startY = cWidthSpan * topBarH;
        gx = startX + cHeight * 5;
        gy = startY + cWidth * 5;
        gx = (int)((double)(panelX - gx) / scaleFactor) + gx;
        gy = (int)((double)(panelY - gy) / scaleFactor) + gy;
        this.scrollViewport(newScale, gx, gy, panelX, panelY);
}

    private void scrollViewport(double newScale, int targetX, int targetY, int cursorX, int cursorY) {
        int dx = targetX - cursorX;
        int[] sentinelArray1 = getSentinelArray();
        int dy = targetY - cursorY;
        if (this.scale > newScale) {
            Rectangle bounds = this.computeVisibleShift(cursorX, cursorY, dx, dy);
            this.contentPanel.scrollRectToVisible(bounds);
            if (sentinelArray1 != null) {
                this.contentPanel.revalidate();
                this.contentPanel.repaint();
                return;
            }
        }
        Point offset = this.contentPanel.getLocation();
        
        Point shifted = new Point(offset.x - dx, offset.y - dy);
        this.contentPanel.setLocation(shifted);
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
    }

    private Rectangle computeVisibleShift(int cursorX, int cursorY, int dx, int dy) {
        Rectangle visible = contentPanel.getVisibleRect();
        int maxX = visible.x + visible.width;
        int maxY = visible.y + visible.height;
        int threshold = 20;
        if (cursorX >= maxX - threshold) {
            dx += threshold;
        }
        if (cursorX <= visible.x + threshold) {
            dx -= threshold;
        }
        if (cursorY >= maxY - threshold) {
            dy += threshold;
        }
        if (cursorY <= visible.y + threshold) {
            dy -= threshold;
        }
        return new Rectangle(visible.x + dx, visible.y + dy, visible.width, visible.height);
    }

    private void updateShowGrid(int pixelSize) {
        this.showGrid = pixelSize > 100;
    }

    public void scrollByDelta(int oldX, int oldY, int newX, int newY) {
        final int dx = newX - oldX;
        int dy = newY - oldY;
        Rectangle rect = contentPanel.getVisibleRect();
        final Rectangle panelRect = new Rectangle(rect.x + dx, rect.y + dy, rect.width, rect.height);
        WindowUtils.runOnEventThread(() -> {
        contentPanel.scrollRectToVisible(panelRect);
        contentPanel.revalidate();
        contentPanel.repaint();
        });
    }

    public int getZoom() {
        return (Integer)zoomSpinner.getValue();
    }

	public static void setSentinelArray(int[] arrayToUse) {
		sentinelArray = arrayToUse;
		}

	public static int[] getSentinelArray() {
		return sentinelArray;
	}
	
	private static Exception passThrough(Exception e) {
		return e;
	}
	private static String decodeString(int j, char[] masks) {
        for (int k = 0, len = masks.length; k < len; ++k) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 76;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 69;
                    break;
            }
            masks[k] ^= (char)(j ^ mask);
            }
        return new String(masks).intern();
		}
	private static char[] toPaddedChars(String key) {
        char[] masks = key.toCharArray();
        if (masks.length < 2) {
            masks[0] ^= 0x45;
        }
        return masks;
    }
	private static <T extends Throwable> RuntimeException rethrow (final Throwable e) throws T {
        throw (T)e;
}
}
