package seq;

/*
 * the scroll position of a view, as a test took it
 */
class ScrollSnapshot
{

    final ScrollPositionTest test;
    int horizontal;
    int vertical;

    ScrollSnapshot(ScrollPositionTest test) {
        this.test = test;
    }
}
