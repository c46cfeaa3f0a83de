package seq.commondialogs;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;

/** Dialog that lets the user pick one of several options */
public class OptionDialog
{
  private String result;
  private Dialog owner = null;


  public OptionDialog( String[] options, String message, String title )
  {
    this( options, message, title, null );
  }

  /**
   *  Constructor for the OptionDialog object
   *
   * @param  options    options to be displayed
   * @param  message    message to be displayed
   * @param  title      title of dialog
   * @param  accelKeys  key strokes allowed for actual options
   */
  public OptionDialog( String[] options, String message, String title, KeyStroke[] accelKeys )
  {
    this.showOrQueue( options, message, title, accelKeys );
  }


  /**
   *  Constructor for the OptionDialog object
   *
   * @param  owner      for this dialog
   * @param  options    options to be displayed
   * @param  message    message to be displayed
   * @param  title      title of dialog
   * @param  accelKeys  key strokes allowed for actual options
   */
  public OptionDialog( final JDialog owner,
      final String[] options, final String message, final String title,
      final KeyStroke[] accelKeys )
  {
    this.owner = owner;
    this.showOrQueue( options, message, title, accelKeys );
  }


  private void showOrQueue( String[] options, String message, String title, KeyStroke[] accelKeys )
  {
    if (!Application.isHeadless())
    {
      WindowUtils.runTask( new OptionDialogTask(
            this, message, options, title, accelKeys));
    }
    else
    {
      Application.logToStderr( title, message );
    }
  }


  /**
   *  Shows the option pane and records the chosen option.
   *
   * @param message    message to be displayed
   * @param options    options to be displayed
   * @param title      title of dialog
   * @param accelKeys  key strokes allowed for actual options
   */
  void showDialog( String message, String[] options, String title,
      KeyStroke[] accelKeys )
  {
    JDialog dlg = null;
    final int[] _fh = ShortcutDialog.getSharedState();

    // Option pane offering the caller's options
    final JOptionPane pane = new JOptionPane( message, JOptionPane.WARNING_MESSAGE,
        JOptionPane.DEFAULT_OPTION, null, options, options[ 0]);

    if (this.owner != null)
    {
      dlg = pane.createDialog( this.owner, title);
      if ( (_fh == null) )
      {
        dlg = pane.createDialog( AlignIRApp.getDialogParent(), title);
      }
    }
    else
    {
      dlg = pane.createDialog( AlignIRApp.getDialogParent(), title);
    }

    dlg.setContentPane( pane );
    ButtonPanel.applyButtonStyleRecursively( pane );

    if (accelKeys != null)
    {
      this.bindKeyStrokes( dlg, pane, options, accelKeys );
    }

    dlg.pack();

    final Window ancestor = dlg.getOwner();

    if (Platform.isMac() || (ancestor == null) || ancestor.equals( AlignIRApp.getMainFrame()))
    {
      WindowUtils.positionWindow( dlg );
    }

    DialogHandle _sh  = new DialogHandle( dlg, 1000);

    try
    {
      dlg.show();
      this.captureValue( pane );
    }
    finally
    {
      _sh. stop();
    }

    ShortcutDialog.pauseBriefly();
    dlg. dispose();
  }


  /**
   *  Binds key strokes to the corresponding option
   *
   * @param  dlg               the dialog
   * @param  pane              the pane
   * @param  options           options available
   * @param  accelKeys         key strokes allowed for actual options
   */
  private void bindKeyStrokes( final JDialog dlg, final JOptionPane pane,
      final String[] options, final KeyStroke[] accelKeys )
  {
    final int[] _fh = ShortcutDialog.getSharedState();
    final JRootPane rootPane = dlg.getRootPane();

    for ( int i = 0; ( i < options.length); ++ i)
    {
      if (accelKeys[ i] != null)
      {
        new KeyBinding( rootPane, pane, accelKeys[ i], options[ i]);
      }

      if (_fh == null)
      {
        break;
      }
    }
  }


  /**
   *  Gets the result attribute of the OptionDialog object
   *
   * @return    the result value
   */
  public String getResult()
  {
    return this.result;
  }


  /**
   *  Stores the option chosen in the pane as the result.
   *
   * @param pane  the pane whose value is read
   */
  private void captureValue( final JOptionPane pane )
  {
    Object o  = null;
    final int[] _fh = ShortcutDialog.getSharedState();

    if (pane != null)
    {
      o = pane.getValue();
    }

    if ( (o == null) || o instanceof Integer)
    {
      this.result = null;

      if ( (_fh == null) )
      {
        this.result = (String) o;
      }
    }
    else
    {
      this.result = (String) o;
    }
  }
}
