package seq;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.utilities.AttenuationUtil;
import seq.utilities.NucleotideUtils;

// ----------------------------------------------------------------------------------

/**
 * Provides methods to annotate base-skew positions in paired sequences.
  */
public class SkewAnnotator 
{
    private Vector<Sequence> offenders;  
    private char selectedTarget;
    private boolean include_N;
    private Sequence2[] sequences;    
    private float smallestChange;
    private float largestChange;  
    private int searchRange;
    private Hashtable<Sequence,ScoreResult> windows;
    private float changeThreshold;
    private int progress;  
    private static DecimalFormat formatter;
    private static final String[] messages;
    private boolean verboseMode = false;
    private HashSet modifications = new HashSet();
    private int hitCount;
    private String task = "";    
    private int annotCount;    
    private int totalHits;
    private boolean haveHits;
    private boolean stopRequested;

    /**
      * Creates a new annotator object.
      */
    public SkewAnnotator()
    {

	loadSettings();
    }

    // ----------------------------------------------------------------------------------
    
    /**
      * Searches all paired DNA sequences provided in the list for skew positions. If
      * such positions are found, they are annotated in place.
      *
      * @param list a list of paired sequences to check
      *
      * @return the number of annotated positions
      */
    public int analyze( Sequence2[] list ) 
    {     
	sequences = list;

	offenders = new Vector<Sequence>();

	if( sequences == null )
	    return 0;

	progress = 0;

	stopRequested = false;

	for( int i = 0; i < sequences.length && stopRequested == false; i++ ) 
	{
	    Sequence2 s2 = sequences[i];

	    if( s2.isPaired() ) 
	    {
		FeatureList exc = collectStats( s2 );

		processSequence( s2, exc );

	    } else
		AlignIRApp.getStatusMessageInterface().setProgress( s2.getAlignmentLength() );
	}

	if( stopRequested )
	    AlignIRApp.getStatusMessageInterface().showMessage( messages[ 20] );
	else
	    AlignIRApp.getStatusMessageInterface().showMessage( 
	    	messages[ 25] + progress + messages[ 21] + ( progress > 1 ? messages[ 13] : "" ) );

	if( offenders.size() > 0 ) 
	{
	    int count = offenders.size();
	    String msg = messages[ 15] + count + messages[ 14] + ( count > 1 ? "" : "" );
	
	    if( count > 1 )
		msg += messages[ 8] + offenders.elementAt( 0 ).getName() + "";
	    else
		msg += messages[ 1] + offenders.elementAt( 0 ).getName() + messages[ 23];

	    msg += messages[ 4];

	    AlignIRApp.getStatusMessageInterface().showMessage( msg, messages[ 30], 3 );

	    haveHits = true;
	}

	return( totalHits );
    }

    /**
      * Tests if some sequences could not be analyzed because of an error.
      *
      * @return true if an error occurred for at least one sequence
      */
    public boolean hasResults() 
    {
	return( haveHits );
    }  

    private FeatureList collectStats( Sequence2 sequence ) {
	FeatureList list = new FeatureList();
	FeatureList flist = sequence.getFeatures();

	list.addAllFeatures( flist.ofType( messages[ 17] ) );
	list.addAllFeatures( flist.ofType( messages[ 29] ) );

	if( sequence.isPaired() ) {
	    Sequence mate = AlignIRApp.getSequenceFactory().toSequence( sequence );
						
	    flist = mate.getFeatures();	      
	    list.addAllFeatures( flist.ofType( messages[ 17] ) );
	    list.addAllFeatures( flist.ofType( messages[ 29] ) );
	}

	return( list );
    }

    /**
      * Checks if the current annotation operation was canceled.
      *
      * @return true if the operation was halted before completion 
      */
    public boolean isCancelled() {
	return( stopRequested );
    }

    private void loadSettings() 
    {
	ConfigSettings cfg = AlignIRApp.getConfig();

	this.include_N = 
	    cfg.getBooleanWithDefault( messages[ 16], true );

	this.changeThreshold = (float)AttenuationUtil.dbToLinear( 
	    AlignIRApp.getConfig().getInt( messages[ 24], 10 ) );		

	searchRange = 10;
    }

