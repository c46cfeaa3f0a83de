/*
 * Builds a textual description of an AppConfig by appending one line at a time to an Encoder.
 * describeClass opens the encoder and writes an optional quoted language line, the type names, and
 * each attribute whose value differs from the SqlFunctions built-in table. It then calls
 * writeMembers and writeAnnotations and ends with a write-delay line when the config's log is
 * running. writeMembers walks config.types and, for each type, writes field lines, method headers
 * through appendMethodHeader, deferred bindings, references, slot lines and static mappings. Each
 * line is assembled in a StringBuffer from entries of the shared strings table and handed to emit;
 * release mode and debug mode from AppException2 decide which branches run.
 */
package seq;

/**
 * Stateless holder of static writers; the only shared state is the strings table, filled when the
 * class is initialized.
 */
public class ClassDumper {
    /**
     * Returns the same encoder it opened, after all sections have been appended in a fixed order.
     * The verbose flag only reaches writeMembers: when it is true, method-reference lines are
     * written, and when it is false, generic-signature lines are written instead.
     */
    public static Encoder describeClass(AppConfig config, boolean verbose) {
        boolean release = AppException2.isReleaseMode();

        Encoder enc = Encoder.open(strings[39],12);
        // The first option value is set before any line is emitted, so every later append sees it.
        enc.options.values[0] = strings[11];
        // The language line is only written when the case mapper carries a value, and that value
        // goes through Quoter with a double quote as the delimiter.
        if(config.caseMapper.m_language != null) {
            String sourceFile = Quoter.quote(config.caseMapper.m_language,'"',true);
            emit(enc,strings[6] + sourceFile);
        }
        // The name equal to strings[31] is skipped; in release mode every other name gets its own
        // line.
        for(Cursor2 it = config.typeNames().names().iterator(); it.hasNext() ;) {
            String ss1 = (String)it.next();
            if(strings[31].equals(ss1))
                continue;
            emit(enc,strings[49] + ss1);
            if(!release)
                break;
        }
        ObjectMap2 attributes = config.attributes();
        // Built-in values are looked up by the same key as the attribute, so an attribute missing
        // from the table gives a null ft and is always written.
        ObjectMap2 builtins = SqlFunctions.buildTable();
        Cursor2 cc = new ResultCursor(attributes, false); // the keys (getEntrySet() walks the values)
        // The if/continue pattern consumes one attribute per pass. Once the cursor is exhausted,
        // control falls through to writeMembers and writeAnnotations and then leaves the loop, so
        // in release mode those two run exactly once, after the last attribute.
        while(true) {
            if(cc.hasNext()) {
                String nn = (String)cc.next();
                String vaValue = (String)attributes.get(nn);
                String ft = (String)builtins.get(nn);
                if(release == false)
                    break;
                // attributes that still carry their built-in value are skipped
                if(ft != null && ft.equals(vaValue) && release)
                    continue;
                // The line holds two keywords, the attribute name, the strings[64] separator, the
                // raw value and a closing double quote; the value itself is appended without
                // escaping.
                StringBuffer buf = new StringBuffer(64);
                buf.append(strings[48]).append(' ').append(strings[15]).append(' ');
                buf.append(nn);
                buf.append(strings[64]);
                buf.append(vaValue);
                buf.append('"');
                emit(enc,buf.toString());
                if(release) continue;
            }
            writeMembers(config,enc,verbose);
            writeAnnotations(config,enc);
            break;
        }
        // The delay is rewritten before printing. Values under 1000 keep their unit and get the
        // strings[18] suffix, and a nonzero value under 20 is raised to 20. Values of 1000 or more
        // are divided by 1000 with integer truncation and get no suffix. For example, 5 prints as
        // 20 with the suffix, 0 prints as 0 with the suffix, and 2500 prints as 2.
        if(config.log != null && config.log.isRunning()) {
            int timeout = config.log.getWriteDelay();
            boolean ms = (timeout < 1000);
            if(ms) {
                if(timeout != 0 && timeout < 20) {
                    timeout = 20;
                    if(!release)
                        timeout /= 1000;
                }
            }
            else
                timeout /= 1000;
            emit(enc,new StringBuffer().append(strings[58]).append(timeout).append(((ms)? strings[18] : "")).toString());
        }
        return enc;
    }

