package seq;

public interface Visitor {
}
