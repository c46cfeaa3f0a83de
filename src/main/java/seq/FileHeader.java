/*
 * Plain holder of a name and offset, length and flags values, with no behavior.
 */
package seq;

class FileHeader {
   String name;
   int offset;
   int length;
   int flags;
}