    /**
     * Writes every member section of every type in config.types. The labelled loops act as a
     * per-type state machine: outer re-reads iterator.hasNext, and body runs the seven phases for
     * one type in order. The index j is reset to 0 between phases and reused as each phase's
     * counter. The flag z is the verbose flag from describeClass.
     */
    static void writeMembers(AppConfig config, Encoder s, boolean z) {
        boolean release = AppException2.isReleaseMode();
        Cursor2 iterator = config.types.iterator();
        outer:
        while(true) {
            boolean more = iterator.hasNext();
            body:
            while(more) {
                // The key names the type, and its SequenceTag's rawText is used to fetch both the
                // method list and the field cursor.
                String key = (String)iterator.next();
                SequenceTag k = config.types.lookup(key);
                ObjectList typeMethods = config.types.methodsOf(k.rawText);
                // Collects bindings that appendMethodHeader defers because their target comes
                // later; they are written in the phase after all method headers.
                ObjectVector handlers = new ObjectVector();
                StringBuffer b = new StringBuffer(128);
                b.append(strings[48]).append(' ');
                b.append(strings[34]).append(' ');
                b.append(k.name).append(' ');
                b.append(strings[60]).append(' ');
                b.append(strings[31]);
                emit(s,b.toString());

                Cursor2 cc = config.types.fieldsOf(k.rawText);
                int j;
                while(true) {
                    if(cc.hasNext()) {
                        Value3 vv = (Value3)cc.next();
                        StringBuffer buffer = new StringBuffer(128);
                        buffer.append(strings[48]).append(' ');
                        buffer.append(strings[25]).append(' ');
                        buffer.append(vv.getName().name).append(' ');
                        buffer.append(strings[42]).append(' ');

                        buffer.append(TypeCodes.name(vv.getDataType())).append(' ');
                        buffer.append(strings[28]).append(' ');
                        buffer.append(strings[4]).append(' ');
                        buffer.append(vv.getStartValue()).append(' ');

                        // j takes the sign of step minus one: -1 for steps below 1, 0 for exactly
                        // 1, and 1 above. Only a step of 1 omits the increment clause, so steps of
                        // 5, 0 or -3 all print it.
                        long step = vv.getIncrement();
                        j = step < 1L ? -1 : step == 1L ? 0 : 1;
                        if(!release)
                            break;
                        if(j != 0) {
                            buffer.append(strings[8]).append(' ');
                            buffer.append(strings[56]).append(' ');
                            buffer.append(vv.getIncrement()).append(' ');
                        }
                        emit(s,buffer.toString());
                        if(release)
                            continue;
                    }
                    // Once the fields are exhausted, j is reset so it can serve as the method
                    // index in the next phase.
                    j = 0;
                    break;
                }

                // Only non-static methods (n == 0) get a header line here; static ones are handled
                // in the last phase.
                int max = typeMethods.size();
                int n;
                while(true) {
                    if(j < max) {
                        Command3 sb = (Command3)typeMethods.get(j);
                        n = sb.isStatic() ? 1 : 0;
                        if(!release)
                            break;
                        if(n == 0) {
                            StringBuffer buffer = new StringBuffer(128);
                            // The method index j is passed so that appendMethodHeader can decide,
                            // by comparing type indexes, which bindings to defer into handlers.
                            appendMethodHeader(config,sb,j,handlers,false,buffer);
                            emit(s,buffer.toString());

                            // Parameter slot 0 is described inside the header by
                            // appendMethodHeader, so the extra lines start at slot 1. Slots whose
                            // column is special according to SequenceTag.isSpecial get no line.
                            for(int count=1;count < sb.paramSlots();count++) {
                                ParamInfo info = sb.getParamInfo(count);
                                boolean isCatch = SequenceTag.isSpecial(info.column().rawText);
                                if(isCatch)
                                    continue;
                                buffer = new StringBuffer(64);
                                buffer.append(strings[48]).append(' ');
                                if(info.isFinal())
                                    buffer.append(strings[0]).append(' ');
                                buffer.append(strings[61]).append(' ');
                                buffer.append(info.column().text);
                                buffer.append(' ').append(strings[53]).append(' ');
                                buffer.append(sb.getDeclaringType().name);
                                appendParamTypes(sb,info.indexes(),info.count(),buffer);
                                emit(s,buffer.toString());
                            }
                            // Methods that are both final and abstract get an additional
                            // standalone line naming the declaring type.
                            if(sb.isFinal() && sb.isAbstract()) {
                                buffer = new StringBuffer(64);
                                buffer.append(strings[22]).append(' ').append(strings[40]).append(' ');
                                buffer.append(sb.getDeclaringType().name);
                                buffer.append(' ').append(strings[29]).append(' ').append(strings[65]);
                                emit(s,buffer.toString());
                            }
                            String d = describeConstant(sb);
                            if(d != null) {
                                emit(s,d);
                            }
                            d = describeGenericSignature(sb);
                            if(!z && d != null) {
                                emit(s,d);
                            }
                            // Scans twelve handler slots on the method and skips null slots. Each
                            // WorkerThread in a slot contributes its describe() text as one line,
                            // so sb.handlers must have at least twelve entries.
                            int type = 0;
                            for(int count = 12;type < count; type++) {
                                ObjectVector list = sb.handlers[type];
                                if(list == null)
                                    continue;

                                int second = 0;
                                for(int bits = list.size();second < bits; second++) {
                                    WorkerThread bb = (WorkerThread)list.get(second);
                                    emit(s,bb.describe().toString());
                                }
                            }
                        }
                        j++;
                        continue;
                    }
                    // The method phase ends with j at 0 and n set to the number of deferred
                    // bindings, which becomes the bound of the next loop.
                    j = 0;
                    n = handlers.size();
                    break;
                }

                int size = n;
                // Writes each binding that appendMethodHeader deferred; these now appear after
                // every header of the type they refer to.
                while(j < size) {
                    StatementBinding binding = (StatementBinding)handlers.get(j);
                    StringBuffer buffer = new StringBuffer(128);
                    buffer.append(strings[23]).append(' ').append(strings[40]).append(' ');
                    buffer.append(binding.getTargetType2().getDeclaringType().name);
                    buffer.append(' ').append(strings[45]).append(' ');
                    appendHandler(binding,buffer);
                    emit(s,buffer.toString());
                    j++;
                    if(!release)
                        continue outer;
                }

                // The current call context is reset and then used for the privilege check on
                // exported methods.
                CallContext info = config.contexts.resetCurrent();
                j = 0;
                max = typeMethods.size();
                int limit;
                while(true) {
                    if(j < max) {
                        Command3 sb = (Command3)typeMethods.get(j);
                        limit = z ? 1 : 0;
                        if(!release)
                            break;
                        // A reference line is written only with the verbose flag on, for exported
                        // methods that lack privilege in the current context.
                        if(limit != 0 && sb.isExported() && sb.hasPrivilege(info) == false) {
                            emit(s,describeMethodRef((Command3)typeMethods.get(j)));
                        }
                        j++;
                        continue;
                    }
                    j = 0;
                    limit = typeMethods.size();
                    break;
                }

                // For non-exported methods that have a slot (getSlot is not -1), this writes a
                // line with the slot column's name and the owner's numeric value.
                int last;
                while(true) {
                    if(j < limit) {
                        Command3 sb = (Command3)typeMethods.get(j);
                        int it = sb.getSlot();
                        last = sb.isExported() ? 1 : 0;
                        if(!release)
                            break;
                        if(last == 0 && it != -1) {
                            String entityName = sb.getDeclaringType().name;
                            String s1 = sb.getColumnMeta(it).column.name;
                            long un = sb.owner.value();
                            StringBuffer buffer = new StringBuffer(128);
                            buffer.append(strings[23]).append(' ').append(strings[40]).append(' ').append(entityName)
                                  .append(' ').append(strings[23]).append(' ').append(strings[5]).append(' ')
                                  .append(s1).append(' ');
                            buffer.append(strings[37]).append(' ').append(strings[4]).append(' ');
                            buffer.append(un);
                            emit(s,buffer.toString());
                        }
                        j++;
                        continue;
                    }
                    j = 0;
                    last = typeMethods.size();
                    break;
                }

                // Last phase: static methods are written as mappings. The loop relies on each
                // static entry also being a SourceRouter; any other type would make the cast throw
                // ClassCastException.
                while(true) {
                    if(j < last) {
                        more = ((Command3)typeMethods.get(j)).isStatic();
                        if(!release)
                            continue body;
                        if(more) {
                            SourceRouter mapping = (SourceRouter)typeMethods.get(j);
                            StringBuffer buffer = new StringBuffer(128);
                            buffer.append(strings[48]).append(' ').append(strings[26]).append(' ');
                            buffer.append(mapping.getDeclaringType().name).append(' ').append('(');
                            // Commas go only between names, so parameters a, b and c print as
                            // "(a,b,c)" and a method with no parameters prints "()".
                            for(int i=0,fixedLen = mapping.getParamCount();i < fixedLen;i++) {
                                buffer.append(mapping.getColumnMeta(i).column.name);
                                if(i < (fixedLen-1))
                                    buffer.append(',');
                            }
                            buffer.append(')').append(' ').append(strings[42]).append(' ');
                            buffer.append(mapping.getSpec());
                            emit(s,buffer.toString());
                        }
                        j++;
                        continue;
                    }
                    if(!release)
                        return;
                    // Returning to outer re-checks the type iterator, so the next type starts its
                    // phases. The method returns once no types remain.
                    continue outer;
                }
            }
            return;
        }
    }

