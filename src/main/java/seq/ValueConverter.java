package seq;

public class ValueConverter {
}
