/*
 * Declares a public class with no fields, no methods and only the default constructor.
 */
package seq;

public class Index2 {
}
