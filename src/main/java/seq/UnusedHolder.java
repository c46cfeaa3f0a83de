/*
 * Package-private class with only an empty constructor and no fields or methods.
 */
package seq;

class UnusedHolder
{

    UnusedHolder()
    {
    }
}
