package seq.commondialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import seq.app.AlignIRApp;
import seq.utilities.WindowUtils;

public class ColorChooserDialog extends ShortcutDialog {

	public static ColorTableModel colorTableModel;
	public Color initialColor;
	public Color selectedColor;

	private final static String[] labels;
	
	static {
		// the labels are stored as one packed string, each part preceded by its length
		String[] strings = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int pos = -1;
		if (length > 0) while( true ) {
			pos++;
			strings[count++] = decode4( 109, prepareKey( packed.substring( pos, pos + partLength ) ) );
			if( (pos += partLength) >= length )
				break;
			partLength = packed.charAt( pos );
		}
		labels = strings;
		colorTableModel = new ColorTableModel();
	}//end static


	public ColorChooserDialog( Window parentWindow, Color iColor,
			Point requestedPosition, String title ) {
		
		super( parentWindow, title, true ); 
		int[] s = ShortcutDialog.getSharedState();
		
		selectedColor = null;
		initialColor = iColor;
		layoutComponents();
		pack();
		setResizable( false );
		
		if ( requestedPosition != null ) {
			setLocation( requestedPosition.x, requestedPosition.y );
		} else {
		    WindowUtils.placeRelativeTo( this, AlignIRApp.getMainWindow() );
		}//end if

	}//end constructor
	

	public void layoutComponents() {

		Container c = getContentPane();
		c.setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		addColorTable( c, gbc );
		addButtons( c, gbc );
	}//end layoutComponents

	
	public void addColorTable( Container c, GridBagConstraints gbc ) {
		
		JTable colorTable = new JTable( colorTableModel );

		int requestedPosition[] = colorTableModel.findColorPosition( initialColor );
		if ( requestedPosition != null   &&   requestedPosition.length == 2 ) {
		    colorTable.changeSelection(requestedPosition[0], requestedPosition[1], false, false);
		}//end if
		
		colorTable.setDefaultRenderer( Color.class, new ColorCellRenderer( this, true ) );
		colorTable.setCellSelectionEnabled( true );
		colorTable.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		SelectionListener selectionListener = new SelectionListener( this, colorTable );
		colorTable.getSelectionModel().addListSelectionListener( selectionListener );
		colorTable.getColumnModel().getSelectionModel()
				.addListSelectionListener( selectionListener );
 	
		colorTable.setRowHeight( 26 );
		setColumnWidths( colorTable, 26 );
		
		c.add( colorTable, gbc );
		
	}//end addColorTable


	public void addButtons( Container c, GridBagConstraints gbc ) {
		
		ButtonPanel.resetExtraPadding();

		JRootPane rootPane = getRootPane();
		c.add( new ButtonPanel( rootPane, new ColorPickAction( this), new CancelHandler( this, null ),
			labels[1], labels[0] ), gbc );
	}//end addButtons


	private void setColumnWidths( JTable colorTable, int width ) {
		
		int[] s = ShortcutDialog.getSharedState();
		
		TableColumnModel tableColumnModel = colorTable.getColumnModel();
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			tableColumnModel.getColumn( i ).setPreferredWidth( width );
			if( s == null )
				break;
		}
	}//end setColumnWidths

	public Color getSelectedColor() {
		return selectedColor;
	}// end getSelectedColor

	public boolean hasSelectedColor() {
		return selectedColor != null;
	}// end hasSelectedColor


	// single-character strings get an extra key on their only character
    private static char[] prepareKey(String s)
    {
    	char ac[] = s.toCharArray();
    	if(ac.length < 2)
    		ac[0] ^= 0x19;
    	return ac;
    }//end prepareKey

	// reverses the string obfuscation
    private static String decode4(int i, char ac[])
    {
    	for(int k = 0; k < ac.length; k++)
    	{
    		int key;
    		switch(k % 7)
    		{
    		case 0:
    			key = 35;
    			break;
    		case 1:
    			key = 10;
    			break;
    		case 2:
    			key = 57;
    			break;
    		case 3:
    			key = 95;
    			break;
    		case 4:
    			key = 54;
    			break;
    		case 5:
    			key = 99;
    			break;
    		default:
    			key = 25;
    			break;
    		}
    		ac[k] = (char)(ac[k] ^ (i ^ key));
    	}

    	return new String(ac).intern();
    } //end decode4

}// end main class
