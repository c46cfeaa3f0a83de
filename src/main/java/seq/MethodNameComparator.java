/*
 * Orders reflected methods alphabetically by name with String.compareTo, so overloads sharing a
 * name compare as equal; the stored suite is never read.
 */
package seq;

import java.lang.reflect.Method;
import java.util.Comparator;

class MethodNameComparator implements Comparator<Method> {
    final ReflectiveTestSuite suite;

    MethodNameComparator(ReflectiveTestSuite suite) {
        this.suite = suite;
    }

    @Override
    public int compare(Method first, Method second) {
        return first.getName().compareTo(second.getName());
    }
}
