package seq;

import seq.utilities.NucleotideUtils;

public class SiteKey {

    Kmer target;
    boolean reversed;

    SiteKey(
            Kmer site,
            boolean negative ){
    
        this.target = site;
        this.reversed = negative;
    }
    SiteKey(){
    }

    @Override
    public boolean equals(
            Object that ){

        if( that == null ||! ( that instanceof SiteKey ) ){
            return false;
        }
        SiteKey thatkey = (SiteKey)that;
        return target == thatkey.target 
        && reversed == thatkey.reversed;
    }

    public String label(){
        return target.getSequence() +
        ( reversed ? labels[2] : labels[0] );
    }

    public String fullLabel(){
        return target.getSequence() +
        ( reversed ? labels[2] : labels[0] )
        + labels[1]
        + NucleotideUtils.reverseComplement( target.getSequence() );
    }

    @Override
    public int hashCode(){

        return reversed ?
        target.hashCode() + 1 : target.hashCode();
    }

    public void copyFrom( 
            SiteKey that ){

        this.target = that.target;
        this.reversed = that.reversed;
    }

    public void clearTarget(){
        this.target = null;
    }

    private static final String [] labels;
    // decodes the packed label table
    static {
        String [] decoded = new String [3];
        int n = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\u0003';
        int pos = -1;
        if (packedLength > 0) while( true ){
            ++pos;
            decoded[ n ++ ] = decodeString( 41,
            decodeChars( packed.substring( pos, pos + chunk ) ) );
            if( ( pos += chunk ) >= packedLength ){
                break;
            }
            chunk = packed.charAt( pos );
        }
        labels = decoded;
    }

    private static
    char [] decodeChars( String src ) {
        char[] s = src.toCharArray();
        final int K = 110;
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
                case 0: c ^= 10;break;
                case 1: c ^= 75;break;
                case 2: c ^= 116;break;
                case 3: c ^= 121;break;
                case 4: c ^= 72;break;
                case 5: c ^= 74;break;
                default: c ^= 110;
            }
            s[ i ] = (char)(c ^ K);
        }
        return new String(s).intern();
    }
}
