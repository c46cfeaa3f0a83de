package seq;

public class CallContext {
}
