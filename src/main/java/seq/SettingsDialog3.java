package seq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.DialogHandle;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.ClipboardReader;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

public class SettingsDialog3 extends ShortcutDialog 
{
  boolean ready = true;
  boolean focusPending = true;
  boolean sizedOnce = false;

  JPanel titlePanel = new JPanel();
  JLabel titleLabel = new JLabel();

  JPanel fieldsPanel = new JPanel();

  JLabel pathLabel = new JLabel();
  JTextField pathField = new JTextField();

  JLabel nameLabel = new JLabel();
  JTextField nameField = new JTextField();

  JPanel buttonPanel;

  JButton okButton = new JButton();
  JButton cancelButton = new JButton();

  private String titleText;

  private String pathText;

  private String nameText;

  private String okLabel;

  private String cancelLabel;

  private String helpLabel;

  public SettingsDialog3( Frame parent )
  {
    super( parent, true );

    titleText = TextResources.resolve( strings[12] );
    pathText = TextResources.resolve( strings[0] );
    nameText = TextResources.resolve( strings[1] );
    okLabel = TextResources.resolve( strings[6] );
    cancelLabel = TextResources.resolve( strings[10] );
    helpLabel = TextResources.resolve( strings[8] );

    setVisible( false );

    getContentPane().setLayout( new BorderLayout( 0, 0 ) );
    setSize( 468, 188 );

    titlePanel.setLayout( new GridBagLayout() );
    getContentPane().add( strings[5], titlePanel );
    titleLabel.setText( titleText );
    try
    {
      titleLabel.setIcon
        ( FileUtils.loadImageIcon( strings[11] ) );
    }
    catch( Exception e )
    {
    }
    titlePanel.add( titleLabel,
      new GridBagConstraints( 0, 0, 1, 1,
                           1.0d, 1.0d, GridBagConstraints.CENTER,
                           GridBagConstraints.BOTH,
                           new Insets( 16, 16, 8, 16 ), 0, 0 ) );
    titleLabel.setFont( new Font( strings[15] , Font.BOLD, 24 ) );

    fieldsPanel.setLayout( new GridBagLayout() );
    getContentPane().add( strings[13], fieldsPanel );
    pathLabel.setText( pathText );
    fieldsPanel.add( pathLabel,
      new GridBagConstraints( 0, 0, 1, 1, 0.0d, 1.0d, GridBagConstraints.EAST,
                           GridBagConstraints.NONE, new Insets( 0, 16, 0, 8 ), 4, 2 ) );
    pathField.setText( strings[14] );
    fieldsPanel.add( pathField,
      new GridBagConstraints( 1, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER,
                           GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 16 ), 12, 4 ) );
    pathField.setFont( new Font( strings[4] , Font.PLAIN, 12 ) );
    nameLabel.setText( nameText );
    fieldsPanel.add( nameLabel,
      new GridBagConstraints( 0, 1, 1, 1, 0.0d, 1.0d, GridBagConstraints.EAST,
                           GridBagConstraints.NONE, new Insets( 4, 16, 0, 8 ), 4, 2 ) );
    nameField.setText( strings[16] );
    fieldsPanel.add( nameField,
      new GridBagConstraints( 1, 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.CENTER,
                           GridBagConstraints.HORIZONTAL, new Insets( 4, 0, 0, 16 ), 12, 4 ) );
    nameField.setFont( new Font( strings[4] , Font.PLAIN, 12 ) );

    buttonPanel = buildButtonPanel();
    getContentPane().add( strings[2], buttonPanel );

