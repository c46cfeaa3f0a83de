package seq;

/**
 * A compiled statement of the second engine: what the executor does (opcode), the table it works on,
 * the columns it sets with their flags, and the text and schema it was compiled from (the statement cache keys).
 */
class ExecutionContext {
    int opcode;
    Command3 command;
    int[] columns;
    boolean[] flags;
    String name;
    SequenceTag tag;
    boolean valid = true;
    // what the opcodes work with: the value or condition, the table walked, the values of the columns set,
    // the select whose rows are used
    ArgBinder valueBinder;
    Callback callback;
    ArgBinder binder;
    ArgBinder[] binders;
    NodeChain node;
    // the context the statement is running in, while it runs
    CallContext running;

    void apply(CallContext context) {
        running = context;
    }

    void enter(CallContext context) {
        running = null;
    }

    /** Marks the statement to be compiled again before its next use (the schema changed). */
    void dispatch() {
        valid = false;
    }
}
