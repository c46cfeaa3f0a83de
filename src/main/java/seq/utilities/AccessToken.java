/*
 * Empty package-private class with no members.
 */
package seq.utilities;

class AccessToken {
}
