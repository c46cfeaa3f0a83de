package seq;

/** Scrolls the text of a LogPanel to its end, so the line just added is shown. */
class LogViewUpdater implements Runnable {
    final LogPanel owner;

    LogViewUpdater(LogPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.textPane.setCaretPosition(owner.textPane.getDocument().getLength());
    }
}
