package seq;

public class ArrayValue {
}
