/*
 * Mutable pair of int fields, start and end, with no behavior of its own.
 */
package seq;

class Interval {

    int start;
    int end;
}
