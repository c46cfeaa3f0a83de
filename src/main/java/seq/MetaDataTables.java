package seq;

import java.lang.reflect.Method;

final class MetaDataTables extends SchemaTables {
    protected MethodInfo methodInfo;
    private static final String[] strings;
    // the database, and the names of its objects as the tables give them
    private final AppConfig context;
    private final SignatureFormatter resolver;

    MetaDataTables(AppConfig settings) throws AppException2 {
        super(settings);
        context = settings;
        resolver = formatter;
        methodInfo = new MethodInfo(resolver);
    }

    // the string table is stored masked and decoded once when the class loads
    static {
        String[] decoded = new String[194];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String value = decode(96, unmask(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = packed2.length();
        char chunkLength2 = '\u0010';
        int pos2 = -1;
        if (packedLength2 > 0) while (true) {
            pos2++;
            String value = decode(109, unmask(packed2.substring(pos2, pos2 + chunkLength2)));
            decoded[count++] = value;
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        strings = decoded;
    }

    protected Command3 getTable(int tableId) throws AppException2 {
        Command3 tableDef = null;
        switch (tableId) {
        case 7:
            tableDef = buildEmptyTable();
            break;
        case 8:
            tableDef = buildTypesTable();
            break;
        case 10:
            tableDef = buildSimpleTable();
            break;
        case 11:
            tableDef = buildSimpleTable2();
            break;
        case 16:
            tableDef = buildAttributeTable();
            break;
        case 17:
            tableDef = buildAnnotationTable();
            break;
        case 19:
            tableDef = buildInterfaceTable();
            break;
        case 20:
            tableDef = buildClassTable();
            break;
        case 22:
            tableDef = buildFieldTable();
            break;
        case 23:
            tableDef = buildResourceTable();
            break;
        case 24:
            tableDef = buildEnvironmentTable();
            break;
        case 25:
            tableDef = buildLoggingTable();
            break;
        case 26:
            tableDef = buildMethodTable();
            break;
        case 27:
            tableDef = buildSummaryText();
            break;
        case 28:
            tableDef = buildParameterTable();
            break;
        case 30:
            tableDef = buildConstructorTable();
            break;
        case 31:
            tableDef = buildTypeTable();
            break;
        case 33:
            tableDef = buildNestedTypeTable();
            break;
        case 35:
            tableDef = buildDeclaredMemberTable();
            break;
        case 36:
            tableDef = buildNamedTable();
            break;
        case 37:
            tableDef = buildAnnotatedMethodTable();
            break;
        case 38:
            tableDef = buildPackageTable();
            break;
        case 39:
            tableDef = buildAccessTable();
            break;
        case 40:
            tableDef = buildNamedTable2();
            break;
        case 41:
            tableDef = buildFilteredMethodTable();
            break;
        case 42:
            tableDef = buildSuperTable();
            break;
        case 43:
            tableDef = buildVersionTable();
            break;
        case 44:
            tableDef = buildDependencyTable();
            break;
        case 45:
            tableDef = buildProfileTable();
            break;
        default:
            tableDef = super.getTable(tableId);
            break;
        }

        return tableDef;
    }

    Command3 buildClassTable() throws AppException2 {
        Command3 def = cachedTables[20];
        if (def == null) {
            def = newTable(tableDefs[20]);
            defineColumn(def, strings[63], 12, 32, false);
            defineNullableColumn(def, strings[111], 12);
            defineNullableColumn(def, strings[178], 12);
            defineUnsizedColumn(def, strings[115], 12, false);
            defineNullableColumn(def, strings[89], 12);
            defineNullableColumn(def, strings[110], 12);
            defineUnsizedColumn(def, strings[27], 12, false);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int s4 = 4;
        int s5 = 5;
        int i6 = 6;

        ObjectMap2 regClasses = context.attributes();
        Cursor2 e = new ResultCursor(regClasses, false); // the keys (getEntrySet() walks the values)
        String srcFile = strings[152];

        while (e.hasNext()) {
            Object[] arr = def.newRow();
            String key = (String) e.next();
            String canonicalName = (String) regClasses.get(key);
            int dot = canonicalName.lastIndexOf('.');

            if (dot > 0) {
                String packName = canonicalName.substring(0, dot);
                if (!session.isAccessible((Object) packName)) {
                    continue;
                }

                String baseName = resolver.catalogNameOf((Object) canonicalName);
                String packID = resolver.schemaNameOf(packName);
                arr[0] = srcFile;
                arr[1] = baseName;
                arr[2] = packID;
                arr[3] = canonicalName;
                arr[4] = baseName;
                arr[5] = packID;
                arr[6] = key;
                def.addRow(arr);
            }
        }

        boolean allTypes = session.isAdmin();

        if (allTypes) {
            Cursor2 builtins = TypeCodes.typeNames.keySet().iterator();
            srcFile = strings[20];

            while (builtins.hasNext()) {
                Object[] arr = def.newRow();
                String key = (String) builtins.next();
                String canonicalName = TypeCodes.nameOf(TypeCodes.typeNames.getOrDefault(key, Integer.MIN_VALUE));

                if (!key.equals(canonicalName)) {
                    String baseName = resolver.catalogNameOf((Object) canonicalName);
                    String packID = resolver.schemaNameOf(canonicalName);
                    arr[0] = srcFile;
                    arr[1] = baseName;
                    arr[2] = packID;
                    arr[3] = canonicalName;
                    arr[4] = baseName;
                    arr[5] = packID;
                    arr[6] = key;
                    def.addRow(arr);
                }
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildFieldTable() throws AppException2 {
        Command3 def = cachedTables[22];
        if (def == null) {
            def = newTable(tableDefs[22]);
            defineUnsizedColumn(def, strings[87], 12, false);
            defineUnsizedColumn(def, strings[84], 4, false);
            defineUnsizedColumn(def, strings[41], -5, false);
            defineUnsizedColumn(def, strings[94], 4, false);
            defineUnsizedColumn(def, strings[53], -5, false);
            defineUnsizedColumn(def, strings[177], 4, false);
            defineUnsizedColumn(def, strings[23], 4, false);
            defineUnsizedColumn(def, strings[106], -5, false);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int i = 0;
        int know = 1;
        int known = 2;
        int knows = 3;
        int knowns = 4;
        int knownx = 5;
        int knowsx = 6;
        int knownxs = 7;
        HashBag needed = new HashBag();
        Cursor2 e = context.catalog.tableIterator();

        while (e.hasNext()) {
            Command3 table = (Command3) e.next();
            if (table.hasTarget() && isVisible(table)) {
                Target sf = table.getTarget();

                if (sf != null) {
                    needed.add(sf);
                }
            }
        }

        e = needed.iterator();

        while (e.hasNext()) {
            Target sf = (Target) e.next();
            Object[] arr = def.newRow();
            arr[i] = FileUtil.canonicalOrAbsolutePath(sf.getPath());
            arr[know] = Boxes.wrap(sf.getCacheSize());
            arr[known] = Boxes.wrap(sf.getCacheBytes());
            arr[knows] = Boxes.wrap(sf.getMaxCacheSize());
            arr[knowns] = Boxes.wrap(sf.getMaxCacheBytes());
            arr[knownx] = Boxes.wrap(sf.getFreeCount());
            arr[knowsx] = Boxes.wrap(sf.getFreeBlocks());
            arr[knownxs] = Boxes.wrap(sf.getFreeBytes());
            def.addRow(arr);
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildResourceTable() throws AppException2 {
        Command3 def = cachedTables[23];
        if (def == null) {
            def = newTable(tableDefs[23]);
            defineNullableColumn(def, strings[105], 12);
            defineNullableColumn(def, strings[124], 12);
            defineUnsizedColumn(def, strings[155], 12, false);
            defineUnsizedColumn(def, strings[179], 12, false);
            defineUnsizedColumn(def, strings[93], 12, false);
            defineColumn(def, strings[95], 12, 7, false);
            defineColumn(def, strings[133], 12, 3, false);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        String t1 = strings[147];
        ObjectList dynClasses = context.fields().collectMatches(session, true);
        HashBag rcb;
        Cursor2 e;

        for(int j=0; j<dynClasses.size(); j++)
        {
            ReflectiveAccessor di = (ReflectiveAccessor) dynClasses.get(j);
            String t3 = di.getName();
            String kindx;

            if (di.isReadable()) {
                kindx =  strings[19];
            } else {
                kindx = strings[52];
            }

            rcb = di.createSession(false);

            if (di.isHandled()) {
                resolver.expandNames(rcb);
            }

            e = rcb.iterator();
            String t7 = strings[122];

            while (e.hasNext()) {
                String rela = (String)e.next();
                String baseName = resolver.catalogNameOf((Object) rela);
                String packID = resolver.schemaNameOf(rela);
                Object[] arr = def.newRow();
                arr[0] = (Object)baseName;
                arr[k1] = packID;
                arr[k2] = (Object)rela;
                arr[k3] = (Object)t1;
                arr[k4] = t3;
                arr[k5] = t7;
                arr[k6] = kindx;
                def.addRow(arr);
            }

            e = resolver.relatedNames(di);
            String t9 = strings[144];

            while (e.hasNext()) {
                String rela = (String)e.next();
                String baseName = resolver.catalogNameOf((Object) rela);
                String packID = resolver.schemaNameOf(rela);
                Object[] arr = def.newRow();
                arr[0] = (Object)baseName;
                arr[k1] = packID;
                arr[k2] = (Object)rela;
                arr[k3] = (Object)t1;
                arr[k4] = t3;
                arr[k5] = t9;
                arr[k6] = kindx;
                def.addRow(arr);
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildEnvironmentTable() throws AppException2 {
        Command3 def = cachedTables[24];
        if (def == null) {
            def = newTable(tableDefs[24]);
            defineUnsizedColumn(def, strings[61], 12, false);
            defineUnsizedColumn(def, strings[132], 12, false);
            def.setKeyColumns((int[]) null);
            return def;
        }

        Object[] arr = def.newRow();
        arr[0] = strings[143];
        arr[1] = String.valueOf(session.getId());
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[72];
        arr[1] = session.isAutoCommit() ? strings[113] : strings[163];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[28];
        arr[1] = session.getUserName();
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[161];
        arr[1] = session.isReadOnly() ? strings[113] : strings[163];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[1];
        arr[1] = context.strictNames ? strings[113] : strings[163];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[184];
        arr[1] = String.valueOf(session.getMaxRows());
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[103];
        arr[1] = context.getPath();
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[43];
        arr[1] = String.valueOf(session.getLastIdentity());
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = strings[172];
        arr[1] = String.valueOf(session.getSchemaName(null));
        def.addRow(arr);

        def.setFrozen(true);
        return def;
    }

    Command3 buildLoggingTable() throws AppException2 {
        Command3 def = cachedTables[25];
        if (def == null) {
            def = newTable(tableDefs[25]);
            defineUnsizedColumn(def, strings[46], 12, false);
            defineUnsizedColumn(def, strings[96], 12, false);
            defineUnsizedColumn(def, strings[17], 12, false);
            defineNullableColumn(def, strings[98], 12);
            defineUnsizedColumn(def, strings[62], 12, false);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        String logManager = strings[165];
        Buffers spdc = context.getProperties();
        String loggerName = strings[30];
        Cursor2 e = spdc.booleanPropertyNames().iterator();

        while (e.hasNext()) {
            String propertyName = (String) e.next();
            Object[] arr = def.newRow();

            arr[0] = logManager;
            arr[k1] = loggerName;
            arr[k2] = propertyName;
            arr[k3] = spdc.getProperty(propertyName, strings[170]);
            arr[k4] = strings[35];
            def.addRow(arr);
        }

        e = spdc.integerPropertyNames().iterator();

        while (e.hasNext()) {
            String propertyName = (String) e.next();
            Object[] arr = def.newRow();

            arr[0] = logManager;
            arr[k1] = loggerName;
            arr[k2] = propertyName;
            arr[k3] = spdc.getProperty(propertyName, "");
            arr[k4] = strings[45];
            def.addRow(arr);
        }

        e = spdc.stringPropertyNames().iterator();

        while (e.hasNext()) {
            String propertyName = (String) e.next();
            Object[] arr = def.newRow();

            arr[0] = logManager;
            arr[k1] = loggerName;
            arr[k2] = propertyName;
            arr[k3] = spdc.getProperty(propertyName, "");
            arr[k4] = strings[79];
            def.addRow(arr);
        }

        Object[] arr = def.newRow();
        arr[0] = logManager;
        arr[k1] = loggerName;
        arr[k2] = strings[120];

        try {
            arr[k3] = BaseWriter.modeNames[context.log.getWriteMode()];
        } catch (Exception ignore) {
            // an unknown mode leaves the value empty
        }

        arr[k4] = strings[79];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = logManager;
        arr[k1] = loggerName;
        arr[k2] = strings[134];
        arr[k3] = "" + context.log.getWriteDelay();
        arr[k4] = strings[45];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = logManager;
        arr[k1] = loggerName;
        arr[k2] = strings[69];
        arr[k3] = context.isReadOnly() ? strings[29]
                : strings[170];
        arr[k4] = strings[35];
        def.addRow(arr);

        arr = def.newRow();
        arr[0] = logManager;
        arr[k1] = loggerName;
        arr[k2] = strings[186];
        arr[k3] = context.isFilesReadOnly() ? strings[29]
                : strings[170];
        arr[k4] = strings[35];
        def.addRow(arr);

        int k = 0;

        if (context.log.cache != null) {
            k = context.log.cache.size();
        }

        arr = def.newRow();
        arr[0] = logManager;
        arr[k1] = loggerName;
        arr[k2] = strings[139];
        arr[k3] = String.valueOf(k);
        arr[k4] = strings[45];
        def.addRow(arr);
        def.setFrozen(true);
        return def;
    }

    Command3 buildMethodTable() throws AppException2 {
        Command3 def = cachedTables[26];
        if (def == null) {
            def = newTable(tableDefs[26]);
            defineUnsizedColumn(def, strings[143], 4, false);
            defineUnsizedColumn(def, strings[180], 93, false);
            defineUnsizedColumn(def, strings[99], 12, false);
            defineUnsizedColumn(def, strings[24], 16, false);
            defineUnsizedColumn(def, strings[72], 16, false);
            defineUnsizedColumn(def, strings[151], 16, false);
            defineUnsizedColumn(def, strings[184], 4, false);
            defineNullableColumn(def, strings[76], -5);
            defineUnsizedColumn(def, strings[108], 4, false);
            defineUnsizedColumn(def, strings[172], 12, false);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int t1 = 0;
        int t2 = 1;
        int t3 = 2;
        int t4 = 3;
        int t5 = 4;
        int t6 = 5;
        int t7 = 6;
        int t8 = 7;
        int t9 = 8;
        int t10 = 9;

        CallContext[] methods = resolver.listSessions(session);
        CallContext m;
        Object[] arr;

        for(int i=0; i<methods.length; i++)
        {
            m = methods[i];
            arr = def.newRow();
            arr[t1++] = Boxes.wrap(m.getId());
            arr[t2++] = DateFields.toTimestamp(m.getConnectTime());
            arr[t3++] = m.getUserName();
            arr[t4++] = Boxes.wrap(m.isAdmin());
            arr[t5++] = Boxes.wrap(m.isAutoCommit());
            arr[t6++] = Boxes.wrap(m.isReadOnly());
            arr[t7++] = Boxes.wrap(m.getMaxRows());
            arr[t8++] = Boxes.wrap(m.getLastIdentity()
                    .longValue());
            arr[t9++] = Boxes.wrap(m.getTransactionSize());
            arr[t10++] = m.getSchemaName(null);
            def.addRow(arr);
            t1 = 0;
            t2 = 1;
            t3 = 2;
            t4 = 3;
            t5 = 4;
            t6 = 5;
            t7 = 6;
            t8 = 7;
            t9 = 8;
            t10 = 9;
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildSimpleTable() throws AppException2 {
        Command3 def = cachedTables[10];
        if (def == null) {
            def = newTable(tableDefs[10]);
            defineNullableColumn(def, strings[86], 12);
            defineNullableColumn(def, strings[80], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            defineUnsizedColumn(def, strings[187], 12, false);
            def.setKeyColumns((int[]) null);
            return def;
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildSimpleTable2() throws AppException2 {
        Command3 def = cachedTables[11];
        if (def == null) {
            def = newTable(tableDefs[11]);
            defineNullableColumn(def, strings[188], 12);
            defineNullableColumn(def, strings[75], 12);
            defineUnsizedColumn(def, strings[167], 12, false);
            defineNullableColumn(def, strings[11], 12);
            defineNullableColumn(def, strings[40], 12);
            defineUnsizedColumn(def, strings[128], 12, false);
            def.setKeyColumns((int[]) null);
            return def;
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildTypeTable() throws AppException2 {
        Command3 def = cachedTables[31];
        if (def == null) {
            def = newTable(tableDefs[31]);
            defineNullableColumn(def, strings[86], 12);
            defineNullableColumn(def, strings[80], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            defineNullableColumn(def, strings[34], 12);
            defineNullableColumn(def, strings[176], 12);
            defineNullableColumn(def, strings[125], 12);
            defineNullableColumn(def, strings[138], 12);
            defineNullableColumn(def, strings[117], 12);
            defineNullableColumn(def, strings[119], 12);
            defineNullableColumn(def, strings[67], 16);
            defineNullableColumn(def, strings[65], 16);
            defineNullableColumn(def, strings[131], 16);
            defineNullableColumn(def, strings[4], 16);
            def.markComplete();
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        int k8 = 8;
        int k9 = 9;
        int k10 = 10;
        int k11 = 11;
        int k12 = 12;

        Command3 b;
        Cursor2 e = context.catalog.tableIterator();

        while (e.hasNext()) {
            b = (Command3) e.next();

            if (b.isExternal() && isVisible(b)) {
                Object[] arr = def.newRow();
                arr[i] = resolver.tableCatalogNameOf(b);
                arr[k1] = b.getName();
                arr[k2] = b.getSchema().name;

                if (b.getTarget() != null && b.getTarget() instanceof Target) {
                    Target sf = (Target) b.getTarget();
                    arr[k3] = b.getSourceText();
                    arr[k4] = FileUtil.canonicalOrAbsolutePath(sf.getPath());
                    arr[k5] = sf.encoding;
                    arr[k6] = sf.fieldSeparator;
                    arr[k7] = sf.varSeparator;
                    arr[k8] = sf.longVarSeparator;
                    arr[k9] = Boxes.wrap(sf.ignoreFirst);
                    arr[k10] = Boxes.wrap(sf.quoted);
                    arr[k11] = Boxes.wrap(sf.allQuoted);
                    arr[k12] = Boxes.wrap(b.isReadOnly());
                }
                def.addRow(arr);
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildSummaryText() throws AppException2 {
        Command3 def = cachedTables[27];
        if (def == null) {
            def = newTable(tableDefs[27]);
            defineNullableColumn(def, strings[130], 12);
            defineNullableColumn(def, strings[37], 12);
            defineNullableColumn(def, strings[55], 12);
            defineNullableColumn(def, strings[86], 12);
            defineNullableColumn(def, strings[80], 12);
            defineNullableColumn(def, strings[100], 12);
            defineNullableColumn(def, strings[112], 12);
            defineNullableColumn(def, strings[16], 12);
            defineNullableColumn(def, strings[26], 12);
            def.configure(null, new int[] {}, false);
            return def;
        }

        StringBuffer msg = new StringBuffer(185);
        msg.append(strings[107]);
        msg.append(' ');
        msg.append(strings[157]);
        msg.append(strings[130]);
        msg.append(',');
        msg.append(strings[157]);
        msg.append(strings[37]);
        msg.append(',');
        msg.append(strings[157]);
        msg.append(strings[55]);
        msg.append(',');
        msg.append(strings[157]);
        msg.append(strings[86]);
        msg.append(',');
        msg.append(strings[157]);
        msg.append(strings[80]);
        msg.append(',');
        msg.append(strings[157]);
        msg.append(strings[100]);
        msg.append(',');
        msg.append(strings[162]);
        msg.append(strings[112]);
        msg.append(',');
        msg.append(strings[47]);
        msg.append(',');
        msg.append(strings[190]);
        msg.append(' ');
        msg.append(strings[71]);
        msg.append(' ');
        msg.append(strings[101]);
        msg.append('.');
        msg.append(strings[50]);
        msg.append(strings[78]);
        msg.append(strings[101]);
        msg.append('.');
        msg.append(strings[123]);
        msg.append(strings[14]);
        msg.append(strings[129]);
        msg.append(' ');
        msg.append(strings[157]);
        msg.append(strings[100]);
        msg.append('=');
        msg.append(strings[162]);
        msg.append(strings[100]);

        def.insertResult(session.executeDirect(msg.toString()));
        def.setFrozen(true);
        return def;
    }

    Command3 buildParameterTable() throws AppException2 {
        Command3 def = cachedTables[28];
        if (def == null) {
            def = newTable(tableDefs[28]);
            defineNullableColumn(def, strings[130], 12);
            defineNullableColumn(def, strings[37], 12);
            defineUnsizedColumn(def, strings[55], 12, false);
            defineColumn(def, strings[150], 12, 15, false);
            defineColumn(def, strings[118], 12, 10, false);
            defineNullableColumn(def, strings[86], 12);
            defineNullableColumn(def, strings[80], 12);
            defineColumn(def, strings[56], 12, 8, false);
            defineUnsizedColumn(def, strings[100], 12, false);
            defineNullableColumn(def, strings[112], 12);
            defineUnsizedColumn(def, strings[59], 12, false);
            defineNullableColumn(def, strings[158], 12);
            defineColumn(def, strings[7], 12, 8, false);
            defineUnsizedColumn(def, strings[74], 12, false);
            defineUnsizedColumn(def, strings[33], 12, false);
            defineUnsizedColumn(def, strings[9], 12, false);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        int k8 = 8;
        int k9 = 9;
        int k10 = 10;
        int k11 = 11;
        int k12 = 12;
        int k13 = 13;
        int k14 = 14;
        int k15 = 15;
        Cursor2 e = context.catalog.tableIterator();
        String t1 = strings[82];
        String t2 = strings[42];
        Object t3 = null;
        String t4 = strings[135];
        Object t5 = null;

        while (e.hasNext()) {
            Command3 table = (Command3) e.next();
            ObjectVector[] pgs = table.handlers;
            if (pgs != null && isVisible(table)) {
                String purAnn = resolver.tableCatalogNameOf(table);
                String baseName = table.getName().name;
                String packID = table.getSchema().name;

                for (int i5 = 0; i5 < pgs.length; i5++) {
                    ObjectVector pgda = pgs[i5];
                    if (pgda != null) {
                        for (int i6 = 0; i6 < pgda.size(); i6++) {
                            ParamEntry id = (ParamEntry) pgda.get(i6);
                            if (id != null) {
                                String classID = id.owner.name;
                                String type = id.getDataType().toString();
                                String kind;

                                if (id.nullable) {
                                    kind = strings[36];
                                } else {
                                    kind = strings[91];
                                }

                                String mods = id.remarks;
                                String name = id.name;

                                if (id.arrayType) {
                                    name += strings[66];
                                }

                                String saveAs = id.label;
                                Object[] arr = def.newRow();
                                arr[i] = purAnn;
                                arr[k1] = baseName;
                                arr[k2] = classID;
                                arr[k3] = name;
                                arr[k4] = saveAs;
                                arr[k5] = purAnn;
                                arr[k6] = baseName;
                                arr[k7] = t2;
                                arr[k8] = packID;
                                arr[k9] = t3;
                                arr[k10] = t4;
                                arr[k11] = t5;
                                arr[k12] = kind;
                                arr[k13] = type;
                                arr[k14] = t1;
                                arr[k15] = mods;
                                def.addRow(arr);
                            }
                        }
                    }
                }
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildAttributeTable() throws AppException2 {
        Command3 def = cachedTables[16];
        if (def == null) {
            def = newTable(tableDefs[16]);
            defineNullableColumn(def, strings[188], 12);
            defineNullableColumn(def, strings[75], 12);
            defineUnsizedColumn(def, strings[167], 12, false);
            defineUnsizedColumn(def, strings[159], 12, false);
            defineUnsizedColumn(def, strings[109], 5, false);
            defineUnsizedColumn(def, strings[193], 12, false);
            defineNullableColumn(def, strings[54], 4);
            defineNullableColumn(def, strings[183], 4);
            defineNullableColumn(def, strings[32], 4);
            defineNullableColumn(def, strings[116], 4);
            defineNullableColumn(def, strings[154], 12);
            defineNullableColumn(def, strings[60], 12);
            defineNullableColumn(def, strings[90], 4);
            defineNullableColumn(def, strings[192], 4);
            defineNullableColumn(def, strings[126], 4);
            defineUnsizedColumn(def, strings[15], 4, false);
            defineUnsizedColumn(def, strings[171], 12, false);
            defineNullableColumn(def, strings[10], 12);
            defineNullableColumn(def, strings[181], 12);
            defineNullableColumn(def, strings[114], 12);
            defineNullableColumn(def, strings[18], 5);
            def.setKeyColumns((int[]) null);
            return def;
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildAnnotationTable() throws AppException2 {
        Command3 def = cachedTables[17];
        if (def == null) {
            def = newTable(tableDefs[17]);
            defineNullableColumn(def, strings[188], 12);
            defineNullableColumn(def, strings[75], 12);
            defineUnsizedColumn(def, strings[167], 12, false);
            defineUnsizedColumn(def, strings[155], 12, false);
            defineUnsizedColumn(def, strings[109], 12, false);
            defineNullableColumn(def, strings[154], 12);
            defineNullableColumn(def, strings[173], 5);
            def.setKeyColumns((int[]) null);
            return def;
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildInterfaceTable() throws AppException2 {
        Command3 def = cachedTables[19];
        if (def == null) {
            def = newTable(tableDefs[19]);
            defineNullableColumn(def, strings[58], 4);
            defineUnsizedColumn(def, strings[112], 12, false);
            defineUnsizedColumn(def, strings[109], 5, false);
            defineUnsizedColumn(def, strings[167], 12, false);
            defineNullableColumn(def, strings[2], 5);
            defineNullableColumn(def, strings[191], 4);
            defineNullableColumn(def, strings[183], 5);
            defineUnsizedColumn(def, strings[39], 5, false);
            defineNullableColumn(def, strings[86], 12);
            defineNullableColumn(def, strings[80], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            def.setKeyColumns((int[]) null);
            return def;
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildConstructorTable() throws AppException2 {
        Command3 def = cachedTables[30];
        if (def == null) {
            def = newTable(tableDefs[30]);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, true);
            defineUnsizedColumn(def, strings[148], 12, true);
            defineColumn(def, strings[22], 12, 8, true);
            defineColumn(def, strings[88], 12, 3, true);
            defineUnsizedColumn(def, strings[5], 16, true);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int t1 = 0;
        int t2 = 1;
        int t3 = 2;
        int t4 = 3;
        int t5 = 4;
        int t6 = 5;
        int t7 = 6;

        String paramTypes;
        Cursor2 e = context.catalog.tableIterator();

        while (e.hasNext()) {
            Command3 b = (Command3) e.next();

            if (b.isSourceRouter() && isVisible(b)) {
                Object[] arr = def.newRow();
                paramTypes = ((SourceRouter) b).getSpec();
                String baseName = resolver.tableCatalogNameOf(b);
                String name = b.getName().name;
                String packID = b.getSchema().name;
                arr[0] = baseName;
                arr[1] = name;
                arr[2] = packID;
                arr[3] = paramTypes;
                arr[4] = strings[6];
                arr[5] = strings[52];
                arr[6] = Boolean.TRUE;
                def.addRow(arr);
            }
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildEmptyTable() throws AppException2 {
        Command3 def = cachedTables[7];
        if (def == null) {
            return super.buildEmptyTable();
        }
        Cursor2 e = resolver.listMethodEntries(session, true);
        TypeInfo mg2 = new TypeInfo();
        mg2.setMode(1);

        while (e.hasNext()) {
            Object[] arr = (Object[]) e.next();
            Method meth = (Method) arr[0];
            ObjectList tcb = (ObjectList) arr[1];
            String purAnn = resolver.catalogNameOf((Object) meth);
            String pack = resolver.schemaNameOf((Object) meth);
            this.methodInfo.bind(meth);
            String mods = this.methodInfo.fullSignature();
            String chnX = this.methodInfo.qualifiedMethodName();
            int m = this.methodInfo.argumentCount();

            for (int i = 0; i < m; i++) {
                mg2.setType(this.methodInfo.parameterType(i));
                addMethodRow(def, tcb, purAnn, pack, chnX, this.methodInfo.parameterName(i), this.methodInfo.scaleOf(i), this.methodInfo.typeCodeOf(i), mg2.getTypeName(), mg2.getPrecision(), this.methodInfo
                .jdbcTypeOf(i), mg2.getScale(),
                        mg2.getRadix(), this.methodInfo.nullability(i), this.methodInfo.uniqueKeyFor(i), mods, this.methodInfo.adjustIndex(i));
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildTypesTable() throws AppException2 {
        Command3 def = cachedTables[8];
        if (def == null) {
            return super.buildTypesTable();
        }
        Cursor2 e = resolver.listMethodEntries(session, true);

        while (e.hasNext()) {
            Object[] arr = (Object[]) e.next();
            Method meth = (Method) arr[0];
            ObjectList tcb = (ObjectList) arr[1];
            String fnb = (String) arr[2];
            this.methodInfo.bind(meth);
            String purAnn = resolver.catalogNameOf((Object) meth);
            String pack = resolver.schemaNameOf((Object) meth);

            String chn = this.methodInfo.qualifiedMethodName();
            Integer inputCount = this.methodInfo.parameterCount();
            Integer outputCount = this.methodInfo.radix();
            Integer resultCount = this.methodInfo.resultKind();
            String origin = this.methodInfo.hashedName();
            Integer typeCode = this.methodInfo.parameterMode(fnb);
            String specificName = this.methodInfo.withPrefix(fnb);
            String remark = this.methodInfo.fullSignature();
            addFieldRow(def, tcb, purAnn, pack, chn, inputCount, outputCount, resultCount, origin, typeCode, specificName, remark);
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildNestedTypeTable() throws AppException2 {
        Command3 def = cachedTables[33];
        if (def == null) {
            def = newTable(tableDefs[33]);
            defineUnsizedColumn(def, strings[179], 12, false);
            defineUnsizedColumn(def, strings[93], 12, false);
            defineNullableColumn(def, strings[174], 12);
            defineNullableColumn(def, strings[153], 12);
            defineUnsizedColumn(def, strings[115], 12, false);
            defineColumn(def, strings[63], 12, 32, false);
            defineColumn(def, strings[133], 12, 3, false);
            def.configure(null, new int[] {}, false);
            return def;
        }
        def.insertResult(session.executeDirect(strings[8]));
        def.insertResult(session.executeDirect(strings[149]));
        def.setFrozen(true);
        return def;
    }

    Command3 buildNamedTable() throws AppException2 {
        Command3 def = cachedTables[36];
        if (def == null) {
            def = newTable(tableDefs[36]);
            defineNullableColumn(def, strings[49], 12);
            defineNullableColumn(def, strings[168], 12);
            defineUnsizedColumn(def, strings[92], 12, false);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            defineUnsizedColumn(def, strings[112], 12, false);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;

        Cursor2 e = context.catalog.tableIterator();
        NodeWalker b2w = new NodeWalker();
        Encoder bf = new Encoder(3, new int[4], 0);
        bf.columnTypes[0] = 12;
        bf.columnTypes[1] = 12;
        bf.columnTypes[2] = 12;
        bf.columnTypes[3] = 12;

        while (e.hasNext()) {
            Command3 wt = (Command3) e.next();

            if (isVisible(wt)) {
                TableLink[] ma = wt.getLinks();
                int linkCount = ma.length;
                String pathName = resolver.tableCatalogNameOf(wt);
                String methodName = wt.getName().name;

                for (int i2 = 0; i2 < linkCount; i2++) {
                    TableLink fm = ma[i2];
                    int i3 = fm.getType();

                    if (i3 == 3) {
                        String ver = fm.getConstraintName().name;
                        bf.clear();
                        b2w.clear();
                        b2w.visitNode((ArgBinder) fm.core.condition, 2);
                        Cursor2 top = b2w.iterator();

                        while (top.hasNext()) {
                            ArgBinder mb1 = (ArgBinder) top.next();
                            Command3 b3w = mb1.getHolder().getTable();

                            if (b3w.getKind() == 1) {
                                continue;
                            }
                            if (isVisible(b3w)) {
                                bf.add(new Object[] {resolver.tableCatalogNameOf(b3w),
                                        b3w.getName().name,
                                        b3w.getSchema().name, mb1.getName() });
                            }
                        }
                        bf.sort(session);
                        Cursor2 rows = bf.iterator();

                        while (rows.hasNext()) {
                            Object[] db = def.newRow();
                            Object[] b2 = (Object[]) rows.next();
                            db[0] = pathName;
                            db[k1] = methodName;
                            db[k2] = ver;
                            db[k3] = b2[0];
                            db[k4] = b2[1];
                            db[k5] = b2[2];
                            db[k6] = b2[3];
                            def.addRow(db);
                        }
                    }
                }
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildAnnotatedMethodTable() throws AppException2 {
        Command3 def = cachedTables[37];
        if (def == null) {
            def = newTable(tableDefs[37]);
            defineNullableColumn(def, strings[49], 12);
            defineNullableColumn(def, strings[168], 12);
            defineUnsizedColumn(def, strings[92], 12, false);
            defineNullableColumn(def, strings[102], 12);
            defineNullableColumn(def, strings[146], 12);
            defineUnsizedColumn(def, strings[68], 12, false);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;

        Cursor2 e = context.catalog.tableIterator();
        NodeWalker b2w = new NodeWalker();

        while (e.hasNext()) {
            b2w.clear();
            Command3 wt = (Command3) e.next();

            if (isVisible(wt)) {
                TableLink[] ma = wt.getLinks();
                int linkCount = ma.length;
                String pathName = resolver.tableCatalogNameOf(wt);
                String methodName = wt.getName().name;

                for (int i2 = 0; i2 < linkCount; i2++) {
                    TableLink fm = ma[i2];
                    int i3 = fm.getType();

                    if (i3 == 3) {
                        String ver = fm.getConstraintName().name;
                        b2w.visitNode((ArgBinder) fm.core.condition, 7);
                        HashBag hashmap = new HashBag();
                        Cursor2 top = b2w.iterator();

                        while (top.hasNext()) {
                            ArgBinder mb1 = (ArgBinder) top.next();
                            Method method = mb1.invoker.getMethod();

                            if (session.isAccessible((Object) method.getDeclaringClass()
                                            .getName())) {
                                hashmap.add(method);
                            }
                        }
                        Cursor2 methods = hashmap.iterator();

                        while (methods.hasNext()) {
                            Method method = (Method) methods.next();
                            Object[] db = def.newRow();
                            db[0] = pathName;
                            db[k1] = methodName;
                            db[k2] = ver;
                            db[k3] = resolver.catalogNameOf((Object) method);
                            db[k4] = resolver.schemaNameOf((Object) method);
                            db[k5] = SignatureFormatter.format(method);
                            def.addRow(db);
                        }
                    }
                }
            }
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildPackageTable() throws AppException2 {
        Command3 def = cachedTables[38];
        if (def == null) {
            def = newTable(tableDefs[38]);
            defineNullableColumn(def, strings[49], 12);
            defineNullableColumn(def, strings[168], 12);
            defineUnsizedColumn(def, strings[92], 12, false);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            def.configure(null, new int[] {}, false);
            return def;
        }
        def.insertResult(session.executeDirect(strings[166]));
        def.setFrozen(true);
        return def;
    }

    Command3 buildDeclaredMemberTable() throws AppException2 {
        Command3 def = cachedTables[35];
        if (def == null) {
            def = newTable(tableDefs[35]);
            defineNullableColumn(def, strings[49], 12);
            defineNullableColumn(def, strings[168], 12);
            defineUnsizedColumn(def, strings[92], 12, false);
            defineColumn(def, strings[104], 12, 11, false);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, false);
            defineColumn(def, strings[81], 12, 3, false);
            defineColumn(def, strings[25], 12, 3, false);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        int k8 = 8;

        String catalogName, tableName, schemaName;
        Cursor2 e = context.catalog.tableIterator();
        Command3 table = null;
        HashBag hashmap = new HashBag();

        while (e.hasNext()) {
            table = (Command3) e.next();

            if (!table.isSourceRouter() && isVisible(table)) {
                ParamInfo ka = table.getPrimaryKey();

                if (table.hasKey()) {
                    Object[] db = def.newRow();
                    catalogName = resolver.tableCatalogNameOf(table);
                    tableName = table.getName().name;
                    db[0] = catalogName;
                    db[k1] = tableName;
                    db[k2] = ka.getName().name;
                    db[k3] = strings[73];
                    db[k4] = catalogName;
                    db[k5] = tableName;
                    db[k6] = table.getSchema().name;
                    db[k7] = strings[52];
                    db[k8] = strings[52];
                    def.addRow(db);
                }
                TableLink[] ma = table.getLinks();
                int linkCount = ma.length;

                for (int k = 0; k < linkCount; k++) {
                    TableLink fm = ma[k];
                    int type = fm.getType();

                    // links of type 0 are kept only when the referenced table is visible
                    if (type != 0 || isVisible(fm.getRefTable())) {
                        hashmap.add(fm);
                    }
                }
            }
        }
        e = hashmap.iterator();

        while (e.hasNext()) {
            Object[] db = def.newRow();
            TableLink spd = (TableLink) e.next();
            String kind;

            switch (spd.getType()) {
                case 3:
                    kind = strings[12];
                    table = spd.getMainTable();
                    break;

                case 2:
                    kind = strings[31];
                    table = spd.getMainTable();
                    break;

                case 0:
                    kind = strings[136];
                    table = spd.getRefTable();
                    break;

                default:
                    continue;
            }
            catalogName = resolver.tableCatalogNameOf(table);
            tableName = table.getName().name;
            schemaName = table.getSchema().name;
            db[0] = catalogName;
            db[k1] = tableName;
            db[k2] = spd.nameRef.name;
            db[k3] = kind;
            db[k4] = catalogName;
            db[k5] = tableName;
            db[k6] = schemaName;
            db[k7] = strings[52];
            db[k8] = strings[52];
            def.addRow(db);
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildNamedTable2() throws AppException2 {
        Command3 def = cachedTables[40];
        if (def == null) {
            def = newTable(tableDefs[40]);
            defineNullableColumn(def, strings[97], 12);
            defineNullableColumn(def, strings[48], 12);
            defineUnsizedColumn(def, strings[182], 12, true);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, true);
            def.configure(null, new int[] {}, false);
            return def;
        }
        def.insertResult(session.executeDirect(strings[38]));
        def.setFrozen(true);
        return def;
    }

    Command3 buildAccessTable() throws AppException2 {
        Command3 def = cachedTables[39];
        if (def == null) {
            def = newTable(tableDefs[39]);
            defineNullableColumn(def, strings[97], 12);
            defineNullableColumn(def, strings[48], 12);
            defineUnsizedColumn(def, strings[182], 12, true);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, true);
            defineUnsizedColumn(def, strings[112], 12, true);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        Cursor2 e = context.catalog.tableIterator();
        NodeWalker b2w = new NodeWalker();
        Encoder bf = new Encoder(3, new int[4], 0);
        bf.columnTypes[0] = 12;
        bf.columnTypes[1] = 12;
        bf.columnTypes[2] = 12;
        bf.columnTypes[3] = 12;

        while (e.hasNext()) {
            b2w.clear();
            bf.clear();
            Command3 b3w = (Command3) e.next();

            if (b3w.isSourceRouter() && isVisible(b3w)) {
                String name = resolver.tableCatalogNameOf(b3w);
                String methodName = b3w.getName().name;
                String ver = b3w.getSchema().name;
                SourceRouter bsw = (SourceRouter) b3w;
                Step[] spds = bsw.plans;
                b2w.visitChain(bsw.node, 2);

                for (int i2 = 0; i2 < spds.length; i2++) {
                    b2w.visitChain(spds[i2].node, 2);
                }

                Cursor2 top = b2w.iterator();

                while (top.hasNext()) {
                    ArgBinder mb1 = (ArgBinder) top.next();
                    Command3 b4w = mb1.getHolder().getTable();
                    i = b4w.getKind();

                    if (i == 1) {
                        continue;
                    }

                    if (isVisible(b4w)) {
                        bf.add(new Object[] {resolver.tableCatalogNameOf(b4w),
                                b4w.getName().name,
                                b4w.getSchema().name, mb1.getName() });
                    }
                }
                bf.sort(session);
                Cursor2 rows = bf.iterator();

                while (rows.hasNext()) {
                    Object[] db = def.newRow();
                    Object[] b2 = (Object[]) rows.next();
                    db[0] = name;
                    db[k1] = methodName;
                    db[k2] = ver;
                    db[k3] = b2[0];
                    db[k4] = b2[1];
                    db[k5] = b2[2];
                    db[k6] = b2[3];
                    def.addRow(db);
                }
            }
        }
        def.setFrozen(true);
        return def;
    }

    Command3 buildFilteredMethodTable() throws AppException2 {
        Command3 def = cachedTables[41];
        if (def == null) {
            def = newTable(tableDefs[41]);
            defineNullableColumn(def, strings[145], 12);
            defineNullableColumn(def, strings[70], 12);
            defineUnsizedColumn(def, strings[100], 12, true);
            defineNullableColumn(def, strings[102], 12);
            defineNullableColumn(def, strings[146], 12);
            defineUnsizedColumn(def, strings[68], 12, true);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;

        String catalogName, tableName, schemaName;
        Cursor2 e = context.catalog.tableIterator();
        NodeWalker b2w = new NodeWalker();

        while (e.hasNext()) {
            b2w.clear();
            Command3 b3w = (Command3) e.next();

            if (b3w.isSourceRouter()) {
                if (isVisible(b3w)) {
                    catalogName = resolver.tableCatalogNameOf(b3w);
                    tableName = b3w.getName().name;
                    schemaName = b3w.getSchema().name;
                    SourceRouter bsw = (SourceRouter) b3w;
                    Step[] spds = bsw.plans;
                    b2w.visitChain(bsw.node, 7);

                    for (int i2 = 0; i2 < spds.length; i2++) {
                        b2w.visitChain(spds[i2].node, 7);
                    }

                    HashBag hashmap = new HashBag();
                    Cursor2 top = b2w.iterator();

                    while (top.hasNext()) {
                        ArgBinder mb1 = (ArgBinder) top.next();
                        Method method = mb1.invoker.getMethod();

                        if (session.isAccessible((Object) method.getDeclaringClass()
                                        .getName())) {
                            hashmap.add(method);
                        }
                    }
                    Cursor2 methods = hashmap.iterator();

                    while (methods.hasNext()) {
                        Method method = (Method) methods.next();
                        Object[] db = def.newRow();
                        String methodCatalog = resolver.catalogNameOf((Object) method);
                        String methodSchema = resolver.schemaNameOf((Object) method);
                        db[0] = catalogName;
                        db[k1] = tableName;
                        db[k2] = schemaName;
                        db[k3] = methodCatalog;
                        db[k4] = methodSchema;
                        db[k5] = SignatureFormatter.format(method);
                        def.addRow(db);
                    }
                }
            }
        }
        def.setFrozen(true);
        return def;
    }

    protected void addMethodRow(Command3 def, ObjectList tcb, String purAnn, String pkg, String chn, String flagRTXN, Integer callTyp, Integer accessTyp,
            String trcStrng, Integer threadId, Integer additionalTime, Integer resultsProcessed, Integer requestSize, Integer responseSize, String lgnRspns,
            String efct, int km) throws AppException2 {
        Object[] arr = def.newRow();
        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        int k8 = 8;
        int k9 = 9;
        int k10 = 10;
        int k11 = 11;
        int k12 = 12;
        int k13 = 13;
        int k14 = 14;
        Integer sequence = Boxes.wrap(km);

        Object[] brr;

        arr[i] = purAnn;
        arr[k1] = pkg;
        arr[k2] = chn;
        arr[k3] = flagRTXN;
        arr[k4] = callTyp;
        arr[k5] = accessTyp;
        arr[k6] = trcStrng;
        arr[k7] = threadId;
        arr[k8] = additionalTime;
        arr[k9] = resultsProcessed;
        arr[k10] = requestSize;
        arr[k11] = responseSize;
        arr[k12] = lgnRspns;
        arr[k13] = efct;
        arr[k14] = sequence;
        def.addRow(arr);

        if (tcb != null) {
            int count = tcb.size();
            int n = 0;

            while (n < count) {
                brr = def.newRow();
                String cls = (String) tcb.get(n);
                brr[i] = purAnn;
                brr[k1] = pkg;
                brr[k2] = cls;
                brr[k3] = flagRTXN;
                brr[k4] = callTyp;
                brr[k5] = accessTyp;
                brr[k6] = trcStrng;
                brr[k7] = threadId;
                brr[k8] = additionalTime;
                brr[k9] = resultsProcessed;
                brr[k10] = requestSize;
                brr[k11] = responseSize;
                brr[k12] = lgnRspns;
                brr[k13] = efct;
                brr[k14] = sequence;
                def.addRow(brr);
                n++;
            }
        }
    }

    protected void addFieldRow(Command3 def, ObjectList tcb, String purAnn, String pkg, String chn, Integer callTyp, Integer accessTyp, Integer trcStrng,
            String threadId, Integer additionalTime, String resultsProcessed, String requestSize) throws AppException2 {
        Object[] arr = def.newRow();
        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        int k8 = 8;
        int k9 = 9;

        arr[i] = purAnn;
        arr[k1] = pkg;
        arr[k2] = chn;
        arr[k3] = callTyp;
        arr[k4] = accessTyp;
        arr[k5] = trcStrng;
        arr[k6] = threadId;
        arr[k7] = additionalTime;
        arr[k8] = resultsProcessed;
        arr[k9] = requestSize;
        def.addRow(arr);

        if (tcb != null) {
            int count = tcb.size();
            int n = 0;

            while (n < count) {
                Object[] brr = def.newRow();
                String cls = (String) tcb.get(n);
                brr[i] = purAnn;
                brr[k1] = pkg;
                brr[k2] = cls;
                brr[k3] = callTyp;
                brr[k4] = accessTyp;
                brr[k5] = trcStrng;
                brr[k6] = threadId;
                brr[k7] = additionalTime;
                brr[k8] = strings[27];
                brr[k9] = requestSize;
                def.addRow(brr);
                n++;
            }
        }
    }

    Command3 buildSuperTable() throws AppException2 {
        Command3 def = cachedTables[42];
        if (def == null) {
            def = newTable(tableDefs[42]);
            defineUnsizedColumn(def, strings[13], 12, true);
            defineUnsizedColumn(def, strings[156], 12, true);
            def.configure(null, new int[] {}, true);
            return def;
        }

        ObjectList supportingClasses;
        supportingClasses = context.fields().collectMatches(session, false);
        supportingClasses.size();

        for(int i=0; i<supportingClasses.size(); i++)
        {
            Object[] db = def.newRow();
            ReflectiveAccessor di = (ReflectiveAccessor) supportingClasses.get(i);
            db[0] = di.getName();
            db[1] = strings[28];
            def.addRow(db);
        }

        Cursor2 top = context.typeNames().names().iterator();

        while (top.hasNext()) {
            Object[] db = def.newRow();
            db[0] = top.next().toString();
            db[1] = strings[137];
            def.addRow(db);
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildVersionTable() throws AppException2 {
        Command3 def = cachedTables[43];
        if (def == null) {
            def = newTable(tableDefs[43]);
            defineNullableColumn(def, strings[175], 12);
            defineUnsizedColumn(def, strings[160], 12, true);
            defineUnsizedColumn(def, strings[169], 12, true);
            defineColumn(def, strings[185], 12, 9, true);
            defineUnsizedColumn(def, strings[44], 12, true);
            defineNullableColumn(def, strings[21], 12);
            defineNullableColumn(def, strings[51], 12);
            defineUnsizedColumn(def, strings[189], 12, true);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        int k4 = 4;
        int k5 = 5;
        int k6 = 6;
        int k7 = 7;
        String scriptName = strings[85];
        String jFile = strings[127];
        String version = strings[121];
        Cursor2 e = new ChainedIterator(LocaleCollator.aliases.keySet().toArray());

        while (e.hasNext()) {
            Object[] db = def.newRow();
            String entry = (String) e.next();
            String catalogName = resolver.catalogNameOf((Object) entry);
            db[0] = catalogName;
            db[k1] = scriptName;
            db[k2] = entry;
            db[k3] = jFile;
            db[k7] = version;
            def.addRow(db);
        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildDependencyTable() throws AppException2 {
        Command3 def = cachedTables[44];
        if (def == null) {
            def = newTable(tableDefs[44]);
            defineUnsizedColumn(def, strings[141], 12, true);
            defineUnsizedColumn(def, strings[93], 12, true);
            defineUnsizedColumn(def, strings[179], 12, true);
            defineUnsizedColumn(def, strings[133], 12, true);
            def.configure(null, new int[] {}, true);
            return def;
        }

        int i = 0;
        int k1 = 1;
        int k2 = 2;
        int k3 = 3;
        String baseKind = strings[57];
        String t1;

        Cursor2 top = context.typeNames().nodes().iterator();

        while (top.hasNext()) {
            PropertyNode drq = (PropertyNode) top.next();
            String id1 = drq.getName();
            Cursor2 e = drq.getEntries().iterator();

            while (e.hasNext()) {
                Object[] db = def.newRow();
                String entry = (String) e.next();
                boolean fix = drq.hasEntry(strings[147]);
                t1 = fix ? strings[19]
                        : strings[52];
                db[0] = entry;
                db[k1] = id1;
                db[k2] = baseKind;
                db[k3] = t1;
                def.addRow(db);
            }

        }

        def.setFrozen(true);
        return def;
    }

    Command3 buildProfileTable() throws AppException2 {
        String limit, fileName, mb2i, gs, bsz;

        Command3 def = cachedTables[45];
        if (def == null) {
            def = newTable(tableDefs[45]);
            defineNullableColumn(def, strings[142], 12);
            defineUnsizedColumn(def, strings[140], 12, true);
            defineUnsizedColumn(def, strings[77], 12, true);
            defineNullableColumn(def, strings[83], 12);
            defineUnsizedColumn(def, strings[3], 12, true);
            defineNullableColumn(def, strings[64], 12);
            defineNullableColumn(def, strings[164], 12);
            def.configure(null, new int[] {}, false);
            return def;
        }

        int frames = 0;
        int counters = 1;
        int time1 = 2;
        int time2 = 3;
        int by1 = 4;
        int by2 = 5;
        int resets = 6;
        String shellMode = strings[147];
        String runState = strings[101];
        String userArgs = Boxes.intern(strings[0]);
        Object top = null;
        Cursor2 e = context.catalog.nameIterator();

        while (e.hasNext()) {
            Object[] db = def.newRow();
            String beginsAt = (String) e.next();
            bsz = resolver.catalogNameOf((Object) beginsAt);
            fileName = beginsAt;
            mb2i = shellMode;
            gs = resolver.catalogNameOf((Object) runState);
            limit = runState;
            String overrides = userArgs;
            db[frames] = bsz;
            db[counters] = fileName;
            db[time1] = mb2i;
            db[time2] = gs;
            db[by1] = limit;
            db[by2] = overrides;
            db[resets] = top;
            def.addRow(db);
        }

        def.setFrozen(true);
        return def;
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 86;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 8;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