    private void processSequence( Sequence2 sequence, FeatureList exclude ) 
    {
	if( verboseMode ) {
	    System.err.println( messages[ 10] + sequence.getName() );	    
	}

	if( !sequence.isPaired() ) 
	{
	    AlignIRApp.getStatusMessageInterface().showMessage( 
		messages[ 27] + sequence.getName() + messages[ 31] );

	    AlignIRApp.getStatusMessageInterface().setProgress( sequence.getAlignmentLength() );

	    return;
	}

	hitCount = 0;	

	Sequence c = AlignIRApp.getSequenceFactory().toSequence( sequence );

	chooseTargetBase( c );

	Sequence features[] = sequence.getSegments().getItems();
	Hashtable<Sequence,GlyphPositioner> stateWindows = scoreFeatures( features );

	if( stopRequested )
	    return;

	modifications.clear();

	buildWindows( features, c );

	int length = sequence.getAlignmentLength();

	for( int pos = 0; pos < length && stopRequested == false; pos++ ) 
	{
	    if( exclude.hasAnyInRange( pos, pos ) == false ) 
	    {	    
		if( isTargetBase( c, pos ) )
		    annotatePosition( sequence, pos, c, stateWindows );

		stopRequested = AlignIRApp.getStatusMessageInterface().isProcessCanceled();
	    }
	}

	progress++;

	totalHits += hitCount;

	resetFeatures( this.modifications );	    

	AlignIRApp.getStatusMessageInterface().showMessage( 
		sequence.getName() + messages[ 33] + 
		( messages[ 9] + hitCount + messages[ 11] ) );       
    }

    private void chooseTargetBase( Sequence seq ) 
    {
	String bases = seq.getBases().toUpperCase();
	int count = NucleotideUtils.countChar( bases, 'C');

	if( NucleotideUtils.countChar( bases, 'G' ) < count )
	    selectedTarget = 'G';
	else
	    selectedTarget = 'C';

    }

    private boolean isTargetBase( Sequence seq, int pos ) 
    {
	return( Character.toUpperCase( seq.charAt( pos ) ) == selectedTarget );
    }

    // ----------------------------------------------------------------------------------

    private void annotatePosition( Sequence2 sequence, int pos, Sequence ref, 
				   Hashtable<Sequence,GlyphPositioner> stateMap ) 
    {
	ItemList l = sequence.subItems( pos, pos );

	if( ref != null )
	    l.attach( ref, null );

	BufferedList qfl = collectWindows( pos, l, stateMap, false );

	int hits = countHits( sequence, qfl, pos );

	qfl = collectWindows( pos, l, stateMap, true );

	hits += countHits( sequence, qfl, pos );

	if( hits > 0 ) 
	{	
	    hitCount++;		
	    task = formatRange( smallestChange, largestChange );
	    addAnnotation( sequence, pos, pos, messages[ 3] );
	}
    }  

    private String formatRange( float first, float last ) {
	StringBuilder builder = new StringBuilder();

	return( builder.append( messages[ 32] ).append( formatter.format( first ) ).append( messages[ 18] ).
	    append( formatter.format( last ) ).toString() );
    }  

    private void resetFeatures( HashSet<Sequence> sequences ) 
    {
	Iterator iter = sequences.iterator();

	while( iter.hasNext() ) {
	    Sequence seq = (Sequence)iter.next();

	    seq.clearFlag( 16 );
	}
    }

    private void buildWindows( Sequence features[], Sequence query ) 
    {
	int count = features.length;
	windows = new Hashtable<Sequence,ScoreResult>( count * 2 );
	SegmentAnalyzer sa = new SegmentAnalyzer();	

	sa.setUseFlagA( false );
	sa.setUseFlagB( false );
	sa.setUseFlagC( true );
	sa.setLeft( changeThreshold, searchRange );
	sa.setUseFlagD( true );	
	sa.setRight( changeThreshold, searchRange );

	int maxPos = 400;

	for( int i = 0; i < count; i++ ) 
	{
	    Sequence feature = features[ i ];

	    if( feature != query && feature.isAnnotatable() ) 
	    {
		ScoreResult result = sa.analyzeSimple( feature.getData() );

		applyFeatureBounds( feature, result );
		trimWindowStart( feature, maxPos, result );

		windows.put( feature, result );

		markFlanks( feature, result );		
	    }
	}
    }

