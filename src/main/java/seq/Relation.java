package seq;

/**
 * A relation a select item can take its elements from: a table or a derived table of a query, by its name.
 */
public interface Relation {

    String getName();
}
