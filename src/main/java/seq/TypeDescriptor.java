package seq;

public class TypeDescriptor {
}
