package seq;

public class QueryResult {
}
