package seq;

public class FunctionInfo {
}
