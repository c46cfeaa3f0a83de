package seq;

// An object of a database's schema: its name and the statement that creates it.
public interface Row extends Item2 {
    String getName();

    String getSql();
}
