/*
 * Modal dialog that asks for a search text and one of four choice entries. It reports the text,
 * the chosen entry's id and a confirmed flag. A static block fills the label table, and the
 * constructor builds the four ChoiceItem objects from it before laying out the combo box, text
 * field and button panel. The primary button follows the field's text through updateButtons. Text
 * and choice are kept in static fields, so every new instance starts from them.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import seq.AbstractDataPanel;

/** Dialog with a choice list and a text field */
public class ChoiceDialog
   extends TextKeyDialog
{
  JComboBox typeCombo;
  JTextField  searchField;
  private ButtonPanel buttons;

  /**
   * Shared by all instances: initialText seeds the search field (null gives an empty field) and
   * selectedChoice, when set, preselects the combo entry.
   */
  static String       initialText;
  static ChoiceItem   selectedChoice;

  private boolean     confirmed;

  public final ChoiceItem allChoice;
  private final ChoiceItem replaceChoice;
  private final ChoiceItem findChoice;
  private final ChoiceItem cancelChoice;
  private final ChoiceItem[] choices;

  /**
   * Eight entries, and each index 0 to 7 is read by the constructor or buildLayout, so the table
   * must supply all eight.
   */
  private static final String[] labels;

  /**
   * Unpacks labels from packed strings in which each segment after the first is preceded by a char
   * holding its length; the first length is the starting value of _iLen. Segments of the first
   * packed string use key 11; when it runs out, _str switches to the second packed string, whose
   * segments use key 95 and reach the case 0 branch, which ends the loop after its last segment.
   */
  static
  {
    String[]  _ary = new String[ 8];
    int _aIdx = 0;
    String  _str = "";
    int _sLen = "". length();
    char _iLen = '\t';
    int _i = -1;

    if (_sLen > 0) outer:
    while (true)
    {
      int _k = 11;

      _i ++ ;
      String  _s = _str. substring( _i, _i + _iLen);
      int _sw= -1;

      while (true)
      {
        String  _dec = ChoiceDialog. decodeText( _k, ChoiceDialog. toXorChars( _s ));

        switch (_sw)
        {
          case 0:
            _ary[ _aIdx ++ ] = _dec;

            if ((_i += _iLen) < _sLen)
            {
              _iLen = _str. charAt( _i );
              break;
            }

            break outer;

          default:
            _ary[ _aIdx ++ ] = _dec;

            if ((_i += _iLen) < _sLen)
            {
              _iLen = _str. charAt( _i );
              continue outer;
            }

            _str  = "";
            _sLen = "". length();
            _iLen = '\b';
            _i    = -1;
            break;
        }

        _k = 95;
        _i ++ ;
        _s = _str. substring( _i, _i + _iLen);
        _sw = 0;
      }
    }
    labels = _ary;
  }


  public ChoiceDialog( final AbstractDataPanel dp )
  {
    super( dp. findFrame(), ChoiceDialog.labels[ 3 ]);

    allChoice     = new ChoiceItem( this, 0, ChoiceDialog.labels[ 4]);
    replaceChoice = new ChoiceItem( this, 1, ChoiceDialog.labels[ 6]);
    findChoice    = new ChoiceItem( this, 2, ChoiceDialog.labels[ 2]);
    cancelChoice  = new ChoiceItem( this, 3, ChoiceDialog.labels[ 0]);

    // Display order differs from the ids: the first entry, replaceChoice, has id 1, so
    // getSelectedIndex gives an id, not a combo position.
    choices = new ChoiceItem[] { replaceChoice, findChoice, cancelChoice, allChoice};

    this.buildLayout();
    this.setResizable( false );
    this.setLocationRelativeTo( dp );
  }


  private void buildLayout()
  {
    this.typeCombo  = new JComboBox<>( this.choices );

    if ( (ChoiceDialog.selectedChoice != null))
    {
      this.typeCombo. setSelectedItem( ChoiceDialog.selectedChoice );
    }

    this.typeCombo. addItemListener( new ChoiceChangeListener( this ));
    this.searchField = new JTextField( ChoiceDialog.initialText );
    this.searchField.getDocument().addDocumentListener( new DocumentChangeListener( this ));

    // create the button panel, pass accept and cancel actions as constructor args
    final OkAction3 acceptAction = new OkAction3( this );
    final CancelAction4 cancelAction = new CancelAction4( this );
    final JRootPane rootPane  = this.getRootPane();

    this.buttons = new ButtonPanel( rootPane, acceptAction, cancelAction,
          ChoiceDialog.labels[ 5], ChoiceDialog.labels[ 7]);

    this.buttons. setPrimaryEnabled( false );

    final Container panel = this.getContentPane();
    panel.setLayout( new GridBagLayout());

    final GridBagConstraints  _gbc = new GridBagConstraints();
    _gbc.gridheight = 1;
    _gbc.gridwidth  = 1;
    _gbc.weightx    = 1.0;
    _gbc.weighty    = 1.0;
    _gbc.gridx      = 0;
    _gbc.gridy      = 0;
    _gbc.fill       = GridBagConstraints. HORIZONTAL;
    _gbc.anchor     = GridBagConstraints. WEST;

    // The insets object is shared and changed between add calls; GridBagLayout copies the
    // constraints on each add, so earlier components keep the values they were added with.
    Insets  _ins = _gbc.insets;
    _ins.top    = 15;
    _ins.bottom = 5;
    _ins.right  = 5;
    _ins.left   = 15;

    panel.add( new JLabel( ChoiceDialog.labels[ 1 ]), _gbc );
    _gbc.gridx = 1;
    _gbc.fill = GridBagConstraints. NONE;
    _ins.right = 15;
    _ins.left  = 5;
    panel.add( this.typeCombo, _gbc );
    _gbc.gridx = 0;
    _gbc.gridy = 1;
    _gbc.gridwidth = 2;
    _gbc.fill = GridBagConstraints. HORIZONTAL;
    _ins.right = 15;
    _ins.left  = 15;
    _ins.top    = 5;
    _ins.bottom = 5;
    panel.add( this.searchField, _gbc );
    this. buttons. addTo( panel );
    this. updateButtons();
    this. pack();
    this. addWindowListener( new WindowClosingListener( this ));
  }


  public String getText()
  {
    return ChoiceDialog.initialText;
  }


  /**
   * Returns the id of the stored choice and throws NullPointerException while selectedChoice is
   * still null.
   */
  public int getSelectedIndex()
  {
    return ChoiceDialog.selectedChoice.getId();
  }


  public boolean isConfirmed()
  {
    return this.confirmed;
  }


  /** Shows the dialog box */
  @Override
  public void show()
  {
    // Focus and selection are set before super.show because the dialog is modal and show blocks
    // until it closes; confirmed is reset so each showing starts unconfirmed.
    this. searchField. requestFocus();
    this. searchField. selectAll();
    this. confirmed = false;
    super. show();
  }


  @Override
  protected void onEscape()
  {
    this. confirmed = true;
    this. dispose();
  }


  @Override
  protected JTextComponent getTextComponent( final int index )
  {
    // Only copy, paste and select-all are served, and only while the search field has focus; cut
    // (index 2), or any request while focus is elsewhere, gets null, and the TextKeyDialog
    // handlers then do nothing.
    final boolean copy  = (index == this. copyIndex );
    final boolean paste = (index == this. pasteIndex);
    final boolean selAll= (index == this. selectAllIndex);

    if (!this.searchField.hasFocus() || !(copy || paste || selAll))
    {
      return null;
    }

    return this. searchField;
  }


  final void updateButtons()
  {
    // Enabled exactly when the field holds at least one character, whitespace included.
    final boolean syntaxOk = !searchField. getText(). equals( "");
    buttons. setPrimaryEnabled( syntaxOk);
  }


  private static char[] toXorChars( String str )
  {
    char[] _chs = str.toCharArray();
    if (_chs. length < 2) _chs[0] ^= 71;
    return _chs;
  }


  /** Decodes an encoded string constant. */
  private static String decodeText( int keyVal, char[] input )
  {
    // Works in place on the given array. Each char is XORed with keyVal ^ x, where x cycles
    // through seven constants by index mod 7; for key 11 at index 8, 8 % 7 = 1 gives x = 62 and a
    // mask of 11 ^ 62 = 53. The result is interned.
    char[]  _chs = input;
    int _k   = keyVal;
    int _idx = 0;

    for ( int _iLen = _chs. length; (_iLen > _idx); _iLen = _chs. length)
    {
      int _x;

      switch (_idx % 7)
      {
        case 0:
          _x = 1;
          break;

        case 1:
          _x = 62;
          break;

        case 2:
          _x = 105;
          break;

        case 3:
          _x = 91;
          break;

        case 4:
          _x = 24;
          break;

        case 5:
          _x = 113;
          break;

        default:
          _x = 71;
          break;
      }

      _chs[_idx ++ ] ^= _k ^ _x;
    }

    return (new String( _chs )). intern();
  }
}
