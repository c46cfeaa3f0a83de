package seq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import seq.app.AlignIRApp;
import seq.app.Application;

public class AlignmentView extends JPanel implements AdjustmentListener  {
	int gridUnit = 10; 
	int smallGap = gridUnit/3;   
	int margin = 2;
	int unitSpan = gridUnit+margin;
	int blockOffset = gridUnit + gridUnit/2;
	static final Color blueColor = new Color(60, 90, 255);
	static final Color lightBlue = new Color(100, 180, 255);
	static final Color redColor = new Color(255,  90, 60);
	static final Color orangeColor = new Color(255,  160, 100);
	static final Color lightGrayColor = Color.LIGHT_GRAY;
	static final Color grayColor = Color.GRAY;
	static final Color midGray = new Color(160, 160, 160);
	static final Color paleGray = new Color(220, 220, 220);
	static final Color blackColor = Color.BLACK;
    private static int sizeLimit;
    static HashMap<Integer, Integer> savedPositions;
    private Vector rows = new Vector();
    IndexedTableSupport coordinates;
    JScrollBar scrollBar;
    int scrollOffset;
    int viewHeight;
    int extraValue;
    int contentWidth;
    ZoomModel zoom;
    Sequence2 alignment;
	private int alignmentVersion;
    private Sequence excludedSequence;
    SequencePanel2 gridView;
    TimelinePanel headerPanel;
    AxisPanel overviewPanel;
    SequenceTrackPanel trackPanel;
    ZoomSliderPanel slider;
    private WeakReference owner;
    private boolean adjusted = false;
	private boolean usesFastMode = false;
	private static NumberFormat numberFormat;
	static final float[] zoomLevels = new float[]{0.25f, 0.5f, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608};
	private static final String[] strings;
    public AlignmentView(AlignmentView2 owner, JScrollBar scrollBar, Sequence2 alignment, ZoomSliderPanel slider) {
        this.owner = new WeakReference(owner);
        this.alignment = alignment;
        alignmentVersion = this.alignment.getVersion();
        if(alignment.hasExcluded()) {
            excludedSequence = alignment.getExcluded();
        }
        coordinates = createLayout();
        this.scrollBar = scrollBar;
        this.scrollBar.setMinimum(0);
        this.scrollBar.addAdjustmentListener(this);
        this.slider = slider;
        this.slider.addSliderListener(new SliderChangeListener(this));
        initLayout();
    }

