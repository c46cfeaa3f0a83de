/*
 * Empty marker type whose instance selects ItemCounter2's package-visible constructor.
 */
package seq;

class ConstructorTag3 {
}
