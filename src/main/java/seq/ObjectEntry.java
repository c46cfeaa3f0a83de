package seq;

public class ObjectEntry {
}
