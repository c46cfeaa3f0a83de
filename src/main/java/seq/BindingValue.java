package seq;

import java.sql.SQLException;

public class BindingValue extends Datum {
    private final Session connection;
    private int type;
    private int position;
    private int count;
    private DataBuffer writer;
    private int end;
    private int offset;
    private static final String[] labels;

    private BindingValue(Session session, int pos, DataBuffer buffer) {
        this.connection = session;
        this.setPos(pos);
        this.writer = buffer;
    }

    public static Datum create(Session session, DataBuffer buffer, int pos) throws SQLException {
        BindingValue value = new BindingValue(session, pos, buffer);
        value.load();
        return value;
    }

    static BindingValue createSection(Session session, int pos, int type, int position, int count, DataBuffer source, int sourceStart, int offset) throws SQLException {
        DataBuffer buffer = session.getBuffer();
        String[] flags = BaseResult.getNames();
        BindingValue value = new BindingValue(session, pos, buffer);
        session.attach(value, (DataBuffer)null);
        buffer.writeByte((byte)type);

        buffer.writeInt(0);
        buffer.writeShort(position);
        if (type == 3) {
            buffer.writeShort(count);
            if (flags != null) {
                buffer.writeInt(offset);
            }
        } else {
            buffer.writeInt(offset);
        }

        value.end = buffer.getPosition();
        buffer.writeBytes(source.getBytes(), sourceStart, offset);
        value.type = type;
        value.position = position;
        value.count = count;
        value.offset = offset;
        return value;
    }

    private void load() throws SQLException {
        this.writer.rewind();
        this.type = this.writer.readByte();
        String[] flags = BaseResult.getNames();
        this.writer.readInt();
        this.position = this.writer.readShort();
        try {
            if (this.type == 19) {
                this.offset = this.writer.readInt();
                this.count = 0;
                if (flags == null) {
                    this.end = this.writer.getPosition();
                    return;
                }
            }

            if (this.type == 3) {
                this.count = this.writer.readShort();
                this.offset = this.connection.getLength() - this.writer.getPosition();
                if (flags == null) {
                    this.end = this.writer.getPosition();
                    return;
                }
            }

            throw ErrorFactory.create(90030, labels[1] + this.toText() + labels[3] + this.type);
        } catch (SQLException e) {
            throw wrap(e);
        }
    }

    int writeRecord(DataBuffer target) {
        if (this.type == 19) {
            target.writeBytes(this.writer.getBytes(), 11, this.offset);
            return 0;
        } else {
            target.writeBytes(this.writer.getBytes(), 9, this.offset);
            return this.count;
        }
    }

    int getCount() {
        return this.count;
    }

    @Override
    public int getSize(Context2 context) {
        return this.connection.getLength();
    }

    private void writeState() {
        this.writer.writeByte((byte)this.type);
        this.writer.writeInt(0);
        this.writer.writeShort(this.position);
    }

    @Override
    public void writeTo(Context2 context) throws SQLException {
        this.writeHeader();
        this.connection.store(this.toText(), this.writer);
    }

    private void writeHeader() {
        String[] flags = BaseResult.getNames();
        this.writer.rewind();
        this.writeState();
        if (this.type == 3) {
            this.writer.writeShort(this.count);
            if (flags == null) {
                return;
            }
        }

        this.writer.writeInt(this.offset);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] names = labels;
        return builder.append(names[2]).append(this.toText()).append(names[5]).append(this.position).append(names[0]).append(this.count).toString();
    }

    @Override
    public int getHalfSize() {
        return this.connection.getLength() >> 1;
    }

    void setPosition(int position) throws SQLException {
        this.connection.attach(this, this.writer);
        this.position = position;
    }

    @Override
    public void applyTo(Session2 context, int newPos) throws SQLException {
        String[] flags = BaseResult.getNames();
        Datum node = this.connection.lookup(this.position);

        try {
            if (node == null) {
                throw ErrorFactory.createInternal();
            }
        } catch (SQLException e) {
            throw wrap(e);
        }

        BindingValue next = null;
        if (this.count != 0) {
            next = (BindingValue)this.connection.lookup(this.count);
        }

        this.connection.attach(this, this.writer);
        BindingValue copy = createSection(this.connection, newPos, this.type, this.position, this.count, this.writer, this.end, this.offset);

        try {
            this.connection.update(copy);
            if (next != null) {
                next.setPosition(newPos);
                this.connection.update(next);
            }
        } catch (SQLException e) {
            throw wrap(e);
        }

        if (node instanceof BindingValue) {
            ((BindingValue)node).setCount(this.toText(), newPos);
            if (flags != null) {
                ((Segment3)node).bindTo(this.toText(), newPos);
            }
        } else {
            ((Segment3)node).bindTo(this.toText(), newPos);
        }

        this.connection.update(node);
        this.connection.release(this.toText());
    }

    private void setCount(int oldCount, int newCount) throws SQLException {
        if (DebugFlags.enabled && oldCount != this.count) {
            ErrorFactory.log(labels[4] + this + " " + newCount);
        }

        this.connection.attach(this, this.writer);
        this.count = newCount;
        this.writer.writeTagged(7, newCount);
    }

    void unlink() throws SQLException {
        this.connection.attach(this, this.writer);
        this.connection.release(this.toText());
    }

    @Override
    public boolean isDirty() {
        return super.isDirty();
    }

    private static SQLException wrap(SQLException e) {
        return e;
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x3f);
        }

        return chars;
    }

    // XOR-decodes an embedded string with the seed and a position-dependent mask
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }

    // Unpacks the length-prefixed encoded labels
    static {
        String[] values = new String[6];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0006';
        int pos = -1;
        if (length > 0) while (true) {
            ++pos;
            String part = decode(109, decodeChars(packed.substring(pos, pos + partLength)));
            values[index++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        String morePacked = "";
        int moreLength = "".length();
        char morePartLength = '\u0005';
        int morePos = -1;
        if (moreLength > 0) while (true) {
            ++morePos;
            String part = decode(55, decodeChars(morePacked.substring(morePos, morePos + morePartLength)));
            values[index++] = part;
            if ((morePos += morePartLength) >= moreLength) {
                break;
            }
            morePartLength = morePacked.charAt(morePos);
        }

        labels = values;
    }
}
