package seq;

// An object of a database's schema: its name and the statement that creates it.
public interface Row {
    String getName();

    String getSql();
}
