/*
 * Keeps a schema's named objects in six label-keyed maps and routes adding, renaming, removing and
 * listing through mapForType, which picks the map from an object's type code. The find* lookups
 * return null when nothing is found, some after trying the session's own tables, indexes or
 * sequences, while the get* lookups throw an SQLException instead. generateUniqueName reserves new
 * names in usedNames until addObject, renameObject, removeObject or releaseName drops them. bind
 * passes the contents of each map to owner.store until the maps are empty, then refreshes the
 * owner by this schema's name and clears the schema.
 */
package seq;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;

public class Schema extends BaseStatement {
    /**
     * The maps are keyed by label, and mapForType assigns type codes 0, 1, 3, 4, 5 and 0xB to them
     * in declaration order.
     */
    private HashMap<String, Query> tables = ListFactory.newHashMap();

    private HashMap<String, ObjectEntry> indexes = ListFactory.newHashMap();

    private HashMap<String, SequenceGenerator> constraints = ListFactory.newHashMap();

    private HashMap<String, Index2> aliases = ListFactory.newHashMap();

    private HashMap<String, Trigger> sequences = ListFactory.newHashMap();
    private HashMap<String, SessionMessage> constants = ListFactory.newHashMap();

    /**
     * Holds names given out by generateUniqueName and not yet released. All access to it
     * synchronizes on the set itself, while the per-type maps are read without that lock.
     */
    private HashSet<String> usedNames = ListFactory.newHashSet();

    private User owner3;
    /**
     * Set from isSystem. When true, getSql yields null and isWritable yields false.
     */
    private boolean readOnly;

    public Schema(Database database, int id, String label, User owner, boolean isSystem) {
        init(database, id, label, messages[6]);
        owner3 = owner;
        readOnly = isSystem;
    }

    public boolean isWritable() {
        return !readOnly;
    }

    @Override
    public String resolve(Query function, String ephemeral) {
        throw ErrorFactory.unsupported();
    }

    @Override
    public String getTemplate() {
        return null;
    }

    @Override
    public String getSql() {
        if (readOnly)
            return null;

        // The statement is two message fragments joined with the quoted label and the owner's
        // getVersion() value.
        StringBuilder create = new StringBuilder();
        create.append(messages[5]).append(getQuotedLabel());
        create.append(messages[3]).append(owner3.getVersion());
        return create.toString();
    }

    @Override
    public int getType() {
        return 0xA;
    }

    @Override
    public void bind(Session2 session) throws SQLException {
        // Each loop copies the map's values into an array and stores the first one. Nothing in the
        // loop shrinks the map, so the loop ends only once owner.store has removed that object
        // from it. The maps are drained in the order aliases, sequences, tables, indexes,
        // constraints, constants.
        while (aliases != null && aliases.size() > 0) {
            Index2 alias = aliases.values().toArray(new Index2[0])[0];
            owner.store(session, alias);
        }

        while (sequences != null && sequences.size() > 0) {
            Trigger sequence = sequences.values().toArray(new Trigger[0])[0];
            owner.store(session, sequence);
        }

        while (tables != null && tables.size() > 0) {
            Query table = tables.values().toArray(new Query[0])[0];
            owner.store(session, table);
        }

        while (indexes != null && indexes.size() > 0) {
            ObjectEntry index = indexes.values().toArray(new ObjectEntry[0])[0];
            owner.store(session, index);
        }

        while (constraints != null && constraints.size() > 0) {
            SequenceGenerator constraint = constraints.values().toArray(
                    new SequenceGenerator[0])[0];
            owner.store(session, constraint);
        }

        while (constants != null && constants.size() > 0) {
            SessionMessage constant = constants.values().toArray(
                    new SessionMessage[0])[0];
            owner.store(session, constant);
        }

        // The owner is refreshed by name only after every map is empty, and then owner3 is dropped
        // and clear() runs.
        owner.refresh(session, getName());
        owner3 = null;
        clear();
    }

