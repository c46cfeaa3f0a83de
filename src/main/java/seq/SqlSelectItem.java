package seq;

import java.sql.SQLException;

/**
 * 在select列表中描述列或表达式的方案项
 */
public class SqlSelectItem extends Plan {

    /**
     * Constructs a new select item plan.
     * 构造新的选择项方案
     *
     * @param scheme  the multiplexing program
     *                多路复用程序
     * @param columnNo  the column number in the list
     *                  列表中的列号
     * @param name  the select item name
     *              选择项名称
     * @param select  the Query containing this select item
     *                包含此选择项的查询
     * @param selectStar  whether this is a "select *" planitem
     *                    这是否是一个“选择*”项
     */
    public SqlSelectItem(Schema scheme,
                         int columnNo,
                         String name,
                         Query select,
                         boolean selectStar) {
        super(scheme, columnNo, name, select);
        this.selectStar = selectStar;
    }

    /**
     * Returns the keyword text of this plan item, which depends on whether
     * it is a "select *" plan item.
     */
    @Override
    public String getKeyword() {
        return selectStar ? STRINGS[5] : STRINGS[1];
    }

    @Override
    public String buildSql(Query mastQ, String masterAlias) {
        return buildSqlWithSuffix(mastQ, masterAlias, true);
    }

    private String buildSqlWithSuffix(Query mastQ, String masterAlias,
                                      boolean suffix) {
        String tag = Plan.getTag();
        SqlBuilder buff = new SqlBuilder(STRINGS[3]);

        buff.append(mastQ.getName()).append(STRINGS[0]).append(masterAlias);

        if (qualifier != null) {
            buff.append(STRINGS[6]).append(Literals.quote(qualifier));
        }

        buff.append(' ').append(getStarText()).append('(');

        RecordEntry[] columns = this.columns;
        int i = 0;
        while (true) {
            if (i < columns.length) {
                RecordEntry col = columns[i];
                buff.appendSeparator(STRINGS[2]);
                ColumnBinder column = col.column;
                buff.append(Identifiers.quote(column.getName()));
                i++;
                // With the tag set only the first column is written, without the closing parenthesis.
                if (tag != null) {
                    break;
                }
                continue;
            }
            buff.append(')');
            break;
        }
        if (suffix && this.pushTag && mastQ == query) {
            buff.append(STRINGS[4]).append(source.getName());
        }
        return buff.toString();
    }

    private String getStarText() {
        return selectStar ? STRINGS[5] : STRINGS[1];
    }

    @Override
    public String toSqlWithoutSuffix() {
        return buildSqlWithSuffix(query, getAlias(), false);
    }

    @Override
    public String toSqlString() {
        return buildSql(query, getAlias());
    }

    /**
     * Sets the columns to select from when generating SQL for this select item.
     * 设置从其中选择的列，以生成此选择项的SQL
     *
     * @param outerEntries  the columns to select from the other core
     *                      要从其他核心中选择的列
     */
    public void setColumns(RecordEntry[] outerEntries) {
        this.columns = outerEntries;
    }

    public RecordEntry[] getColumns() {
        return this.columns;
    }

    /**
     * Sets this select item to ferry elements from a Relation outside the
     * current core.
     * 将此选择项设置为从当前核心外的关系中渡向元素
     *
     * @param r the Relation to ferry elements from
     *          从中提取元素的摘要
     * @param pushTag  <tt>true</tt> if the plan item must contain a pushTag on
     *                 the "ValueRow" to catch the elements
     *                 如果计划项必须在“值行”上包含pushTag以捕获元素，则为<tt>true</tt>
     */
    public void setSource(Relation r, boolean pushTag) {
        this.source = r;
        this.pushTag = pushTag;
    }

    @Override
    public void release(Session2 ses) throws SQLException {
        try {
            query.detach(this);
            if (this.pushTag) {
                query.releaseSource(ses, source);
            }
        } catch (SQLException e) {
            throw wrapError(e);
        }
        schema.getOwner().removeObject(ses, getObjectId());
        // Release stuff:
        this.source = null;
        columns = null;
        query = null;
        clear();
    }

    @Override
    public void visit(Session2 ses, Query mastQ, ValueRow row,
                      ValueRow outerRow) {
    }

    @Override
    public boolean isSourceOf(Relation r) {
        return r == source;
    }

    @Override
    public void markPending(Relation r) {
        this.pushTag = true;
    }

    @Override
    public boolean hasColumnFor(ColumnBinder col) {
        String tag = Plan.getTag();
        RecordEntry[] columns = this.columns;
        int i = 0;
        while (i < columns.length) {
            if (columns[i].column == col) {
                return true;
            }
            i++;
            if (tag != null) {
                break;
            }
        }
        return false;
    }

    // Private:

    /**
     * Columns being selected.
     * 选定的列
     */
    private RecordEntry[] columns;

    private boolean selectStar;

    /**
     * The other relation that ferries elements up to this select item.
     * 另一种关系是将元素传送到选择项
     */
    private Relation source;

    private boolean pushTag;

    private static SQLException wrapError(SQLException e) {
        return e;
    }

    /* ------------------------------------------------------------------------ */

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(67, toChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u000b';
        int pos2 = -1;
        if (packedLength2 > 0) while (true) {
            pos2++;
            String chunk = packed2.substring(pos2, pos2 + chunkLength2);
            strings[count++] = decode(33, toChars(chunk));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        STRINGS = strings;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /* ------------------------------------------------------------------------ */

    @Override
    public void reset() {}

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public Relation getSource() {
        return source;
    }

    @Override
    public void afterWrite(Session2 session) {}
}
