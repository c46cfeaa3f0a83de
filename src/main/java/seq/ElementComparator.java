/*
 * Compares two untyped objects, returning an int that orders them.
 */
package seq;

public interface ElementComparator {

	int compare(Object a, Object b);
}
