package seq;

/** The guide tree of a group: its nodes and the names of their children. */
public class NodeNames {
}
