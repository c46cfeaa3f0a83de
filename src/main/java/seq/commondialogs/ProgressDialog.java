package seq.commondialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultCaret;

import seq.app.AlignIRApp;
import seq.utilities.WindowUtils;

/**
 *  Modeless dialog that shows progress of slow operations.  Used as argument
 *  to routines that give progress feedback to the user.
 */
public class ProgressDialog
   extends ShortcutDialog
   implements ProgressSink
{
  private int           maxProgress    = 100;            //default assumption: value is a percentage

  /** volatile prevents optimization on multiprocessors */
  private volatile int  progressValue  = 0;

  private volatile int  lastProgress   = 0;
  private String        title          = ProgressDialog.messages[ 0];

  private JProgressBar  progressBar;

  boolean cancelled = false;
  JTextArea logArea;

  private static final String[] messages;

  static
  {
    String[]  _ary = new String[ 6];
    int _aIdx = 0;
    String  _str = "";
    int _sLen = "". length();
    char _iLen = 15;
    int _i = -1;

    if (_sLen > 0) outer:
    while (true)
    {
      int _k = 82;

      _i ++ ;
      String  _s = _str. substring( _i, _i + _iLen);
      int _sw= -1;

      while (true)
      {
        String  _dec = ProgressDialog. decodeText( _k, ProgressDialog. toXorChars( _s ));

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
            _iLen = '4';
            _i    = -1;
            break;
        }

        _k = 17;
        _i ++ ;
        _s = _str. substring( _i, _i + _iLen);
        _sw = 0;
      }
    }
    messages = _ary;
  }


  /**
   *  Creates an instance of a modeless progress dialog.
   *
   * @param  title  name of dialog
   */
  public ProgressDialog( String title )
  {
    super( AlignIRApp.getMainFrame(), title, false );
    this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    this.title = title;
  }


  /**
   *  Creates an instance of a modeless progress dialog.
   *
   * @param  owner  of this dialog
   * @param  title  name of dialog
   */
  public ProgressDialog( final JDialog owner, final String title )
  {
    super( owner, title, false );

    this.setMinimumSize( new Dimension( 200, 200 ));
    this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    this.title = title;
  }

  //----------------------------------------------------------------------
  // dialog displaying

  /** Shows the dialog without a log console. */
  public void showDialog( boolean b )
  {
    this.showWithOptions( b, false );
  }

  
  /**
   *  Causes the progress dialog to be displayed on screen.
   *
   * @param  cancel   whether a cancel button is shown
   * @param  console  whether a log area is shown
   */
  public void showWithOptions( final boolean cancel, boolean console )
  {
    this.buildPanel( cancel, console );
    this.setTitle( this.title );
    this.setResizable( console );
    this.pack();

    // Position the dialog before showing it
    WindowUtils.positionWindow( (JDialog) this );
    this.show();
  }


  /**
   *  Does the heavy work of building this dialog.
   *
   * @param  cancel   whether a cancel button is shown
   * @param  console  whether a log area is shown
   * @return this dialog
   */
  private JDialog buildPanel( final boolean cancel, boolean console )
  {
    JDialog _dlg = (JDialog) this;
    JPanel  _pnl = new JPanel();
    _pnl.setLayout( new GridBagLayout());
    JLabel  _lbl = new JLabel( ProgressDialog.messages[ 2 ]);
    GridBagConstraints  _con = new GridBagConstraints();
    int[] _fh    = ShortcutDialog.getSharedState();
    _con.gridy   = 0;
    Insets  _ins;

    if (cancel)
    {
      _con.insets = new Insets( 20, 10, 0, 10 );

      if (_fh == null)
      {
        _con.insets = new Insets( 20, 10, 20, 10 );
      }
    }
    else
    {
      _con.insets = new Insets( 20, 10, 20, 10 );
    }

    _pnl.add( _lbl, _con );

    // Create a progress bar to display on the panel
    progressBar = new JProgressBar();
    Dimension _dim = progressBar. getPreferredSize();
    progressBar. setValue( 0 );
    _con.weightx = 1.0;
    _con.fill = GridBagConstraints. HORIZONTAL;
    _pnl. add( this.progressBar, _con );

    if (console)
    {
      _con.gridy = -1;
      _con.gridx = 0;
      _con.gridwidth = 2;
      _pnl. add( new JLabel( ProgressDialog.messages[ 4 ]), _con );
      logArea = new JTextArea( 15, 40 );

      DefaultCaret _car
          = (DefaultCaret) this.logArea. getCaret();

      _car. setUpdatePolicy( DefaultCaret. ALWAYS_UPDATE );

      JScrollPane sp = new JScrollPane( this.logArea );

      sp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

      _con. weighty = 1.0;
      _con. fill    = GridBagConstraints. BOTH;
      _ins          = _con. insets;
      _ins. top     = 0;
      _pnl. add( sp, _con );
      _ins. top   = 20;
      _con.weighty = 0.0;
      _con. fill   = GridBagConstraints. NONE;
      _con. gridwidth = 1;
    }

    if (cancel)
    {
      _con. weightx = 0.0;
      _con. fill    = GridBagConstraints. NONE;
      _con. anchor  = GridBagConstraints. NORTHEAST;
      _con. gridwidth = GridBagConstraints. REMAINDER;
      _con. insets = new Insets( 15, 10, 15, 10 );

      JButton _bCancel = new JButton( ProgressDialog.messages[ 3 ]);

      _bCancel. addActionListener( new LogAppendListener( this ));

      _pnl. add( _bCancel, _con );
    }

    _dlg. getContentPane(). add( _pnl );
    _dlg. pack();
    return _dlg;
  }


  //----------------------------------------------------------------------
  // implements ProgressSink

  @Override
  public void setMaxProgress( final int i )
  {
    this.maxProgress = i;
    this.progressBar.setMaximum( this.maxProgress );
  }


  @Override
  public void updateProgress()
  {
    if (this.progressValue == this.lastProgress)
    {
      return;
    }

    this.lastProgress = this.progressValue;

    // Update the progress bar
    this.progressBar.setValue( this.progressValue );
  }


  @Override
  public void setProgressValue( final int i )
  {
    this.progressValue = i;
  }


  @Override
  public void setIndeterminate( final boolean flag )
  {
    try
    {
      UIManager.put( ProgressDialog.messages[ 5 ], new Integer( 100 ));

      final Method m = this.progressBar.getClass(). getMethod(
          ProgressDialog.messages[ 1 ], Boolean.TYPE);
      m. invoke( this.progressBar, new Boolean( flag ));
    }
    catch (final Throwable t)
    {
      ;
    }
  }


  @Override
  public void addProgress( final int i )
  {
    this.progressValue += i;
  }


  @Override
  public void resetProgress( final int i )
  {
    this.progressValue = i;
  }


  @Override
  public void close()
  {
    this.dispose();
  }


  @Override
  public boolean isCancelled()
  {
    return this.cancelled;
  }


  @Override
  public void cancel()
  {
    this.cancelled = true;
  }


  /** Shows the progress dialog */
  @Override
  public void show()
  {
    super.show();
    this.toFront();
    this.requestFocus();
  }


  @Override
  public void setMessage( final String text )
  {
  }


  /** Appends text to the log area, turning carriage returns into line breaks. */
  public void appendText( String text )
  {
    if (this.logArea != null)
    {
      text = text.replace( '\r', '\n');

      this.logArea.append( text );
    }
  }


  private static char[] toXorChars( String str )
  {
    char[] _chs = str.toCharArray();
    if (_chs. length < 2) _chs[0] ^= 111;
    return _chs;
  }


  /** Decodes an encoded string constant. */
  private static String decodeText( int keyVal, char[] input )
  {
    char[]  _chs = input;
    int _k   = keyVal;
    int _idx = 0;

    for ( int _iLen = _chs. length; (_iLen > _idx); _iLen = _chs. length)
    {
      int _x;

      switch (_idx % 7)
      {
        case 0:
          _x = 33;
          break;

        case 1:
          _x = 48;
          break;

        case 2:
          _x = 5;
          break;

        case 3:
          _x = 97;
          break;

        case 4:
          _x = 112;
          break;

        case 5:
          _x = 65;
          break;

        default:
          _x = 111;
          break;
      }

      _chs[_idx ++ ] ^= _k ^ _x;
    }

    return (new String( _chs )). intern();
  }
}