    addWindowListener( new WindowOpenListener( this ) );
    FieldFocusListener focusListener = new FieldFocusListener( this );
    pathField.addFocusListener( focusListener );
    nameField.addFocusListener( focusListener );
    FieldKeyListener keyListener  = new FieldKeyListener( this ) ;
    pathField.addKeyListener( keyListener  );
    nameField.addKeyListener( keyListener  );
  }

  private JPanel buildButtonPanel()
  {
    ButtonPanel buttons =
      new ButtonPanel( getRootPane(), 
                       new OkAction3( this ), 
                       new CancelAction7( this ),
                       HelpAction.getInstance(), 
                       okLabel, cancelLabel, helpLabel );
    JPanel panel = new JPanel( new BorderLayout( 0, 0 ) );
    panel.add( ButtonPanel.getHelpLabel(), buttons );
    return( panel );
  }

  public SettingsDialog3()
  {
    this( Platform.isPrimaryBefore3() ? null : Application.getMainFrame() );
  }

  public void showDialog()
  {
    String path = getPath();
    setPath( strings[14] );
    pack();
    setPath( path );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
              setLocation( ( screenSize.width - getSize().width ) / 2, 
                           (int)
                        ( ( screenSize.height - getSize().height ) / 2.5 ) );

    ready = true;
    focusPending = true;
    DialogHandle dialogHandle = new DialogHandle( this );
    setVisible( true );
    dialogHandle.restore();
  }

  @Override
  protected JRootPane createRootPane()
  {
    escapeAction = new EscapeAction( this );
    JRootPane rootPane = new JRootPane();
    rootPane.registerKeyboardAction( escapeAction,
      KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
      JComponent.WHEN_IN_FOCUSED_WINDOW );
    return( rootPane );
  }

  @Override
  public void addNotify()
  {
    Dimension size = getSize();
    super.addNotify();
    if( sizedOnce )
      return;
    sizedOnce = true;
    Insets insets = getInsets();
    setSize( insets.left + insets.right + size.width, insets.top + insets.bottom
             + size.height );
  }

  public String getPath()
  {
    return( pathField.getText() );
  }

  public void setPath( String path )
  {
    pathField.setText( path );
  }

  @Override
  public String getName() 
  {
    return( nameField.getText() );
  }

  @Override
  public void setName( String name )
  {
    nameField.setText( name );
  }

  public boolean isReady()
  {
    return ready;
  }

  void onWindowOpened( WindowEvent e )
  {
    if( focusPending )
    {
      pathField.requestFocus();
      focusPending = false;
    }
  }

  void onWindowActivated( WindowEvent e )
  {
    if( focusPending )
    {
      pathField.requestFocus();
      focusPending = false;
    }
  }

  void deselectPath( FocusEvent e )
  {
    pathField.select( 0, 0 );
  }

  void deselectName( FocusEvent e )
  {
    nameField.select( 0, 0 );
  }

  void selectAllPath( FocusEvent e )
  {
    pathField.selectAll();
  }

  void selectAllName( FocusEvent e )
  {
    nameField.selectAll();
  }

  void onEnterPathField( KeyEvent ke )
  {
    if( ke.getKeyCode() == KeyEvent.VK_ENTER )
    {
      nameField.requestFocus();
    }
  }

  void onEnterNameField( KeyEvent ke )
  {
    if( ke.getKeyCode() == KeyEvent.VK_ENTER )
    {
      okButton.requestFocus();
    }
  }

  protected void pasteClipboard()
  {
    try
    {
      String clipboardHref = ClipboardReader.getClipboardText();
      validateInput( clipboardHref );
      pathField.setText( clipboardHref );
      nameField.grabFocus();
    }
    catch( RuntimeException e )
    {
    }
  }

  private String validateInput( String path )
    throws RuntimeException
  {
    path = path.trim();
    final int LEN = 39;
    try 
    {
      if( path == null
      ||  path.length() < LEN )
      {
        throw new RuntimeException( strings[9] );
      }
      if( path.length() > LEN )
      {
        throw new RuntimeException( strings[7] );
      }
    }
    catch( RuntimeException e )
    {
      new WarningDlg( this, strings[3], e.getMessage(), 0, false );
      throw e;
    }
    return( path );
  }
  private static final String[] strings;

  // Decodes the string table in two passes over the encoded data
  static
  {
    String[] decoded = new String[17];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunk = '\f';
    int pos = -1;
    if (length > 0) outer:
    while( true )
    {
      int key = 28;
      pos++;
      String part = data.substring( pos, pos + chunk );
      int stage = -1;
      while( true )
      {
        String value = decode( key, toChars( part ) );
        switch( stage )
        {
          case 0:
            decoded[index++] = value;
            if( ( pos += chunk ) < length )
            {
              chunk = data.charAt( pos );
              break;
            }
            break outer;
          default:
            decoded[index++] = value;
            if( ( pos += chunk ) < length )
            {
              chunk = data.charAt( pos );
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\u0006';
            pos = -1;
            break;
        }
        key = 108;
        pos++;
        part = data.substring( pos, pos + chunk );
        stage = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toChars( String s )
  {
    char[] chars = s.toCharArray();
    if( chars.length < 2 )
    {
      chars[0] ^= 0x72;
    }
    return chars;
  }

  private static String decode( int key, char[] chars )
  {
    for( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 2;
          break;
        case 1:
          mask = 100;
          break;
        case 2:
          mask = 113;
          break;
        case 3:
          mask = 40;
          break;
        case 4:
          mask = 116;
          break;
        case 5:
          mask = 38;
          break;
        default:
          mask = 114;
          break;
      }
      chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
  ActionListener escapeAction;
}