    /**
     * The sentinel is wrapped in single quotes straight after the strings[61] keyword, with no
     * space before the opening quote.
     */
    static String describeMethodRef(Command3 sb ) {
        StringBuffer buffer = new StringBuffer(128);
        buffer.append(strings[22]).append(' ').append(strings[40]).append(' ');
        buffer.append(sb.getDeclaringType().name);
        buffer.append(' ').append(strings[61]).append('\'');
        buffer.append(sb.getSentinel());
        buffer.append('\'');
        return buffer.toString();
    }

    /**
     * Appends one method header to buffer. The modifiers come first, then the name, which is
     * qualified by the declaring type's tag when z2 is set. A parenthesised list follows with the
     * columns, an optional key clause, and a clause for each binding. Bindings of mode 0 whose
     * target type comes after index are added to handlers instead of being written here.
     */
    static void appendMethodHeader(AppConfig config, Command3 sb, int index, ObjectVector handlers, boolean z2,StringBuffer buffer) {
        boolean release = AppException2.isReleaseMode();
        buffer.append(strings[48]).append(' ');
        if(sb.hidden) {
            buffer.append(strings[30]).append(' ');
            buffer.append(strings[1]).append(' ');
        }
        // In release mode at most one modifier is written: final takes precedence, then
        // synchronized, and strings[35] is the fallback.
        modifier: {
            if(sb.isFinal()) {
                buffer.append(strings[2]).append(' ');
                if(release)
                    break modifier;
            }
            if(sb.isSynchronized()) {
                buffer.append(strings[12]).append(' ');
                if(release)
                    break modifier;
            }
            buffer.append(strings[35]).append(' ');
        }
        buffer.append(strings[40]).append(' ');
        if(z2) {
            buffer.append(sb.getDeclaringType().tag.name).append('.');
        }
        buffer.append(sb.getDeclaringType().name);
        buffer.append('(');
        // ParamInfo 0 carries the key columns of the method; its index array drives both the
        // inline marker and the separate clause below.
        int strings3 = sb.getParamCount();
        ParamInfo mappingRef = sb.getParamInfo(0);
        int[] info = mappingRef.indexes();
        int i = 0;
        int left;
        int right;
        while(true) {
            if(i < strings3) {
                ColumnMeta column = sb.getColumnMeta(i);
                buffer.append(column.column.name);
                buffer.append(' ');
                buffer.append(TypeCodes.name(column.type()));
                left = column.type();
                right = 93;
                if(!release)
                    break;
                // For any other type, the size is written only when positive. The scale is added
                // only when positive, so size 10 with scale 2 prints "(10,2)" and size 10 with
                // scale 0 prints "(10)".
                boolean large;
                // type 93 with size 6 is written without a size
                if(left == right)
                    large = column.size() != 6;
                else
                    large = column.size() > 0;
                if(large) {
                    buffer.append('(');
                    buffer.append(column.size());
                    if(column.scale() > 0) {
                        buffer.append(',');
                        buffer.append(column.scale());
                    }
                    buffer.append(')');
                }

                String n = column.label();
                if(n != null)
                    buffer.append(' ').append(strings[19]).append(' ').append(n);
                // Only the column in the method's slot gets the strings[7] marker and its index,
                // plus an increment clause when its step is not 1.
                if(i == sb.getSlot()) {
                    buffer.append(strings[7]).append(column.index);
                    if(column.step != 1L)
                        buffer.append(strings[8]).append(' ').append(strings[56]).append(' ')
                              .append(column.step);
                }
                if(!column.isNullable())
                    buffer.append(' ').append(strings[13]).append(' ').append(strings[21]);
                // When the key is a single column whose key column is a special value, the marker
                // is written inline on that column rather than as a separate clause.
                if(info.length == 1) {
                    if(i == info[0]) {
                        if(mappingRef.column().isSpecialValue()) {
                            buffer.append(' ').append(strings[51]).append(' ').append(strings[57]);
                        }
                    }
                }
                if(i < strings3 - 1)
                    buffer.append(',');
                i++;
                continue;
            }
            left = info.length;
            right = 1;
            break;
        }
        // A separate key clause follows the columns when the key spans more than one column, or
        // when it is a single column that is not special. The clause name is only written for
        // non-special keys. For example, indexes {0,2} give a clause listing the names of columns
        // 0 and 2. An empty index array gives no clause.
        if(left > right || (info.length == 1 && !mappingRef.column().isSpecialValue())) {
            buffer.append(',');
            if(mappingRef.column().isSpecialValue() == false) {
                buffer.append(strings[62]).append(' ');
                buffer.append(mappingRef.column().text).append(' ');
            }
            buffer.append(strings[51]).append(' ').append(strings[57]);
            appendParamTypes(sb,info,info.length,buffer);
        }
        // Binding modes: 2 writes an inline clause with its owner and target columns, 0 is either
        // deferred or written through appendHandler, and 3 writes a clause wrapping the check's
        // SQL. Any other mode adds nothing.
        StatementBinding[] list = sb.getBindings();
        int j = 0;
        int length = list.length;
        int mode;
        while(true) {
            if(j < length) {
                StatementBinding s4 = list[j];
                mode = s4.getMode();
                if(!release)
                    break;
                switch(mode) {
                    case 2: {
                        buffer.append(',');
                        buffer.append(strings[62]).append(' ');
                        buffer.append(s4.getOwner().name);
                        buffer.append(' ').append(strings[0]);
                        int[] indexes = s4.getColumns();
                        appendParamTypes(s4.getTargetType(),indexes,indexes.length,buffer);
                        break;
                    }
                    case 0: {
                        Command3 targetType = s4.getTargetType();
                        int index2 = config.types.indexOf(targetType);
                        // Comparing type positions decides the order: a binding whose target type
                        // sits after the current index is kept back, so its line is written later
                        // by writeMembers.
                        if(index2 > index) {
                            handlers.add(s4);
                        }
                        else {
                            buffer.append(',');
                            appendHandler(s4,buffer);
                        }
                        break;
                    }
                    case 3: {
                        buffer.append(',');
                        buffer.append(strings[62]).append(' ');
                        buffer.append(s4.getOwner().name);
                        buffer.append(' ').append(strings[27]).append('(');
                        buffer.append(s4.core.check.getSQL());
                        buffer.append(')');
                        break;
                    }
                }
                j++;
                continue;
            }
            // The list is closed before the deprecated suffix is considered, so the suffix always
            // follows the closing parenthesis.
            buffer.append(')');
            mode = sb.deprecated ? 1 : 0;
            break;
        }
        if(mode != 0) {
            buffer.append(' ').append(strings[53]).append(' ').append(strings[3]).append(' ').append(strings[20])
                  .append(' ').append(strings[10]);
        }
    }

