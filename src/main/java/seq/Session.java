package seq;

public class Session {
}
