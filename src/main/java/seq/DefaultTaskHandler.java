package seq;

public class DefaultTaskHandler {
}
