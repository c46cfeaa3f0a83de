package seq.utilities;

import javax.swing.JProgressBar;

/** The status panel's busy bar: it runs while the program is busy and is shown only then. */
class StatusProgressBar extends JProgressBar {
    final StatusPanel owner;

    StatusProgressBar(StatusPanel owner) {
        super(0, 100);
        this.owner = owner;
        setIndeterminate(true);
    }
}
