package seq.commondialogs;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Keeps a modal dialog in front while it is shown: shortly after it opens the dialog is brought to the front
 * and given the focus. Released (under any of its names) once the dialog has closed.
 */
public class DialogHandle implements ActionListener {

    private final Window dialog;
    private Timer timer;

    public DialogHandle(Window dialog) {
        this(dialog, 500);
    }

    public DialogHandle(Window dialog, int delay) {
        this.dialog = dialog;
        timer = new Timer(delay, this);
        timer.setRepeats(false);
        timer.start();
    }

    public void actionPerformed(ActionEvent e) {
        if (dialog != null && dialog.isShowing()) {
            dialog.toFront();
            dialog.requestFocus();
        }
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void close() {
        stop();
    }

    public void release() {
        stop();
    }

    public void restore() {
        stop();
    }
}
