package seq;

/** The record types of the header lines of a SAM file. */
enum HeaderType {
	HD, SQ, RG, PG, CO
}
