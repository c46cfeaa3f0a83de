/*
 * Paints one label per sequence for the visible window of rows, starting at the model's first row
 * and shifted down by its row top, with selected sequences drawn over an accent-coloured fill.
 * maxLabelWidth measures the widest label in the panel font, or returns 0 when there is no current
 * sequence.
 */
package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

import seq.utilities.FontManager;

public class SequenceLabelPanel extends TrackPanel {
private JScrollBar scrollBar;
public SequenceLabelPanel(JScrollBar scrollBar, AlignmentView2 view) {
	super(view);
	this.scrollBar = scrollBar;
}
@Override
public Dimension getMinimumSize() {Dimension k=new Dimension();k.width=1;k.height=10;return k;}
@Override
public Dimension getPreferredSize() {Dimension k=new Dimension();k.width=getParent().getWidth();k.height=10;return k;}
@Override
protected int getRowHeight() {return model.rowHeight();}
@Override
void paintTrack(Sequence2 Sequence2, int slotHeight, Graphics g) {
	Sequence[] Sequences = Sequence2.getSequences();
	int height = getSize().height;
	g.translate(0, model.getRowTop());
	// Slot count is the height divided by the row height, rounded up: height 25 and slotHeight 10
	// give 2 + 1 = 3, so a partly visible last row is still painted.
	for (int i=0,slots=height/slotHeight+(height%slotHeight!=0?1:0); 
		i<slots && i<Sequences.length; i++) {
		int index = i+model.getFirstRow();
		// The window can start partway down, so rows past the last sequence end the loop.
		if (index>=Sequences.length)
			break;
		int yBot = slotHeight*(i+1);
		if (model.getSelection().contains(Sequences[index])) {
			g.setColor(ConfigSettings.accentColor);
			// The fill starts one pixel below the slot top and one pixel in from each side.
			g.fillRect(1, slotHeight*i+1, getSize().width-2, slotHeight-1);
		}
		g.setColor(colorFor(Sequences[index]));
		String s = labelFor(Sequences[index]);
		FontManager.setTextAntialias((Graphics2D) g);
		g.drawString(s, 2, yBot-3);
	}
}
public int maxLabelWidth() {
	int w = 0;
	Sequence2 seq = model.getCurrentSequence();
	if (seq==null) 
		return w;
	Sequence[] Sequences = seq.getSequences();
	FontMetrics fm = getFontMetrics(getFont());
	for (int i=0; i<Sequences.length; i++) {
		w = Math.max(fm.stringWidth(labelFor(Sequences[i])), w);
	}
	return w;
}
}
