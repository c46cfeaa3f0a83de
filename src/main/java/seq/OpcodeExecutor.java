/*
 * Runs one operation described by an ExecutionContext against a CallContext, picking a handler by
 * its opcode and returning an Encoder. execute applies the execution to the context, dispatches,
 * and turns any Throwable into an error Encoder carrying the execution's name. It then calls enter
 * on the context and replaces a null result with emptyResult. Handlers that report a row count
 * reuse the single successResult and overwrite its updateCount, so a caller must read the count
 * before running the next execution. The copy and loop handlers call context.prepare before
 * writing and setDirty afterwards.
 */
package seq;

final class OpcodeExecutor {
    private CallContext context;
    private Encoder                    successResult;
    /**
     * Returned by execute whenever a handler yields null, so callers never receive null.
     */
    private Encoder                    emptyResult;
    /**
     * Fixed table name used when executeReference wraps a plain value in a new Encoder.
     */
    private static final String         label = OpcodeExecutor.decrypt(11, OpcodeExecutor.decodeChars(""));

    OpcodeExecutor(CallContext context) {
        this.context = context;
        successResult = new Encoder(1);
        emptyResult = new Encoder(1);
    }

    /**
     * Throwables, including Errors, are caught here, so a failure never skips the enter call
     * below; the caller gets an Encoder built from the throwable and execution.name instead of an
     * exception.
     */
    Encoder execute(ExecutionContext execution) {
        Encoder result;
        RuntimeSupport.collectGarbageIfNeeded();
        try {
            execution.apply(context);
            result = dispatch(execution);
        }
        catch (Throwable throwable) {
            result = new Encoder(throwable, execution.name);
        }
        // This sits outside the try, so it pairs with apply on both the success and the failure
        // path.
        execution.enter(context);
        if (result == null) {
            result = emptyResult;
        }
        return result;
    }

    /**
     * Opcodes 1 to 6 and 9 each map to one handler; any other value, for example 7 or 8, throws
     * the error built from code 201.
     */
    private Encoder dispatch(ExecutionContext execution) throws AppException2 {
        switch (execution.opcode) {
            case 2: {
                return executeCopy(execution);
            }
            case 1: {
                return executeAssign(execution);
            }
            case 5: {
                return executeInvoke(execution);
            }
            case 6: {
                return executeReference(execution);
            }
            case 3: {
                return executeLoopArgs(execution);
            }
            case 4: {
                return executeIterate(execution);
            }
            case 9: {
                return executeDefault(execution);
            }
        }
        throw ErrorFactory2.errorOf(201);
    }

    /**
     * Evaluates the value binder once. An Encoder comes back as it is, and a ResultHolder gives
     * its buffer. Any other value, null included since instanceof is false for null, becomes a new
     * one-row table whose first caption is binder.current().
     */
    private Encoder executeReference(ExecutionContext execution) throws AppException2 {
        ArgBinder binder = execution.valueBinder;
        Object o = binder.evaluate(context);
        if (o instanceof Encoder) {
            return (Encoder)o;
        }
        if (o instanceof ResultHolder) {
            return ((ResultHolder)o).buffer;
        }
        Encoder result = Encoder.open(label, binder.describe());
        result.tableData.caption[0] = binder.current();
        result.add(new Object[]{o});
        return result;
    }

    /**
     * Gathers the callback's current record into targetRows and hands them to command.fetchRows,
     * whose return value becomes the update count. Without a binder the record is always included;
     * with a binder it is included only when binder.matches is true. If callback.isReady is false,
     * nothing is scanned and the count reported is 0.
     */
    private Encoder executeIterate(ExecutionContext execution) throws AppException2 {
        boolean debug = AppException2.isDebugMode();
        Command3 command = execution.command;
        Callback callback = execution.callback;
        int size = 0;
        if (callback.isReady(context)) {
            ArgBinder binder = execution.binder;
            ObjectList targetRows = new ObjectList();
            scan:
            while (true) {
                int matched = 0;
                boolean include;
                if (binder != null) {
                    matched = binder.matches(context) ? 1 : 0;
                    include = false;
                } else {
                    include = true;
                }
                while (true) {
                    if (include) {
                        targetRows.add(callback.record);
                    } else if (matched != 0) {
                        include = true;
                        continue;
                    }
                    if (callback.isDone(context)) {
                        break;
                    }
                    matched = command.fetchRows(context, targetRows);
                    if (!debug) {
                        size = matched;
                        break scan;
                    }
                    include = false;
                }
            }
        }
        successResult.updateCount = size;
        return successResult;
    }

