/*
 * Sets a descriptive text on a database object, such as a table, index, user, sequence, trigger,
 * constraint, role, alias, schema, constant or right. The setters must fill in the command type,
 * object name, value source and, optionally, the schema, batch flag and parameter name before
 * getUpdateCount runs. getUpdateCount resolves the schema, finds the object by command type and
 * evaluates the value. It then writes the value to the object itself and/or to a separate
 * expression record held by the database.
 */
package seq;

import java.sql.SQLException;

public class SqlCommand2 extends BaseReader {

    private String schemaName;
    private String objectName;
    private boolean batch;
    private String parameterName;
    /**
     * Selects the lookup in getUpdateCount; only 0-5, 7 and 9-12 are handled.
     */
    private int commandType;
    /**
     * Evaluated fresh on each execution, so the stored text reflects the session at run time.
     */
    private ColumnType valueSource;
    private static final String fallbackText = decodeString(40, toXoredChars(""));

    public SqlCommand2(final Session2 session) {
        super(session);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        // The commit happens before any object is read or changed.
        session.commit(true);
        // Captured before any work; whether it is null later decides if both the description and
        // expression paths run.
        String oldText = BaseReader.getLabel();
        Database s = session.getContext();
        session.getUser().checkAdmin();
        Item2 table = null;
        // Default error code for an unknown command type; the cases that find database-level
        // objects override it.
        int code = 50000;
        // An unset schema falls back to the session's current one, but only when this runs.
        if (schemaName == null) {
            try {
                schemaName = session.getCurrentSchemaName();
            } catch (SQLException ex) {
                throw rethrow(ex);
            }
        }

        // Types 2, 7, 9, 10 and 12 clear the schema field, so a later execution falls back to the
        // current schema again. Any other value, such as 6, leaves table null.
        switch(commandType) {
            case 0: {
                table = s.getSchema(schemaName).findTable(session, objectName);
                break;
            }
            case 1: {
                table = s.getSchema(schemaName).findIndex(session, objectName);
                break;
            }
            case 2: {
                schemaName = null;
                table = s.findUser(objectName);
                break;
            }
            case 3: {
                table = s.getSchema(schemaName).findSequence(session, objectName);
                break;
            }
            case 4: {
                table = s.getSchema(schemaName).findTrigger(objectName);
                code = 90042;
                break;
            }
            case 5: {
                table = s.getSchema(schemaName).findConstraint(objectName);
                break;
            }
            case 7: {
                schemaName = null;
                table = s.findRole(objectName);
                code = 90070;
                break;
            }
            case 9: {
                schemaName = null;
                table = s.findAlias(objectName);
                code = 90077;
                break;
            }
            case 10: {
                schemaName = null;
                table = s.findSchema(objectName);
                code = 90079;
                break;
            }
            case 11: {
                table = s.getSchema(schemaName).findConstant(objectName);
                break;
            }
            case 12: {
                schemaName = null;
                table = s.findRight(objectName);
                code = 90119;
            }
        }

        // Example: command type 4 with no matching trigger raises code 90042 naming objectName;
        // type 6 raises 50000.
        if (table == null) {
            throw ErrorFactory.get(code,
                    objectName);
        }

        // The value may be null, which the expression branch below treats as a request to remove
        // the text.
        String value = valueSource.derive(session).resolve(session).getString();
        try {
            // Batch mode requires the found object to be a Row6, and it stores the value on the
            // child named by parameterName.
            if (batch) {
                Row6 expr = (Row6)table;
                expr.getChild(parameterName).setText(value);
            }
            // A non-batch command always sets the description; batch mode sets it too if a label
            // existed on entry.
            if (!batch || oldText != null) {
                table.setDescription(value);
            }
            // Batch mode and types 0, 1, 2 and 5 are written back through updateObject; the rest
            // go through the expression record.
            boolean direct = batch || commandType == 0 || commandType == 2
                    || commandType == 1 || commandType == 5;
            if (direct) {
                s.updateObject(session, table);
            }
            // a label already present on entry makes both update paths run
            if (!direct || oldText != null) {
                ColumnExpression expression = s.findExpression(table);
                if (expression == null) {
                    if (value != null) {
                        // A new id is taken only when an expression record has to be created.
                        int index = getObjectId(false, false);
                        expression = new ColumnExpression(s, index, table);
                        expression.setDefault(value);
                        s.addExpression(session, expression);
                        if (oldText != null) {
                            expression.setDefault(value);
                            s.updateExpression(session, expression);
                        }
                    }
                } else if (value == null) {
                    // A null value with an existing record removes that record.
                    s.removeExpression(session, expression);
                    if (oldText != null) {
                        expression.setDefault(value);
                        s.updateExpression(session, expression);
                    }
                } else {
                    expression.setDefault(value);
                    s.updateExpression(session, expression);
                }
            }
            // The fallback label is set only when there is no current runtime state.
            if (RuntimeState.current() == null) {
                BaseReader.setLabel(fallbackText);
            }
            // Always reports zero updated rows.
            return 0;
        } catch (SQLException ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Despite its parameter name, this sets the value source, not the session.
     */
    public void setSession(final ColumnType session) {
        this.valueSource = session;
    }

    public void setObjectName(final String n) {
        this.objectName = n;
    }

    /**
     * Use the codes listed in getUpdateCount's switch; any other code fails with error 50000.
     */
    public void setCommandType(int i) {
        this.commandType = i;
    }

    public void setParameterName(final String name) {
        this.parameterName = name;
    }

    public void setSchemaName(final String s) {
        this.schemaName = s;
    }

    public void setBatch(final boolean f) {
        this.batch = f;
    }

    /**
     * Returns the same exception unchanged so callers can write throw rethrow(ex).
     */
    private static SQLException rethrow(final SQLException e) {
        return e;
    }

    private static char[] toXoredChars(final String r) {
        final char[] chars = r.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ (char)64);
        }
        return chars;
    }

    /**
     * Same transform as in the other helpers, but with this class's own masks; the array passed in
     * is changed in place.
     */
    private static String decodeString(final int key, final char[] r) {
        int n = 0; char[] str = r; int last = n;
        for (final char[] chars = str; chars.length > n; last = n) {
            final char[] array = chars;
            final int pos = n; array[pos] ^= (char)key;
            final char c = chars[n]; final int current = n; final int mask;
            switch (n % 7) {
                case 0: {
                    mask = 100;
                    break;
                }
                case 1: {
                    mask = 110;
                    break;
                }
                case 2: {
                    mask = 86;
                    break;
                }
                case 3: {
                    mask = 27;
                    break;
                }
                case 4: {
                    mask = 15;
                    break;
                }
                case 5: {
                    mask = 75;
                    break;
                }
                default: {
                    mask = 64;
                    break;
                }
            }
            array[pos] = (char)(c ^ (char)mask);
            ++n;
        }
        return new String(str).intern();
    }
}
