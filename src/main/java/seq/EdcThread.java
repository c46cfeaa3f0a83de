package seq;

public class EdcThread {
}
