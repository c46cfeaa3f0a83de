/*
 * Scroll pane for a table view that always shows a vertical scroll bar, never a horizontal one,
 * and has no arrow or page key bindings of its own. Its viewport holds a SelectionModel built from
 * the frame, this pane, its vertical scroll bar and the given model, and getView returns that
 * SelectionModel.
 */
package seq;

import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class TableScrollPane extends JScrollPane {
	
	/**
	 * Field initializers run after the JScrollPane constructor, so this holds the vertical bar
	 * that constructor created.
	 */
	private JScrollBar verticalScrollBar 
	  = getVerticalScrollBar();
	private SelectionModel view;

	public TableScrollPane(
	  AlignmentSequenceTarget  frame,
	  SelectionModel2 model) 
	{
		super(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
		      JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);		
		InputMap inputMap = this.getInputMap();		
		ActionMap actionMap = this.getActionMap();
			
		// Drop the default arrow and page key bindings.
		KeyStroke upArrow = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0, false);		
		KeyStroke downArrow = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, false);		
		KeyStroke pgUp = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0, false);		
		KeyStroke pgDown = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0, false);	
		
		inputMap.remove(upArrow);
		inputMap.remove(downArrow);
		inputMap.remove(pgUp);
		inputMap.remove(pgDown);
		
		actionMap.remove(upArrow);
		actionMap.remove(downArrow);
		actionMap.remove(pgUp);
		actionMap.remove(pgDown);				
		
		setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);		
		setActionMap(actionMap);
		
		view = new SelectionModel(frame, this, verticalScrollBar, model);			
		this.setViewportView(view);	
	}
	SelectionModel getView() {
		return view;
	}
	
	public void refresh()
	{
		// Revalidates the layout before repainting so that size changes get drawn.
		this.validate();
		this.repaint();
	}
}
