package seq;

public class Session3 {
}
