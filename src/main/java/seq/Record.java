/*
 * Pairs a name with a long timestamp and has no behaviour.
 */
package seq;

class Record
{
	String name;
	long timestamp;
}