    @Override
    public void flush() {
    }

    public User getOwner3() {
        return owner3;
    }

    /**
     * Any other code, for example 2, throws an internal error that carries the code.
     */
    private HashMap<String, SchemaObject> mapForType(int objectType) {
        switch (objectType) {
        case 0:
            return (HashMap) tables;
        case 1:
            return (HashMap) indexes;
        case 3:
            return (HashMap) constraints;
        case 4:
            return (HashMap) aliases;
        case 5:
            return (HashMap) sequences;
        case 0xB:
            return (HashMap) constants;
        }

        throw ErrorFactory.internalError(messages[7] + objectType);
    }

    public void addObject(SchemaObject object) {
        // The ownership and duplicate checks run only when DebugFlags.enabled is set; without
        // them, put replaces an object that has the same label.
        if (DebugFlags.enabled && object.getOwner() != this)
            ErrorFactory.internalError(messages[2]);

        String label = object.getLabel();
        HashMap<String, SchemaObject> objects = mapForType(object.getType());

        if (DebugFlags.enabled && objects.get(label) != null)
            ErrorFactory.internalError(messages[0] + label);

        objects.put(label, object);
        // The label may have been reserved by generateUniqueName, and once the map holds it that
        // reservation is dropped.
        releaseName(label);
    }

    public void renameObject(SchemaObject node, String name) throws SQLException {
        HashMap<String, SchemaObject> objects = mapForType(node.getType());

        if (DebugFlags.enabled && !objects.containsKey(node.getLabel()))
            ErrorFactory.internalError(messages[1] + node.getLabel());

        if (DebugFlags.enabled && (node.getLabel().equals(name) || objects.containsKey(name)))
            ErrorFactory.internalError(messages[0] + name);

        // The old key is removed and released through getLabel before setAlias is called. The
        // object is then re-keyed under name, and that name's reservation is released.
        node.flush();
        objects.remove(node.getLabel());
        releaseName(node.getLabel());
        node.setAlias(name);
        objects.put(name, node);
        releaseName(name);
    }

    public Query findTable(Session2 session, String name) {
        // A miss here falls back to the session's tables, and a null session then just yields
        // null.
        Query table = (Query) tables.get(name);

        if (table == null && session != null)
            table = session.findTable(name);

        return table;
    }

    public ObjectEntry findIndex(Session2 session, String name) {
        // session is not checked for null, so a name absent here with a null session throws
        // NullPointerException. findSequence behaves the same way.
        ObjectEntry index = indexes.get(name);

        if (index == null)
            index = session.findIndex(name);

        return index;
    }

    public Index2 findAlias(String name) {
        return aliases.get(name);
    }

    public SequenceGenerator findConstraint(String name) {
        return constraints.get(name);
    }

    public Trigger findSequence(Session2 session, String name) {
        Trigger sequence = sequences.get(name);

        if (sequence == null)
            sequence = session.findSequence(name);

        return sequence;
    }

    // the constraint of the given name, kept with the objects of its type
    public Plan findPlan(Session2 session, String name) {
        // Type code 3 selects the constraints map. The result is null when the name is absent or
        // the entry is not a Plan.
        Object plan = mapForType(3).get(name);
        return plan instanceof Plan ? (Plan) plan : null;
    }

    // the trigger of the given name, null when the schema has none of that name
    public Item2 findTrigger(String name) {
        // Reads the aliases map, so an entry that is not an Item2 also yields null.
        Object trigger = aliases.get(name);
        return trigger instanceof Item2 ? (Item2) trigger : null;
    }

    public SessionMessage findConstant(String name) {
        return constants.get(name);
    }

    /**
     * Releases a name reserved by {@link #generateUniqueName}.
     */
    public void releaseName(String name) {
        // A null name is ignored. The lock is the same one generateUniqueName holds.
        if (name != null)
            synchronized (usedNames) {
                usedNames.remove(name);
            }
    }