    /**
     * Returns null when the method has no value, which tells writeMembers to skip the line.
     * Otherwise the value is quoted, and strings[41] is appended when isLong is set.
     */
    static String describeConstant(Command3 sb ) {
        String leadswith = sb.getValue();
        if(leadswith == null)
            return null;
        boolean isLong = sb.isLong();
        StringBuffer buffer = new StringBuffer(128);
        buffer.append(strings[22]).append(' ').append(strings[40]).append(' ');
        buffer.append(sb.getDeclaringType().name);
        buffer.append(' ').append(strings[43]).append(' ').append('"');
        buffer.append(leadswith);
        buffer.append('"');
        if(isLong)
            buffer.append(' ').append(strings[41]);
        return buffer.toString();
    }

    /**
     * Returns null when there is no signature; otherwise the signature text follows the declaring
     * type name and two keywords.
     */
    static String describeGenericSignature(Command3 sb ) {
        String b = sb.getSignature();
        if(b == null)
            return null;
        StringBuffer buf = new StringBuffer(128);
        buf.append(strings[22]).append(' ').append(strings[40]).append(' ');
        buf.append(sb.getDeclaringType().name);
        buf.append(' ').append(strings[43]).append(' ');
        buf.append(strings[38]).append(' ');
        buf.append(b);
        return buf.toString();
    }

