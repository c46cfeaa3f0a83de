package seq;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateParser {
    private String source;
    private int position;
    private Map<String, Object> variables;
    private int length;
    private StringBuilder output;

    private static final String[] constants;

    static {
        String[] table = new String[25];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        if (packedLength > 0) while (true) {
            offset++;
            String value = decrypt(46, decodeChars(packed.substring(offset, offset + chunkLength)));
            table[index++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        String packedSecond = "";
        int packedSecondLength = "".length();
        char secondChunkLength = '\u0005';
        int secondOffset = -1;
        if (packedSecondLength > 0) while (true) {
            secondOffset++;
            String value = decrypt(57, decodeChars(packedSecond.substring(secondOffset, secondOffset + secondChunkLength)));
            table[index++] = value;
            if ((secondOffset += secondChunkLength) >= packedSecondLength) {
                break;
            }
            secondChunkLength = packedSecond.charAt(secondOffset);
        }
        constants = table;
    }

    private TemplateParser(String source, Map<String, Object> variables, int position) {
        this.source = source;
        this.position = position;
        this.length = source.length();
        this.variables = variables;
        this.output = new StringBuilder(length);
    }

    public static String render(String template, Map<String, Object> variables) {
        TemplateParser p = new TemplateParser(template, variables, 0);
        return p.process();
    }

    private void insertMarker(int position) {
        String markedUp = escapeAttribute(source.substring(0, position) + constants[14] + source.substring(position));
        output = new StringBuilder();
        output.append(markedUp);
    }

    private String renderSegment(String endTag) throws ParseException {
        TemplateParser subProcessor = new TemplateParser(source, variables, position);

        subProcessor.parseTemplate();
        if (subProcessor.consume(endTag)) {
            position = subProcessor.position;
            return subProcessor.output.toString();
        }

        throw new ParseException(source, subProcessor.position);
    }

    private String process() {
        boolean incomplete = false;
        try {
            parseTemplate();
            if (position != length) {
                incomplete = true;
            }
        } catch (ParseException e) {
            incomplete = true;
        }

        if (incomplete) {
            insertMarker(position);
        }
        return output.toString();
    }

    private void parseTemplate() throws ParseException {
        int i = position;
        for (int n = length; i < n; i++) {
            char ch = source.charAt(i);
            String expression;

            switch (ch) {
                case '$':
                    if (source.length() > i + 1 && source.charAt(i + 1) == '{') {
                        int valueEnd = source.indexOf('}', i + 2);
                        if (valueEnd < 0) {
                            insertMarker(i + 2);
                            return;
                        }
                        expression = source.substring(i + 2, valueEnd).trim();
                        i = valueEnd;
                        Object value = lookup(expression);
                        appendValue((String) value);
                        break;
                    }
                    output.append(ch);
                    break;

                case '<':
                    // a closing tag ends the current segment
                    if (source.charAt(i + 3) == ':' && source.charAt(i + 1) == '/') {
                        position = i;
                        return;
                    }

                    if (source.charAt(i + 2) == ':') {
                        position = i;

                        if (consume(constants[3])) {
                            String itemName = readQuoted(constants[7]);
                            String listName = readQuoted(constants[16]);
                            expect("");

                            int bodyStart = position;
                            List valueList = (List) lookup(listName);
                            if (valueList == null) {
                                output.append(constants[17]);
                                valueList = ListFactory.newList();
                            }
                            if (valueList.size() == 0) {
                                // the body is still parsed so that parsing continues after it
                                renderSegment(constants[11]);
                            }

                            for (Object item : valueList) {
                                variables.put(itemName, item);
                                position = bodyStart;
                                output.append(renderSegment(constants[11]));
                            }
                        } else if (consume(constants[9])) {
                            expression = readQuoted(constants[8]);
                            int eq = expression.indexOf(constants[20]);
                            if (eq < 0) {
                                insertMarker(i);
                                return;
                            }
                            String right = expression.substring(eq + 3, expression.length() - 1);
                            String left = expression.substring(0, eq);
                            String candidate = (String) lookup(left);
                            expect("");
                            String output = renderSegment(constants[2]);
                            position--;

                            if (candidate.equals(right)) {
                                this.output.append(output);
                            }
                        } else {
                            insertMarker(i);
                            return;
                        }

                        i = position;
                    } else {
                        output.append(ch);
                    }
                    break;

                default:
                    output.append(ch);
                    break;
            }
        }

        position = i;
    }

    private Object lookup(String expression) {
        Object value;
        int dot = expression.indexOf('.');
        if (dot >= 0) {
            String member = expression.substring(dot + 1);
            String complex = expression.substring(0, dot);
            HashMap propertyContainer = (HashMap) variables.get(complex);
            if (propertyContainer == null) {
                return "" + complex + "";
            }
            value = propertyContainer.get(member);
        } else {
            value = variables.get(expression);
        }
        return value;
    }

    private void appendValue(String value) {
        if (value != null) {
            String expanded = render(value, variables);
            output.append(expanded);
        }
    }

    private String readQuoted(String c) throws ParseException {
        expect(c);

        expect("");
        expect("");
        int contentStart = position;
        while (source.charAt(position) != '"') {
            position++;
        }
        int contentEnd = position;
        expect("");
        return render(source.substring(contentStart, contentEnd), variables);
    }

    private void skipSpaces() {
        while (source.charAt(position) == ' ') {
            position++;
        }
    }

    private void expect(String c) throws ParseException {
        if (!consume(c)) {
            throw new ParseException(c, position);
        }
    }

    private boolean consume(String c) {
        skipSpaces();
        if (source.regionMatches(position, c, 0, c.length())) {
            position += c.length();
            skipSpaces();
            return true;
        }

        return false;
    }


    /**
     * Escapes the characters {@code < > & " ' $} and non-ASCII characters
     * of a {@linkplain String string}; spaces and line breaks are kept.
     */
    static String escapeHtml(String original) {
        return escape(original, false);
    }

    /**
     * Like {@link #escapeHtml(String)}, but also replaces line breaks,
     * leading and repeated spaces, and an empty string.
     */
    public static String escapeAttribute(String str) {
        return escape(str, true);
    }

    private static String escape(String original, boolean attr) {
        if (original == null) {
            return null;
        }
        if (attr && original.length() == 0) {
            return constants[18];
        }
        StringBuilder buf = new StringBuilder(original.length());
        boolean lastSpace = true;
        for (int i = 0, n = original.length(); i < n; i++) {
            char c = original.charAt(i);
            if (c == ' ') {
                // in attribute mode a space at the start or after another space is replaced
                if (lastSpace && attr) {
                    buf.append(constants[18]);
                } else {
                    buf.append(' ');
                    lastSpace = true;
                }
                continue;
            }
            lastSpace = false;
            switch (c) {
                case '\n':
                    if (attr) {
                        buf.append(constants[1]);
                        lastSpace = true;
                    } else {
                        buf.append(c);
                    }
                    break;
                case '$':
                    buf.append(constants[5]);
                    break;

                case '<':
                    buf.append(constants[4]);
                    break;
                case '>':
                    buf.append(constants[6]);
                    break;
                case '&':
                    buf.append(constants[23]);
                    break;
                case '"':
                    buf.append(constants[13]);
                    break;
                case '\'':
                    buf.append(constants[10]);
                    break;
                default:
                    if (c >= 0x80) {
                        // characters from 0x80 up are written by their code
                        buf.append(constants[24])
                                .append((int) c)
                                .append(';');
                    } else {
                        buf.append(c);
                    }
                    break;
            }
        }
        return buf.toString();
    }


    /**
     * Escapes quotes, backslashes, tabs and line breaks in a
     * {@linkplain String string}.
     */
    static String escapeLiteral(String str) {
        if (str == null) {
            return null;
        }
        if (str.length() == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder(str.length());
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\r':
                    buf.append(constants[15]);
                    break;

                case '\n':
                    buf.append(constants[21]);
                    break;

                case '\t':
                    buf.append(constants[22]);
                    break;

                case '\\':
                    buf.append(constants[19]);
                    break;

                case '"':
                    buf.append(constants[12]);
                    break;

                case '\'':
                    buf.append(constants[0]);
                    break;

                default:
                    buf.append(c);
                    break;
            }
        }
        return buf.toString();
    }

    private static char[] decodeChars(String raw) {
        char[] data = raw.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x75;
        }
        return data;
    }

    private static String decrypt(int code, char[] data) {
        int limit = data.length;
        int gen = code;
        for (int i = 0; i < limit; i++) {
            int mask;
            int rem = i % 7;
            switch (rem) {
                case 0:
                    mask = 68;
                    break;

                case 1:
                    mask = 109;
                    break;

                case 2:
                    mask = 59;
                    break;

                case 3:
                    mask = 73;
                    break;

                case 4:
                    mask = 26;
                    break;

                case 5:
                    mask = 1;
                    break;

                default:
                    mask = 117;
                    break;
            }
            char current = data[i];
            data[i] = (char) (current ^ (gen ^ mask));
        }
        return (new String(data)).intern();
    }

}
