package seq;

import assemble.Tadpole;

public class BenchmarkAction extends TaskBase {

    public BenchmarkAction(String name) {
        super(name);
        document=new TaskContext();
        String r=strings28[18];
        document.setToolName(r);
        String usage=withExtension(r);
        addCheckOption();
        addFlagOptions();
        addRangeOptions();
        this.putValue(strings28[3],usage);
        listener = Tadpole::main;
    }

    @Override
    void addCheckOption() {
        FileListArgument k = new FileListArgument(strings28[62], strings28[33], strings28[17], null);
        k.setRequired(true);
        document.getRequiredArguments().add(k);

        k = new FileListArgument(strings28[22], strings28[68], strings28[49], null);
        k.setRequired(true);
        document.getRequiredArguments().add(k);
    }

    private void addFlagOptions(){
        FlaggedFileArgument k = new FlaggedFileArgument(strings28[11], strings28[42], strings28[71], null);
        k.setRequired(false);
        k.setArchived(true);
        k.setLocked(true);
        k.setToggleable(true);
        document.getFlaggedArguments().add(k);
    }

    @Override
    void addRangeOptions() {
        ItemGroup op=document.getRangeOptions();
        op.add(new ArgumentSpec(strings28[28], strings28[29], 15, 93, 2, 31, 31, ""));
        op.add(new ArgumentSpec(strings28[12], strings28[53], 50, 100000, 20,250, 250, strings28[10]));
        ArgumentSpec k = new ArgumentSpec(strings28[76], strings28[25], true, strings28[10]);
        k.setValue(Boolean.TRUE);
        op.add(k);
        addOptionSections();
    }

    private void addOptionSections() {
        GroupNode nodes = new GroupNode();
        document.setGroups(nodes);
        nodes.addChild(strings28[39], buildThreadOptions());
        nodes.addChild(strings28[75], buildCacheOptions());
        nodes.addChild(strings28[63], buildLogOptions());
        nodes.addChild(strings28[1], buildLogOptions());
        nodes.addChild(strings28[55], buildTimerOptions());
        nodes.addChild(strings28[50], buildPathOptions());
    }

    private ItemGroup buildThreadOptions() {
        ItemGroup threads = new ItemGroup();
        threads.setExpanded(false);
        int procs = Runtime.getRuntime().availableProcessors();
        threads.add(new ArgumentSpec(strings28[34], strings28[20], -1, 100000000, 100001, -1, -1, strings28[52]));
        threads.add(new ArgumentSpec(strings28[7], strings28[13], 1, procs, 1, procs, procs, strings28[65]));
        return threads;
    }

    private ItemGroup buildCacheOptions() {
        ItemGroup cache = new ItemGroup();
        cache.setExpanded(true);
        cache.add(new ArgumentSpec(strings28[73], strings28[26], 0, 100, 1, 0, 0, strings28[45]));
        cache.add(new ArgumentSpec(strings28[72], strings28[43], 0, 20, 1, 2, 2, strings28[47]));
        cache.add(new ArgumentSpec(strings28[19], strings28[14], 0.1f, 1f, 0.1f, 0.2f, strings28[27]));
        cache.add(new ArgumentSpec(strings28[30], strings28[21], true, strings28[74], strings28[9] ));
        cache.add(new ArgumentSpec(strings28[70], strings28[41], 0, 20, 1, 1, 1, strings28[64]));
        cache.add(new ArgumentSpec(strings28[66], strings28[69], false, strings28[0], strings28[9] ));
        return cache;
    }

    private ItemGroup buildLogOptions() {
        ItemGroup log = new ItemGroup();
        log.setExpanded(true);
        log.add(new ArgumentSpec(strings28[15], strings28[6], 0f, 1f, 0.1f, 0.5f, strings28[77]));
        log.add(new ArgumentSpec(strings28[35], strings28[61], true, strings28[48], strings28[9]));
        log.add(new ArgumentSpec(strings28[16], strings28[54], true, strings28[23], strings28[9]));
        return log;
    }

    private ItemGroup buildTimerOptions() {
        ItemGroup timer = new ItemGroup();
        timer.setExpanded(true);
        timer.add(new ArgumentSpec(strings28[56], strings28[5], -1, 50, 1,-1, -1, strings28[56]));
        timer.add(new ArgumentSpec(strings28[24], strings28[46], 0f, 1f, 0.1f,0.0f, strings28[32]));
        timer.add(new ArgumentSpec(strings28[60], strings28[57], false, strings28[60], strings28[9]));
        return timer;
    }

    private ItemGroup buildPathOptions() {
        ItemGroup path = new ItemGroup();
        path.setExpanded(true);
        path.add(new ArgumentSpec(strings28[38], strings28[44], false, strings28[8], strings28[9]));
        path.add(new ArgumentSpec(strings28[31], strings28[36], false, strings28[4], strings28[9]));
        path.add(new ArgumentSpec(strings28[2], strings28[51], 1, 20, 1, 1, 1, strings28[58]));
        path.add(new ArgumentSpec(strings28[40], strings28[67], 1, 10000, 10, 100, 100, strings28[40]));
        path.add(new ArgumentSpec(strings28[59], strings28[37], 1, 10000, 10, 150, 150, strings28[59]));
        return path;
    }

    @Override
    void launchTask() {
        document.setSelectedValue(document.getRangeOptions().findItem(strings28[12]).getValue());
        new AlignmentJob2(document, getSourcePath(), getOutputPath(), listener).start();
    }


    // region StringTable
    private static final String[] strings28;

    static {
        String[] table = new String[78];
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 16;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toCharsForDecode(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = ""
                                .length();
                        chunkLength = '\u001c';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings28 = table;
    }

    /** The name of the assembly tool, the title of the task that runs it. */
    public static final String ASSEMBLY = strings28[18];

    private static char[] toCharsForDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // XORs each char with the key combined with a mask cycling over seven positions
    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    // endregion

}