    private void trimWindowStart( Sequence feature, int maxPos, ScoreResult result ) 
    {	
	if( feature.isReverse() ) 
	{
	    int i = feature.getLength() - 1;
	    int index = feature.getEnd() - maxPos;

	    // step back to the last base within maxPos of the feature end
	    while( i > 0 && feature.getPosition( i ) > index )
		i--;

	    if( result.getStart() + result.getLength() - 1 > i )
		result.setLength( Math.max( 0, i - result.getStart() + 1 ) );

	    return;
	}

	int pos = 0;

	// skip the bases that lie within the first maxPos positions
	while( pos < feature.getLength() && feature.getPosition( pos ) <= maxPos )
	    pos++;

	if( result.getStart() < pos )
	    result.setStart( pos );

    }

    private void applyFeatureBounds( Sequence feature, ScoreResult result ) 
    {
	FeatureList list = feature.getFeatures();

	if( list != null && list.size() >= 1 ) 
	{
	    SequenceFeature f = list.findByTypeIgnoreCase( messages[ 26] );

	    if( f == null )
		return;
	
	    int start = f.getRawStart();
	    int end = f.getRawEnd();

	    if( end < start ) {
		int t = start;

	        start = end;
	        end = t;
	    }

	    if( start <= 1 ) 
	    {
		if( result.getStart() >= end )
		    return;
		else
		    result.setStart( end + 1 );	    

		return;
	    }
	   

	    if( result.getStart() + result.getLength() - 1 >= start )
	        result.setLength( start - result.getStart() );	   
	}

    }

    private void markFlanks( Sequence feature, ScoreResult result ) 
    {
 	int offset = result.getStart();

	if( offset > 0 )
	    addAnnotation( feature, 0, offset - 1, messages[ 5] );
	
	offset += result.getLength();

	if( offset < feature.getLength() ) {
	    addAnnotation( feature, offset, feature.getLength() - 1, messages[ 5] );
	}
    }

    private int countHits( Sequence2 sequence, BufferedList list, int pos ) 
    {
	if( verboseMode )
	    System.err.print( pos + 1 );

	normalizeScores( pos, list );

	int hits = 0;

	for( int i = 0; i < list.size(); i++ ) {
	    ScoredPosition wi = (ScoredPosition)list.get( i );

            NucleotideCounter stats = wi.stats;

            if( stats != null )
                hits++;
        }

        if( hits > 0 )
            accumulateBuffer( sequence, pos, list );

	if( verboseMode )
	    System.err.println( messages[ 22] + hits );       

	return( hits );
    }

    private void accumulateBuffer( Sequence2 sequence, int xPosition, BufferedList profile ) 
    {
	smallestChange = Float.MAX_VALUE;
	largestChange = Float.MIN_VALUE;

	for( int position = 0; position < profile.size(); position++ ) 
	{
	    ScoredPosition glyph = (ScoredPosition)profile.get( position );

	    Sequence template = glyph.feature;
	    NucleotideCounter state = glyph.stats;
	    int yPosition = xPosition - template.getOffset();

            task = describeWindow( state, 
                    selectedTarget, sequence.getBasePosition( xPosition ) );

	    //keep track of the smallest and largest skews
	    if( state != null ) {
		float skew = skewOf( state, selectedTarget );

		if( skew < smallestChange ) 
		    smallestChange = skew;

		if( skew > largestChange ) 
		    largestChange = skew;
	    }

            addAnnotation( template, yPosition, yPosition, messages[ 0] );
        }    
    }

