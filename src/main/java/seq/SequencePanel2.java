/*
 * Draws an alignment grid for an AlignmentView and keeps that view's size fields in step with the
 * panel. The two setSize overloads and setBounds all forward to onResized, which stores the new
 * height and width on the view, pulls the scroll offset back when a taller viewport would show
 * past the content's end, and refreshes zoom and the scroll bar. paintComponent clears the grid
 * area to white, then either paints the grid in compact mode or draws a centered label and clears
 * the track panel.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import seq.utilities.FontManager;

class SequencePanel2 extends JPanel {

	final AlignmentView view;


	SequencePanel2( AlignmentView v) {
		super();
		this.view = v;
	}



	@Override
	public void setSize( int width, int height) {
		super.setSize( width, height);
		this.onResized( width, height);
	}



	@Override
	public void setSize( Dimension d) {
		super.setSize( d);
		this.onResized( d.width, d.height);
	}



	@Override
	public void setBounds( int a, int b, int width, int height) {
		super.setBounds( a, b, width, height);
		this.onResized( width, height);
	}



	/**
	 * extraValue is used as the view's width here, so oldWidth is read before it is overwritten.
	 */
	private void onResized( int width, int height) {
		int oldHeight = this.view.viewHeight;
		int oldWidth = this.view.extraValue;

		this.view.viewHeight = height;
		this.view.extraValue = width;

		int inc = height - oldHeight;

		// If viewport height increased and view was scrolled
		if (inc > 0 && this.view.scrollOffset > 0) {

			int bottom = this.view.contentWidth * this.view.unitSpan;
			int panelBottom = this.view.scrollOffset + this.view.getGridHeight();

			// Need to offset view to bottom
			if (panelBottom > bottom) {
				// The view moves back by no more than the growth. Example: bottom 1000,
				// scrollOffset 300, grid height 800 and inc 150 give panelBottom 1100 and offset
				// min(150, 100) = 100, so the new scrollOffset is 200.
				int offset = Math.min( inc, panelBottom - bottom);
				this.view.scrollOffset = Math.max( 0, this.view.scrollOffset - offset);

				this.view.setScrollSilently( this.view.scrollOffset);
			}
		}

		// Height changed
		if (Math.abs( inc) > 0) {
			this.repaint();
		}

		if (oldWidth != this.view.extraValue) {
			this.view.zoom.refresh();
		}

		this.view.updateScrollBar();
	}

	private final static String label = decode(70, seedChars(("")));

	@Override
	public void paintComponent( Graphics monet) {
		String msg = label;
		Graphics2D g = (Graphics2D)monet;
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setPaint( Color.white);

		g.fillRect( 0, 0, this.view.extraValue, this.view.getGridHeight());

		if (this.view.isCompact()) {
			this.view.paintGrid( g);
		} else {
			g.setFont( FontManager.fontOrOriginal( FontManager.fontForKind( 0)));

			FontMetrics metrics = g.getFontMetrics();

			// Centers the text: a 400-wide panel and 100-wide text give x = 150; adding the ascent
			// to the height centers the baseline vertically.
			int x = (this.getWidth() - metrics.stringWidth( msg)) / 2;
			int y = (this.getHeight() + metrics.getAscent()) / 2;

			g.setColor( Color.DARK_GRAY);
			g.drawString( msg, x, y);

			if (this.view.trackPanel != null) {
				this.view.trackPanel.setTrack( null);    // Clear summary (track) panel
			}
		}

		g.dispose();
	}



	public void showMenu( Component src, int x, int y) {
		new ColumnContextMenu().show( src, x, y);
	}

	private static char[] seedChars( String base){
		char[] decode =
			base.toCharArray();
		if(decode.length == 1){
			decode[0] = (char)(decode[0] ^ 17);
		}
		return decode;
	}

	/**
	 * XORs each character in place with the key and a constant chosen by its position mod 7, then
	 * interns the result.
	 */
	private static String decode( int key, char[] decode ){
	for(int t = 0, m = key; t < decode.length; t++){
		switch(t % 7){
		case 0:
			decode[t] = (char)(decode[t] ^ m ^ 119);
			break;
		case 1:
			decode[t] = (char)(decode[t] ^ m ^ 104);
			break;
		case 2:
			decode[t] = (char)(decode[t] ^ m ^ 82);
			break;
		case 3:
			decode[t] = (char)(decode[t] ^ m ^ 110);
			break;
		case 4:
			decode[t] = (char)(decode[t] ^ m ^ 45);
			break;
		case 5:
			decode[t] = (char)(decode[t] ^ m ^ 74);
			break;
		case 6:
			decode[t] = (char)(decode[t] ^ m ^ 17);
			break;
		}
	}
	String original = new String(decode);
	return original.intern();
	}

}
