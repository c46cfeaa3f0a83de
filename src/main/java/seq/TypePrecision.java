package seq;

public class TypePrecision {
}
