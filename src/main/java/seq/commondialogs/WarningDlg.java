package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.StatusMessageInterface;
import seq.utilities.WindowUtils;

public class WarningDlg {

    int messageType;
    int optionType;
	private boolean shown = true;
	private boolean showStatus = true;
	private JCheckBox checkBox;
	private JDialog dialog;
	private WarningListener listener = new WarningListener( this );
	private ButtonPanel buttonPanel;
	private AbstractAction closeAction;
	private int result = 0;
	private final String option1Text;
	private final String option2Text;
	
	
	private static final String[] labels;
	
	static {
		// the labels are stored as one packed string, each part preceded by its length
		String[] strings = new String[3];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int pos = -1;
		if (length > 0) while( true ) {
			pos++;
			strings[count++] = decode( 47, prepareKey( packed.substring( pos, pos + partLength ) ) );
			if( (pos += partLength) >= length )
				break;
			partLength = packed.charAt( pos );
		}
	
		labels = strings;
		
	}//end static


	/**
	 * Creates a new warning message box and shows it.
	 * @param parent
	 * @param title
	 * @param message
	 * @param messageType
	 * @param noCheckBox
	 * @param helpTopic
	 */
	public WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox,
			String helpTopic ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		buildDialog( parent, title, message, messageType, noCheckBox, null, null,
			helpTopic );
		show();
	}//end constructor

	public WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		initDialog( parent, title, message, messageType, noCheckBox, null, null );
		show();
	}//end constructor

	public WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox,
			String option1, String option2 ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		initDialog( parent, title, message, messageType, noCheckBox, option1, option2 );
		show();
	}//end constructor

	public WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox,
			String option1, String option2, String helpTopic ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		buildDialog( parent, title, message, messageType, noCheckBox, option1, option2,
			helpTopic );
		show();
	}//end constructor

	public WarningDlg( JDialog parent,
			String title, String message, int messageType, boolean noCheckBox ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		initDialog( parent, title, message, messageType, noCheckBox, null, null );
		show();
	}//end constructor

	public WarningDlg( JDialog parent,
			String title, String message, int messageType, boolean noCheckBox,
			String option1, String option2 ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		initDialog( parent, title, message, messageType, noCheckBox, option1, option2 );
		show();
	}//end constructor

	private WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox,
			String option1, String option2, float appendix ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		initDialog( parent, title, message, messageType, noCheckBox, option1, option2 );
	}//end constructor

	public WarningDlg( Window parent,
			String title, String message, int messageType, boolean noCheckBox,
			final String option1, final String option2, final boolean showStatus ) {
		
		option1Text = labels[2];
		option2Text = labels[1];
		this.showStatus = showStatus;
		initDialog( parent, title, message, messageType, noCheckBox, option1, option2 );
		show();
	}//end constructor


	public static WarningDlg create( Window parent,
			String title, String message, int messageType, String option1 ) {
		
		WarningDlg warning = new WarningDlg( parent, title, message, messageType, true, option1, labels[0],
			0.0F );
		if( warning.buttonPanel != null )
			warning.buttonPanel.applyDefaultButton( warning.dialog.getRootPane() );
		return warning;
		
	}//end create
	
	public void show() {
		if( shown ) {
			DialogHandle dh = new DialogHandle( dialog );
			boolean oldShowingDialog = Application.isShowingDialog();
			Application.setShowingDialog( true );
			try {
				dialog.show();
			} finally {
				Application.setShowingDialog( oldShowingDialog );
				dh.release();
			}
		}//end if
	}//end show
	
	
	//------------------------------------------------------
	
	private void initDialog( Window parent, String title, String message,
			int messageType, boolean noCheckBox,
			String option1, String option2 ) {
		
	    buildDialog( parent, title, message, messageType, noCheckBox,
				option1, option2, null );
	}//end initDialog

	private void buildDialog( Window parent,
			String title, String message,
			int messageType, boolean noCheckBox,
			String option1, String option2, String helpTopic ) {

		int[] s = ShortcutDialog.getSharedState();
		int zoomSave = AlignIRApp.getSequenceDoc().getZoom();
		
		// level 2 suppresses every warning, level 1 only those of type 1
		if ((zoomSave == 2) ||
				((zoomSave == 1) && (messageType == JOptionPane.INFORMATION_MESSAGE)) ) {
			
			if( showStatus )
				showStatusMessage( message, getOptionType( noCheckBox ) );
			shown = false;
			return;
		}//end if
			
		if( Application.isHeadless() ) {
			Application.logToStderr( title, message );
			shown = false;
			return;
		}//end if

		if( parent == null ) {
			parent = AlignIRApp.getActiveWindow();
			if (parent == null) {
				parent = Application.getParentFrame();
			}
		}//end if
		
		this.messageType = messageType;
		optionType = getOptionType( noCheckBox );

		if ( (parent instanceof Frame) && (s != null) ) {
			dialog = new ShortcutDialog((Frame)parent, title, true);
		} else {
			dialog = new ShortcutDialog((Dialog)parent, title, true);
		}
		
		Container c = dialog.getContentPane();
		dialog.addWindowListener( listener );
		c.setLayout( new GridBagLayout() );
		
		JOptionPane msgbox = new JOptionPane( message, optionType );
		Insets insets = new Insets( 4, 4, 4, 4 );
		WindowUtils.addComponent(c,
				msgbox.getComponent( 0 ), 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, 0x12, insets );
		
		String checkBoxText = getCheckBoxText();
		if ( checkBoxText != null ) {
			
			if( optionType != -1 )
				insets.left += 45;
			
			checkBox = new JCheckBox( checkBoxText, false );
			WindowUtils.addComponent(c,
					checkBox, 0, 1, 1, 1, 1, 1, GridBagConstraints.NONE, 0x12, insets );
		}//end if

		closeAction = new CloseAction2( this );
		if( option1 == null )
			buttonPanel = new ButtonPanel( dialog.getRootPane(),
					closeAction, new WarningCancelAction( this ),
					noCheckBox ? 0 : 1,
					helpTopic );
		else
			buttonPanel = new ButtonPanel( dialog.getRootPane(),
					closeAction, new WarningCancelAction( this ),
					option1, option2, helpTopic );
		if ( !noCheckBox ) {
			buttonPanel.setSecondaryVisible(false);
		}//end if

		buttonPanel.addTo(c);
		dialog.setResizable( false );
		dialog.pack();
		WindowUtils.placeRelativeTo(dialog, parent);
	}//end buildDialog
	
	
	protected String getCheckBoxText() {
		if (messageType == JOptionPane.INFORMATION_MESSAGE) {
			return labels[2];
		} else if (messageType == 2) {
			return labels[1];
		} else {
		    return null;
		}//end if
	}//end getCheckBoxText
	
	protected int getOptionType( boolean noCheckBox ) {
		int[] s = ShortcutDialog.getSharedState();
		int i;
		if( noCheckBox )
			i = JOptionPane.QUESTION_MESSAGE;
		else
			i = JOptionPane.WARNING_MESSAGE;
		return i;
	}
	
	public boolean isOk() {
		return result == 0;
	}//end isOk

	public boolean isCheckBoxSelected() {
		if (messageType == 2) {
		    if (checkBox != null   &&   checkBox.isSelected()) {
				return( true );
			}//end if
		}//end if
		return( false );
	}//end isCheckBoxSelected

	public boolean isShown() {
		return shown;
	}// end isShown


	private void showStatusMessage( String message, int optionType ) {
		int[] s = ShortcutDialog.getSharedState();

		int level;
		StatusMessageInterface statusBar = AlignIRApp.getStatusMessageInterface();
		if (statusBar != null) {
			if (optionType == JOptionPane.QUESTION_MESSAGE) {
				level = 1;
				if( s == null )
					level = 3;
			} else {
			    level = 3;
			}//end if
			statusBar.showMessage( message, level );
		}//end if
	}//end showStatusMessage
	
	
	private void saveCheckBoxState() {
	    if ((messageType == JOptionPane.INFORMATION_MESSAGE) && checkBox != null && checkBox.isSelected()) {
			AlignIRApp.getSequenceDoc().setZoom( 1 );
		}//end if
	}//end saveCheckBoxState

	//------------------------------------------------------

	void close( int r ) {
		result = r;
		saveCheckBoxState();
		dialog.dispose();
	}//end close
	
	

	// single-character strings get an extra key on their only character
	private static char[] prepareKey(String s)
	{
		char ac[] = s.toCharArray();
		if(ac.length<2)
			ac[0] ^= 2;
		return ac;
	}//end prepareKey

	// reverses the string obfuscation
	private static String decode(int i, char ac[])
	{
		for( int k = 0; k < ac.length; k++ )
		{
			int key;
			switch( k % 7 )
			{
			case 0:
				key = 107;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 72;
				break;
			case 4:
				key = 108;
				break;
			case 5:
				key = 112;
				break;
			default:
				key = 2;
				break;
			}
			ac[k] = (char)(ac[k] ^ (i ^ key));
		}

		return (new String(ac)).intern();
	}//end decode



}//end main class
