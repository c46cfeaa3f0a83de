/*
 * Gives forward, read-only iteration over a NodeList2. An index starts at zero, and each next call
 * fetches the element at that index through the list's get and then advances. Iteration ends when
 * the index reaches the list's size field, and removal is refused with an exception.
 */
package seq;

import java.util.Iterator;

class NodeIterator implements Iterator<Alignment3>{

    final NodeList2 list;
    int index;

    private NodeIterator(
            NodeList2 src ){

        list = src;
        index = 0;
    }

    /**
     * The tag argument is ignored; it only selects this package-visible constructor over the
     * private one.
     */
    NodeIterator(
            NodeList2 src,
            AccessTag2 tag ){

        this( src );
    }

    @Override
    public boolean hasNext(){
        // Reads the live size on every call, so items appended during iteration are still reached.
        return index < list.size;
    }

    @Override
    public Alignment3 next(){
        return list.get( index ++);
    }

    @Override
    public void remove() {
        throw new RuntimeException( message );
    }

    private static
    final String message = decodeString( 72, decodeChars( "" ));

    private static
    char [] decodeChars( String src ) {
        char[] s = src.toCharArray();
        final int K = 104;
        if( s.length == 1 ){
            s[0] ^= K;
        }
        return s;
    }
    private static
    String decodeString(
            int K,
            char[] s) {

        for(int i = 0, L = s.length; i < L; ++i ){
            char c = s[ i ];
            switch( i % 7 ){
                case 0: c ^= 113;break;
                case 1: c ^= 95;break;
                case 2: c ^= 77;break;
                case 3: c ^= 50;break;
                case 4: c ^= 108;break;
                case 5: c ^= 15;break;
                default: c ^= 104;
            }
            s[ i ] = (char)(c ^ K);
        }
        return new String(s).intern();
    }
}