    private void updateScrollMax() {
    	int i = contentWidth*unitSpan;
        scrollBar.setMaximum(i);
        if(getGridHeight() > 0) {
			updateScrollBar();
        }
    }
    @Override
    public void adjustmentValueChanged(AdjustmentEvent adjustmentevent) {
		Application.markStartTime();
		if(adjustmentevent.getID() == 601)
        {
            scrollOffset = adjustmentevent.getValue();
            adjusted = true;
            repaint();
        }
    }
	JScrollBar getScrollBar() { 
		return scrollBar; 
	}
	final int getGridHeight() { 
		return gridView == null? 0 : gridView.getHeight(); 
	}
	final int getGridWidth() { 
		int i = gridView == null? 0 : gridView.getWidth();
		if (i == 0) i = Math.max(100, Application.getSequenceDoc().getScreenSize().width) - 14;
		return i; 
	}
	void setScrollSilently(int i) {
        AdjustmentListener aadjustmentlistener[] = scrollBar.getAdjustmentListeners();
        for(int j = 0; j < aadjustmentlistener.length; j++)
        {
            AdjustmentListener adjustmentlistener = aadjustmentlistener[j];
            scrollBar.removeAdjustmentListener(adjustmentlistener);
        }
        scrollBar.setValue(i);
        for(int k = 0; k < aadjustmentlistener.length; k++)
        {
            AdjustmentListener adjustmentlistener1 = aadjustmentlistener[k];
            scrollBar.addAdjustmentListener(adjustmentlistener1);
        }

    }
	public void updateScrollBar() {
		int i = getGridHeight();
		scrollBar.setVisibleAmount(i);
		scrollBar.setBlockIncrement(i - blockOffset);
	}
	final boolean isCompact() { 
		return zoom.getScaleFactor() <= sizeLimit || 
				alignment.getAlignmentLength() <= 10000; 
	}
    @Override
    public void repaint() {
         if(alignment != null
         && this.alignmentVersion != this.alignment.getVersion()) {
             zoom.refresh();
             coordinates = createLayout();
             this.alignmentVersion = this.alignment.getVersion();
         }
         super.repaint();
    }
	protected void zoomOut() {
		zoom.setZoomLevel(zoom.levelCount - 1);
		gridView.repaint();
		trackPanel.repaint();
	}
	ZoomModel getZoom() { 
		return zoom; 
	}  
    private int positionX(Sequence sequence, int i) {
        return coordinates.lookupIndex(sequence) * unitSpan + margin - i;
    }	
	void paintGrid(Graphics2D g2) {
        ItemList vsmodel = getVisibleSequences();
		int i = gridView.getWidth();
		SpanIndex model = new SpanIndex(alignment, vsmodel, zoom.getScaleFactor(), 
				zoom.getScrollOffsetPx(), zoom.getViewEndPixel(), i);
		if(trackPanel != null) 
			trackPanel.setTrack(model);
		int j = model.getMaxHits();
		int k = coordinates.computeIndex(j);
        setContentWidth(k);
        int xStart = zoom.pixelToPosition(getOwner().getScrollOffset());
        int xEnd = Math.round(getOwner().getSpan() / zoom.getScaleFactor());
        g2.setPaint(paleGray);
        g2.fillRect(xStart, 0, xEnd, viewHeight);
        if(adjusted)
            adjusted = false;
        else
            coordinates.onChange(vsmodel);
        paintRows(g2, vsmodel);
        i = zoom.pixelToPosition(alignment.getCursorPosition());
        g2.setPaint(Color.blue);
        g2.drawLine(i, 0, i, viewHeight);
    }

    final AlignmentView2 getOwner() { 
    	return (AlignmentView2)owner.get();
    }
    private void setContentWidth(int i) {
        contentWidth = i;
        updateScrollMax();
    }
    private void paintRows(Graphics2D g2, ItemList vsmodel) {
        setSequences(vsmodel);
        for(int i = 0; i < rows.size(); i++)
        {
            SequenceRow row = (SequenceRow)rows.elementAt(i);
            row.drawRow(g2, scrollOffset);
        }
    }
    protected void paintOverlay(Graphics2D g2, Hashtable<Sequence, Integer> hashtable, int i, int j, int k, int l, int i1, int j1) {
		Vector vector = createRows(hashtable.keySet(), i);
		Graphics2D g2d = (Graphics2D)g2.create();
		Rectangle rec = new Rectangle(k, 0, i1, j1);
		Rectangle rectangle = g2d.getClipBounds(rec);
		rectangle.x = k;
		rectangle.width = i1;
		g2d.setClip(rectangle);
		double d = (double)(j - i + 1) / (double)i1;
		for(int k1 = 0; k1 < vector.size(); k1++) {
			SequenceRow row = (SequenceRow)vector.elementAt(k1);
			row.drawSegment(g2d, l, k, d, ((Integer)hashtable.get(row.getSequence())).intValue());
		}
    }
	private Vector<SequenceRow> createRows(Set<Sequence> set, int i) {
		Vector vector = new Vector(set.size());
		for(Iterator iterator = set.iterator(); iterator.hasNext();)
		{
			Sequence sequence = (Sequence)iterator.next();
			vector.addElement(new SequenceRow(this, sequence, i));
		}
		return vector;
	}
    public void setSequences(ItemList vsmodel) {
        rows.removeAllElements();
        int i = zoom.getScrollOffsetPx();
        for(int j = 0; j < vsmodel.size(); j++)
        {
            Sequence sequence = (Sequence)vsmodel.get(j);
            SequenceRow row = new SequenceRow(this, sequence, i);
            rows.addElement(row);
        }
    }

