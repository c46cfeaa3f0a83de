package seq;

public class OptionCheck extends CommandBase {
    private static final String[] strings;

    // Builds the string table from its encoded form.
    static {
        String[] result = new String[4];
        int index = 0;
        String data = "";
        int length = "".length();
        char partLength = '\u000e';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 79;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        result[index++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        result[index++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        partLength = '#';
                        pos = -1;
                        break;
                }
                key = 52;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        strings = result;
    }

    protected OptionCheck(String value) {
        super(strings[0], value);
    }

    @Override
    public boolean perform() {
        boolean verbose = CommandBase.isVerbose();

        if (executeStep(0, strings[1])) {
            String arg;

            if (arguments.size() > 0) {
                arg = arguments.get(0);
                if (!verbose) {
                    arg = null;
                }
            } else {
                arg = null;
            }
            return handler.checkTarget(arg);
        }
        return false;
    }

    @Override
    protected void validate() throws AppException3 {
        try {
            if (arguments.size() > 1) {
                StringBuilder builder = new StringBuilder();
                String[] strings = OptionCheck.strings;
                throw new AppException3(builder.append(strings[2]).append(getCommandName()).append(strings[3]).append(arguments.size()).append("").toString());
            }
            return;
        } catch (AppException3 e) {
            throw rethrow(e);
        }
    }

    private static AppException3 rethrow(AppException3 e) {
        return e;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int currentSeed = seed;
            int position = index;
            char c = target[position];
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 55;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 120;
                    break;
            }
            target[position] = (char) (c ^ (currentSeed ^ mask));
            index++;
        }
    }
}
