package seq;

/** Lays a ResultPanel out again after its size was changed. */
class LayoutTask implements Runnable {
    final ResultPanel owner;

    LayoutTask(ResultPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.revalidate();
        owner.repaint();
    }
}
