/*
 * Empty package-private class with no members.
 */
package seq;

class Placeholder
{
}