    private String generateUniqueName(Item2 object,
            HashMap<String, ? extends SchemaObject> names, String prefix) {
        // Candidates come from the uppercase hex of object.getName().hashCode(). Prefix plus ever
        // longer leading parts of that hex, short of the full string, are tried, and the first one
        // in neither names nor usedNames wins: prefix X with hex 1A2B tries X1, X1A, X1A2. If all
        // are taken, a counter is appended to prefix plus the full hex: X1A2B0, X1A2B1, and so on.
        String suffix = null;
        String full = Integer.toHexString(object.getName().hashCode()).toUpperCase();

        synchronized (usedNames) {
            // A one-digit hex (hashCode 0 to 15) skips this loop, so with prefix X and hex 5 the
            // first try is X50.
            for (int length = 1; length < full.length(); length++) {
                String candidate = prefix + full.substring(0, length);

                if (names.containsKey(candidate) || usedNames.contains(candidate))
                    continue;

                suffix = candidate;
                break;
            }

            if (suffix == null) {
                String proposed = prefix + full + "";

                for (int tailEnd = 0;; tailEnd++) {
                    String binding = proposed + tailEnd;

                    if (names.containsKey(binding) || usedNames.contains(binding))
                        continue;

                    suffix = binding;
                    break;
                }
            }

            // The chosen name stays reserved until releaseName, addObject, renameObject or
            // removeObject frees it.
            usedNames.add(suffix);
            return suffix;
        }
    }

    public String generateTableName(Session2 session, Query query) {
        // For a temporary, non-global query, the session's own map decides uniqueness; otherwise a
        // map of this schema does. generateNameIn chooses its map the same way.
        HashMap names = query.isTemporary() && !query.isGlobal() ? session
                .getTables() : sequences;
        return generateUniqueName(query, names, messages[4]);
    }

    public String generateNameIn(Session2 session, Query query, String prefix) {
        HashMap names = query.isTemporary() && !query.isGlobal() ? session
                .getIndexes() : indexes;
        return generateUniqueName(query, names, prefix);
    }

    public Query getTable(Session2 session, String name) throws SQLException {
        // Uses the same session fallback as findTable. A miss raises an SQLException from
        // ErrorFactory.create carrying the name.
        Query relation = tables.get(name);

        try {

            if (relation == null && session != null)
                relation = session.findTable(name);

            if (relation == null)
                throw ErrorFactory.create(42102, name);

            return relation;
        } catch (SQLException sqlx) {
            // wrapException returns its argument, so the caught exception is rethrown unchanged.
            throw wrapException(sqlx);
        }
    }

    public ObjectEntry getIndex(String name) throws SQLException {
        // Unlike findIndex, there is no session fallback here, and the same holds for getSequence,
        // getConstant and getConstraint.
        ObjectEntry index = indexes.get(name);

        try {

            if (index == null)
                throw ErrorFactory.create(42112, name);

            return index;
        } catch (SQLException sqlx) {
            throw wrapException(sqlx);
        }
    }

    public Trigger getSequence(String name) throws SQLException {
        Trigger sequence = sequences.get(name);

        try {

            if (sequence == null)
                throw ErrorFactory.create(90057, name);

            return sequence;
        } catch (SQLException sqlx) {
            throw wrapException(sqlx);
        }
    }

    public SessionMessage getConstant(String name) throws SQLException {
        SessionMessage constant = constants.get(name);

        try {

            if (constant == null)
                throw ErrorFactory.create(90115, name);

            return constant;
        } catch (SQLException sqlx) {
            throw wrapException(sqlx);
        }
    }

    public SequenceGenerator getConstraint(String name) throws SQLException {
        SequenceGenerator constraint = constraints.get(name);

        try {

            if (constraint == null)
                throw ErrorFactory.create(90036, name);

            return constraint;
        } catch (SQLException sqlx) {
            throw wrapException(sqlx);
        }
    }

