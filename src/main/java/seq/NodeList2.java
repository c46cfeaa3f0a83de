package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A list of alignments that stores a single item
 * as a special case to reduce overhead; further
 * items are kept in a list.
 */
public class NodeList2 implements Iterable<Alignment3> {

    private static final Logger log;
    private static final Level logLevel;

    private static final String [] messages;

    // decodes the packed message table, which comes in two parts
    static {
        String [] decoded = new String [5];
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\u0002';
        int pos = -1;
        int key = 125;
        boolean secondPart = false;
        if (packedLength > 0) while( true ){
            ++pos;
            decoded[ n ++ ] = decodeString( key,
            decodeChars( packed.substring( pos, pos + chunk ) ) );
            if( ( pos += chunk ) < packedLength ){
                chunk = packed.charAt( pos );
                continue;
            }
            if( secondPart ){
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunk = '\b';
            pos = -1;
            key = 80;
        }
        messages = decoded;
        log = messages[4] == null ? Log.getLogger(NodeList2.class.getName()) : Log.getLogger( messages[4] );
        logLevel = Level.INFO;
    }

    private Alignment3 first;
    private List<Alignment3> items;
    int size = 0;

    public NodeList2() {
    }
    public void addOrCount( 
            Alignment3 k ){

        int index = indexOf( k );
        if( index < 0 ){
            append2( k );
        }
        else {
            incrementAt( index );
        }
    }

    private void incrementAt( int i ){
        if( size == 1 ){
            first.copies ++;
        }
        else {
            items.get( i ).copies ++;
        }
    }

    private void append2( 
            Alignment3 node ){

        if ( size == 0 ){
            first = node;
        }
        else if ( size == 1 ){
            items = new Vector(4);
            items.add(first);
            first = null;
            items.add(node);
        }
        else {
            items.add(node);
        }
        ++size;
    }

    private int indexOf(
            Alignment3 k ){

        if ( size < 1 ){
            return -1;
        }
        if ( size == 1 ){
            return first.equals( k ) ? 0 : -1;
        }
        // else 
        return items.indexOf( k );
    }

    Alignment3 first(){
        return size <= 1 ? first : items.get(0);
    }

    int getCount(){
        return getSize();
    }

    int getSize(){
        return size;
    }

    Alignment3 get(
            int i ){

        return i == 0 && size == 1 ? first : items.get(i);
    }

    String describe(
            Kmer j){

        StringBuilder text = new StringBuilder();

        if( size == 0 ){
            text.append( messages[1] );
        }
        else if( size == 1 ){
            text.append( first.describe( j ) );
        }
        else {
            for( Alignment3 k : items ){
                text.append( k.describe( j ) ).append("");
            }
        }
        return text.toString();
    }

    public double dominance(){

        if( size == 0 ){
            return 0d;
        }
        else if( size == 1 ){
            return 1d;
        }
        int max = 0, total = 0;
        for( int i = 0; i < size; ++i ){
            int count = items.get(i).copies;
            total += count;
            if( count > max ){
                max = count;
            }
        }
        return ((double) max ) / total;
    }

    String describeCounts(){
        StringBuilder text = new StringBuilder();

        text.append( size ).append( messages[3] );
        for(int i = 0; i < getCount(); ++i ){
            text.append(
                get( i ).copies ).append( messages[0]);
        }
        return text.toString();
    }

    int removeCollected(){
        if( size == 0 ){
            return 0;
        }
        return removeAll( collectRemovable() );
    }

    private int removeAll(
            List<Alignment3> list ){
    
        int removed = list == null ? 0 : list.size();
        if( removed == 0) {
            return removed;
        }
        int remaining = size - removed;
        if( remaining == 0 ){
            first = null;
            if( items != null ){
                items.clear();
            }
        }
        else if( remaining == 1 ){
            for(Alignment3 k : this ){
                if(! list.contains( k ) ){
                    first = k;
                    break;
                }
            }
            items.clear();
        }
        else {
            List<Alignment3>
            newlist = new Vector(remaining);
            for(Alignment3 k : this ){
                if(! list.contains( k )) {
                    newlist.add(k);
                }
            }
            items = newlist;
        }
        size = remaining;
        return removed;
    }

    private List<Alignment3>
    collectRemovable(){

        List<Alignment3> candidate =
        new ArrayList(8);
        for( Alignment3 k : this ){
            if(k.isMarked()
                    || k.getLeft().isVisited()
                    || k.getRight().isVisited()) {
                candidate.add( k );
            }
        }
        return candidate;
    }

    protected Alignment3
    find( Alignment3 k ){

        for( Alignment3 k1 : this ){
            if( k1.equals( k ) ){
                return k1;
            }
        }
        return null;
    }

    public void logAll(){
        if(! log.isLoggable( logLevel ) ){
            return;
        }
        if( getCount() == 0 ){
            log.log( logLevel, messages[2] );
        }
        else {
            for( Alignment3 k : this ){
                log.log( logLevel,
                    k.toText());
            }
        }
    }

    void sort(){
        if( size > 1 ){
            Collections.sort( items );
        }
    }

    @Override
    public Iterator<Alignment3> iterator() {
        return new NodeIterator( this, null );
    }

    private static
    char [] decodeChars(String src) {
        char[] s = src.toCharArray();
        final int K = 84;
        if( s.length < 2 ){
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
                case 0: c ^= 103;break;
                case 1: c ^= 78;break;
                case 2: c ^= 23;break;
                case 3: c ^= 102;break;
                case 4: c ^= 111;break;
                case 5: c ^= 18;break;
                default: c ^= 84;
            }
            s[ i ] = (char)(c ^ K);
        }
        return new String(s).intern();
    }
}
