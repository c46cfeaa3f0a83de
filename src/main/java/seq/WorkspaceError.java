package seq;

/** A fault in the state of the workspace's items, found while checking them. */
public class WorkspaceError extends RuntimeException {
}
