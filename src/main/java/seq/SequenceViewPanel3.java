/*
 * Wraps a TrackCanvasPanel in a panel it fills completely. It also turns the text of the view's
 * highlight into a Vector by passing each whitespace-separated token through the ChartModel given
 * at construction.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import seq.app.AlignIRApp;
import seq.viewlisteners.ViewMouseListener;

public class SequenceViewPanel3 extends JPanel {

	private TrackCanvasPanel view;
	ChartModel converter;
	

	public SequenceViewPanel3(ChartModel h, Dimension s, JScrollBar b){
		this.converter=h;
		TimelineChart doc=new TimelineChart();
		ChartOptions options=AlignIRApp.getSettings().getShadowBorder();
		// The canvas gets this panel, a new TimelineChart, options from the application settings,
		// and the size and scroll bar passed in.
		view=new TrackCanvasPanel(this, doc, options, s, b);
		view.addMouseListener(new ViewMouseListener(view));
		
		initLayout();
	}
	
	/**
	 * A width of 0 lets layouts squeeze the panel to nothing horizontally, while a height of 10 is
	 * kept.
	 */
	@Override
	public Dimension getMinimumSize(){
		Dimension d=new Dimension();
		d.width=0;
		d.height=10;
		return d;
	}
	private void initLayout(){
		setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridy=2;
		c.gridx=0;
		c.weightx=1;
		c.weighty=1;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the view ends its row; weights
		// of 1 with fill BOTH give it all spare space.
		c.gridwidth=0;
		c.fill=GridBagConstraints.BOTH;
		add(view, c);
	}
	public TrackCanvasPanel getView(){
		return view;
	}
	public Vector convertTokens(){
		Vector v=new Vector();
		int[] flags=StateFlags.get();
		// Returns null, not an empty Vector, when there is no view or no highlight.
		if (view==null || view.highlight==null) return null;
		String s=view.highlight.getText();
		// This uses the default whitespace delimiters: "ATG TAA" yields two tokens, and each is
		// passed to convert in order.
		StringTokenizer tok=new StringTokenizer(s);
			while(tok.hasMoreElements()){
					String codon=tok.nextToken();
					String aa=converter.convert(codon);
					// stop before adding anything once flags are set
					if (flags!=null) break;
					else v.add(aa);
				}
		return v;
		}
}
