package seq;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.StringTokenizer;

public class RuleTable {
    private final HashMap<String, Context3> rulesByName = MapFactory.newHashMap();
    private String expression;
    private String[] tokens;
    private int tokenIndex;
    private String token;
    private char current;
    private final Random random = new Random();
    private String ruleKey;
    private ArrayList<Context3> ruleList;
    private Element2 lastNode;

    private static final String[] strings;

    static {
        String[] arr = new String[54];
        int i = 0;

        // Each packed table is a run of encoded chunks; every chunk after the first is preceded by its length.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            arr[i++] = xorToString(118, toCharsAdjusted(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0003';
        int pos2 = -1;
        if (packedLength2 > 0) while (true) {
            pos2++;
            arr[i++] = xorToString(28, toCharsAdjusted(packed2.substring(pos2, pos2 + chunkLength2)));
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        strings = arr;
    }

    RuleTable() {
        random.setSeed(1L);
    }

    public static RuleTable load(Reader in) throws SQLException, IOException {
        RuleTable ruleTable = new RuleTable();
        if (in == null) {
            byte[] bytes = ResourceLoader.getResource(strings[10]);
            in = new InputStreamReader(new ByteArrayInputStream(bytes));
        }
        ruleTable.readRules(in);
        return ruleTable;
    }

    private void addBuiltin(String name, int level) {
        CharRule rule = new CharRule(level);
        addRule(name, strings[51], rule);
    }

    private Context3 addRule(String name, String desc, Element2 condition) {
        Context3 rule = new Context3(desc, name, condition);
        String key = name.trim().replace(' ', '_');
        key = SqlFunctions.lowerCase(key);
        if (rulesByName.get(key) != null) {
            throw new AssertionError(strings[8] + name);
        }
        rulesByName.put(key, rule);
        return rule;
    }

    private void readRules(Reader in) throws SQLException, IOException {
        int lineNumber = 0;
        Element2 firstRule = null;
        ruleList = MapFactory.newArrayList();
        ResultSet rs = CsvReader.getInstance().read(in, null);
        while (rs.next()) {
            String dataType = rs.getString(strings[24]).trim();
            if (!dataType.startsWith(strings[30])) {
                String ruleName = rs.getString(strings[38]);
                expression = rs.getString(strings[1]).trim();
                ruleKey = dataType;
                tokens = tokenize();
                tokenIndex = 0;
                Element2 condition = parseExpression();
                if (dataType.startsWith(strings[13])) {
                    condition = new CompoundCondition(condition, new TextElement(strings[33], ruleKey), false);
                }
                Context3 rule = addRule(ruleName, dataType, condition);
                if (dataType.startsWith(strings[34])) {
                    // all rules of this kind are joined into one alternation
                    if (firstRule == null) {
                        firstRule = condition;
                    } else {
                        firstRule = new CompoundCondition(condition, firstRule, true);
                    }
                } else if (dataType.startsWith(strings[35])) {
                    ruleList.add(rule);
                }
            }
            lineNumber++;
        }
        addRule(strings[45], strings[34], firstRule);
        addBuiltin(strings[29], 0);
        addBuiltin(strings[31], 1);
        addBuiltin(strings[4], 2);
        addBuiltin(strings[19], 3);
        addBuiltin(strings[2], 4);
        addBuiltin(strings[36], 5);
        addBuiltin(strings[42], 6);
        addBuiltin(strings[40], 8);
        addBuiltin(strings[39], 7);
        addBuiltin(strings[47], 10);
        addBuiltin(strings[37], 11);
        addBuiltin(strings[25], 12);
        addBuiltin(strings[14], 13);
        addBuiltin(strings[50], 14);
        addBuiltin(strings[6], 15);
        addBuiltin(strings[28], 16);
    }

    static String toSnakeCase(String identifier) {
        StringBuilder sb = new StringBuilder();
        for (char c : identifier.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append('_').append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private Element2 parseExpression() {
        advance();
        return parseAlternation();
    }

    private Element2 parseAlternation() {
        Element2 expr = parseConcatenation();
        if (current == '|') {
            advance();
            expr = new CompoundCondition(expr, parseAlternation(), true);
        }
        lastNode = expr;
        return expr;
    }

    private Element2 parseConcatenation() {
        Element2 expr = parseAtom();
        if (current != '|' && current != ']' && current != '}' && current != '\0') {
            expr = new CompoundCondition(expr, parseConcatenation(), false);
        }
        lastNode = expr;
        return expr;
    }

    private Element2 parseAtom() {
        Element2 atomNode;
        if (current >= 'A' && current <= 'Z' || current >= 'a' && current <= 'z') {
            atomNode = new TextElement(token, ruleKey);
        } else if (current == '[') {
            advance();
            Element2 child = parseAlternation();
            atomNode = new PrecisionMapper(child);
            if (current != ']') {
                throw new AssertionError(strings[48] + token + strings[43] + expression);
            }
        } else if (current == '{') {
            advance();
            atomNode = parseAlternation();
            if (current != '}') {
                throw new AssertionError(strings[18] + token + strings[43] + expression);
            }
        } else if (strings[7].equals(token)) {
            Element2 innerExpr = new CompoundCondition(new TextElement("", ruleKey), lastNode, false);
            atomNode = new RepeatFilter(innerExpr, true);
        } else if (strings[41].equals(token)) {
            atomNode = new RepeatFilter(lastNode, false);
        } else {
            atomNode = new TextElement(token, ruleKey);
        }
        lastNode = atomNode;
        advance();
        return atomNode;
    }

    private void advance() {
        if (tokenIndex < tokens.length) {
            token = tokens[tokenIndex++];
            current = token.charAt(0);
            return;
        }
        token = "";
        current = '\0';
    }

    private String[] tokenize() {
        ArrayList<String> words = MapFactory.newArrayList();
        expression = SqlFunctions.replace(expression, strings[44], strings[29]);
        expression = SqlFunctions.replace(expression, strings[32], strings[31]);
        expression = SqlFunctions.replace(expression, strings[46], strings[4]);
        expression = SqlFunctions.replace(expression, strings[22], strings[45]);
        expression = SqlFunctions.replace(expression, strings[9], strings[3]);
        expression = SqlFunctions.replace(expression, strings[15], strings[7]);
        expression = SqlFunctions.replace(expression, strings[16], strings[41]);
        expression = SqlFunctions.replace(expression, strings[23], strings[37]);
        expression = SqlFunctions.replace(expression, strings[5], strings[25]);
        expression = SqlFunctions.replace(expression, strings[11], strings[25]);
        expression = SqlFunctions.replace(expression, strings[20], strings[14]);
        expression = SqlFunctions.replace(expression, strings[49], strings[14]);
        expression = SqlFunctions.replace(expression, strings[27], strings[50]);
        expression = SqlFunctions.replace(expression, strings[26], strings[17]);
        expression = SqlFunctions.replace(expression, strings[0], strings[53]);
        for (StringTokenizer st = newTokenizer(expression); st.hasMoreTokens();) {
            String token = st.nextToken();
            token = StringCache.get(token);
            // single-character separators are dropped
            if (token.length() == 1 && strings[52].indexOf(token.charAt(0)) >= 0) {
                continue;
            }
            words.add(token);
        }
        int i = 0, len = words.size();
        String[] arr = new String[len];
        for (Iterator<String> it = words.iterator(); it.hasNext();) {
            arr[i++] = it.next();
        }
        return arr;
    }

    public HashMap<String, String> transform(String sql) {
        ParseState parseState = new ParseState();
        parseState.init(sql);
        Iterator<Context3> it = ruleList.iterator();
        while (it.hasNext()) {
            Context3 rule = it.next();
            if (!rule.getType().startsWith(strings[35])) {
                continue;
            }
            parseState.reset();
            rule.getRule().applyTo(parseState);
        }
        return parseState.getResults();
    }

    public void linkRules() {
        Iterator<Context3> it = rulesByName.values().iterator();
        while (it.hasNext()) {
            it.next().getRule().resolve(rulesByName);
        }
    }

    public void setRule(String ruleName, Element2 rule) {
        ruleName = SqlFunctions.lowerCase(ruleName);
        Context3 r = rulesByName.get(ruleName);
        if (r == null) {
            r = new Context3(strings[21], ruleName, rule);
            rulesByName.put(ruleName, r);
            ruleList.add(r);
            return;
        }
        r.setRule(rule);
    }

    private StringTokenizer newTokenizer(String sql) {
        return new StringTokenizer(sql, strings[12], true);
    }

    private static char[] toCharsAdjusted(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 101;
        return ca;
    }

    private static String xorToString(int magic, char[] cc) {
        int length = cc.length, x = 0;
        for (; length > x; x++) {
            cc[x] = (char) (cc[x] ^ (magic ^ (x % 7 == 0 ? 111 : x % 7 == 1 ? 71 : x % 7 == 2 ? 89 : x % 7 == 3 ? 83 : x % 7 == 4 ? 19 : x % 7 == 5 ? 3 : 101)));
        }
        return new String(cc).intern();
    }
}
