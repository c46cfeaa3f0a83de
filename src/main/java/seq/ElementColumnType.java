package seq;

public class ElementColumnType {
}