    public ValueList<SchemaObject> getAllByType(int objectType) {
        // Uses the same type codes as mapForType, so an unknown code throws there.
        return ValueList.of(mapForType(objectType).values());
    }

    public  ValueList<Query> getAllTables() {
        return ValueList.of(tables.values());
    }

    /**
     * Removes an object from this {@link Schema} and releases its name.
     */
    public void removeObject(SchemaObject object) {
        String label = object.getLabel();
        HashMap<String, SchemaObject> objects = mapForType(object.getType());

        // This presence check runs only in debug mode; the removal and release below run
        // regardless.
        if (DebugFlags.enabled && !objects.containsKey(label))
            ErrorFactory.internalError(messages[1] + label);

        objects.remove(label);
        releaseName(label);
    }

    public RowSource2 createSession(TriggerDefinition definition) throws SQLException {
        // Holds the inherited owner's lock, the same lock createIndexObject uses, and points the
        // definition at this schema before RowSource2 is built from it.
        synchronized (owner) {
            definition.owner = this;
            return new RowSource2(definition);
        }
    }

    public DbConnection createIndexObject(int id, String label, String callSignature,
            String storageUnit, String classUnit, String storageType, String userdata, String name,
            boolean immediate, boolean multi) throws SQLException {
        synchronized (owner) {
            // Passes every argument through unchanged, with this schema as the first argument.
            return new DbConnection(this, id, label, callSignature, storageUnit, classUnit,
                    storageType, userdata, name, immediate, multi);
        }
    }

    private static SQLException wrapException(SQLException s) {
        return s;
    }

    /**
     * Eight message slots, filled by two decode passes with multipliers 32 and 66.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int messageIndex = 0;
        String lmesgs = "";
        int hlmsg = "".length();
        char nhl = 0x17;
        int stringIndex1 = -1;
        // The first segment's length is the initial nhl, and each later length is read from the
        // char right after the previous segment.
        if (hlmsg > 0) while (true) {
            stringIndex1++;
            decoded[messageIndex++] = decode(32, toChars(lmesgs.substring(stringIndex1, stringIndex1
                    + nhl)));
            if ((stringIndex1 += nhl) >= hlmsg)
                break;
            nhl = lmesgs.charAt(stringIndex1);
        }
        lmesgs = "";
        hlmsg = "".length();
        nhl = 6;
        stringIndex1 = -1;
        if (hlmsg > 0) while (true) {
            stringIndex1++;
            decoded[messageIndex++] = decode(66, toChars(lmesgs.substring(stringIndex1, stringIndex1
                    + nhl)));
            if ((stringIndex1 += nhl) >= hlmsg)
                break;
            nhl = lmesgs.charAt(stringIndex1);
        }
        messages = decoded;
    }

    private static char[] toChars(String codeString) {
        char[] originalChars = codeString.toCharArray();
        // A single-char segment gets an extra XOR on its char first.
        if (originalChars.length < 2)
            originalChars[0] ^= 0x53;
        return originalChars;
    }

    private static String decode(int multiplier, char[] charArray) {
        // Each char's XOR key is multiplier ^ offset, with the offset chosen by position mod 7.
        // The result is interned.
        for (int resultIndex = 0; resultIndex < charArray.length; resultIndex++) {
            int offset;
            switch (resultIndex % 7) {
            case 0:
                offset = 2;
                break;
            case 1:
                offset = 106;
                break;
            case 2:
                offset = 42;
                break;
            case 3:
                offset = 75;
                break;
            case 4:
                offset = 49;
                break;
            case 5:
                offset = 90;
                break;
            default:
                offset = 83;
                break;
            }
            charArray[resultIndex] = (char) (charArray[resultIndex] ^ (multiplier ^ offset));
        }
        return new String(charArray).intern();
    }
}
