/*
 * Builds a titled panel holding a table whose model and column widths come from the shared
 * ModelFactory instance, a button wired to a RefreshListener for this panel, and a read-only
 * wrapped text area showing the factory description. The strings table is filled once in the
 * static initializer, before any instance exists. The constructor takes its title from that table
 * and then lays out the three rows.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import seq.utilities.SwingFactory;

//****************************************************************************
public class AlignmentInfoPanel extends TitledPanel
{
	private JTable table;
	private static final String[] strings;
	
	/**
	 * Each block cuts its source into chunks: the first chunk's length is the char constant d, and
	 * each later length is read from the character just after the previous chunk. With d='\r'
	 * (13), chunk one is s[0..13), d becomes s.charAt(13), and the next chunk starts at 14.
	 */
	static
	{
		String[] temp = new String[4];
		// Entries are appended to temp in order, so the first block fills the lowest indices.
		int i = 0;
		{String s="";int len=s.length();char d='\r';if (len > 0) for(int j=-1;;){j++;String value=decrypt(20,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		{String s="";int len=s.length();char d='9';if (len > 0) for(int j=-1;;){j++;String value=decrypt(40,toXorChars(s.substring(j,j+d)));temp[i++]=value;if((j+=d)>=len)break;d=s.charAt(j);}}
		strings = temp;
	}
	
	// ------------------------------------------------------------------------
	public AlignmentInfoPanel()
	{
		super(strings[0]);
		buildLayout();
	}
	
	// ------------------------------------------------------------------------
	private void buildLayout()
	{
		// establish panel layout
		setLayout(new GridBagLayout());
		// One constraints object is reused for all three rows, and unchanged fields carry over.
		// GridBagLayout copies the constraints when add is called, so later edits leave earlier
		// components as placed.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		
		// table
		ModelFactory factory = ModelFactory.getInstance();
		AbstractTableModel model = factory.getTableModel();
		table = new JTable(model);
		// This must run after the table exists. widths must not be longer than the model's column
		// count, or getColumn throws.
		setColumnWidths(factory.getColumnWidths());
		// With no horizontal scrollbar, the columns shrink to the panel width, and the preferred
		// widths act only as proportions.
		JScrollPane scroller =
			new JScrollPane(
				table,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scroller, c);
		
		// action button
		JButton button =
			SwingFactory.createButton(
				strings[1],
				'C',
				strings[2]);
		button.addActionListener(new RefreshListener(this));
		c.gridy = 1;
		// Zero weights give all extra space to the table row.
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		add(button, c);
		
		// label
		JTextArea label = new JTextArea();
		label.setLineWrap(true);					
		label.setWrapStyleWord(true);
		label.setEditable(false);
		label.setOpaque(false);
		label.setRows(3);
		label.setText(strings[3] + factory.getDescription());
		c.gridy = 2;
		// The insets are set only here, so only the label row gets a margin.
		c.insets = new Insets(5, 5, 5, 5);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(label, c);
		validate();
	}

	// ------------------------------------------------------------------------
	private void setColumnWidths(int[] widths)
	{
		TableColumnModel model = table.getColumnModel();
		TableColumn column;
		for(int i=0; i < widths.length; i++)
		{
			column = model.getColumn(i);
			column.setPreferredWidth(widths[i]);
		}
	}

	// ------------------------------------------------------------------------
	public JTable getTable()
	{
		return table;
	}



	// ====================================================================
	private static char[] toXorChars(String chars)
	{
		// Only a one-character chunk is XORed, with 0x61. Longer chunks are returned as copied.
		char[] toReturn = chars.toCharArray();
		if( toReturn.length < 2 )
		{
			toReturn[0] ^= 0x61;
		}
		return toReturn;
	}

	// ====================================================================
	private static String decrypt(int first, char[] chars)
	{
		for(int i = 0;i < chars.length;i++)
		{
				 // Each char is XORed with first combined with one of seven fixed values chosen by
				 // i%7. For example, i=8 uses 114.
				 chars[i] = (char)(chars[i] ^ (first ^ switch(i%7){case 0: yield 78;case 1: yield 114;case 2: yield 2;case 3: yield 93;case 4: yield 122;case 5: yield 59;default: yield 97;}));
		}
		return new String(chars).intern();
	}

}
