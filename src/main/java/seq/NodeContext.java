package seq;

public class NodeContext {
}
