package seq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * ProcessRunner creates a process by making a call to Runtime.exec. It also provides
 * methods for interacting with the process while it is running.
 */
public class ProcessRunner {

    /* variable to store process. used to interact with process */
    private Process process; 
    /* input stream attached to process output */
    public InputStream stdout;
    /* error stream attached to process */
    public InputStream stderr;
    /* Current running process should be destroyed */
    private boolean killed = false;


	/**
   * Constructor that takes a String for the command to call.
   * @param command       command to call
   */
	public ProcessRunner(String[] command) throws IOException {
        this(command, null);
	}

	/**
   * Constructor that takes a String for the command and an array of Strings for the environment.
   * @param command       command to call
   * @param environment   array of variables for the environment Strings of the form var_name=value
   */
public ProcessRunner(String[] command, String[] environment) throws IOException {
        Runtime runtime = Runtime.getRuntime();
    //then execute the process
        if (environment != null) { process = runtime.exec (command, environment); }
        else { process = runtime.exec (command); }
    //finally get the stderr and stdout attached to the forked process and finish construction.
        captureStreams();
	}

	/** Constructor that takes a String for the command, an array of Strings for the environment and a
   * File object for the working directory.
   * @param command       command to call
   * @param environment   array of variables for the environment Strings of the form var_name=value
   * @param directory     directory the given command should be executed from
   */
    public ProcessRunner(String[] command, String[] environment,
                         File directory) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        //then execute the process
        process = runtime.exec (command, environment, directory);
        //finally get the stderr and stdout attached to the forked process and
        //finish construction.
        captureStreams();
    }

    private void captureStreams() {
	    //finally get the stderr and stdout attached to the forked process.
	    stdout = process.getInputStream();
	    stderr = process.getErrorStream();

        // short pause after the process has been started
       try { Thread.sleep(50); } catch (InterruptedException ie) {}
    }


  /** Execute the given command and return the STDOUT and STDERR results.
  *   This will block the thread.  If time out is less then one then the
  *   command has unlimited time otherwise if totalWaitTime is greater than
  *   timeout milliseconds given command will be killed.
  *   @param command    command to be executed
  *   @param timeout   total run time of command in milliseconds
  */
  public static ProcessResult runCommand(String[] command, long timeout) throws IOException {
    ProcessRunner forker = new ProcessRunner(command);
    String resetSleep = ClickDetector.getTag();
    ProcessResult resultCollector = new ProcessResult();
    long startTime = System.currentTimeMillis();
    // Read STDERR and STDOUT until command completes or time out expires
    forker.readStderr(resultCollector.getStderr());
    forker.readStdout(resultCollector.getStdout());
    while (true) {
        // Sleep .1 seconds
      try {
        java.lang.Thread.sleep(100);
      } catch (InterruptedException e) { }
      // Empty STDERR and STDOUT
      forker.readStderr(resultCollector.getStderr());
      forker.readStdout(resultCollector.getStdout());
      long totalWaitTime = System.currentTimeMillis() - startTime;
      // kill a process that is still running after a positive timeout
      boolean timedOut = (timeout > 0) && (totalWaitTime > timeout) && forker.isFinished();
      if (timedOut) {
        forker.kill();
      }
      while (true) {
        if (!timedOut) {
          // process still running: keep polling
          if (forker.isFinished()) {
            break;
          }
        }
        else {
          resultCollector.setTimedOut(true);
          if (resetSleep == null) {
            timedOut = false;
            continue;
          }
        }
        forker.closeStreams();
        if (resetSleep != null) {
          return resultCollector;
        }
        timedOut = true;
      }
    }
  }

  /** Close the streams associated with this ProcessRunner once the process has exited.
   */
  public void closeStreams() {
    boolean doneHere = false;
    if(isFinished()) {
      doneHere = true;
    }
    try {
      if(!doneHere) {
        if (stderr != null)
			stderr.close();
        if (stdout != null)
			stdout.close();
      }
    }
    catch(Exception e) {}
  }

  /** Returns true while the process has not exited yet (its exit value is not available). */
  public boolean isFinished() {
    boolean done = true;
    try {
      process.exitValue();
      done = false;
    }
    catch(IllegalThreadStateException e) {
      done = true;
    }
    return done;
  }

	/**
   * Reads whatever is currently available on the process's error stream.
   * @param out               String buffer to store output from process
   * @return                  number of bytes read
   */
	public int readStderr(StringBuffer out) throws IOException {
        int readSoFar = 0;
        int available = (stderr == null) ? 0 : stderr.available();
        try {
            if (available > 0) {
                byte[] buffer = new byte[available];
                readSoFar += stderr.read(buffer);
                out.append(new String(buffer));
            }
        } catch (IOException ioe) {
            throw ioe;
        }
        return readSoFar;
	}

	/**
   * Reads whatever is currently available on the process's output stream.
   * @param out               String buffer to store output from process
   * @return                  number of bytes read
   */
	public int readStdout(StringBuffer out) throws IOException {
        int readSoFar = 0;
        int available = (stdout == null) ? 0 : stdout.available();
        try {
            if (available > 0) {
                byte[] buffer = new byte[available];
                readSoFar += stdout.read(buffer);
                out.append(new String(buffer));
            }
        } catch (IOException ioe) {
            throw ioe;
        }
        return readSoFar;
	}

	/**********************************
	** Methods for killing the program.                                                      */

	public void kill() {
		killed = true;
		process.destroy();
	}

}
