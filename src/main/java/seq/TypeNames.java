package seq;

public class TypeNames {
}
