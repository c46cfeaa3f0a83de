package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class TwoLineCellRenderer extends JPanel implements TableCellRenderer
{
	final DataTable table;
	
	private TwoLineCellRenderer(DataTable table) {
		super();
		this.table = table;
		
	}
	@Override
	public Component getTableCellRendererComponent(JTable table,
	  Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// Remove all subcomponents which were added for the last value. 
		//
		this.removeAll();
		setOpaque(true);
		
		setLayout(new GridLayout(2,1));
		
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		
		// Create subcomponents for the current value so they can
		// be drawn when this component's paint method is called.	
		//
		
		JLabel leftLabel  = new JLabel();
		JLabel rightLabel = new JLabel();
		
		this.add(leftLabel);
		this.add(rightLabel);		
		
		int alignment = 
		  (column == 0) ? JLabel.RIGHT : JLabel.CENTER;

		leftLabel.setHorizontalAlignment(alignment);
		rightLabel.setHorizontalAlignment(alignment);	
				
		leftLabel.setFont(this.table.cellFont);
		rightLabel.setFont(this.table.cellFont);		
		
		// Split the value into the text of the two lines.
		//
		String left  = " ";
		String right = " ";
		
		if (value != null && (value instanceof String)) try {			 
			String item = (String)value;
			CommaTokenizer tok = new CommaTokenizer(item);
			left  = tok.nextToken();
			right = tok.nextToken();
		} catch (RuntimeException e) {}	
		
		leftLabel.setText(left);						
		rightLabel.setText(right);		
		
		// Use the selection background if the column is selected.
		//
		if (column <= 0) return this;
		if (this.table.invisibleColumn(column)) return this;
		if (!this.table.isColumnSelected(column)) return this;
		
		Color color = this.table.getSelectionBackground();			
		
		leftLabel.setOpaque(true);
		rightLabel.setOpaque(true);			
		
		leftLabel.setBackground(color);
		rightLabel.setBackground(color);			
		
		return this;
	}		
}
