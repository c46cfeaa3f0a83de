/*
 * A TaskBase whose constructor names the document, stores a derived value, registers two check
 * options and five option specs, and sets source and output paths from title3 and subtitle.
 * launchTask starts a SequenceSplitTask over the document and the current paths. The static block
 * must assign strings29, title3 and subtitle before creating the instance, because the constructor
 * reads all three.
 */
package seq;

/** Task action that registers its options and starts a {@link SequenceSplitTask}.
 * @see TaskBase
 */
public class MainAction extends TaskBase {

  public static String title3;

  public static String subtitle;

  private static MainAction instance;

  private MainAction(String id) {
    super(id);
    // strings29[22] serves both as the document name and, through withExtension, as the value
    // stored under strings29[13].
    String s = strings29[22];
    document.setName(s);
    String value = withExtension(s);
    // The check options are added before the option group, and both before the source and output
    // paths are set.
    addPanels();
    initActions();
    putValue(strings29[13], value);
    setSourcePath(title3);
    setOutputPath(subtitle);
  }

  public static MainAction getInstance() { return instance; }

  /** Registers the two check options.
   */
  void addPanels() {
    // Both file-list options are optional and verbose; min is added before max, so the check
    // options list them in that order.
    FileListArgument max = new FileListArgument(strings29[12], strings29[17], null, null);
    max.setRequired(false);
    max.setVerbose(true);
    FileListArgument min = new FileListArgument(strings29[18], strings29[5], null, null);
    min.setRequired(false);
    min.setVerbose(true);
    document.getCheckOptions().add(min);
    document.getCheckOptions().add(max);
  }

  /** Adds the numeric and boolean options and the alignment options.
   */
  void initActions() {
    ItemGroup options = document.getOptionGroup();
    ArgumentSpec option;
    option = ArgumentSpec.createWithCounts(strings29[7], strings29[20], strings29[3], 92, 100, 1, 97, 97);
    options.add(option);
    option = ArgumentSpec.createWithCounts(strings29[14], strings29[2], strings29[16], 10, 100, 1, 95, 95);
    options.add(option);
    option = ArgumentSpec.createWithCounts(strings29[21], strings29[10], strings29[6], 50, 5000, 50, 100, 100);
    options.add(option);
    // The two boolean options differ only in their fourth argument, false then true, and share
    // strings29[8] as the last argument.
    option = ArgumentSpec.create(strings29[11], strings29[15], strings29[23], false, null, strings29[8]);
    options.add(option);
    option = ArgumentSpec.create(strings29[19], strings29[4], strings29[1], true, null, strings29[8]);
    options.add(option);
    // Created after the option group is filled and attached to the document.
    AlignOptions aOpts = new AlignOptions(this);
    document.setAlignOptions(aOpts);
  }

  @Override
  void launchTask() {
    // Paths are read through the getters at launch, so later calls to setSourcePath or
    // setOutputPath take effect.
    SequenceSplitTask task = new SequenceSplitTask(document, getSourcePath(), getOutputPath());
    task.start();
  }
  
  private static final String[] strings29;
  
  static {
    String[] tmp = new String[24];
    // ti carries over between the two blocks, filling up to 24 slots in order; the first block
    // uses key 57, the second 25.
    int ti = 0;
    // two encoded blocks, each made of length-prefixed chunks
    String tmp4 = "";
    int tmplen = tmp4.length();
    char mask = '\u0012';
    int index = -1;
    if (tmplen > 0) while (true) {
      tmp[ti++] = unscramble4(57, splitChars(tmp4.substring(++index, index + mask)));
      if ((index += mask) >= tmplen)
        break;
      mask = tmp4.charAt(index);
    }
    tmp4 = "";
    tmplen = tmp4.length();
    mask = '\u0012';
    index = -1;
    if (tmplen > 0) while (true) {
      tmp[ti++] = unscramble4(25, splitChars(tmp4.substring(++index, index + mask)));
      if ((index += mask) >= tmplen)
        break;
      mask = tmp4.charAt(index);
    }
    strings29 = tmp;
    // Assigned before the instance is built, since the constructor passes them to setSourcePath
    // and setOutputPath.
    title3 = strings29[9];
    subtitle = strings29[0];
    instance = new MainAction(CommandKeys.MAIN_ACTION);
  }
  
  private static char[] splitChars(String s) {
    char[] ac = s.toCharArray();
    // A one-character chunk gets an extra xor with 0x33.
    if(ac.length<2) { ac[0]^=0x33; }
    return ac;
  }

  private static String unscramble4(int k, char ac[]) {
    int l = ac.length;
    // Position 6 falls to the default m 51, so with key 25 that character is xored with 42.
    for (int i = 0; i < l;) {
      int m;
      switch (i % 7) {
      case 0:
        m = 11;
        break;

      case 1:
        m = 17;
        break;

      case 2:
        m = 65;
        break;

      case 3:
        m = 127;
        break;

      case 4:
        m = 34;
        break;

      case 5:
        m = 41;
        break;

      default:
        m = 51;
        break;
      }
      ac[i] ^= k ^ m;
      i++;
    }

    return new String(ac).intern();
  }

}
