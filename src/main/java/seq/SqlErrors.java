package seq;

public class SqlErrors {
}
