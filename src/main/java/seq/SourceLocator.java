package seq;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import seq.app.Application;

public class SourceLocator extends TaggedRecord {
    final String variantMarker;
    final String fieldSeparator;
    private TimedRecord sequenceRef;
    private boolean refMode;
    private String label;
    private int offset;
    private static final String[] strings;
    // Decodes the packed string table in two passes with different keys.
    static {
        String encrypted = "";
        String[] resources = new String[4];
        int i = 0;
        int length = encrypted.length();
        char keyLength = '\u0005';
        int pos = -1;
        if (length > 0) decoding: while (true) {
            int secret = 44;
            pos++;
            String substring = encrypted.substring(pos, pos + keyLength);
            int phase = -1;
            while (true) {
                String decoded = decryptString(secret, toKeyedChars(substring));
                switch (phase) {
                    case 0:
                        resources[i++] = decoded;
                        if ((pos += keyLength) < length) {
                            keyLength = encrypted.charAt(pos);
                            break;
                        }
                        break decoding;
                    default:
                        resources[i++] = decoded;
                        if ((pos += keyLength) < length) {
                            keyLength = encrypted.charAt(pos);
                            continue decoding;
                        }
                        encrypted = "";
                        length = encrypted.length();
                        keyLength = '\u0004';
                        pos = -1;
                        break;
                }
                secret = 19;
                pos++;
                substring = encrypted.substring(pos, pos + keyLength);
                phase = 0;
            }
        }
        strings = resources;
    }

    public SourceLocator() {
        super((short) 3);
        this.variantMarker = strings[1];
        this.fieldSeparator = strings[0];
    }

    public SourceLocator(short type) {
        super(type);
        this.variantMarker = strings[1];
        this.fieldSeparator = strings[0];
    }

    private SourceLocator(String param) throws ParseFailure,
            FormatException4 {
        super((short) 3);
        String marker = TaggedRecord.getLogPrefix();
        this.variantMarker = strings[1];
        this.fieldSeparator = strings[0];

        String data = parseBody(param);
        StringTokenizer lexer = new StringTokenizer(data, "");
        try {
            refMode = (lexer.nextToken().equals(variantMarker));
            if (refMode) {
                param = lexer.nextToken("");
                TimedRecord ref = new TimedRecord(param);
                setRef(ref);
                // A non-null marker lets parsing continue past the reference.
                if (marker == null) {
                    return;
                }
            }
            String num_str = lexer.nextToken();
            int offset = Integer.parseInt(num_str);
            String label = lexer.nextToken("");
            label = label.substring(1);
            setLocation(label, offset);
        } catch (NoSuchElementException e) {
            Application.logException(strings[3] + data,
                    e);
            throw new ParseFailure();
        }
    }

    public static SourceLocator parse(String recordData)
            throws ParseFailure, FormatException4 {
        StringTokenizer tok = new StringTokenizer(recordData, "");
        int recType = Integer.parseInt(tok.nextToken());
        recordData = tok.nextToken("");
        recordData = recordData.substring(1);
        switch(recType) {
            case 0 :
                return new SourceLocator(recordData);
            case 1 :
                return new Payload(recordData);
        }
        throw new ParseFailure();
    }

    public void setRef(TimedRecord ref) {
        this.sequenceRef = ref;
        this.refMode = true;
        this.label = null;
        this.offset = -1;
    }

    public void setLocation(String label3, int pos) {
        this.label = label3;
        this.refMode = false;
        this.sequenceRef = null;
        this.offset = pos;
    }

    public boolean isRefMode() {
        return refMode;
    }

    public String getLabel3() {
        return label;
    }

    public TimedRecord getRef() {
        return sequenceRef;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String getLabel() {
        String result = strings[2];
        if (refMode) {
            result += (strings[1] + "" +
                    sequenceRef.serialize(false));
        } else {
            result += (strings[0] + "" + offset + "" +
                    label);
        }
        return result;
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decryptString(int secret, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 13;
                    break;
                case 1:
                    salt = 63;
                    break;
                case 2:
                    salt = 78;
                    break;
                case 3:
                    salt = 22;
                    break;
                case 4:
                    salt = 90;
                    break;
                case 5:
                    salt = 112;
                    break;
                default:
                    salt = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (secret ^ salt));
        }
        return new String(chars).intern();
    }

}
