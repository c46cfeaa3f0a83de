/*
 * Runs the startup sequence as one task. It passes command-line arguments to the argument handler,
 * applies the given settings and options, and may schedule a license check. Then, when a UI is
 * present, it starts the background MemorySettingsThread and shows the main frame and any startup
 * message. The license path depends on open or unsaved work and on the relaxed flag.
 */
package seq.app;

import javax.swing.Timer;

import seq.ConfigSettings;
import seq.ProgramOptions;
import seq.utilities.LicenseChecker;
import seq.utilities.Platform;

class AppStartupTask implements Runnable

  {
  final AlignIRApp app;
  
  String[] args;

  ConfigSettings settings;

  ProgramOptions options;

  AppStartupTask
    ( 
    AlignIRApp app,
    String[] args,
  
    ConfigSettings userInput, 
    
    ProgramOptions programOptions
    )

    {
    this.app      = app;
    this.args            = args;
    
    settings   = userInput;
    options = programOptions;
    }
  
  public void run()
  
    {
    // Arguments reach the handler only when there are some and either the platform is not Windows
    // or it runs headless.
    if ( args != null && args.length > 0 )
    
      if ( Platform.isWindows() && !Application.isHeadless() )
      
        ; // Skipped on Windows unless headless
      
      else
        AlignIRApp.argumentHandler.handle( args );
    
    if ( Application.crashReported || Application.isHeadless() )
 
      ; // Skipped after a crash report or when headless
    
    else
    
      app.applySettings( settings, options );
      
    if ( Application.isSaveNeeded() )
    
      startStatusTimer();

    Application.ready = false;

    if ( !Application.isHeadless() )
    
      {
      (new MemorySettingsThread()).start(); 

      Application.getMainFrame().show();
    
      if ( AlignIRApp.startupMessage != null )
      
        AlignIRApp.messageHandler.show( AlignIRApp.startupMessage );
  
      }
    
    }
  
  private void startStatusTimer()
  
    {
    boolean mp = Application.isRelaxed();
    
    LicenseChecker licenseChecker = LicenseChecker.create( AlignIRApp.getStatusMessageInterface() );

    if ( Application.hasOpenDocument() || Application.hasUnsavedChanges() )
    
      {
      // One-shot timer of 1000 * 60 * 30 = 1,800,000 ms, so the checker starts thirty minutes
      // later; in relaxed mode execution falls through and the checker also starts at once.
      Timer timer = new Timer( 1000 * 60 * 30, new CheckerStartAction( this, licenseChecker ) );
      
      timer.setRepeats( false );
      
      timer.start();
      
      if ( !mp )
      
        return;
      
      }

    licenseChecker.start();
    }
  
  }
