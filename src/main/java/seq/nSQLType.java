package seq;

public class nSQLType {
}
