/*
 * Dispatches a held command in two phases against the same stored entry node: execute calls the
 * prepare step and executeWith calls the run step, each choosing a batch or a plain call.
 */
package seq;

class CommandExecutor {

    /**
     * The long argument is not stored.
     */
    CommandExecutor(boolean flag, Command3 command3, EntryNode entrynode, long l) {
        batchMode = flag;
        primary = command3;
        context = entrynode;
    }

    void executeWith(CallContext callcontext, boolean flag) {
        boolean releaseMode = AppException2.isReleaseMode();
        // Any exception from either call is rethrown and then caught by the outer handler, so none
        // reaches the caller.
        try {
            try {
                // In batch mode the batch call comes first; outside release mode the plain call
                // follows it too, so both run on one invocation.
                if(batchMode) {
                    primary.runBatch(callcontext, context, flag);
                    if(releaseMode) {
                        return;
                    }
                }
                primary.run(callcontext, context, flag);
            }
            catch(Exception exception) {
                throw wrap(exception);
            }
        }
        catch(Exception exception) {
        }
    }

    void execute(CallContext callcontext) {
        boolean releaseMode = AppException2.isReleaseMode();
        try {
            try {
                if(batchMode) {
                    primary.prepareBatch(context);
                    if(releaseMode) {
                        return;
                    }
                }
                primary.prepare(context);
            }
            catch(Exception exception) {
                throw wrap(exception);
            }
        }
        catch(Exception exception) {
        }
    }

    private static Exception wrap(Exception exception) {
        return exception;
    }

    boolean batchMode;
    Command3 primary;
    EntryNode context;
}
