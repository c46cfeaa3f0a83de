package seq;

public class QueryContext {
}
