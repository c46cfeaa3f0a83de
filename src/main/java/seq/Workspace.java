package seq;

/** The workspace of open items (the item tree). */
public interface Workspace {
}
