package seq;

/** Two sets of margins: the leading and the trailing ones. */
public class MarginSet {
  private final Margins leading;
  private final Margins trailing;

  public MarginSet(Margins leading, Margins trailing) {
    this.leading = leading;
    this.trailing = trailing;
  }

  public Margins getLeading() {
    return leading;
  }

  public Margins getTrailing() {
    return trailing;
  }
}
