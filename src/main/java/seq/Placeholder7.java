/*
 * Empty class with no fields, constructors or methods.
 */
package seq;

class Placeholder7 {
}
