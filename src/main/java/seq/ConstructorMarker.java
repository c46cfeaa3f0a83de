/*
 * Empty type used only as an extra constructor parameter type.
 */
package seq;

class ConstructorMarker {
}
