package seq;

public class ResultCollector {
}
