package seq;

import java.util.Date;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.utilities.DateFormatter;
import seq.utilities.StatusMessageInterface;

public class RecordFormat implements Formatter {
    private final String newline;
    private static final String[] strings;
    // Decodes the packed string table in two passes with different keys.
    static {
        String encrypted = "";
        String[] resources = new String[12];
        int i = 0;
        int length = encrypted.length();
        char keyLength = '\u000b';
        int pos = -1;
        if (length > 0) decoding: while (true) {
            int secret = 39;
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
                        keyLength = 'G';
                        pos = -1;
                        break;
                }
                secret = 29;
                pos++;
                substring = encrypted.substring(pos, pos + keyLength);
                phase = 0;
            }
        }
        strings = resources;
    }

    {
        newline = "\n";
    }

    @Override
    public String format(SequenceFeature record) {
        StringBuffer result = new StringBuffer();
        int start = record.mapPosition(record
                .getRawStart());
        int end = record.mapPosition(record
                .getRawEnd());
        result.append(strings[4]);
        result.append(strings[5] + record.getType() +
                newline);
        result.append(strings[11] + record.getSource() +
                newline);
        String s1 = strings[6];
        s1 += ((start + 1) + " " + (end + 1) + newline);
        result.append(s1);
        String date = DateFormatter.format(record.getDate());
        result.append(strings[8] + date + newline);
        appendExtras(result, record);
        result.append(strings[3]);
        return new String(result);
    }

    @Override
    public SequenceFeature parse(String[] buffer)
            throws FormatException3 {
        try {
            String type = strings[7];
            String source = "";
            int start = -(3);
            int end = -(3);
            Date date = new Date(System.currentTimeMillis());
            String note = "";
            for (int i = 0; i < buffer.length; i++) {
                String line = buffer[i];
                if (line.startsWith((strings[5]))) {
                    type = line.substring((strings[5])
                            .length()).trim();
                } else if (line.startsWith((strings[11]))) {
                    source = line.substring((strings[11])
                            .length()).trim();
                } else if (line.startsWith((strings[6]))) {
                    String s = line.substring((strings[6])
                            .length());
                    StringTokenizer lexer = new StringTokenizer(s);
                    String temp1 = lexer.nextToken();
                    String temp2 = lexer.nextToken();
                    start = Integer.parseInt(temp1);
                    end = Integer.parseInt(temp2);
                } else if (line.startsWith((strings[8]))) {
                    line = line.substring((strings[8])
                            .length()).trim();
                    date = DateFormatter.parse(line);
                } else if (line.startsWith((strings[9]))) {
                    line = buffer[(i++) + 1];
                    StringBuffer bb = new StringBuffer("");
                    boolean started = true;
                    while (!line.startsWith((strings[0]))) {
                        if (!started) {
                            bb.append("\n");
                        }
                        started = false;
                        bb.append(line);
                        line = buffer[(i++) + 1];
                    }
                    note = new String(bb);
                }
            }
            SequenceFeature result = SequenceFeature.create(type, null);
            result.setSource(source);
            result.setStart(start);
            result.setEnd(end);
            result.setDate(date);
            result.setNote(note);
            return result;
        } catch (RuntimeException rte) {
            reportFailure(rte, buffer);
        }
        return null;
    }

    private void reportFailure(Throwable t, String[] sb) {
        StatusMessageInterface msg = Application
                .getStatusMessageInterface();
        String info = strings[10]
                + Application.getSessionInfo();
        msg.showMessage(info);
        StringBuffer b = new StringBuffer();
        for (int j = 0; j < sb.length; j++)
            b.append(sb[j] + newline);
        Application.logError(t, new String(b),
                info);
    }

    private void appendExtras(StringBuffer b, SequenceFeature e) {
        b.append(strings[2]);
        XmlClipboardCodec codec = new XmlClipboardCodec();
        if (codec.hasMarkedPositions(e)) {
            b.append(codec.toXml(e));
            b.append(newline);
        }
        if (e.getNote() != null && e.getNote().trim()
                .length() > 0) {
            b.append(e.getNote());
            b.append(newline);
        }
        b.append(strings[1]);
    }

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    private static String decryptString(int secret, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 16;
                    break;
                case 1:
                    salt = 127;
                    break;
                case 2:
                    salt = 84;
                    break;
                case 3:
                    salt = 107;
                    break;
                case 4:
                    salt = 42;
                    break;
                case 5:
                    salt = 90;
                    break;
                default:
                    salt = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (secret ^ salt));
        }
        return new String(chars).intern();
    }
}
