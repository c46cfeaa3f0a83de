package seq;

public interface Row {
}