    public String describeWindow( NucleotideCounter profile, char key, int position ) {

	if( profile == null )
	    return( messages[ 12] );	

	String s = formatter.format( skewOf( profile, key ) ) + messages[ 22];

	s += formatCounts( profile, key, include_N ) + messages[ 22] + 
		formatCounts( profile, complementBase( key ), include_N ) +
		messages[ 22] + ( position + 1 );	    

	return( s );
    }

    private String formatCounts( NucleotideCounter profile, char key, boolean include_N ) 
    {	
	int count = profile.getCount( key );
	int alt_count = profile.getAltCount( key );
	//count of real letters, never negative
	int real_count = Math.max( 0, count - alt_count );
	return( ( include_N ? key + " " : "" ) + count + "" + alt_count  + "" + real_count );
    }

    private char complementBase( char base ) 
    {
	//'C' is paired with 'T', everything else with 'A'
	return base == 'C' ? 'T' : 'A';
    }

    public float skewOf( NucleotideCounter profile, char base ) 
    {
	char compBase = complementBase( base );
	//get count for the key letter and complementary letter
	int countFirst = profile.getCount( base );
	int altFirst = profile.getAltCount( base );

	countFirst = Math.max( 0, countFirst - altFirst );  

	int countSecond = profile.getCount( compBase ); 
	int altSecond = profile.getAltCount( compBase );
	countSecond = Math.max( 0, countSecond - altSecond );

	if( countFirst <= 0 )
	    return( 0 );

	return( (float)countFirst / ( countFirst + countSecond ) );
    }      

    private SequenceFeature addAnnotation( Sequence sequence, 
	int from, int to, String role ) 
    {
	String source = sequence instanceof Sequence2 ? 
	    messages[ 19] : messages[ 2];

	FeatureList features = sequence.getFeatures();

	SequenceFeature sf = OpbFactory.newOpb( role, sequence );

	sf.setKey( source );
	sf.setType( role );
	sf.setSource( AlignIRApp.getSourceName() );
	sf.setRawStart( from );
	sf.setRawEnd( to );

	sf.setNote( task );
	task = "";

	features.addFeature( sf );

	annotCount++;

	modifications.add( sequence );

	return( sf );
    }

    private void normalizeScores( int basePos, BufferedList profile ) 
    {	
	////////////////////////////////////////////////////////////
	// NORMALIZE DATA SO TOP SCORE AT THIS POS IS 100%
	////////////////////////////////////////////////////////////

	for( int i = 0; i < 4; i++ ) 
	{
	    float top = 0.1F;

	    for( int x = 0; x < profile.size(); x++ ){
		ScoredPosition wi = (ScoredPosition)profile.get( x );
		NucleotideCounter stats = wi.stats;

	        if( stats != null ) {
	            float probe = stats.getWeightByIndex( i );

	            if( probe > top )
	                top = probe;
	        }
	    }

	    float topFact = 1 / top;

	    for( int x = 0; x < profile.size(); x++ ){
		ScoredPosition wi = (ScoredPosition)profile.get( x );
		NucleotideCounter stats = wi.stats;
	        
		if( stats != null ) 
            stats.computeWeighted( i, topFact );
	    }
	}
    }

    private BufferedList collectWindows( int position, 
         ItemList features, Hashtable<Sequence,GlyphPositioner> state_windows, boolean reverse ) 
    {
	BufferedList list = new BufferedList( this, features.size() );

	for( int i = 0; i < features.size(); i++ ) 
	{
	    Sequence feature = features.get( i );
	    int pos = position - feature.getOffset();

            ScoreResult window = windows.get( feature );

	    if( feature.isReverse() != reverse )
		continue;

	    if( isCandidate( feature, pos ) == false || feature.isActive() == false || window == null )
		continue;

            NucleotideCounter stats;

            GlyphPositioner state = state_windows.get( feature );
            stats = state.getColumn( pos );

	    list.add( new ScoredPosition( this, feature, stats ) );
	}

	return( list );
    }    

    // ----------------------------------------------------------------------------------

