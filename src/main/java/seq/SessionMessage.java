package seq;

import java.sql.SQLException;

public class SessionMessage extends NamedNode {

    private Row5 connection;
    private Session3 session;

    public SessionMessage(Schema schema, int type, String name) {
        attach(schema, type, name, texts[0]);
    }

    @Override
    public String resolve(Query q, String name) {
        throw ErrorFactory.unsupportedOperation();
    }

    @Override
    public String getTemplate() {
        return null;
    }

    @Override
    public String getSql() {
        return new StringBuilder()
                .append(texts[2])
                .append(getQuotedLabel())
                .append(texts[1])
                .append(connection.getSql())
                .toString();
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public void bind(Session2 session) throws SQLException {
        owner.findTable(session, getIndex());

        clear();
    }

    @Override
    public void flush() {
        // no-op
    }

    public void setConnection(Row5 connection) {
        this.connection = connection;
        session = Session3.of(connection);
    }

    public Session3 getSession() {
        return session;
    }

    private static final String[] texts;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0006';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String value = decode(19, toChars(packed.substring(pos, pos + size)));
            decoded[count++] = value;
            if ((pos += size) >= length) {
                break;
            }

            size = packed.charAt(pos);
        }

        texts = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 66;
                    break;
                }
                case 1: {
                    mask = 40;
                    break;
                }
                case 2: {
                    mask = 83;
                    break;
                }
                case 3: {
                    mask = 75;
                    break;
                }
                case 4: {
                    mask = 60;
                    break;
                }
                case 5: {
                    mask = 94;
                    break;
                }
                default: {
                    mask = 75;
                    break;
                }
            }
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }
}
