package seq;

import seq.app.AppDriver;

public class TaxonomyBuildTest extends BaseTestCase {
private AppDriver reporter;
static int[] sizes;
static int level;
int first = 7;
int second = 69;
private static final String[] STRINGS;

// Decodes the string table used by the tests.
static {
    String[] decoded = new String[67];
    int index = 0;
    String encoded = "";
    int length = ""
            .length();
    char chunk = '\t';
    int position = -1;
    if (length > 0) outer: while (true) {
        int key = 80;
        position++;
        String part = encoded.substring(position, position + chunk);
        int stage = -1;
        while (true) {
            String text = decode(key, toChars(part));
            switch (stage) {
                case 0:
                    decoded[index++] = text;
                    if ((position += chunk) < length) {
                        chunk = encoded.charAt(position);
                        break;
                    }
                    break outer;
                default:
                    decoded[index++] = text;
                    if ((position += chunk) < length) {
                        chunk = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    length = "".length();
                    chunk = '\u000b';
                    position = -1;
                    break;
            }
            key = 29;
            position++;
            part = encoded.substring(position, position + chunk);
            stage = 0;
        }
    }
    STRINGS = decoded;
    sizes = new int[]{9, 11, 13, 15, 19, 21};
    level = 71;
}

protected void setUp() {
    this.logOncePerClass(STRINGS[31]);
    this.reporter = (AppDriver) AppDriver.getInstance();
}

public void testCreateNameOnlyTaxonomy() {
    this.reportError(STRINGS[18]);
    String[] names = {STRINGS[44], STRINGS[44], STRINGS[44], STRINGS[29], STRINGS[24], STRINGS[53], 
                STRINGS[64], STRINGS[64], STRINGS[59]};
    String prefix = TreeReport.getPrefix();
    TreeReport report = new TreeReport(names[0]);
    for (String n : names) {
        report.findNode(n, 1);
        if (prefix == null) {
            break;
        }
    }

    int count = 3;
    int total = 1;
    for (String n : names) {
        this.checkRank(report, n, 0);
        if (prefix == null) {
            return;
        }
    }

    this.checkCount(report, STRINGS[44], count);
    this.checkCount(report, STRINGS[29], total);
    this.checkCount(report, STRINGS[24], total);
    this.checkCount(report, STRINGS[53], total);
    this.checkCount(report, STRINGS[64], 2);
    this.checkCount(report, STRINGS[59], total);
    this.reportPresent(report, STRINGS[1]);
    this.reportPresent(report, STRINGS[19]);
}

public void testCreateBOLDTaxonomy() {
    this.reportError(STRINGS[26]);
    String[] names = {STRINGS[60], STRINGS[56], STRINGS[61], STRINGS[20], STRINGS[43], STRINGS[30], 
                STRINGS[49]};
    String prefix = TreeReport.getPrefix();
    TreeReport report = new TreeReport(names[0]);
    for (String n : names) {
        report.findNode(n, 1);
        if (prefix == null) {
            break;
        }
    }

    for (String n : names) {
        this.checkRank(report, n, 0);
        if (prefix == null) {
            break;
        }
    }

    if (prefix != null) {
        this.checkRank(report, STRINGS[11], 0);
        this.checkRank(report, STRINGS[50], 0);
        this.checkRank(report, STRINGS[36], 0);
        this.checkRank(report, STRINGS[42], 0);
        this.checkRank(report, STRINGS[37], 0);
        this.checkRank(report, STRINGS[38], 0);
        this.checkRank(report, STRINGS[5], 0);
        this.checkCount(report, STRINGS[28], 4);
        this.checkCount(report, STRINGS[33], 2);
        this.checkCount(report, STRINGS[54], 1);
        this.reportPresent(report, STRINGS[34]);
        this.reportPresent(report, STRINGS[27]);
    }
    if (MenuAction.getActions() == null) {
        TreeReport.setPrefix(STRINGS[48]);
    }

    return;
}

public void testSpacesInNamesSilva() {
    this.reportError(STRINGS[8]);
    String firstName = STRINGS[32];
    String firstExpected = STRINGS[14];
    String secondName = STRINGS[3];
    String secondExpected = STRINGS[35];
    TreeReport report = new TreeReport(firstName);
    report.findNode(firstName, 1);
    TreeNode4 child = report.findExact(firstName);
    if (child.getName().equals(firstExpected) == false) {
        this.reporter.report(STRINGS[52] + firstExpected + STRINGS[39] + child.getName() + "");
    }

    child = report.findExact(secondName);
    if (child.getName().equals(secondExpected) == false) {
        AppDriver driver = this.reporter;
        StringBuilder sb = new StringBuilder();
        driver.report(sb.append(STRINGS[52]).append(secondExpected).append(STRINGS[39]).append(child.getName()).append("").toString());
    }

}

public void testCreateSilvaTaxonomy() {
    String prefix = TreeReport.getPrefix();
    this.reportError(STRINGS[62]);
    String[] names = {STRINGS[47], STRINGS[57], STRINGS[17], STRINGS[22], STRINGS[65], STRINGS[2], 
                STRINGS[41], STRINGS[25], STRINGS[0], STRINGS[66]};
    TreeReport report = new TreeReport(names[0]);
    for (String n : names) {
        report.findNode(n, 1);
        if (prefix == null) {
            break;
        }
        if (prefix != null) {
            continue;
        }
        MenuAction.setActions(new MenuAction[1]);
    }

    for (String n : names) {
        this.checkRank(report, n, 0);
        if (prefix == null) {
            return;
        }
    }

    this.checkRank(report, STRINGS[15], 2);
    this.checkRank(report, STRINGS[16], 2);
    this.checkRank(report, STRINGS[12], 1);
    this.checkRank(report, STRINGS[9], 2);
    this.checkRank(report, STRINGS[6], 3);
    this.checkRank(report, STRINGS[46], 1);
    this.checkRank(report, STRINGS[58], 1);
    this.checkRank(report, STRINGS[55], 1);
    this.reportPresent(report, STRINGS[4]);
    this.reportPresent(report, STRINGS[40]);
}

private void reportPresent(TreeReport report, String name) {
    TreeNode4 node = report.findExact(name);
    if (node != null) {
        AppDriver driver = this.reporter;
        StringBuilder sb = new StringBuilder();
        driver.report(sb.append(STRINGS[51]).append(name).append(STRINGS[7]).append(node.getPath()).toString());
    }
}

private void checkRank(TreeReport report, String name, int expected) {
    TreeNode4 child = report.findExact(name);
    if (child == null) {
        this.reporter.report(STRINGS[13] + name + "");
    }
    int actual = child.childCount();
    if (actual != expected) {
        AppDriver driver = this.reporter;
        StringBuilder sb = new StringBuilder();
        driver.report(sb.append(STRINGS[45]).append(name).append(STRINGS[10]).append(expected).append(STRINGS[21]).append(actual).toString());
    }
}

private void checkCount(TreeReport report, String name, int expected) {
    TreeNode4 node = report.findExact(name);
    if (node == null) {
        this.reporter.report(STRINGS[13] + name + "");
    }
    int actual = node.getTotal();
    if (actual != expected) {
        AppDriver driver = this.reporter;
        StringBuilder sb = new StringBuilder();
        driver.report(sb.append(STRINGS[23]).append(name).append(STRINGS[10]).append(expected).append(STRINGS[63]).append(actual).toString());
    }
}

// Single-character chunks are pre-masked before decoding.
private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 0x43;
    }
    return chars;
}

// XOR-decodes the characters with the key and a repeating seven-value mask.
private static String decode(int key, char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
        int mask;
        switch (i % 7) {
            case 0:
                mask = 61;
                break;
            case 1:
                mask = 30;
                break;
            case 2:
                mask = 1;
                break;
            case 3:
                mask = 119;
                break;
            case 4:
                mask = 108;
                break;
            case 5:
                mask = 63;
                break;
            default:
                mask = 67;
                break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
}
}
