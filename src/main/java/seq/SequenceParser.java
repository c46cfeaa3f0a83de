package seq;

/**
 * Factory that turns a textual command specification into a typed command instance.
 */
public class SequenceParser {

    private static SequenceParser instance;
    private static final String[] names;

    static {
        String[] decoded = new String[53];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        // Each packed chunk is followed by the length of the next one; the first block is keyed with 47.
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(47, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // The second block is keyed with 115.
        packed = "";
        packedLength = "".length();
        chunkLength = '\u000b';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(115, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        names = decoded;
        instance = new SequenceParser();
    }

    private SequenceParser() {
    }

    public static SequenceParser getInstance() {
        return instance;
    }

    public CommandBase open(String name, int level) throws AppException3 {
        TypedSpec spec = new TypedSpec(this, name, null);
        boolean silent = CommandBase.isSilent();
        String type = spec.type;
        String value = spec.value;
        CommandBase command;
        // Unless the flag is set, the first matching type wins; otherwise the generic action is used.
        resolved: {
            if (type.equalsIgnoreCase(names[10])) {
                command = new SessionHandle(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[24])) {
                command = new ProjectOptionsTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[52])) {
                command = new ArchiveSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[34])) {
                command = new OpenCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[51])) {
                command = new ExitAction4(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[20])) {
                command = new StringValueCommand(
                        value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[21])) {
                command = new FileTypeValidator(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[11])) {
                command = new PairCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[15])) {
                command = new ValueCheckCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[18])) {
                command = new FilePathResolver(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[2])) {
                command = new SimpleCheckCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[13])) {
                command = new BinarySource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[33])) {
                command = new CloseCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[31])) {
                command = new CheckCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[46])) {
                command = new TarSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[37])) {
                command = new OptionRequirement(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[43])) {
                command = new AvailableAction(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[35])) {
                command = new ExclusiveValueSetting(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[17])) {
                command = new ValidateAction(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[6])) {
                command = new ValidatingTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[49])) {
                command = new SettingAction(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[25])) {
                command = new FileImportTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[28])) {
                command = new FilePathCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[16])) {
                command = new ToggleTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[27])) {
                command = new SaveFileTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[19])) {
                command = new PreflightCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[38])) {
                command = new ResetSetting(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[14])) {
                command = new PrefixedConnection(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[8])) {
                command = new ProjectTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[1])) {
                command = new LogSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[3])) {
                command = new ParentDirCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[45])) {
                command = new ValidateInputTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[5])) {
                command = new FeatureGate(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[23])) {
                command = new ConfigCheckTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[29])) {
                command = new GuardedCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[41])) {
                command = new PropertyAction(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[47])) {
                command = new StatusCheckTask(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[39])) {
                command = new ProtocolChecker(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[44])) {
                command = new OptionCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[50])) {
                command = new FeatureCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[36])) {
                command = new SessionProbe(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[12])) {
                command = new FileCountCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[48])) {
                command = new GraphSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[7])) {
                command = new InputValidator(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[42])) {
                command = new SessionOpenAction(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[40])) {
                command = new IntegerArgument(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[9])) {
                command = new DialogCommand(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[30])) {
                command = new ProgressTask2(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[32])) {
                command = new DiskSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[22])) {
                command = new ChunkSource(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[4])) {
                command = new SingleItemCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[0])) {
                command = new KeyedCheck(value);
                if (!silent) break resolved;
            }
            if (type.equalsIgnoreCase(names[26])) {
                command = new ArgCheckCommand(value);
                if (!silent) break resolved;
            }
            command = new MessageAction(type, value);
        }
        command.setLevel(level);
        return command;
    }

    private static AppException3 rethrow(AppException3 e) {
        return e;
    }

    private static char[] toXorChars(String key) {
        char[] charArray = key.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 82);
        }
        return charArray;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
