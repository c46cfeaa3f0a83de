package seq;

public class StatementFactory {
}
