package seq;

public class SequenceGenerator {
}
