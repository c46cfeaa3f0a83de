package seq;

/** A call of a trigger's handler waiting in its WorkerThread's queue: the row before and after the change. */
class QueuedCall {
    final WorkerThread worker;
    final CallContext context;
    final Object[] oldRow;
    final Object[] newRow;

    QueuedCall(WorkerThread worker, CallContext context, Object[] oldRow, Object[] newRow) {
        this.worker = worker;
        this.context = context;
        this.oldRow = oldRow;
        this.newRow = newRow;
    }
}
