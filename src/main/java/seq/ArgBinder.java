package seq;

public class ArgBinder {
}
