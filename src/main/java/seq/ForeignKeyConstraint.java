package seq;

import java.sql.SQLException;

public class ForeignKeyConstraint extends Plan {

    private Index owner;
    private ColumnType table;
    
    private static final String[] strings;
    static {
        String[] strs = new String[9];
        int index = 0;
        String source = "";
        int sourceLength = "".length();
        char leap = '\u0005';
        int pos = -1;
        if (sourceLength > 0) while (true) {
            pos++;
            String key = decode(15, toChars(source.substring(pos, pos + leap)));
            strs[index++] = key;
            if ((pos += leap) >= sourceLength) {
                break;
            }
            leap = source.charAt(pos);
        }
        // second block of encoded strings uses another key
        String source2 = "";
        int sourceLength2 = "".length();
        char leap2 = '\u0002';
        int pos2 = -1;
        if (sourceLength2 > 0) while (true) {
            pos2++;
            String key = decode(56, toChars(source2.substring(pos2, pos2 + leap2)));
            strs[index++] = key;
            if ((pos2 += leap2) >= sourceLength2) {
                break;
            }
            leap2 = source2.charAt(pos2);
        }
        strings = strs;
    }
    
    public ForeignKeyConstraint(Schema s, int flags, String name,Query query) {
        super(s,flags,name,query);
    }
    
    @Override
    public String getConstraintType() {
        return strings[0];
    }
    
    public void setOwner(Index index) {
        this.owner = index;
    }

    public void setTable(ColumnType table) {
        this.table = table;
    }
    
    @Override
    public String resolve(Query query, String alias) {
        StringBuilder resolution;
        
        resolution = new StringBuilder(strings[8]);
        resolution.append(query.getSql()).append(strings[6]).append(alias);

        if (constraintName != null) {
            resolution.append(strings[1]).append(ByteDecoder.formatName(constraintName));
        }
        
        resolution.append(strings[5]).append(ByteDecoder.formatIdentifier(table.getTypeName())).append(strings[2]);
        return resolution.toString();
    }

    @Override
    public String describe() {
        return getLabel() + strings[7] + table.getTypeName();
    }
    
    @Override
    public String getSql() {
        return getDefinitionSql();
    }

    @Override
    public String getDefinitionSql() {
        return resolve(query, getQuotedLabel());
    }
    
    @Override
    public void bind(Session2 inSession) throws SQLException {
        query.detach(this);
        schema.getOwner().removeObject(inSession, getObjectId());
        query = null;
        owner = null;
        table = null;
        clear();
    }
    
    @Override
    public void checkRow(Session2 inSession, Query setter, ValueRow res, ValueRow v) throws SQLException {
        try {
            if (v == null) {
                // a null key needs no check
            } else {
                owner.bindValue(v);
                if (Boolean.FALSE.equals(table.evaluate(inSession))) {
                    // 23000: integrity constraint violation
                    throw ErrorFactory.createError(
                        23000,
                        describe());
                }
                
            }
            
        } catch(SQLException e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean usesColumn(ColumnRef column) {
        return false;
    }
    
    @Override
    public void removeColumn(ColumnRef column) {
        ErrorFactory.notSupported();
    }

    @Override
    public boolean refersTo(ColumnBinder binder) {
        String nameRef = binder.getName();
        return getDefinitionSql().indexOf(nameRef) >= 0;
    }
    
    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void validateExisting(Session2 inSession) throws SQLException {
        String stmt;
        ResultCursor2 refCheck;
        try {
        if (inSession.getOptions().skipsValidation()) {
                return;
            }
            stmt = new StringBuilder().append(strings[3]).append(owner.getTable().getQualifiedName()).append(strings[4]).append(table.getTypeName()).append("").toString();
            refCheck = inSession.prepare(stmt).fetchPage(1);
            if (refCheck.next()) {
                throw ErrorFactory.createError(23000, getLabel());
            }
        } catch(SQLException e) {
            throw rethrow(e);
        }
    }
    
    @Override
    public ColumnRef getColumn() {
        return null;
    }
    
    @Override
    public void refresh() {
        
    }
    
    private static SQLException rethrow(SQLException e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            int kk;
            switch (i % 7) {
                case 0:
                    kk = 36;
                    break;
                case 1:
                    kk = 74;
                    break;
                case 2:
                    kk = 105;
                    break;
                case 3:
                    kk = 67;
                    break;
                case 4:
                    kk = 89;
                    break;
                case 5:
                    kk = 118;
                    break;
                default:
                    kk = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ kk));
            i++;
        }
    }

}
