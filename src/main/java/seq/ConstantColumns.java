package seq;

public class ConstantColumns {
}