    /**
     * Writes the names of the first count columns of sb, selected by the indexes in mappingRef, as
     * a comma-separated list in parentheses. For example, indexes {3,1} with count 2 give the
     * names of columns 3 and 1 in that order. count must not exceed mappingRef.length.
     */
    private static void appendParamTypes(Command3 sb , int[] mappingRef, int count, StringBuffer buffer) {
        boolean debug = AppException2.isDebugMode();
        buffer.append('(');
        for(int i = 0;i < count;i++) {
            ColumnMeta  column = sb.getColumnMeta(mappingRef[i]);
            buffer.append(column.column.name);
            if(debug)
                return;
            if(i < count - 1)
                buffer.append(',');
        }
        buffer.append(')');
    }

    /**
     * Writes one binding as two column lists: the getTableName2 indexes resolved against
     * getTargetType2, then the getColumns indexes resolved against getTargetType. A key or value
     * action clause is added only when its code is not 3.
     */
    private static void appendHandler(StatementBinding binding, StringBuffer sb) {
        sb.append(strings[62]).append(' ');
        sb.append(binding.getOwner().name);
        sb.append(' ').append(strings[50]).append(' ').append(strings[57]);
        int[] indexes = binding.getTableName2();
        appendParamTypes(binding.getTargetType2(),indexes,indexes.length,sb);
        sb.append(' ').append(strings[17]).append(' ');
        sb.append(binding.getTargetType().getDeclaringType().name);
        indexes = binding.getColumns();
        appendParamTypes(binding.getTargetType(),indexes,indexes.length,sb);
        if(binding.getKeyType() != 3) { // key
            sb.append(' ').append(strings[53]).append(' ').append(strings[33]).append(' ');
            sb.append(accessName(binding.getKeyType()));
        }
        if(binding.getTargetValue() != 3) { // value
            sb.append(' ').append(strings[53]).append(' ').append(strings[44]).append(' ');
            sb.append(accessName(binding.getTargetValue()));
        }
    }

