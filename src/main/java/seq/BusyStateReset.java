/*
 * When run, puts the cursor back to the default and then reports the finished task to the
 * application.
 */
package seq;

import java.awt.Cursor;

import seq.app.AlignIRApp;
import seq.app.Application;

class BusyStateReset implements Runnable {
    final SequenceLoadThread owner;

    BusyStateReset(final SequenceLoadThread owner) {
         this.owner = owner;
    }

    @Override
    public void run()
    {
        Application.setBusyState(Cursor.DEFAULT_CURSOR);
        AlignIRApp.taskFinished();
    }
}
