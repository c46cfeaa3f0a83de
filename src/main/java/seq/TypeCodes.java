package seq;

public class TypeCodes {
}