    /**
     * Codes 0, 2 and 4 map to their own entries; every other code, including 1 and 3, falls to
     * strings[52].
     */
    private static String accessName(int i) {
        switch(i) {
            case 0:
                return strings[32];
            case 2:
                return strings[59];
            case 4:
                return strings[63];
            default:
                return strings[52];
        }
    }

    /**
     * Encoder.append takes an array, so each line is wrapped as a one-element array.
     */
    private static void emit(Encoder s, String t ) {
        String[] ss = { t };
        s.append(ss);
    }

    /**
     * Writes the annotation lines. First, every field match whose name differs from strings[54] is
     * emitted through toSpec. Then, when the match cursor is exhausted, the inner loop walks the
     * type-name nodes one by one until hasNext is false and returns. Outside debug mode, nodes
     * named strings[46] or strings[31] are skipped.
     */
    private static void writeAnnotations(AppConfig config, Encoder enc) {
        boolean debug = AppException2.isDebugMode();
        ObjectList m = config.fields().collectMatches(config.contexts.resetCurrent(), false);
        Cursor2 cur = m.iterator();
        Cursor2 it = config.typeNames().nodes().iterator();

        while(true) {
            boolean major = false;
            boolean pending;
            if(cur.hasNext()) {
                ReflectiveAccessor attr = (ReflectiveAccessor)cur.next();
                String varName = attr.getName();
                major = varName.equals(strings[54]);
                if(!debug) {
                    if(major == false)
                        emit(enc, attr.toSpec());
                    continue;
                }
                pending = true;
            }
            else {
                pending = false;
            }
            loop:
            while(true) {
                if(pending) {
                    if(major == true) {
                        String sname;
                        PropertyNode var = (PropertyNode)it.next();
                        sname = var.getName();
                        if(sname.equals(strings[46]) == false && (!sname.equals(strings[31]) || debug)) {
                            // A node with joined entries gets a prefix line that ends with the
                            // node name.
                            String prefix = var.joinEntries();
                            if(prefix != null)
                                emit(enc,strings[16] + prefix + strings[24] + sname);
                            CodeTable hm = var.getOwnFlags();
                            // Outside debug mode, a node with no own flags is skipped and the walk
                            // moves to the next node.
                            if(hm == null && !debug) {
                                pending = false;
                                continue;
                            }
                            // One line per flag key, starting with the flag name. String keys
                            // equal to strings[14] or strings[36] are skipped, and other string
                            // keys are written after strings[9] and closed with a double quote.
                            // SequenceTag keys are written as tag.name only if config.types can
                            // still find them.
                            for(Cursor2 hit = hm.keys().iterator(); hit.hasNext();) {
                                Object key = hit.next();
                                int val = hm.flagsOf(key,0);
                                StringBuffer sb =new StringBuffer(64);
                                sb.append(strings[47]).append(' ');
                                sb.append(SyncRegistry.flagName(val));
                                sb.append(' ').append(strings[53]).append(' ');
                                major = key instanceof String;
                                if(debug) {
                                    pending = true;
                                    continue loop;
                                }
                                if(major == true) {
                                    if(key.equals(strings[14]) || key.equals(strings[36]))
                                        continue;
                                    sb.append(strings[9]);
                                    sb.append((String)key);
                                    sb.append('"');
                                }
                                else {
                                    SequenceTag mappingRef = (SequenceTag)key;
                                    if(config.types.find(null,mappingRef.rawText,mappingRef.tag.rawText) == null)
                                        continue;
                                    sb.append(mappingRef.tag.name).append('.').append(mappingRef.name);
                                }
                                sb.append(' ').append(strings[55]).append(' ');
                                sb.append(var.getName());
                                emit(enc,sb.toString());
                            }
                            if(debug)
                                return;
                            pending = false;
                            continue;
                        }
                        pending = false;
                        continue;
                    }
                    return;
                }
                major = it.hasNext();
                pending = true;
            }
        }
    }
    