	private void initLayout() {
        setLayout(new GridBagLayout());
        headerPanel = new TimelinePanel(this);
        zoom = new ZoomModel(this);
        gridView = new SequencePanel2(this);
        overviewPanel = new AxisPanel(this);
        trackPanel = new SequenceTrackPanel(alignment, zoom.getScaleFactor());
        ScrollbarMouseListener trackListener = new ScrollbarMouseListener(this);
        trackPanel.addMouseListener(trackListener);
        trackPanel.addMouseMotionListener(trackListener);
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.gridheight = 1;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.weighty = 0.0D;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 18;
        gridbagconstraints.insets = new Insets(0, 0, 0, 0);
        add(headerPanel, gridbagconstraints);
        gridbagconstraints.gridy++;
        add(overviewPanel, gridbagconstraints);
        gridbagconstraints.gridy++;
        add(trackPanel, gridbagconstraints);
        gridbagconstraints.gridy++;
        gridbagconstraints.weighty = 1.0D;
        gridbagconstraints.fill = 1;
        add(gridView, gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.weightx = 0.0D;
        gridbagconstraints.fill = 3;
        add(scrollBar, gridbagconstraints);
		RulerMouseListener gridListener = new RulerMouseListener(this);
		gridView.addMouseListener(gridListener);
		gridView.addMouseMotionListener(gridListener);
		DragScrollListener headerListener = new DragScrollListener(this);
		headerPanel.addMouseListener(headerListener);
		headerPanel.addMouseMotionListener(headerListener);
		RulerClickListener overviewListener = new RulerClickListener(this);
		overviewPanel.addMouseListener(overviewListener);
		overviewPanel.addMouseMotionListener(overviewListener);
	}
    public Point getPointOf(Sequence sequence) {
        Point point = new Point(0, 0);
        Enumeration enumeration = rows.elements();
        while(enumeration.hasMoreElements()) {
            SequenceRow row = (SequenceRow)enumeration.nextElement();
            if(SequenceRow.sequenceOf(row).equals(sequence)) {
                point = SequenceRow.locationOf(row);
                break;
            }
        }
        return point;
    }
	int getContentWidth() {  
		return contentWidth; 
	}
	int getCellUnit() { 
		return unitSpan; 
	}
	public void updateFromAlignment() {
        int i = alignment.getCursorPosition();
        if(!zoom.isVisiblePixel(i)) {
            zoom.scrollToPixel(i);
            repaint();
        }
    }
	void selectSequence(Sequence2 windowsequence, int start, Sequence excluded) {
        AlignmentView2 owner = getOwner();
        owner.deselect(excluded);
		owner.markSpan(windowsequence, start + windowsequence.getStart());
		if(excluded == null || excluded == windowsequence) {
			owner.deselect(windowsequence);
			owner.setRange(windowsequence, start, start, true);
			owner.markSpan(windowsequence, start + windowsequence.getStart());
			coordinates.onItem(excluded);
		} else {
			owner.deselect(excluded);
			owner.commitChanges();
			owner.setSelected(excluded, true);
			int j = start - excluded.getStart();
			owner.setRange(excluded, j, j, false);
		}		
	}
    void updateTooltip(int i, int j) {
		String as[] = strings;
		String newLine = as[7];
		Sequence sequence = sequenceAt(i, j);
        StringBuffer stringbuffer = new StringBuffer(255).append(as[9]);
        int k = zoom.positionToPixel(i);
        if(sequence == null) {
			appendPosition(k, stringbuffer);
        } else {
			int l = k - sequence.getStart();
			if(l < 0) 
				l = 0;
			else if(l >= sequence.getLength()) 
				l = sequence.getLength() - 1;
			as = strings;
			stringbuffer.append(as[13]).append(sequence.getId()).append(newLine);
			stringbuffer.append(as[10]).append(numberFormat.format(sequence.getStart() + 1));
			stringbuffer.append(sequence.isComplete()? as[16] : strings[3]);
			stringbuffer.append(newLine);
			appendPosition(k, stringbuffer);
			stringbuffer.append(newLine);
			as = strings;
			stringbuffer.append(as[15]).append(newLine);
			stringbuffer.append(as[0]).append(sequence.getBaseAt(l)).append(newLine);
			stringbuffer.append(as[2]).append(sequence.getStateAt(l)).append(newLine);
			stringbuffer.append(as[4]).append(alignment.getBaseAt(k));
			ConfigSettings doc = Application.getSequenceDoc();
			if(doc.getPrintMode() == 0) 
                stringbuffer.append(newLine).append(as[11]).append( alignment.getStateAt(k));
			ItemTree itemnode = AlignIRApp.getItemTree();
			Sequence windowsequence = null;
			if(itemnode.hasSearchResults()) {
				stringbuffer.append(newLine).append(as[15]).append(newLine);
				windowsequence = itemnode.findItemAt(sequence.getKey(), alignment);
				if(windowsequence == null) {
					Sequence sequence2 = itemnode.itemAtIndex(sequence.getKey());
					as = strings;
					stringbuffer.append(as[6]).append(sequence2.getId()).append(newLine);
					stringbuffer.append(as[12]).append(sequence2.getGroup().getName()).append(newLine);
					stringbuffer.append(as[10]).append(numberFormat.format(sequence2.getStart() + 1));
				} else {
					stringbuffer.append(as[6]).append(windowsequence.getId()).append(newLine);
					stringbuffer.append(as[10]).append(numberFormat.format(windowsequence.getStart() + 1));
					stringbuffer.append(windowsequence.isComplete()? as[16] : strings[3]);
				}
			}
        }
		stringbuffer.append(strings[8]);
		gridView.setToolTipText(new String(stringbuffer));
    }
	private void appendPosition(int k, StringBuffer stringbuffer) {
		stringbuffer.append(strings[18]).append(numberFormat.format(k + 1));
	}
	final void setTrackTooltip(int i) {
		String s = trackPanel.describeAt(i);
		trackPanel.setToolTipText(s);
	}
	final Sequence sequenceAt(int i, int j) {
        for(int k = 0; k < rows.size(); k++)
        {
            SequenceRow sequencerow = (SequenceRow)rows.elementAt(k);
            if(sequencerow.contains(i, j))
                return sequencerow.getSequence();
        }
        return null;
    }
    int getStart() {
        return zoom.getScrollOffsetPx();
    }
    int getEnd() {
        return zoom.getViewEndPixel();
    }
	final Integer getKey() {
		try {
			ItemTree root = AlignIRApp.getItemTree();
			return Integer.valueOf(root.getText().hashCode() + alignment.getKey());
		} catch(Exception exception) {
			return null;
		}
	}
	final void saveScroll(int i) {
		Integer key = getKey();		
		savedPositions.put(key, Integer.valueOf(i));
	}
	final void updateOverview(int rangeStart, int offset) {
		slider.setMinValue(0);
		slider.setMaxValue(offset - 1);
		slider.setValue(offset - 1 - rangeStart);
		slider.repaint();
	}
	void reset() {
		coordinates = createLayout();
		setScrollSilently(0);
		scrollOffset = 0;
		repaint();
	}
	void refreshLayout() { 
		coordinates.refresh(); 
	} 
	final String formatCount(int i) {
		String s;
		if(i >= 100000000) {
			i /= 1000000;
			s = strings[17];
		} else if(i >= 100000) {
			i /= 1000;
			s = strings[5];
		} else {
			s = strings[14];
		}				
		return numberFormat.format(i) + " " + s;
	}	
	private String formatShortCount(int i) {
		String s;
		if(i >= 10000000) {
			i /= 1000000;
			s = strings[17];
		} else if(i >= 10000) {
			i /= 1000;
			s = strings[5];
		} else {
			s = strings[14];
		}
		return i + " " + s;
	}
	private ItemList getVisibleSequences() {
		int start = zoom == null? 0 : zoom.getScrollOffsetPx();
		int end = zoom == null? 0 : zoom.getViewEndPixel();
		Vector itemvector = alignment.getItemList();
		ItemList vsmodel = new ItemList();
        for(int i = 0; i < itemvector.size(); i++) {
            Sequence sequence = (Sequence)itemvector.elementAt(i);
			if(sequence != excludedSequence) {
				int sStart = sequence.getStart();
				int sEnd = sStart + sequence.getLength();
				if(sStart <= end && sEnd >= start) {
					vsmodel.add(sequence);
				} else if(usesFastMode()) {
                    ItemTree root = AlignIRApp.getItemTree();
                    Sequence dbsequence = root.findItemAt(sequence.getKey(), alignment);
                    if(dbsequence == null) 
                    	continue;
					int overallStart = Math.min(sStart, dbsequence.getStart());
					int overallEnd = Math.max(sEnd, dbsequence.getStart() + dbsequence.getLength());
					if((overallStart <= end) && (overallEnd >= start))
						vsmodel.add(sequence);
                }
			}
		}
		return vsmodel;
	}
	final int getAlignmentVersion() { 
		return alignment == null? 0 : alignment.getVersion(); 
	}
	private IndexedTableSupport createLayout() {
		ConfigSettings config = AlignIRApp.getConfig();
		boolean useDominantMode = config.isDetailed();
		boolean isUnderlined = config.isUnderlined();
		IndexedTableSupport tableSupport;
		if(useDominantMode) {
			if(isUnderlined)
				tableSupport = new ColumnPacker(this, null);
			else
				tableSupport = new LaneAssigner(this);
		} else if(isUnderlined)
			tableSupport = new IndexRemapper(this, null);		
		else
			tableSupport = new ScrollToSelectionHandler(this);
		usesFastMode = tableSupport.isReady();
		return tableSupport;
	}
	public boolean usesFastMode() { 
		return usesFastMode;
	} 
    public SequencePanel2 getGridView() { 
    	return gridView;
    }    
	public TimelinePanel getHeaderPanel() { 
		return headerPanel; 
	}
    public AxisPanel getOverviewPanel() {  
    	return overviewPanel; 
    }    
    public SequenceTrackPanel getTrackPanel() { 
    	return trackPanel; 
    }    
	final boolean isInView(int i) {
	 	if(i + gridUnit < 0) 
			return false;
		if(i > getGridHeight()) 
			return false;
		else 
			return true;
	}
    int getPosition(Sequence sequence) {
        return coordinates.lookupIndex(sequence);
    }

	static {
    	String as[] = new String[19];
		int j = 0;
    	String s = ""; 
    	int l = s.length();
        int k = -1;
    	char c = '\u0007';
    	// every chunk is followed by the length of the next one
    	if (l > 0) while(true) {
    		k++;
    		as[j++] = xorDecrypt('\031', toPaddedChars(s.substring(k, k + c)));
    		k += c;
    		if(k >= l)
    			break;
    		c = s.charAt(k);
    	}

    	s = "";
    	l = s.length();
    	k = -1;
    	c = '\002';
    	if (l > 0) while(true) {
    		k++;
    		as[j++] = xorDecrypt('@', toPaddedChars(s.substring(k, k + c)));
    		k += c;
    		if(k >= l)
    			break;
    		c = s.charAt(k);
    	}

    	strings = as;
    }
    private static char[] toPaddedChars(String s) {
    	char ac[] = s.toCharArray();
    	if(ac.length < 2)
    		ac[0] ^= 0x11;
    	return ac;
	}
	private static String xorDecrypt(int j, char ac[]) {
		int l = ac.length;
		int k = 0;
		for(; k < l; k++)
			ac[k] ^= j ^ "7x\030\\Ay\021".charAt(k % 7);
		return new String(ac).intern();
	}
	static  {
		sizeLimit = Application.getSequenceDoc().getInt(strings[1], 500);
		savedPositions = new HashMap<>(); 
        numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(true);
    }
} // end of AlignmentView
