/*
 * Runnable that sets text as the message of the status panel's indicator; the indicator is read at
 * run time and skipped when null.
 */
package seq.utilities;

class ProgressTextTask implements Runnable {
    final StatusPanel owner;
    final String text;

    ProgressTextTask(StatusPanel owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        if (owner.indicator != null)
            owner.indicator.setMessage(text);
    }
}
