package seq;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.Application;

public class TreeReader {
    private NodeNames model; // model to be created from the tree

    public TreeReader(String options, String treeSpec, boolean showBootstrapValues, Date startTime, Date stopTime) throws ParseException2 {
        AlignmentOptions alnOpts = AlignmentOptions.parse(options);
        model = new NodeNames(alnOpts);
        this.load(treeSpec);
        model.setShowBootstrapValues(showBootstrapValues);
        model.setStartTime(startTime);
        model.setStopTime(stopTime);
    }

    TreeReader() throws ParseException2 {
    }

    public TreeReader(SequenceFeature feature) throws ParseException2 {
        String opts = feature.getNote();
        StringTokenizer t = new StringTokenizer(opts, stringTable[2]);
        String optString = t.nextToken();
        String treeSpec = t.nextToken();
        AlignmentOptions alnOpts = AlignmentOptions.parse(optString);
        model = new NodeNames(alnOpts);
        this.load(treeSpec);

        try {
            String bootStrapText = t.nextToken();
            boolean showBootstrapValues = new Boolean(bootStrapText).booleanValue();
            model.setShowBootstrapValues(showBootstrapValues);
        } catch (Exception e) {
            Application.logError(e, stringTable[1], null);
            model.setShowBootstrapValues(false);
        }
        model.setStartTime(feature.getDate());
        model.setStopTime(feature.getDate());
    }

    public void load(String treeSpec) throws ParseException2 {
        if (treeSpec.endsWith("")) {
            treeSpec = treeSpec.substring(0, treeSpec.length() - 1);
        }
        String treeSpec1 = this.normalize(treeSpec);

        int numNodes = this.countSeparators(treeSpec1);
        Vector nodes = new Vector(numNodes);
        String nestedSpec = toBraces(treeSpec1);
        parseNode(nestedSpec, numNodes - 1, nodes);
        nodes = reverse(nodes);
        model.setNodes(nodes);
    }

    private int countSeparators(String treeSpec) {
        int numNodes = 0;
        int idx = treeSpec.indexOf("");
        while (idx >= 0) {
            numNodes++;
            treeSpec = treeSpec.substring(idx + 1);
            idx = treeSpec.indexOf("");
        }
        return numNodes;
    }

    static void parseNode(String nestedSpec, int nodeNumber, Vector nodes) throws ParseException2 {
        String[] nodePart = NodeNames.splitNode(nestedSpec);

        String leftTree = nodePart[0];
        String rightTree = nodePart[1];
        int lt = leftTree.lastIndexOf("");
        int rt = rightTree.lastIndexOf("");
        String left;
        String right;
        left = leftTree.substring(0, lt);
        right = rightTree.substring(0, rt);

        double leftValue;
        double rightValue;
        leftValue = Double.parseDouble(leftTree.substring(lt + 1));
        rightValue = Double.parseDouble(rightTree.substring(rt + 1));
        leftTree = stripIgnored(left);  // strip ignored symbols
        rightTree = stripIgnored(right);
        nodes.addElement(new Node2(nodeNumber, leftTree, rightTree, leftValue, rightValue));
        if (left.startsWith("")) {
            parseNode(left, --nodeNumber, nodes);
        }
        if (right.startsWith("")) {
            parseNode(right, --nodeNumber, nodes);
        }
    }

    static Vector reverse(Vector nodes) {
        int numNodes = nodes.size();
        Vector reversed = new Vector(numNodes);
        for (int idx = numNodes - 1; idx >= 0; idx--) {
            reversed.addElement((Node2) nodes.elementAt(idx));
        }
        return reversed;

    }

    /**
     * assign a number to each label of the tree spec
     */
    final String normalize(String treeSpec) throws ParseException2 {
        LabelResolver mod = new LabelResolver(this, null);
        int newNodeNum = 0;
        for (int idx = 0; idx < treeSpec.length(); ) {
            int startLabelName = skipSeparators(treeSpec, idx);
            int endLabelName = findNameEnd(treeSpec, startLabelName);
            String labelName = "" + newNodeNum;
            newNodeNum++;
            mod.addLabel(treeSpec, startLabelName, endLabelName, labelName);
            idx = findEnd(treeSpec, endLabelName) + 1;
        }
        treeSpec = mod.apply(treeSpec);
        NameIndex2 index = new NameIndex2();
        try {
            mod.fillIndex(index);
        } catch (ParseException2 pe) {
            throw asException(pe);
        }
        if (model != null) {
            model.setNameIndex(index);
        }
        return treeSpec;
    }

    private static ParseException2 asException(ParseException2 pe) {
        return pe;
    }

    /**
     * advance pos to the next ',' or length()-1
     */
    private int findEnd(String treeSpec, int idx) {
        int next = treeSpec.indexOf(',', idx + 1);
        if (next == -1) {
            idx = treeSpec.length() - 1;
        } else {
            idx = next;
        }
        return idx;
    }

    /**
     * find the end index of the label starting at idx
     */
    private int findNameEnd(String treeSpec, int idx) {
        char cc = treeSpec.charAt(idx);
        if (cc == '\'' || cc == '"') {
            idx = TextUtils.indexOfChar(cc, treeSpec, idx + 1);
            return idx;
        }
        int i = idx + 1;
        idx = treeSpec.length() - 1;
        while (i < treeSpec.length()) {
            if (treeSpec.charAt(i) == ':') {
                return (idx = i - 1); // label ends before the ':'
            }
            i++;
        }
        return idx;
    }

    /**
     * advance idx past parentheses and whitespace to the start of a name
     */
    private int skipSeparators(String treeSpec, int idx) throws ParseException2 {
        while (idx < treeSpec.length()) {
            char cc = treeSpec.charAt(idx);
            try {
                if (cc == '\'' || cc == '"') {
                    return idx;
                } else if (cc == '(' || cc == ')' || Character.isWhitespace(cc)) {
                    idx++;
                } else if (cc == ',' || cc == ':' || cc == ';') {
                    throw new ParseException2(stringTable[0] + treeSpec + "");
                } else {
                    return idx;
                }
            } catch (ParseException2 e) {
                throw asException(e);
            }
        }
        return idx;
    }

    /**
     * convert nested spec delims from parens to braces
     */
    private String toBraces(String treeSpec) {
        return treeSpec.replace('(', '{').replace(')', '}');
    }

    static String stripIgnored(String label) {
        return label.replaceAll(stringTable[3], "");
    }

    public NodeNames getModel() {
        return model;
    }

    /**
     * decoded string table
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[4];
        int pos = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '6';
        int index = -1;
        if (length > 0) outer:
        while (true) {
            int key = 27;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        table[pos++] = decoded;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        table[pos++] = decoded;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        length = "".length();
                        partLength = '\u0002';
                        index = -1;
                        break;
                }
                key = 66;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
        stringTable = table;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
