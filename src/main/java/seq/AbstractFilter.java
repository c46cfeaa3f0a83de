package seq;

public class AbstractFilter {
}
