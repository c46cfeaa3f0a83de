/*
 * Defines the contract a status display offers to the rest of the program. Its methods cover short
 * messages and titled dialogs, a busy state, progress indicators with a maximum, a current value
 * and increments, cancellation checks, and a settings dialog that takes a list of ScanSettings. An
 * implementation is linked to its DialogModel through setOwner. Only setProgress(int) has a body,
 * and it forwards to setProgressValue.
 */
package seq.utilities;

import java.util.Vector;

import javax.swing.JDialog;

import seq.ScanSettings;

public interface StatusMessageInterface {
    public void showMessage(String message, int type);
    public void showMessage(String message);
    public void showMessage(String message, String title, int type);
    public void setStatusText(String text);

    public void showDialog(String title, String message, int type);

    public void setBusy(boolean busy);

    public void setProgress(String message, float progress);

    /**
     * The default forwards to setProgressValue, so implementers only need to supply that method,
     * and both calls update progress the same way.
     */
    default void setProgress(int value) {
        setProgressValue(value);
    }

    public void showText(String text);

    public void showIndicator(String message, boolean flag);

    public void showMessageType(String message, int type);

    public void showMessageWithFlag(String message, int type, boolean flag);

    public void showMessageTitled(String message, int type, String title);

    public void showError(String message);

    public void startProgressIndicator(String message, boolean flag);

    public void showProgress(String message);

    public void startIndicator(String message, boolean flag, boolean secondFlag);

    public void showDialogWith(JDialog dialog, String message, boolean flag);

    public boolean isIndicatorActive();

    public void closeIndicator();

    public void setProgressIndicatorMaximum(int maximum);

    public void setDialogState(boolean state);

    public void setProgressValue(int value);

    public void updateProgress(int value, int minimum, int maximum, String message);

    public void showDefaultIndicator();

    public void incrementProgressBy(int amount);

    public void stopProgressIndicator();

    public void finishIndicator();

    /**
     * Gives callers a way to poll during long work and stop once the user has cancelled.
     */
    public boolean isProcessCanceled();

    public int toDisplayValue(int value);

    public void updateFont();

    public void openDialog(String title, String message, Vector<ScanSettings> settings);

    public void closeDialog();

    public void setProgressText(String text);

    public void setOwner(DialogModel owner);

    public void notifyDialog(String message);
}