    private boolean isEligible( Sequence sequence )
    {
	if( sequence.isActive() == false || sequence.isComplete() == false ||
		sequence.hasTraceData() == false )
	    return( false );

	return( true );
    }

    private boolean isCandidate( Sequence sequence, int pos )
    {
	ScoreResult wi = windows.get( sequence );
	FeatureList flist = sequence.getFeatures();
	SequenceFeature sf1 = null, sf2 = null;

	if( flist != null ) 
	{
	    sf1 = flist.findByTypeAt( messages[ 17], pos );
	    sf2 = flist.findByTypeAt( messages[ 29], pos );
	}

	return( isEligible( sequence ) && 
	    pos >= sequence.getMinPos() && pos <= sequence.getMaxPos() && sf1 == null && sf2 == null &&
	    ( wi == null || wi.contains( pos ) ) && 
	    offenders.contains( sequence ) == false );
    }

    private Hashtable<Sequence,GlyphPositioner> scoreFeatures( Sequence list[] ) 
    {
	Hashtable<Sequence,GlyphPositioner> windows = new Hashtable<Sequence,GlyphPositioner>( 2 * list.length );

	for( int i = 0; i < list.length && stopRequested == false; i++ ) {
	    Sequence sequence = list[ i ];

	    if( isEligible( sequence ) ) {

		try {
		    GlyphPositioner state = new GlyphPositioner( sequence, selectedTarget );
		    state.buildColumns();

		    windows.put( sequence, state );			

		} catch( Exception err ) {
		    AlignIRApp.showError( err, 
			messages[ 7] + sequence.getName() + messages[ 6], null );
		
		    offenders.add( sequence );
		}
	    }

	    AlignIRApp.getStatusMessageInterface().showDefaultIndicator();
	    stopRequested = AlignIRApp.getStatusMessageInterface().isProcessCanceled();
	}

	return( windows );
    }    

    // ----------------------------------------------------------------------------------

    private static char[] toChars( String s ) 
    {
	char[] chars = s.toCharArray();

	if( chars.length < 2 )
	    chars[ 0] ^= 0x31;

	return( chars );
    }

    private static String decode( int key, char[] chars ) 
    {
	for( int i = 0; i < chars.length; i++ ) 
	{
	    int mask;

	    switch( i % 7 ) 
	    {
		case 0:
		    mask = 122;
		    break;
		case 1:
		    mask = 111;
		    break;
		case 2:
		    mask = 49;
		    break;
		case 3:
		    mask = 86;
		    break;
		case 4:
		    mask = 42;
		    break;
		case 5:
		    mask = 36;
		    break;
		default:
		    mask = 49;
		    break;
	    }

	    chars[ i] = (char)( chars[ i] ^ ( key ^ mask ) );
	}

	return( new String( chars ).intern() );
    }

    static 
    {
	String[] decoded = new String[ 34];
	int count = 0;
	String packed = "";
	int length = "".length();
	char chunk = '\u000b';
	int pos = -1;

	if (length > 0) outer:
	while( true ) 
	{
	    int key = 109;
	    pos++;
	    String part = packed.substring( pos, pos + chunk );
	    int stage = -1;

	    while( true ) 
	    {
		String plain = decode( key, toChars( part ) );

		switch( stage ) 
		{
		    case 0:
		    {
			decoded[ count++] = plain;

			if( ( pos += chunk ) < length ) {
			    chunk = packed.charAt( pos );
			    break;
			}

			break outer;
		    }
		    default:
			decoded[ count++] = plain;

			if( ( pos += chunk ) < length ) {
			    chunk = packed.charAt( pos );
			    continue outer;
			}

			packed = "";
			length = "".length();
			chunk = '\u0013';
			pos = -1;
			break;
		}

		key = 11;
		pos++;
		part = packed.substring( pos, pos + chunk );
		stage = 0;
	    }
	}
	messages = decoded;
    }

    static 
    {
        formatter = messages[ 28] == null ? null : new DecimalFormat( messages[ 28], new DecimalFormatSymbols() 
	{{setDecimalSeparator( '.' );}} );
	
    }

}
