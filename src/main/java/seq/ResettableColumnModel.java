/*
 * Column model for a DataTable that can drop all its columns: clearColumns first removes itself as
 * property listener from each column, then empties the column list.
 */
package seq;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ResettableColumnModel
  extends DefaultTableColumnModel 
{
	final DataTable table;
	
	protected ResettableColumnModel(DataTable table) {
		super();
		this.table = table;
	}
	public void clearColumns() {

		int n = tableColumns.size();
		for(int i = 0; i < n; i++) {
			TableColumn column = tableColumns.elementAt(i);
			column.removePropertyChangeListener(this);
		}		
		tableColumns.clear();
	}
}
