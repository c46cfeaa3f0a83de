package seq;

/** Flag holder: its normal value is 0. */
public final class Platform2 {
  private static int padding;

  private Platform2() {
  }

  public static int getPadding() {
    return padding;
  }
}
