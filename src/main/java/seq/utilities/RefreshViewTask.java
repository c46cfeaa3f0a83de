package seq.utilities;

/** Lays out the status panel again after its appearance changed. */
class RefreshViewTask implements Runnable {
    final StatusPanel owner;

    RefreshViewTask(StatusPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.updateFont();
        owner.updateLabelWidth();
        owner.revalidate();
        owner.repaint();
    }
}
