/*
 * Empty type whose instances NodeIterator's package constructor accepts and ignores.
 */
package seq;

class AccessTag2 {
}