    /**
     * Resolves the source node with no row limit and rewrites each source row in place. For each
     * row it takes a fresh value array from command.fetchValues and copies source column i into
     * target column columns[i]. Once every row is replaced, command.run processes the whole table
     * and its return value becomes the update count. For example, with columns = {2, 0}, source
     * column 0 fills target column 2 and source column 1 fills target column 0. An empty source
     * reaches command.run at once with zero rows.
     */
    private Encoder executeCopy(ExecutionContext execution) throws AppException2 {
        Command3 command = execution.command;
        boolean debug = AppException2.isDebugMode();
        NodeChain node = execution.node;
        int[] types = command.getTypes();
        Encoder source = node.resolve(context, Integer.MAX_VALUE);
        int row = 0;
        int[] columns = execution.columns;
        boolean[] flags = execution.flags;
        int n = columns.length;
        boolean completed = false;
        int count = 0;
        // Pairs with setDirty in the finally block below. A normal finish passes false, and an
        // exception from run, fetchValues or a conversion leaves completed false and passes true.
        context.prepare();
        try {
            while (true) {
                if (row == source.size()) {
                    count = command.run(context, source);
                    break;
                }
                Object[] values = source.rows.get(row);
                Object[] newValues = command.fetchValues(context, flags);
                if (debug) {
                    break;
                }
                for (int i = 0; i < n; ++i) {
                    int columnIndex = columns[i];
                    // types is indexed by target column and ids by source position, so a value is
                    // converted only when the two type codes differ; otherwise it is copied
                    // unchanged.
                    if (types[columnIndex] != source.tableData.ids[i]) {
                        newValues[columnIndex] = ValueConverter.convert(values[i], types[columnIndex]);
                    } else {
                        newValues[columnIndex] = values[i];
                    }
                }
                source.rows.set(row++, newValues);
            }
            completed = true;
        }
        finally {
            context.setDirty(!completed);
        }
        successResult.updateCount = count;
        return successResult;
    }

    /**
     * Starts from the command's current values selected by execution.flags and sets each target
     * column columns[i] to binders[i] bound to that column's type. It then writes the row back and
     * reports one updated row. columns must hold at least as many entries as binders, because the
     * two arrays are read in parallel.
     */
    private Encoder executeAssign(ExecutionContext execution) throws AppException2 {
        Command3 command = execution.command;
        Object[] values = command.fetchValues(context, execution.flags);
        int[] columns = execution.columns;
        ArgBinder[] binders = execution.binders;
        boolean debug = AppException2.isDebugMode();
        int[] types = command.getTypes();
        int length = binders.length;
        int i = 0;
        while (i < length) {
            ArgBinder binder = binders[i];
            int columnIndex = columns[i];
            values[columnIndex] = binder.bindValue(context, types[columnIndex]);
            i++;
            if (debug) {
                return successResult;
            }
        }
        command.writeValues(context, values);
        successResult.updateCount = 1;
        return successResult;
    }