    /**
     * Filled during class initialization, before any static method can run, so every writer can
     * index it directly.
     */
    private static final String strings[] = buildStrings();

    // Decodes the string table from its length-prefixed chunks.
    private static String[] buildStrings() {
    // The table has 66 slots. Two sources are decoded in turn with different keys, and count
    // carries on from the first source into the second.
    String ss[] = new String[66];
    int count = 0;
    String s = "";
    int length = "".length();
    char c2 = '\006';
    int i = -1;
    // Each chunk's length is held in the character just before it, and the first chunk's length is
    // fixed at 6. Starting from i = -1, the first chunk covers positions 0 to 5, position 6 holds
    // the next length, and the next chunk starts at 7. Decoding runs only when the source has
    // characters.
    if (length > 0) while(true) {
            i++;
            ss[count++] = decodeString(2, splitChars(s.substring(i, i + c2)));
            if((i += c2) >= length)
                break;
            c2 = s.charAt(i);
    }
    String s2 = "";
    length = "".length();
    c2 = '\006';
    i = -1;
    if (length > 0) while(true) {
            i++;
            ss[count++] = decodeString(57, splitChars(s2.substring(i, i + c2)));
            if((i += c2) >= length)
                break;
            c2 = s2.charAt(i);
    }
    return ss;
    }
    
    /**
     * A chunk of a single character gets an extra XOR with 42 before the key is applied; longer
     * chunks are returned unchanged.
     */
    private static char[] splitChars(String s1){
        char ac[] = s1.toCharArray();
        if(ac.length < 2)
            ac[0] = (char) (ac[0] ^ 42);
        return ac;
    }

    /**
     * Each character is XORed with the key combined with one of seven per-position values chosen
     * by k % 7. The result is interned, so equal table entries share one instance.
     */
    private static String decodeString(int i, char ac[]){
        for(int k = 0; k < ac.length; k++) {
            int c;
            switch(k % 7) {
            case 0: c = 30; break;
            case 1: c = 2; break;
            case 2: c = 81; break;
            case 3: c = 105; break;
            case 4: c = 88; break;
            case 5: c = 18; break;
            default: c = 42; break;
            }
            ac[k] = (char)(ac[k] ^ (i ^ c));
        }
        return new String(ac).intern();
    }
}
