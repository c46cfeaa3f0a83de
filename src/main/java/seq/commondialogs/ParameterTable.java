package seq.commondialogs;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import seq.app.Application;
import seq.utilities.ValidationException;
import seq.FileClassifier;
import seq.ItemList3;

/**
 * ParameterTable class.
 * A table with editable cells for use in dialog boxes
 * that allow the user to manage a list of parameter entries.
 * Rows can be added, marked as changed or for deletion,
 * validated and saved back to the bound document.
 */
@SuppressWarnings("all")
public class ParameterTable extends JTable
{
	private final int NAME_COLUMN = 0;
	private final int VALUE_COLUMN = 1;
	private final int TYPE_COLUMN = 2;
	private final int UNIT_COLUMN = 3;
	private final int STATE_COLUMN = 4;

	/** Message strings, decoded once when the class is loaded */
	private static final String[] MESSAGES;

	static final Color SELECTION_COLOR;
	static
	{
		String[] decoded = new String[17];
		int count = 0;

		// first packed block
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0006';
		int pos = -1;
		if (packedLength > 0) do
		{
			pos++;
			decoded[count++] = decodeChars(73, prepareChars(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if(pos < packedLength)
			{
				chunkLength = packed.charAt(pos);
			}
		}
		while(pos < packedLength);

		// second packed block
		packed = "";
		packedLength = ""
				.length();
		chunkLength = '\t';
		pos = -1;
		if (packedLength > 0) do
		{
			pos++;
			decoded[count++] = decodeChars(118, prepareChars(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if(pos < packedLength)
			{
				chunkLength = packed.charAt(pos);
			}
		}
		while(pos < packedLength);

		MESSAGES = decoded;
		SELECTION_COLOR = Color.lightGray;
	}

	private IndexLabelRenderer eventHandler = new IndexLabelRenderer(this);

	/** Special values used internally to indicate state of a row */
	private final int STATE_CHANGED = 1;
	private final int STATE_ADDED = 2;
	private final int STATE_MODIFIED = 3;
	private final int STATE_UNCHANGED = 4;

	/** Number of columns in the table */
	private final int COLUMN_COUNT = 5;

	/** Initial column widths */
	static final int[] COLUMN_WIDTHS = { };

	/** Column titles */
	static final String[] COLUMN_TITLES =
	{
		MESSAGES[15],
		MESSAGES[11],
		MESSAGES[7],
		MESSAGES[6],
		MESSAGES[0]
	};

	/** Indicates whether the table has unsaved changes */
	private boolean dirty;

	/** List of document objects maintaining the content of the table */
	private ItemList3 document;

	/** Special category names used in the multiple document parameter table */
	private final String EMPTY_MARKER = MESSAGES[2];
	private final String ANY_MARKER = MESSAGES[1];


	/**
	 * Construct a table bound to the given document
	 */
	public ParameterTable(ItemList3 document)
	{
		document.countEnabled();
		DefaultTableModel m = new DefaultTableModel(0, COLUMN_COUNT);
		int[] sharedState = ShortcutDialog.getSharedState();

		setModel(m);

		TableColumnModel tcm = getColumnModel();
		for(int i = 0; i < COLUMN_COUNT; i++)
		{
			TableColumn tc = tcm.getColumn(i);
			tc.setHeaderValue(COLUMN_TITLES[i]);

			// Set header renderers that display the column titles
			tc.setHeaderRenderer(new HeaderRenderer(this));
			if(sharedState == null) break;
		}

		if(sharedState != null)
		{
			ToolTipManager.sharedInstance().unregisterComponent(this);
			ToolTipManager.sharedInstance().unregisterComponent
			(
				this.getTableHeader()
			);

			// bind the table to the document:
			// 1) set the referenced document
			// 2) copy data from the document to the table

			this.document = document;
			loadDocument(document);
		}

		getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION
		);

		setSelectionBackground(SELECTION_COLOR);
		setSelectionForeground(Color.black);

		setShowGrid(false);
		setRowHeight(20);

		getTableHeader().setReorderingAllowed(false);

		// set column editors

		setColumnEditor(NAME_COLUMN, 275, new TableCellTextEditor(this));
		setColumnEditor(VALUE_COLUMN, 90, createTypeEditor());
		setColumnEditor(TYPE_COLUMN, 125, createValueEditor());
		setColumnEditor(UNIT_COLUMN, 155, createUnitEditor());

		// set status column renderer

		setColumnRenderer(STATE_COLUMN, eventHandler, 70);

		dirty = false;
	}

	/**
	 * Is the name column selected?
	 */
	protected boolean isNameColumnSelected()
	{
		return getSelectedColumn() == NAME_COLUMN;
	}

	/**
	 * Returns the JTextField component of the name cell
	 * editor on the selected row.
	 */
	protected JTextField getActiveTextField()
	{
		int row = getSelectedRowIndex();
		return (JTextField)(
			(TableCellTextEditor)getCellEditor(row, NAME_COLUMN)
	    ).getComponent();
	}

	/**
	 * Get the actual text of the selected cell.
	 * Works for cells in the name column and the 'set' type columns.
	 * If the actual cell text could not be retrieved, returns an
	 * empty string.
	 */
	protected String getSelectedCellText()
	{
		int[] sharedState = ShortcutDialog.getSharedState();
		int row = getSelectedRowIndex();
		int col = getSelectedColumn();

		String selectedText = "";

		if(col != NAME_COLUMN)
		{
			DefaultCellEditor e = (DefaultCellEditor)getCellEditor(row, col);
			JComboBox cb = (JComboBox)e.getComponent();
			selectedText = cb.getSelectedItem().toString();
			if(sharedState != null) return selectedText;
		}

		JTextField tf =
		(JTextField)( (TableCellTextEditor)getCellEditor(row, col) ).
		getComponent();

		selectedText = tf.getSelectedText();

		if(selectedText == null)
		{
			if(tf.getCaretPosition() == tf.getText().length())
			{
				selectedText =  tf.getText();
				if(sharedState != null) return selectedText;
			}
			return "";
		}

		return selectedText;
	}

	/**
	 * Commit & remove the cell currently being edited
	 */
	final void stopEditing()
	{
		if(isEditing())
		{
			this.getCellEditor().stopCellEditing();
		}
	}

	/**
	 * Save the parameter list to the controlled
	 * document object. Returns a reference to
	 * the controlled document object.
	 */
	public ItemList3 applyChanges()
	{
		stopEditing();

		int[] sharedState = ShortcutDialog.getSharedState();
		int rowCount = this.getRowCount();
		int i, row = -1;

		// Save changed, added and modified rows; collect the
		// indexes of rows marked for deletion.

		Vector rowIndexes = new Vector();

		for(i = 0; i < rowCount; i++)
		{
			row = ((Integer)this.getValueAt(i, STATE_COLUMN)).intValue();
			if(sharedState == null) break;
			switch(row)
			{
			case STATE_ADDED:
			case STATE_MODIFIED:
			case STATE_CHANGED:
				saveRow(i); break;

			case STATE_UNCHANGED:
				rowIndexes.add(new Integer(i)); break;
			}
		}

		// Delete the marked rows, starting with the highest
		// index so that the remaining indexes stay valid.

		if(sharedState != null)
		{
			row = rowIndexes.size() - 1;
		}
		while(row >= 0)
		{
			i = ((Integer)rowIndexes.elementAt(row)).intValue();
			if(sharedState == null) return document;
			document.removeAt(i);

			row--;
		}

		return document;
	}

	/**
	 * Store the changed/added parameter in the document object
	 * associated with the edited table row.
	 */
	private void saveRow(int r)
	{
		FileClassifier f = document.getEnabled()[r];
		String n = ((String)this.getValueAt(r, NAME_COLUMN)).trim();
		String t = (String)this.getValueAt(r, TYPE_COLUMN);
		String v = (String)this.getValueAt(r, VALUE_COLUMN);
		String u = (String)this.getValueAt(r, UNIT_COLUMN);

		if(n.equals(MESSAGES[2]))
		{
			n = "";
		}

		if(n.equals(MESSAGES[1]))
		{
			n = MESSAGES[3];
		}

		f.setPrimaryType(n);
		f.setCategory(t);
		f.setSubType(v);
		f.setExtension(u);
	}

	/**
	 * Create the combo box editor used by the units column
	 */
	private DefaultCellEditor createUnitEditor()
	{
		return this.createComboEditor(FileClassifier.getSupportedTypes());
	}

	/**
	 * Create the combo box editor listing the legacy types
	 */
	private DefaultCellEditor createTypeEditor()
	{
		return this.createComboEditor(FileClassifier.getLegacyTypes());
	}

	/**
	 * Create the combo box editor listing the preferred types
	 */
	private DefaultCellEditor createValueEditor()
	{
		return this.createComboEditor(FileClassifier.getPreferredTypes());
	}

	/**
	 * Create a generic combo box editor with the specified contents
	 */
	private DefaultCellEditor createComboEditor(String[] contents)
	{
		JComboBox combo = new JComboBox(contents);
		CellEditListener cl = new CellEditListener(this);
		DefaultCellEditor editor = new DefaultCellEditor(combo);

		editor.addCellEditorListener(cl);
		return editor;
	}

	/**
	 * Determine whether the specified cell is editable.
	 * Overrides a base class member. By default, all cells
	 * are editable. Status cells are always read-only.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		if(column != NAME_COLUMN && column != STATE_COLUMN)
		{
			return true;
		}

		// status cells are always read-only

		if(column == STATE_COLUMN)
		{
			return false;
		}

		// disable the name column for special category indicator rows

		String s = (String)this.getValueAt(row, column);
		if(!s.equals(MESSAGES[2])&&!s.equals(MESSAGES[1]))
		{
			return true;
		}

		return false;
	}

	/**
	 * Use the specified editor for the column given
	 */
	private void setColumnEditor(int c, int width, DefaultCellEditor editor)
	{
		TableColumn column = this.getColumnModel().getColumn(c);

		column.setPreferredWidth(width);
		column.setCellEditor(editor);
	}

	/**
	 * Use the specified renderer for the column given
	 */
	private void setColumnRenderer(int c, TableCellRenderer r, int width)
	{
		TableColumn column = this.getColumnModel().getColumn(c);

		column.setCellRenderer(r);
		column.setPreferredWidth(width);
	}

	/**
	 * Compute total column width required by the table
	 */
	public static int totalColumnWidth()
	{
		int w = 0;
		int[] sharedState = ShortcutDialog.getSharedState();

		for(int i = 0; i < COLUMN_WIDTHS.length; i++)
		{
			w += COLUMN_WIDTHS[i];
			if(sharedState == null) break;
		}

		return w;
	}

	/**
	 * Copy the contents of the list of document objects into the table
	 */
	private void loadDocument(ItemList3 doc)
	{
		DefaultTableModel model = (DefaultTableModel)this.getModel();
		int[] sharedState = ShortcutDialog.getSharedState();
		FileClassifier[] ed = doc.getEnabled();
		int before = 0;

		for(int i = 0; i < ed.length; i++)
		{
			addRow2(ed[i], before != 0);
			if(sharedState == null) break;
		}
	}

	/**
	 * Add an empty row to the table
	 */
	void addEmptyRow()
	{
		addRow2(new FileClassifier(), true);
	}

	/**
	 * Append a row for the given item. Rows added by the user
	 * are also added to the document and mark the table as modified.
	 */
	private void addRow2(FileClassifier f, boolean added)
	{
		String name = f.getPrimaryType();
		if(name.equals("") && !added)
		{
			name = MESSAGES[2];
		}
		if(name.equals(MESSAGES[3]))
		{
			name = MESSAGES[1];
		}

		Integer state = new Integer(0);

		if(added)
		{
			state = new Integer(STATE_ADDED);
		}

		Object[] rowData = new Object[COLUMN_COUNT];

		rowData[0] = name;
		rowData[1] = f.getSubType();
		rowData[2] = f.getCategory();
		rowData[3] = f.getExtension();
		rowData[4] = state;
		((DefaultTableModel)this.getModel()).addRow(rowData);

		if(added)
		{
			dirty = true;

			// update the list of document objects
			document.add(f);
		}
	}

	/**
	 * Add a list of rows to the cell list
	 */
	void addRows(FileClassifier[] rows)
	{
		int count = rows.length;
		int rowToEdit = 0;
		int[] sharedState = ShortcutDialog.getSharedState();

		for(int i = 0; i < count; i++)
		{
			addRow2(rows[i], true);
			if(sharedState == null) return;
		}

		rowToEdit = this.getRowCount() - 1;
		editCell(rowToEdit, NAME_COLUMN);
	}

	/**
	 * Scroll the cell specified into view
	 */
	private void scrollToCell(int row, int column)
	{
		Rectangle r = this.getCellRect(row, column, true);
		this.scrollRectToVisible(r);
	}

	/**
	 * Select the cell specified
	 */
	void selectCell(int row, int column)
	{
		this.requestFocus();
		this.getSelectionModel().setSelectionInterval(row, row);
		this.getColumnModel().getSelectionModel().setSelectionInterval(column, column);
		scrollToCell(row, column);
	}

	/**
	 * Select & edit the cell at the row & column specified
	 */
	void editCell(int row, int column)
	{
		selectCell(row, column);
		this.editCellAt(row, column);
	}

	/**
	 * Mark the row specified as changed, unless it was
	 * added in this editing session. The dirty flag is set
	 * for every valid row.
	 */
	void markRowAdded(int row)
	{
		if(row >= 0 && row < getRowCount())
		{
			if(isRowNew(row) || isRowDeleted(row))
			{
				this.setValueAt(new Integer(STATE_CHANGED), row, STATE_COLUMN);
			}
			this.dirty = true;
		}
	}

	/**
	 * Mark the specified row as being modified.
	 * The dirty flag is set as well.
	 */
	void markRowModified(int row)
	{
		if(row >= 0 && row < getRowCount())
		{
			this.setValueAt(new Integer(STATE_MODIFIED), row, STATE_COLUMN);
			this.dirty = true;
		}
	}

	/**
	 * Mark the specified row as being removed.
	 */
	void markRowDeleted(int row)
	{
		this.setValueAt(new Integer(STATE_UNCHANGED), row, STATE_COLUMN);
	}

	/**
	 * Is the specified row still in the state it was loaded with?
	 */
	private boolean isRowNew(int row)
	{
		if(row >= 0 && row < getRowCount())
		{
			Integer s = (Integer)this.getValueAt(row, STATE_COLUMN);
			return s.intValue() == 0;
		}
		return false;
	}

	/**
	 * Is the specified row marked as modified or for deletion?
	 */
	private boolean isRowDeleted(int row)
	{
		if(row >= 0 && row < getRowCount())
		{
			Integer s = (Integer)this.getValueAt(row, STATE_COLUMN);
			return s.intValue() == STATE_MODIFIED || s.intValue() == STATE_UNCHANGED;
		}
		return false;
	}

	/**
	 * Get the selected row index. Assumes single selection.
	 */
	final int getSelectedRowIndex()
	{
		return this.getSelectionModel().getMinSelectionIndex();
	}

	/**
	 * Get the text in the column specified on the given row.
	 */
	final String getCellText(int row, int column)
	{
		if(row < 0 || row >= this.getRowCount())
		{
			return "";
		}

		FileClassifier ff = document.getEnabled()[row];

		switch(column)
		{
		case 0: return ff.getPrimaryType();
		case 1: return ff.getSubType();
		case 2: return ff.getCategory();
		case 3: return ff.getExtension();
		default: return "";
		}
	}

	/**
	 * Validate all cells in the table. Validation stops at
	 * the first failed value, which is reported.
	 */
	boolean validateAll()
	{
		int[] sharedState = ShortcutDialog.getSharedState();
		stopEditing();
		boolean allOK = true;

		try
		{
			int rowCount = this.getRowCount();

			for(int i = 0; i < rowCount; i++)
			{
				validateName(i);
				validateValue(i);
				validateType(i);
				validateUnit(i);
				if(sharedState == null) break;
			}
		}

		catch(ValidationException ve)
		{
			allOK = false;
		}

		finally
		{
			return allOK;
		}
	}

	/**
	 * Validate the content of the units column
	 */
	private void validateUnit(int row) throws ValidationException
	{
		if(!FileClassifier.isSupportedType((String)this.getValueAt(row, UNIT_COLUMN)))
		{
			selectCell(row, UNIT_COLUMN);
			showWarning(MESSAGES[4]);
			throw new ValidationException(this);
		}
	}

	/**
	 * Validate the content of the value column
	 */
	private void validateValue(int row) throws ValidationException
	{
		if(!FileClassifier.isLegacyType((String)this.getValueAt(row, VALUE_COLUMN)))
		{
			selectCell(row, VALUE_COLUMN);
			showWarning(MESSAGES[16]);
			throw new ValidationException(this);
		}
	}

	/**
	 * Validate the content of the type column
	 */
	private void validateType(int row) throws ValidationException
	{
		if(!FileClassifier.isPreferredType((String)this.getValueAt(row, TYPE_COLUMN)))
		{
			selectCell(row, TYPE_COLUMN);
			showWarning(MESSAGES[12]);
			throw new ValidationException(this);
		}
	}

	/**
	 * Check whether the name in the cell specified falls
	 * within the allowed range.
	 */
	private void validateName(int row) throws ValidationException
	{
		// name must not contain disallowed text

		String name = ((String)this.getValueAt(row, NAME_COLUMN)).trim();
		checkNameSyntax(name, row);

		// name must not match any other name

		checkDuplicateName(name, row);
	}

	/**
	 * Is the name specified duplicated in any cell?
	 */
	private void checkDuplicateName(String name, int row) throws ValidationException
	{
		boolean fail = false;
		boolean tn = false;
		boolean ta = false;
		int y = 0;
		int[] sharedState = ShortcutDialog.getSharedState();

		String M0 = MESSAGES[9];
		String M1 = MESSAGES[5];
		String M2 = MESSAGES[14];

		for(int i = 0; i < getRowCount(); i++)
		{
			if(sharedState == null) break;
			if(i == row) continue;

			String existingName = ((String)this.getValueAt(i, NAME_COLUMN)).trim();

			if(!namesMatch(name, existingName))
			{
				continue;
			}

			// names match, but this does not mean we have a duplicate:
			// if all columns of the two rows match, mark the lower
			// row for deletion and the other one as modified

			if(rowsMatch(row, i))
			{
				int row2 = Math.min(row, i);
				int row3 = Math.max(row, i);
				markRowDeleted(row2);
				markRowModified(row3);
				continue;
			}

			// a duplicate name is accepted only if it is one of the
			// 'any others' markers; otherwise display an error

			boolean haveDuplicate = false;

			if(existingName.equals("") || existingName.equals(MESSAGES[2]))
			{
				tn = true;
				haveDuplicate = true;
			}
			else if(!existingName.equals(MESSAGES[3]) && !existingName.equals(MESSAGES[1]))
			{
				haveDuplicate = true;
			}

			if(haveDuplicate)
			{
				fail = true;
				markRowModified(i);
				markRowModified(row);
				y = Math.max(i, row);
			}
		}

		if(fail)
		{
			String msg = M0;
			if(tn)
			{
				msg += M1;
			}
			if(ta)
			{
				msg += M2;
			}
			selectCell(y, NAME_COLUMN);
			showWarning(msg);
			throw new ValidationException(this);
		}
	}

	/**
	 * Are the two names equivalent (i.e. equal if special markers are ignored)?
	 */
	private boolean namesMatch(String name1, String name2)
	{
			if(name1.equals(""))
			{
				name1 = MESSAGES[2];
			}
			if(name1.equals(MESSAGES[3]))
			{
				name1 = MESSAGES[1];
			}
			if(name2.equals(""))
			{
				name2 = MESSAGES[2];
			}
			if(name2.equals(MESSAGES[3]))
			{
				name2 = MESSAGES[1];
			}
			return name1.equals(name2);
	}

	/**
	 * Check whether the rows given specify equivalent values
	 */
	private boolean rowsMatch(int row1, int row2)
	{
		boolean rt, ru, rv, rn;

		rt = ((String)this.getValueAt(row1, TYPE_COLUMN)).equals(
			 (String)this.getValueAt(row2, TYPE_COLUMN)
		   );

		ru = ((String)this.getValueAt(row1, UNIT_COLUMN)).equals(
			 (String)this.getValueAt(row2, UNIT_COLUMN)
		   );

		rv = ((String)this.getValueAt(row1, VALUE_COLUMN)).equals(
			 (String)this.getValueAt(row2, VALUE_COLUMN)
		   );

		rn = namesMatch(
				(String)this.getValueAt(row1, NAME_COLUMN),
				(String)this.getValueAt(row2, NAME_COLUMN)
			 );

		return rt && ru && rv && rn;
	}

	/**
	 * Check the syntax used in the name entered
	 */
	private void checkNameSyntax(String name, int row) throws ValidationException
	{
		// do not allow certain characters to be included in the name

		String err = "";
		int i;

		if((i=name.indexOf(err)) >= 0)
		{
			selectCell(row, NAME_COLUMN);
			this.editCellAt(row, NAME_COLUMN); // select the name cell
			TableCellTextEditor e =(TableCellTextEditor)this.getCellEditor(row, NAME_COLUMN);
			e.selectRange(i, i + 1); // select offending character

			showWarning(MESSAGES[10]);
			throw new ValidationException(this);
		}
	}

	/**
	 * Display the given warning message
	 */
	private void showWarning(String msg)
	{
		final String DLG_TITLE = MESSAGES[13];
		final String MSG_PREFIX = MESSAGES[8];
		new WarningDlg(Application.getMainFrame(), DLG_TITLE, MSG_PREFIX + msg, 0, false);
	}

	/**
	 * Have any contents of the table been modified?
	 */
	public boolean isModified()
	{
		return dirty;
	}

	/**
	 * Does the new name differ from the old one and is it
	 * neither empty nor the 'any others' marker?
	 */
	boolean isNewName(String name, String oldName)
	{
		if(name.equals(oldName))
		{
			return false;
		}
		if(!name.equals("") && !name.equals(MESSAGES[3]))
		{
			return true;
		}
		return false;
	}

	/**
	 * Apply the single-character key to strings shorter than two characters
	 */
	private static char[] prepareChars(String s)
	{
		char[] chars = s.toCharArray();
		if(chars.length < 2)
		{
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/**
	 * Decode the given characters with the key and the fixed mask sequence
	 */
	private static String decodeChars(int key, char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int mask;
			switch(i % 7)
			{
			case 0: mask = 108; break;
			case 1: mask = 66; break;
			case 2: mask = 62; break;
			case 3: mask = 118; break;
			case 4: mask = 57; break;
			case 5: mask = 81; break;
			default: mask = 35; break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
