/*
 * Empty class whose type is the third HitCounter constructor parameter; SeedFinder always passes
 * null.
 */
package seq;

class SeedTableStub {

}
