/*
 * Background startup thread that initializes the clock and builds the align dialog on the Swing
 * event thread. On Windows it then compares a memory amount read from a preference file in the
 * data root with what the memory monitor reports. Depending on the result it may prompt the user,
 * apply the new level and restart. The field choice carries the outcome from promptForMemory back
 * to applyMemorySetting; all text comes from a static table filled once by the class initializer
 * and indexed by position.
 */
package seq.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.SwingUtilities;

import seq.ConfigSettings;
import seq.HelpManager;
import seq.AlignDialog;
import seq.OptionsPage;
import seq.StatusException;
import seq.commondialogs.OptionDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.Clock;
import seq.utilities.FileUtils;
import seq.utilities.MemoryMonitor2;
import seq.utilities.Platform;

/**
 * Startup work run in the background: help setup and the check of the
 * stored memory setting.
 */
public class MemorySettingsThread extends Thread
  {
  /**
   * Outcome of the memory check, matched against table entries; it starts as entry 3, which leaves
   * the preference file in place.
   */
  private String choice;
 
  private static String[] strings;

  /**
   * Reads length-prefixed chunks: chr is the next chunk's length, ++i skips the length character
   * before each substring, and afterwards the character at i gives the next length. First-block
   * chunks decode with key 112 by looping back to decoding; once it ends, the second block is
   * loaded and count 0 decodes its chunks with key 31.
   */
  static
  
  {
    String[] strs = new String[16];
    int index = 0;
  
    String coded = "";
      
    int length = "".length();
    char chr = 34;

    int i = -1;
 
    if (length > 0) decoding:
    while ( true )
    
      {
      int key = 112;
      
      String s = coded.substring( ++i, i + chr );
            
      int count = -1;
      
      while ( true )
      
        {
        String decoded = decode( key, toChars( s ) );
        
        switch ( count )
        
          {
          case 0:
          
            strs[ index++ ] = decoded;
            
            if ( ( i += chr ) < length )
              {
              chr = coded.charAt( i );
              
              break;
              }
            
            break decoding;
          
          default:
          
            strs[ index++ ] = decoded;
            
            if ( ( i += chr ) < length )
              {
              chr = coded.charAt( i );
              
              continue decoding;
              }
            
            // Second block of encoded text
            
            coded = "";
            
            length = "".length();
            
            chr = 126;
            
            i = -1;
            
          break;
          }
        
        key = 31;
        
        s = coded.substring( ++i, i + chr );
        
        count = 0;
        }
      
      }
    strings = strs;
    
    }

  public MemorySettingsThread()

    {
    // Entry 10 names the thread.
    super( strings[10] );
    
    choice = strings[3];
    }       

  public void run()

    {
    Clock.initialize();

    SwingUtilities.invokeLater( new Runnable()

      {
      public void run()

        {
        AlignDialog.ensureInstance();
        }

      } );

    HelpManager.fitBrokerToScreen( HelpManager.getHelpBroker() );

    if ( Platform.isWindows() )
      applyMemorySetting();
    }
  
  /**
   * The first line of the file holds the amount from index 4 up to a one-character unit suffix.
   * The amount is clamped to the Control Panel maximum, checked against the monitor, possibly
   * prompted for, and acted on through choice. Any exception, such as a missing line or a bad
   * number, is logged, not thrown.
   */
  private void applyMemorySetting()
  
    {
    boolean commandLineValidSettingPresent = Application.isStrictMode();

    try 

      {
      String fileName = strings[9];

      File preferenceFile = new File( ConfigSettings.getDataRoot(), fileName );
  
      if ( !preferenceFile.exists() )
    
        return;
      
      MemoryMonitor2 monitor = new MemoryMonitor2();

      if ( !monitor.isActive() )
    
        return;
      
      BufferedReader reader = new BufferedReader( new FileReader( preferenceFile ) );
      
      String s = reader.readLine().trim();
      
      // For a 10-character line this takes characters 4 through 8.
      String number = s.substring( 4, s.length() - 1 );
    
      int requiredMemory = Integer.parseInt( number );
      
      String memorySuffix = s.toUpperCase().substring( s.length() - 1 );
      
      // Scales by 1024 for one suffix and divides by 1024 for another; in strict mode the break
      // after multiplying skips the second test.
      suffix:
        {
        if ( "".equals( memorySuffix ) )
        
          {
          requiredMemory *= 1024;
          
          if ( commandLineValidSettingPresent )
            break suffix;
          }
        
        if ( "".equals( memorySuffix ) )     
          
          requiredMemory /= 1024;
        }
      
      int maxMemoryFromControlPanel = OptionsPage.getMaxMemory();

      // Example: a required 2048 against a maximum of 1024 prints a notice and continues with
      // 1024.
      if ( requiredMemory > maxMemoryFromControlPanel )
      
        {
        Application.printLine
          (
          new StringBuilder()
            .append( strings[2] )
            .append( requiredMemory )
            .append( strings[5] )
            .append( maxMemoryFromControlPanel )
            .append( strings[12] )
            .toString()
          );
          
        requiredMemory = maxMemoryFromControlPanel;
        }
  
      memoryCheck:
        {
        // Enough memory sets choice to entry 13; in strict mode that ends the check, otherwise the
        // user is still prompted.
        if ( monitor.getMemory() >= requiredMemory )
        
          {
          choice = strings[13];
          
          if ( commandLineValidSettingPresent )
            break memoryCheck;
          }
        
        promptForMemory( requiredMemory );
        }
      
      // Any choice other than entry 3 deletes the preference file.
      if ( !strings[3].equals( choice ) )
      
        FileUtils.deleteFile( preferenceFile );
      
      if ( strings[4].equals( choice ) )
      
        {
        // Apply the new level and restart
        
        monitor.setLevel( requiredMemory );
        
        monitor.flush();
        
        try 

          { 
          AlignIRApp.restart();
          }
        
        catch ( StatusException diskEx ) 

           {
           // After a failed restart the monitor is refreshed and flushed again before the warning.
           monitor.refresh();
           
           monitor.flush();
           
           new WarningDlg( AlignIRApp.getMainFrame(), strings[1], strings[6], 0, false);
           }
          
        }
      
      } 

    catch (Exception e) { Application.logError( e, strings[0], null ); }
    }

  /**
   * Waits while the application is busy. In strict mode it polls every 200 ms; otherwise it stops
   * after one wait and treats that as restricted. A null answer becomes entry 3, and when
   * assignment is not allowed entry 4 also becomes entry 3, so no restart follows.
   */
  private void promptForMemory
    ( 
    final int requiredMemory
    )

    {
    boolean commandLineValidSettingPresent = Application.isStrictMode();

    boolean more;

    // Wait while the application is busy
    
    while ( true )
    
      {
      if ( AlignIRApp.isBusy() )
      
        {
        Application.waitABit( 200 );
        
        if ( !commandLineValidSettingPresent )
        
          {
          more = true;
          
          break;
          }
        
        continue;
        }
      
      more = AlignIRApp.getPreferences().isRestricted();
      
      break;
      }
    
    boolean userAssignMoreMemoryAllowed = !more;
    
    String str = strings[7];
    
    String[] options;
    
    // Three options (entries 4, 3, 13) appear only when assignment is allowed and strict mode is
    // on; every other case appends entry 14 and offers entries 4 and 13.
    if ( userAssignMoreMemoryAllowed )
    
      {
      str +=
         strings[11] 
         
        + requiredMemory

        + strings[15];
        
      options = new String[ 3 ];
    
      options[ 0 ] = strings[4];
      options[ 1 ] = strings[3];
      options[ 2 ] = strings[13];

      if ( commandLineValidSettingPresent )
    
        ;
      
      else
      
        {
        str = 
          new StringBuilder()
          .append( str )
          .append( strings[14] )
          .toString();
        
        options = new String[ 2 ];
        
        options[ 0 ] = strings[4];
        options[ 1 ] = strings[13];
        
        }
        
      }
    
    else
    
      {
      str = 
        new StringBuilder()
        .append( str )
        .append( strings[14] )
        .toString();
        
      options = new String[ 2 ];
        
      options[ 0 ] = strings[4];
      options[ 1 ] = strings[13];
      }

    OptionDialog dlg = new OptionDialog( options, str, strings[8] );
        
    choice = dlg.getResult();
    
    if ( choice == null )
    
      choice = strings[3];
    
    if ( userAssignMoreMemoryAllowed == false )
    
      if ( strings[4].equals( choice ) )
      
        choice = strings[3];
    
    }

  /**
   * A single-character chunk has its character XORed with 0x3e first; longer arrays pass through
   * unchanged.
   */
  private static char[] toChars( String s )
  
    {
    char[] chars = s.toCharArray();
    
    if ( chars.length < 2 )
      chars[ 0 ] ^= 0x3e;
    
    return chars;
    }

  /**
   * XORs each character in place with key ^ mask, the mask repeating every seven positions, so
   * position 8 uses position 1's mask of 66; the result is interned.
   */
  private static String decode( int key, char[] chars )
  
    {
    for ( int i = 0; i < chars.length; i++ )
    
      {
      int mask;
      
      switch ( i % 7 )
      
        {
        case 0:  mask = 18;  break;
        case 1:  mask = 66;  break;
        case 2:  mask = 101; break;
        case 3:  mask = 75;  break;
        case 4:  mask = 44;  break;
        case 5:  mask = 42;  break;
        default: mask = 62;  break;
        }
      
      chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
      }
    
    return new String( chars ).intern();
    }

  } // end, public class MemorySettingsThread