    /**
     * A node with a target must name something absent from the catalog, otherwise error 21 is
     * thrown. Pending work is flushed first. The node is resolved with no row limit and passed,
     * with the target and its args, to context.resolver, and the session is then marked
     * unmodified. A node without a target is resolved under context.getLimit().
     */
    private Encoder executeInvoke(ExecutionContext execution) throws AppException2 {
        NodeChain node = execution.node;
        boolean release = AppException2.isReleaseMode();
        if (node.target != null) {
            context.flushPending();
            if (context.engine.catalog.lookup(context, node.target.name, node.target.tag.name) != null) {
                throw ErrorFactory2.errorOf(21, node.target.name);
            }
            Encoder resolved = node.resolve(context, Integer.MAX_VALUE);
            Encoder result = context.resolver.apply(resolved, node.target, node.args);
            context.getSession().setModified(false);
            if (release) return result;
        }
        return node.resolve(context, context.getLimit());
    }

    /**
     * For each matching record, builds a replacement row and adds it with the record to updates.
     * command.fetchKeys then receives the updates and the bound columns, and its return value
     * becomes the update count. When callback.isReady is false, the count is 0.
     */
    private Encoder executeLoopArgs(ExecutionContext execution) throws AppException2 {
        Command3 command = execution.command;
        Callback callback = execution.callback;
        boolean release = AppException2.isReleaseMode();
        int count = 0;
        if (callback.isReady(context)) {
            int[] columns = execution.columns;
            ArgBinder[] binders = execution.binders;
            ArgBinder binder = execution.binder;
            int length = binders.length;
            MemberList updates = new MemberList();
            int columnCount = command.getColumnCount();
            int[] types = command.getTypes();
            boolean completed = false;
            scan:
            while (true) {
                if (binder == null || binder.matches(context)) {
                    try {
                        EntryNode record = callback.record;
                        Object[] clonedValues = command.newRow();
                        // The record's values are copied into a fresh row, so binding new values
                        // never touches the record's own array; only the first columnCount entries
                        // are copied.
                        System.arraycopy(record.getValues(), 0, clonedValues, 0, columnCount);
                        int i = 0;
                        while (true) {
                            if (i < length) {
                                int columnIndex = columns[i];
                                clonedValues[columnIndex] = binders[i].bindValue(context, types[columnIndex]);
                                i++;
                                if (!release) break;
                                continue;
                            }
                            updates.add(record, clonedValues);
                            break;
                        }
                    }
                    catch (RuntimeFault ignored) {
                        // a row whose values cannot be bound is left out
                    }
                }
                while (!callback.isDone(context)) {
                    context.prepare();
                    try {
                        count = command.fetchKeys(context, updates, columns);
                        completed = true;
                    }
                    catch (Throwable e) {
                        // When fetchKeys throws, the dirty flag is set from completed before the
                        // throwable propagates to execute, which turns it into an error Encoder.
                        context.setDirty(!completed);
                        throw e;
                    }
                    if (!release) continue;
                    context.setDirty(!completed);
                    break scan;
                }
            }
        }
        successResult.updateCount = count;
        return successResult;
    }

    /**
     * Opcode 9 passes the execution's name to context.evaluate and returns its result unchanged;
     * execute replaces a null result with emptyResult.
     */
    private Encoder executeDefault(ExecutionContext execution) throws AppException2 {
        return context.evaluate(execution.name);
    }

    /**
     * XORs a one-character input with a fixed value; empty or longer inputs pass through
     * unchanged.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 107);
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with one of seven masks chosen by index modulo 7,
     * then interns the resulting string.
     */
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            switch (index % 7) {
                case 0: {
                    chars[index] = (char)(chars[index] ^ (key ^ 50));
                    break;
                }
                case 1: {
                    chars[index] = (char)(chars[index] ^ (key ^ 22));
                    break;
                }
                case 2: {
                    chars[index] = (char)(chars[index] ^ (key ^ 117));
                    break;
                }
                case 3: {
                    chars[index] = (char)(chars[index] ^ (key ^ 109));
                    break;
                }
                case 4: {
                    chars[index] = (char)(chars[index] ^ (key ^ 22));
                    break;
                }
                case 5: {
                    chars[index] = (char)(chars[index] ^ (key ^ 77));
                    break;
                }
                default: {
                    chars[index] = (char)(chars[index] ^ (key ^ 107));
                }
            }
            ++index;
        }
        return new String(chars).intern();
    }
}
