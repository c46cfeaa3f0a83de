package seq;

public class SqlType {
}
