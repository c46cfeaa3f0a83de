package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import seq.app.Application;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;
import seq.viewlisteners.ViewMouseAdapter;

/**
 * Handles mouse, selection and tooltip logic for the chart.
 */
class ChartMouseHandler extends ViewMouseAdapter {
	
	final ChartPanel chart;
	
	ChartMouseHandler(ChartPanel chart) {
		this.chart = chart;
	}

	private boolean isInView(final int x) {
		final int p = chart.scrollOffset + chart.offsetFor(x);
		final int q = chart.model.indexAt(p);
		return chart.model.isValid(q);
	}
	
	@Override
	protected void onPressed(final MouseEvent e, final boolean popupTrigger) {
		pressX2 = e.getX();
		pressY2 = e.getY();
		final boolean isOnModel = isInView(pressX2);
		if (popupTrigger || (Platform.isMac() && SwingUtilities.isRightMouseButton(e)))
			if (isOnModel)
				return;

		clearHover();
	}

	@Override
	protected void onShiftPressed(MouseEvent e) {
		if (chart.model.isEditing()) {
			if (!chart.model.isValid(chart.anchor)) {
				chart.anchor = chart.model.currentIndex();
			}
			final int x = e.getX();
			final int p = chart.scrollOffset + chart.offsetFor(x);
			final int q = chart.model.indexAt(p);
			chart.refreshView();
			chart.setHover(q);
		} else{
			onPressed( e, false);
		}
	}

	private void clearHover() {
		final int x = pressX2;
		chart.startPress(x);
		final int p = chart.scrollOffset + chart.offsetFor(x);
		final int q = chart.model.indexAt(p);
		final int beforeScroll = chart.scrollOffset;
		chart.refreshView();
		chart.setHover(q);
		chart.restoreScroll(x, beforeScroll);
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		final Component c = e.getComponent();
		if (!(c instanceof JComponent))
			return;
		final JComponent chart2 = (JComponent) c;
		final int x = e.getX();
		final Sequence model = chart.currentSequence();
		final int p = chart.scrollOffset + chart.offsetFor(x);
		if (e.isShiftDown())
			showTooltip(chart2, p);
		else {
			final int item = model.indexAt( p);
			setTooltip(chart2, model, item);
		}
	}

	private void showTooltip(JComponent chart2, int p) {
		try{
			BaseProfile p0 = chart.viewState.getMode() == 3 && chart.profileMode3!=null ? chart.profileMode3 : chart.viewState.getMode() == 5&&chart.profileMode5!=null ? chart.profileMode5 : chart.profileDefault;
			String text = texts[2]+p+texts[1]+p0.getValuesA()[p]+texts[0]+p0.getValuesC()[p]
					+texts[5]+p0.getValuesT()[p]+texts[6]+p0.getValuesG()[p];
			if(chart.viewState.getMode() == 4 && chart.profileMode5!=null) {
				p0 = chart.profileMode5;
				text+=texts[4]+p0.getValuesA()[p]+texts[0]+p0.getValuesC()[p]+texts[5]
					+p0.getValuesT()[p]+texts[6]+p0.getValuesG()[p];
			}
			chart2.setToolTipText(WindowUtils.toHtml( text));
		}catch(Exception e2){
			Application.logError(e2, texts[3], null);
			chart2.setToolTipText("");
		}
			
	}

	private int lastX = 0;
	private int lastIndex = -9999;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.event.MouseMotionListener[Adapter]#mouseDragged(java.awt.event.
	 * MouseEvent)
	 */
	@Override
	public void mouseDragged(final MouseEvent e) {
		handleDrag(e);
		if(isDragging() || (e.getModifiers()!=InputEvent.BUTTON1_MASK)) 
			return;
		if(isActive())
			return;
		
		lastX = e.getX();
		final int p = chart.scrollOffset + chart.offsetFor(lastX);
		final int q = chart.model.indexAt(p);
		final boolean started = !dragging2;
		dragging2 = true;
		if (q != lastIndex) {
			chart.setHover(q);
			chart.refreshView();
			lastIndex = q;
		}
		if (started) {
			lastIndex = q;
		}
		if (lastX >= chart.getSize().width - 15) {
			chart.scrollRight();
		} else if (lastX <= 15) {
			chart.scrollLeft();
		}
	}

	@Override
	protected void onReleased(MouseEvent e, Component component) {
		lastIndex = -9999;
	}
	
	@Override
	protected void showPopup(Component component, Point location, boolean repaint) {
		setActive(true);
		final Sequence model = chart.model;
		final int index = model.currentIndex();
		new ItemMenuBuilder(model, component, index, chart.viewState).show(component, pressX2, pressY2);
	}
	
	static{
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunk = '\u0003';
		int pos = -1;
		if (length > 0) outer: while (true) {
			int key = 64;
			pos++;
			String part = data.substring(pos, pos + chunk);
			int stage = -1;
			while (true) {
				String text = xorDecode(key, toChars(part));
				switch (stage) {
					case 0:
						decoded[count++] = text;
						if ((pos += chunk) < length) {
							chunk = data.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = text;
						if ((pos += chunk) < length) {
							chunk = data.charAt(pos);
							continue outer;
						}
						data = "";
						length = "".length();
						chunk = '\u0003';
						pos = -1;
						break;
				}
				key = 12;
				pos++;
				part = data.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		texts = decoded;
	}
	final static String[] texts;

	private static char[] toChars(String _a){
		char _b[]=_a.toCharArray();
	if(_b.length<2)
		_b[0]^=0x1E;
	return _b;
	}
	private static String xorDecode(int _k,char[] _b){
		for(int _j=0,_l=_b.length;_l>_j;++_j)
			_b[_j]^=_k^(_j%7==0?0x3C:_j%7==1?0x6C:_j%7==2?0x71:_j%7==3?0x39:_j%7==4?0x08:_j%7==5?0x45:0x1E);
		return new String(_b).intern();
	}
}
