/*
 * Runs assembly regression tests against the application driver. Each test loads test data, builds
 * a Clusterer from SAM reads, FASTA records or the item tree, solves and merges clusters, and then
 * checks the results: cluster counts, gap adjustments, overlap lengths, edge targets and link
 * ranges, and expected subsequences on either strand. Failures go to app.reportFailure instead of
 * assertions, so most checks keep running after a mismatch. setUp takes the driver instance and
 * tearDown shuts it down. Tests that turn off Alignment2 strict mode turn it back on in a finally
 * block. Every message, item name, path and expected base string is read by index from one static
 * table, which is filled when the class loads.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;
import seq.utilities.SizeException;

/**
*	Collect all the assembly tests here.
*/
public class AssemblyRegressionTest extends BaseTestCase {

  /**
   * Driver taken in setUp before each test and shut down in tearDown; all loading, lookup,
   * selection and failure reporting in the tests goes through it.
   */
  private AppDriver app;

  /**
   * Filled once by the static initializer; every literal the tests use is read by its index here,
   * so changing the order of entries changes which message, name or path each test sees.
   */
  static private final String[] strings;

  //  Decode the string table from its encoded chunks
  static {
    // Fixed capacity of 154 matches the highest index used, 153; each decoded chunk fills the next
    // slot, so more chunks than that would throw ArrayIndexOutOfBoundsException.
    String[] decoded = new String[154];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    // The first chunk's length comes from this char constant (0x13, 19); each later chunk's length
    // is read from the data char just before that chunk.
    char chunkLength = '\u0013';
    // Starting at -1 lets the pos++ before each substring step past the length char; for the first
    // chunk it lands on 0, so the chunk spans 0 to 19.
    int pos = -1;
    // The guard skips decoding entirely when there is no data; the labelled loop is what lets the
    // inner switch restart or end the whole process.
    if (dataLength > 0) outer: while( true ) {
      // The first section of data is XORed with key 92, and the second section is switched to key
      // 28 further down.
      int key = 92;
      pos++;
      String chunk = data.substring( pos, pos + chunkLength );
      // Stage -1 routes the first section's chunks through the default branch, which restarts the
      // outer loop for each new chunk so the key is reset to 92.
      int stage = -1;
      while( true ) {
        String plain = decode( key, toChars( chunk ) );
        switch( stage ) {
          case 0:
            // Stage 0 handles the second section: after storing a chunk it reads the next length
            // char and stays in the inner loop with key 28, and it ends the whole decode once the
            // position runs past the data.
            decoded[count++] = plain;
            if( (pos += chunkLength) < dataLength ) {
              chunkLength = data.charAt( pos );
              break;
            }
            break outer;
          default:
            decoded[count++] = plain;
            if( (pos += chunkLength) < dataLength ) {
              chunkLength = data.charAt( pos );
              continue outer;
            }
            // The first section is finished, so data is swapped for the second section, with the
            // position reset to -1 and the first chunk length set to 37 ('%').
            data = "";
            dataLength = "".length();
            chunkLength = '%';
            pos = -1;
            break;
        }
        // These steps run after a default-branch swap or a stage-0 break: they set the second key,
        // step past the length char and cut the next chunk before decoding again.
        key = 28;
        pos++;
        chunk = data.substring( pos, pos + chunkLength );
        stage = 0;
      }
    }
    // The local array is published to the static final field only after every chunk has been
    // stored.
    strings = decoded;
  }

  /**
   * Logs the class label once, however many tests run, and then caches the driver singleton cast
   * to AppDriver.
   */
  protected void setUp() {
    logOncePerClass( strings[142] );
    app = (AppDriver)AppDriver.getInstance();
  }

  protected void tearDown() {
    // Runs after each test so the driver taken in setUp is shut down before the next setUp.
    app.shutdown();
  }

  /**
  *   Merging in either order should give the same result
  */
  public void testMergeOrderConflicts()
  throws SeqException {
    // Each test starts by passing its own label to reportError, and then loads a shared data path.
    String massbankpath = strings[32];
    reportError( massbankpath );
    String path = strings[28];
    String pathname = path;
    app.loadPath( pathname );
    String[] querynames = {
        strings[113],
        strings[54],
        strings[107],
        strings[3],
        strings[86],
        strings[126],
        strings[98]
    };
    int[] start = {};
    // Both builds below share the merge minimum of 500 and differ only in the merge maximum, 200
    // against 1000.
    int mergemin = 500;
    int mergemax1 = 200;
    int mergemax2 = 1000;
    Alignment2 aa = checkContigNamesBuild( querynames, start, mergemin, mergemax1 );
    start = new int[] {};
    Alignment2 bb = checkContigNamesBuild( querynames, start, mergemin, mergemax2 );
    ChainAligner ca = new ChainAligner();
    //  Which one should we keep?
    Sequence best0 = app.getSequence( querynames[1] );
    Sequence best1 = ca.bestKey( aa, bb );
    if( !best0.equals( best1 ) ) {
      app.reportFailure( strings[152] + best0 + strings[81] + best1 );
    }
    // No removed-node graph is supplied to any of the align calls in this test.
    NodeGraph removed = null;
    //  Order one way
    ca.align( aa, bb, removed );
    int[] expected = {};
    // After aligning aa with bb, the order of aa is checked against expected; each entry is an
    // index into querynames.
    checkContigNames( aa, querynames, expected );
    //  and the other way, make sure it gets to the same place
    Alignment2 cc = checkContigNamesBuild( querynames, start, mergemin, mergemax2 );
    Alignment2 dd = checkContigNamesBuild( querynames, start, mergemin, mergemax1 );
    ca.align( cc, dd, removed );   //  Long first, then short
    expected = new int[] {};
    checkContigNames( cc, querynames, expected );

    //  Simulate a conflict here
    start = new int[] { 0, 1, 4, 5 };
    int[] midway = {};
    aa = checkContigNamesBuild( querynames, start, mergemin, mergemax1 );
    bb = checkContigNamesBuild( querynames, midway, mergemin, mergemax2 );
    // Passing means align throws SeqException; if it returns normally, the failure line after it
    // runs, and the empty catch is the passing path.
    try {
      ca.align( aa, bb, removed );
      app.reportFailure( strings[105] ); //  Conflicting links are expected to throw
    } catch( SeqException se ) {
    }
  }

  /**
  *   Check the order of the sequences in the alignment
  */
  private void checkContigNames(
      final Alignment2 alignment,
      String[] expectednames, int[] indexmap ) {
    // ii is the position in the alignment's iteration order, and indexmap[ii] selects the expected
    // name; for example, with indexmap {2, 0} the second sequence must be named expectednames[0].
    // An alignment longer than indexmap throws ArrayIndexOutOfBoundsException.
    int ii = 0;
    for( Sequence si : alignment ) {
      String na = si.getName();
      String nb = expectednames[ indexmap[ii] ];
      if( !na.equals( nb ) ) {
        String errmsg = strings[5] + ii + strings[118] + na + strings[17] + nb + "";
        app.reportFailure( errmsg );
      }
      ii++;
    }
  }
  /**
  *   Build an alignment from the named sequences in the given order
  */
  private Alignment2 checkContigNamesBuild(
      String[] querynames, int[] elementorder, int mergemin, int mergemax ) throws SeqException {
    // One slot per index in elementorder; for example, elementorder {0, 1, 4, 5} gives the
    // sequences named querynames[0], [1], [4] and [5] in that order.
    Sequence[] ss = new Sequence[ elementorder.length ];
    for( int kk = 0; kk < elementorder.length; kk++ ) {
      ss[kk] = app.getSequence( querynames[ elementorder[kk] ] );
    }
    // The merge limits are passed straight to the Alignment2 constructor together with the
    // looked-up sequences.
    return new Alignment2( ss, mergemin, mergemax );
  }

  /**
  *   Test reading a SAM file
  */
  public void testSAMFileReading()
  throws StatusException, IOException, SizeException {
    String massbankpath = strings[135];
    reportError( massbankpath );
    String path = strings[28];
    String pathname = path;
    // loadPath takes the relative path, while the SAM file is opened under the absolute test root
    // plus that path.
    String inpath = TestPaths.getTestRoot() + path;
    app.loadPath( pathname );
    final File samfile = new File( inpath, strings[120] );
    // The item tree's map is handed to SamReader together with the file; readFile must run before
    // its sequences and search index are passed to the Clusterer.
    final TreeMap tree = AlignIRApp.getItemTree().getItemMap();
    final SamReader sb = new SamReader( samfile, tree );
    sb.readFile();
    final Clusterer cc = new Clusterer( sb.getSequences(), sb.getSearchIndex() );
    // The tests here solve with mode 1 and then merge, and read the node array and clusters only
    // after mergeClusters.
    cc.solveWithMode( 1 );
    cc.mergeClusters();
    final Sequence[] seqs = cc.toNodeArray();
    app.getDisplay().setItems( seqs );
    final Vector<Alignment2> alignments = cc.getClusters();
    // Exactly one merged cluster is expected; any other count is reported with the actual size.
    if( alignments.size() != 1 ) {
      app.reportFailure( strings[40] + alignments.size() );
    }
    final int[] expt = new int[] {};
    //  Check gap sizes
    checkGapSizes( expt, alignments.elementAt( 0 ).computeAdjustments() );
  }


  /**
  *   Test reversed contigs from a SAM file
  */
  public void testReversedContigs()
  throws StatusException, IOException, SizeException {
    String massbankpath = strings[60];
    reportError( massbankpath );
    String path = strings[28];
    String pathname = path;
    String inpath = TestPaths.getTestRoot() + path;
    app.loadPath( pathname );
    // Selection changes are made through the driver, and the view is refreshed before the second
    // SAM file is read and clustered.
    app.selectItem( strings[62] );
    app.applySelection();
    app.addToSelection( strings[57] );
    app.toggleItem( strings[18] );
    app.refresh();

    final File samfile = new File( inpath, strings[109] );
    final TreeMap tree = AlignIRApp.getItemTree().getItemMap();
    final SamReader sb = new SamReader( samfile, tree );
    sb.readFile();
    final Clusterer cc = new Clusterer( sb.getSequences(), sb.getSearchIndex() );
    cc.solveWithMode( 1 );
    cc.mergeClusters();
    final Vector<Alignment2> alignments = cc.getClusters();
    if( alignments.size() != 1 ) {
      app.reportFailure( strings[40] + alignments.size() );
    }
    final int[] expt = new int[] {};
    //  Check gap sizes
    checkGapSizes( expt, alignments.elementAt( 0 ).computeAdjustments() );
  }

  /**
  *   Gap sizes must be within 100 plus a tenth of the expected size,
  *   or exact when the expected size is -8 or less
  */
  private void checkGapSizes( final int[] expt, final PrimitiveList adj ) {
    // A count mismatch is reported, but the loop still walks expt.length entries, so each position
    // is also compared on its own.
    if( adj.size() != expt.length ) {
      app.reportFailure( strings[85] + expt.length + strings[16] + adj.size() );
    }
    for( int ii = 0; ii < expt.length; ii++ ) {
      final int aadj = adj.get( ii );
      final int diff = Math.abs( expt[ii] - aadj );
      // Tolerance is 100 plus a tenth of the expected size, using integer division toward zero.
      // For example, expt 500 allows 150, expt 0 allows 100, expt -5 allows 100, and expt -8 or
      // below allows 0, so the match must be exact.
      final int rangesize = expt[ii] <= -8 ? 0 : 100 + expt[ii] / 10;
      if( diff > rangesize ) {
        app.reportFailure( strings[31] + ii + strings[150] + expt[ii]
            + strings[16] + aadj
            + strings[52] + rangesize );
      }
    }
  }

  /**
  *   Check overlap lengths between consecutive reads
  */
  public void testEndOverlap() {
    String path = strings[133];
    reportError( path );
    String pathname = strings[28];
    String datapath = strings[96];
    // Builds an absolute file name from the test root, the shared path, the separator and the
    // resolved data name before opening the file.
    String filename = TestPaths.getTestRoot() + pathname + File.separator + TestPaths.resolveName( datapath );
    app.openFile( filename );

    // Each call checks one read against the next, and the last call checks back against the first
    // read, so the expected overlaps form a closed cycle.
    checkOverlap( strings[82], strings[147], 43 );
    checkOverlap( strings[147], strings[130], 17 );
    checkOverlap( strings[130], strings[0], 8 );
    checkOverlap( strings[0], strings[36], 17 );
    checkOverlap( strings[36], strings[11], 8 );
    checkOverlap( strings[11], strings[64], 43 );
    checkOverlap( strings[64], strings[47], 43 );
    checkOverlap( strings[47], strings[44], 44 );
    checkOverlap( strings[44], strings[73], 0 );
    checkOverlap( strings[73], strings[93], 44 );
    checkOverlap( strings[93], strings[83], 36 );
    checkOverlap( strings[83], strings[124], 4 );
    checkOverlap( strings[124], strings[48], 1 );
    checkOverlap( strings[48], strings[66], 43 );
    checkOverlap( strings[66], strings[145], 42 );
    checkOverlap( strings[145], strings[13], 1 );
    checkOverlap( strings[13], strings[119], 27 );
    checkOverlap( strings[119], strings[146], 41 );
    checkOverlap( strings[146], strings[69], 21 );
    checkOverlap( strings[69], strings[90], 28 );
    checkOverlap( strings[90], strings[23], 36 );
    checkOverlap( strings[23], strings[151], 43 );
    checkOverlap( strings[151], strings[122], 2 );  //  Very short overlap
    checkOverlap( strings[122], strings[82] , 1 );
  }

  /**
  *   Check the overlap length between two named sequences
  */
  private void checkOverlap( String name0, String name1, int expt ) {
    Sequence s0 = app.getSequence( name0 );
    Sequence s1 = app.getSequence( name1 );
    // Overlap is taken from the raw bytes of both sequences, in that order; the same 150 is passed
    // for every pair, and the result must equal the expected value exactly.
    int olap = Clusterer.overlapLength( s0.getBytes(), s1.getBytes(), 150 );
    if( olap != expt ) {
      app.reportFailure( strings[108] + name0
          + strings[59] + name1
          + strings[137] + expt
          + strings[9] + olap);
    }
  }

  /**
  *   Problem file name - test for failure
  */
  public void testProblemNames()
  throws IOException, StatusException, SizeException {
    String massbankpath = strings[25];
    reportError( massbankpath );
    String path = strings[28];
    String pathname = path;
    String inpath = TestPaths.getTestRoot() + path;
    app.loadPath( pathname );

    // Names of all items are rewritten and then restored before the SAM file is read; the test
    // passes if clustering still yields one cluster.
    resetLabels( AlignIRApp.getItemTree().getAllItems() );

    File samfile = new File( inpath, strings[120] );
    TreeMap idmap = AlignIRApp.getItemTree().getItemMap();
    SamReader sb = new SamReader( samfile, idmap );
    sb.readFile();
    Clusterer cc = new Clusterer( sb.getSequences(), sb.getSearchIndex() );
    cc.solveWithMode( 1 );
    cc.mergeClusters();
    Sequence[] seqs = cc.toNodeArray();
    app.getDisplay().setItems( seqs );
    Vector<Alignment2> alignments = cc.getClusters();
    if( alignments.size() != 1 ) {
      app.reportFailure( strings[40] + alignments.size() );
    }
    return;
  }

  /**
  *   Problem file name - test for failure on import
  */
  public void testProblemNameImport()
  throws StatusException, IOException, SizeException, DialogException, ImportException {
    String massbankpath = strings[114];
    reportError( massbankpath );
    String path = strings[28];
    String pathname = path;
    String inpath = TestPaths.getTestRoot() + path;
    app.loadPath( pathname );
    // The same item is renamed twice in a row, first to an intermediate name and then to a third
    // name, before the SAM file is read.
    app.renameItem( strings[102], strings[139] );
    app.renameItem( strings[139], strings[144] );

    File samfile = new File( inpath, strings[120] );
    TreeMap idmap = AlignIRApp.getItemTree().getItemMap();
    SamReader sb = new SamReader( samfile, idmap );
    sb.readFile();
    Clusterer cc = new Clusterer( sb.getSequences(), sb.getSearchIndex() );
    cc.solveWithMode( 1 );
    cc.mergeClusters();

    // The exporter is set up the same way as in assembleContigs, with link grids on and the
    // clusterer's sequence set added, but export is not called here.
    AlignmentExporter linker =
          new AlignmentExporter();
    linker.setLinkGrids( true );
    linker.addSequenceSet( cc.buildSequenceSet() );
    // The cast needs the named item to be a Sequence2; the test fails if that sequence reports
    // more than one source.
    Sequence2 a0 = (Sequence2) app.getSequence( strings[62] );
    if( a0.getSourceCount() > 1 ) {
      app.reportFailure( strings[112] + a0.getSourceCount() );
    }
    return;
  }

  /**
  *   Rename each sequence and then restore its name
  */
  private void resetLabels( Sequence[] seqs ) {
    // Each name is captured before it is overwritten with the tag name, so it can be written back
    // right after.
    String tagname = strings[127];
    for( Sequence ss : seqs ) {
      String shortname = ss.getName();
      ss.setName( tagname );
      ss.setName( shortname.replace("",""));
    }
  }

  /**
  *  Conflicting links should be removed when merging clusters
  */
  public void testConflictingLinkRemoval()
  throws ClusterException {
    String testpath = strings[97];
    reportError( testpath );
    String path = strings[28];
    String filename = strings[50];
    String datapath = TestPaths.getTestRoot() + path + File.separator + TestPaths.resolveName( filename );
    app.openFile( datapath );
    ItemTree sm = AlignIRApp.getItemTree();
    Sequence[] seqs = sm.getAllItems();
    // Clusters are built from every item in the tree together with the tree's search index, then
    // solved with mode 1 and merged.
    Clusterer cc = new Clusterer( seqs, sm.getSearchIndex() );
    cc.solveWithMode( 1 );
    cc.mergeClusters();

    //  Check path names
    final String name1 = strings[7];
    final Sequence2 bestseq = (Sequence2) app.getSequence( name1 );
    // The expected path list is empty, so any scored edge from this sequence is reported as a
    // count mismatch.
    Vector<Edge> scores = cc.buildScores( bestseq, true );
    int[] links = new int[0];
    checkPathNamesInOrder( scores, new String[0], links );

    Sequence[] newseqs = cc.toNodeArray();
    app.getDisplay().setItems( newseqs );
    // This is an upper bound only: more than 14 nodes after merging fails, and fewer passes.
    int expectedlength = 14;
    if( newseqs.length > expectedlength ) {
      app.reportFailure( strings[12] + expectedlength + strings[27] + newseqs.length );
    }
    // Any edge left after merging counts as a failure, because conflicting links are expected to
    // have been removed.
    int innodes = cc.countEdges();
    if( innodes > 0 ) {
      app.reportFailure( innodes + strings[138] );
    }
  }

  /**
  *   Create extended contigs from a small number of mate-pair contigs
  */
  public void testMakeLinkedContigListFromMatePairs()
  throws ClusterException {
    String testpath = strings[115];
    reportError( testpath );
    String path = strings[28];
    String filename = strings[22];
    String datapath = TestPaths.getTestRoot() + path + File.separator + TestPaths.resolveName( filename );
    app.openFile( datapath );

    ItemTree tree = AlignIRApp.getItemTree();
    Sequence[] seqs = tree.getAllItems();
    Clusterer cc = new Clusterer( seqs, tree.getSearchIndex() );
    // Depth is set before solving, and this test checks scores without calling mergeClusters.
    cc.setDepth( 2 );
    cc.solveWithMode( 1 );

    //  Check path names
    final String name1 = strings[51];
    Sequence2 ss1 = (Sequence2) app.getSequence( name1 );
    String[] paths = new String[] {
        strings[88],
        strings[104],
        strings[63],
        strings[129],
        strings[58]
    };
    int expected = 2;
    int[] links = new int[] {};
    // Edges from each sequence are checked in order against its path list, except for the last
    // sequence, which uses the order-free checkPathNames.
    Vector<Edge> scores = cc.buildScores( ss1, true );
    checkPathNamesInOrder( scores, paths, links );

    String name2 = strings[111];
    Sequence2 ss2 = (Sequence2) app.getSequence( name2 );
    paths = new String[] {
        strings[2],
        strings[128],
        strings[110]
    };
    scores = cc.buildScores( ss2, true );
    checkPathNamesInOrder( scores, paths, links );

    name2 = strings[55];
    ss2 = (Sequence2) app.getSequence( name2 );
    // An empty path list means this sequence is expected to have no scored edges at all.
    paths = new String[0];
    scores = cc.buildScores( ss2, true );
    checkPathNamesInOrder( scores, paths, new int[0] );

    name2 = strings[101];
    ss2 = (Sequence2) app.getSequence( name2 );
    paths = new String[] {
        strings[110],
        strings[131],
        strings[99],
        strings[87]
    };
    scores = cc.buildScores( ss2, true );
    checkPathNames( scores, paths, links );
  }

  /**
  *   Test single-read bridges found through k-mers
  */
  public void testKmerSingleReadBridges()
  throws StatusException, IOException, SizeException, DialogException, ImportException {
    String testpath = strings[76];
    reportError( testpath );

    // Clears the application state, because records are read straight from a FASTA file instead of
    // through loadPath.
    app.clearAll();
    String datapath = TestPaths.getDataDir();
    String filename = strings[42];
    List<Record2> sequences = new FastaReader( datapath, filename ).readAll();

    int kmerlen = 25;
    int deltaoffset = 5;
    System.out.println(strings[153]);
    Analyzer aa = new Analyzer( kmerlen, deltaoffset, sequences );
    float minexpected = 0.5f;
    System.out.println(strings[38]);
    // Repeats are marked with the 0.5 threshold and then mapped before the index is built from the
    // analyzer.
    aa.markRepeats( minexpected );
    System.out.println(strings[20]);
    aa.mapRepeats();
    // The minimum range is the k-mer length plus the offset, 25 + 5 = 30.
    int minrange = kmerlen + deltaoffset;
    aa.setMinRange( minrange );
    //  Create the kmer index
    KmerIndex3 sears = aa.buildIndex();
    try {
      Collection<Record2> items = aa.findBridges( sequences, sears );
      // At least two bridge records are required.
      if( items.size() < 2 ) {
        app.reportFailure( strings[46] + items.size() );
      }
      // Strict mode is turned off only inside this try; the finally block turns it back on and
      // clears the k-mer index even if a check throws.
      Alignment2.setStrictMode( false );
      // The cast requires findBridges to return a List; any other Collection would throw
      // ClassCastException here.
      Clusterer cc = new Clusterer( aa.analyze( (List<Record2>) items, sears ) );
      cc.solveDefault();
      cc.mergeClusters();
      // Names in the first group must have more than one match, and names in the second group must
      // not.
      checkBridgeCounts( sequences, aa, sears, new String[] {
          strings[30],
          strings[45],
      }, true );
      checkBridgeCounts( sequences, aa, sears, new String[] {
          strings[148],
          strings[34],
      }, false );
      int expectedcontigs = 1;
      int nclusters = cc.getClusters().size();
      ItemList seqset = assembleContigs( cc );
      if( nclusters != expectedcontigs ) {
        app.reportFailure( strings[121] + nclusters );
      }
      // Only the first exported contig is searched for the expected base strings, on either
      // strand.
      Sequence ss = seqset.getItem( 0 );
      String ssx = ss.getBasesString();
      checkContainment( ssx,
          new String[] {
          strings[56],
          strings[39],
          strings[140]
        } );
    } finally {
      Alignment2.setStrictMode( true );
      sears.clear();
    }
  }

  /**
  *   Search for specific record
  */
  private Record2 findBridgeByName(
      Collection<Record2> sequences, String programtag ) {

    // Linear scan that returns the first record with the given name; when names repeat, later
    // records are never returned.
    for( Record2 ss : sequences ) {
      if( programtag.equals( ss.getName() ) ) {
        return ss;
      }
    }
    // A missing name is reported, and null is returned to the caller.
    app.reportFailure( strings[71] + programtag + "" );
    return null;
  }

  /**
  *   Subroutine for repeated tests
  */
  private void checkBridgeCounts(
      Collection<Record2> sequences,
      final Analyzer aa,
      KmerIndex3 sears,
      String[] bridgenames, boolean bridgeshouldbefound ) {
    Vector<String> failures = new Vector<String>();
    for( String ss : bridgenames ) {
      Record2 bridge = findBridgeByName( sequences, ss );
      int count = aa.countMatches( bridge, sears );
      // Found means more than one match, so a count of exactly 1 counts as not found; for example,
      // count 1 with bridgeshouldbefound true is a failure.
      boolean actuallyfound = count > 1;
      if( actuallyfound != bridgeshouldbefound ) {
        failures.add( ss );
      }
    }
    // All mismatches are collected into one report, naming each failing bridge followed by a
    // space.
    if( failures.size() > 0 ) {
      String errmsg = strings[68] + failures.size() + strings[67];
      for( String ss : failures ) {
        errmsg += ss + " ";
      }
      app.reportFailure( errmsg );
    }

  }

  /**
  *   Single reads as bridges
  */
  public void testSingleReadBridges26Contigs()
  throws StatusException, IOException, SizeException, DialogException, ImportException {
    String testpath = strings[21];
    reportError( testpath );
    String path = strings[106];
    String pathname = path;
    app.loadPath( pathname );
    String filename = strings[15];
    File datafile = new File( TestPaths.getDataDir(), filename );
    TreeMap idmap = AlignIRApp.getItemTree().getItemMap();
    SamReader sb = new SamReader( datafile, idmap );
    // Single reads must be included before readFile so that getReads can feed them to the
    // Clusterer as bridges.
    sb.setIncludeSingles( true );
    sb.readFile();
    try {
      Alignment2.setStrictMode( false );
      Clusterer cc = new Clusterer( sb.getReads() );
      cc.solveDefault();
      cc.mergeClusters();
      // The contig is exported before the cluster count is checked, so its bases are ready for
      // comparison.
      final String seqbp = assembleContigs( cc ).getItem( 0 ).getBasesString();

      Vector<Alignment2> alignments = cc.getClusters();
      if( alignments.size() != 1 ) {
        app.reportFailure( strings[40] + alignments.size() );
      }
      String name2 = strings[79];
      Sequence expectedbest = app.getSequence( name2 );
      final String expectedbp = expectedbest.getBasesString();
      // Either strand is accepted: the contig passes if it equals the expected sequence or its
      // reverse complement.
      if( !expectedbp.equals( seqbp ) ) {
        if( !expectedbp.equals( NucleotideUtils.reverseComplement( seqbp ) ) ) {
          app.reportFailure( strings[43] + expectedbp + strings[41] + seqbp );
        }
      }
    } finally {
      Alignment2.setStrictMode( true );
    }
  }

  /**
  *   Single reads as bridges
  */
  public void testSingleReadBridges7Contigs()
  throws StatusException, IOException, SizeException, DialogException, ImportException {
    String testpath = strings[80];
    reportError( testpath );
    String path = strings[143];
    String pathname = path;
    app.loadPath( pathname );

    String filename = strings[103];
    File datafile = new File( TestPaths.getDataDir(), filename );
    TreeMap idmap = AlignIRApp.getItemTree().getItemMap();
    SamReader sb = new SamReader( datafile, idmap );
    sb.setIncludeSingles( true );
    sb.readFile();
    try {
      Alignment2.setStrictMode( false );
      Clusterer cc = new Clusterer( sb.getReads() );
      cc.solveDefault();
      cc.mergeClusters();

      final String bestbp = assembleContigs( cc ).getItem( 0 ).getBasesString();

      Vector<Alignment2> alignments = cc.getClusters();
      if( alignments.size() != 1 ) {
        app.reportFailure( strings[40] + alignments.size() );
      }

      // Each expected string only has to occur somewhere in the first contig, on either strand.
      final String[] expectedseqs = new String[] {
        strings[94],
        strings[77],
        strings[141],
        strings[72],
        strings[53],
        strings[35]
      };
      checkContainment( bestbp, expectedseqs );
    } finally {
      Alignment2.setStrictMode( true );
    }
  }
  /**
  *   Check for containment of expected sequences in either direction
  */
  private void checkContainment(
      final String asequence,
      final String[] exptseqs ) {
    final ArrayList<String> sublist =
        new ArrayList<String>();
    // The reverse complement is computed once and reused for every expected string.
    final String rrcc = NucleotideUtils.reverseComplement( asequence );
    for( int i = 0; i < exptseqs.length; i++ ) {
      String ss = exptseqs[i];
      if( !asequence.contains( ss ) && !rrcc.contains( ss ) ) {
        // Missing entries are labelled with their 1-based position; for example, a missing third
        // entry is listed as "3 " followed by its bases.
        sublist.add( (i+1) + " " + ss );
      }
    }
    if( sublist.size() > 0 ) {
      String errormsg = strings[65] + sublist.size() + strings[26];
      for( String nn : sublist ) {
        errormsg += nn + "\n";
      }
      // The whole sequence is appended after the list of missing entries so the failure can be
      // checked by hand.
      errormsg += strings[92] + asequence + strings[75];
      app.reportFailure( errormsg );
    }
  }
  /**
  *   Single reads as bridges, merged from a SAM file
  */
  public void testMergeWithBridgeReadsFromSAM()
  throws IOException, StatusException, SizeException, DialogException, ImportException {
    String testpath = strings[24];
    reportError( testpath );
    String pathname = strings[37];
    app.loadPath( pathname );
    String filename = strings[84];
    File datafile = new File( TestPaths.getDataDir(), filename );
    TreeMap idmap = AlignIRApp.getItemTree().getItemMap();
    SamReader sb = new SamReader( datafile, idmap );

    sb.setIncludeSingles( true );
    sb.readFile();
    try {
      Alignment2.setStrictMode( false );
      Clusterer cc = new Clusterer( sb.getReads() );
      cc.solveDefault();
      cc.mergeClusters();

      ItemList seqset = assembleContigs( cc );

      // Exactly one exported contig is expected.
      if( seqset.getCount() != 1 ) {
        app.reportFailure( strings[134] + seqset.getCount() );
      }

      String marf = strings[70];
      String sst = strings[78];
      String sig = strings[116];
      Sequence mag = app.getSequence( marf );
      // If the first sequence is reversed, an item is selected and the view refreshed before
      // orientations are set.
      if( mag.isReversed() ) {
        app.selectItem( strings[125] );
        app.refresh();
      }

      // Orientations are fixed and the first sequence is placed at 0; the third sequence must then
      // sit strictly after the second.
      app.setOrientation( marf, false );
      app.setOrientation( sst, true );
      app.setOrientation( sig, false );
      app.setPosition( marf, 0 );
      int sstpos = app.getSequence( sst ).getPosition();
      int sigpos = app.getSequence( sig ).getPosition();
      if( sigpos <= sstpos ) {
        app.reportFailure( strings[100] + sstpos + strings[33] + sigpos + "" );
      }

      Sequence bestseq = seqset.getItem( 0 );
      // Contig length must equal 1384 exactly, with no tolerance.
      int expt = 1384;
      if( bestseq.getLength() != expt ) {
        app.reportFailure( strings[136] + expt + strings[9] + bestseq.getLength() );
      }
      // Any 'N' base in the contig counts as a failure.
      int ncount = NucleotideUtils.countByte( bestseq.getBytes(), (byte) 'N' );
      if( ncount > 0 ) {
        app.reportFailure( strings[149] + ncount + strings[123] );
      }
      String acons = bestseq.getBasesString();
      if( !acons.contains( strings[74] ) ) {
        app.reportFailure( strings[6] + acons );
      }
      if( !acons.contains( strings[61] ) ) {
        app.reportFailure( strings[29] + acons );
      }
    } finally {
      Alignment2.setStrictMode( true );
    }
  }
  /**
  *   Clusterer -> Contigs
  */
  private ItemList assembleContigs( Clusterer cc )
  throws DialogException, ImportException, SizeException {
    AlignmentExporter linker =
        new AlignmentExporter();
    // Link grids are switched on before the clusterer's sequence set is added, and export returns
    // the assembled contigs as an ItemList.
    linker.setLinkGrids( true );
    linker.addSequenceSet( cc.buildSequenceSet() );

    ItemList sm = linker.export();
    return sm;
  }

    /**
    *   Check that each edge target is one of the expected names
    *   and that its link range covers the expected link
    */
    private void checkPathNames( Vector<Edge> edges,
        String[] paths, int[] lnks ) {
      // A count mismatch is printed with every target name and reported, and the loop still checks
      // each edge.
      if( edges.size() != paths.length ) {
        String errmsg = strings[95] + paths.length + strings[16] + edges.size();
        printPath( errmsg, edges );
        app.reportFailure( errmsg );
      }
      //  Try and accomodate both lists
      Vector<String> flexpaths = new Vector<String>();
      // Copied into a Vector so indexOf can find a target's position without depending on the
      // order of the edges.
      flexpaths.addAll( Arrays.asList( paths ) );

      for( Edge edge : edges ) {
        String nn = edge.target.getName();
        int outidx = flexpaths.indexOf( nn );
        if( outidx < 0 ) {
          String errmsg = strings[117] + nn;
          printPath( errmsg, edges );
          app.reportFailure( errmsg );
        }
        // Link data is chosen by the name's position in paths, not by the edge's position; for
        // example, an edge whose target equals paths[2] is checked against lnks[2].
        checkLinkRange( lnks[outidx], edge );
      }
    }

    /**
    *   Check edge
    */
    private void checkLinkRange( int exptlink, Edge ss ) {
        // The offset is used only in the message; the pass test uses only the minimum and maximum
        // links.
        final int exptpos = ss.getOffset();
        final int min = ss.getMinLink();
        final int max = ss.getMaxLink();
        // The range is inclusive: with a minimum of 100 and a maximum of 300, an expected link of
        // 300 passes and 301 fails.
        if( min > exptlink || max < exptlink ) {
            String errmsg = strings[1]
                + ss.source + strings[132] + ss.target
                + strings[4] + exptlink
                + strings[9] + exptpos
                + strings[89] + min
                + "" + max + strings[19] + ss.getMeanMin()
                + strings[91] + ss.getMeanMax();
            app.reportFailure( errmsg );
        }
    }

    /**
    *   Print the message and the names of the edge targets
    */
    private void printPath( String msg, Vector<Edge> edges ) {

      // Prints to standard output, before the failure is reported, so the actual target names are
      // visible next to the message.
      System.out.println( msg );
      for( Edge edge : edges ) {
        String nn = edge.target.getName();
        System.out.println( strings[10] + nn );
      }
    }

    /**
    *   Check the edges against the expected names in order
    */
    private void checkPathNamesInOrder( Vector<Edge> gg, String[] paths, int[] lnks ) {
      if( gg.size() != paths.length ) {
        String errmsg = strings[95] + paths.length + strings[16] + gg.size();
        printPath( errmsg, gg );
        app.reportFailure( errmsg );
      }

      int ii = 0;
      for( Edge ss : gg ) {
        final String nn = ss.target.getName();
        // Matching is position by position: the ii-th edge's target must equal paths[ii], and its
        // link range is checked against lnks[ii].
        final String xs = paths[ii];
        if( !nn.equals( xs ) ) {

          String errmsg = strings[14] + ii + strings[8] + xs + strings[49] + nn + "";
          app.reportFailure( errmsg );
        }
        checkLinkRange( lnks[ii], ss );
        ii++;
      }
    }

  /**
   * Chunks of one char get an extra XOR with 0x1f before decode; longer chunks are passed through
   * unchanged.
   */
  private static char[] toChars( String chunk ) {
    char[] chars = chunk.toCharArray();
    if( chars.length < 2 ) {
      chars[0] ^= 0x1f;
    }
    return chars;
  }

  private static String decode( int key, char[] chars ) {
    for( int ii = 0; ii < chars.length; ii++ ) {
      int mask;
      // The mask repeats every 7 chars; for example, position 8 gives 8 % 7 = 1 and uses mask 37.
      // Each char is then XORed with key ^ mask.
      switch( ii % 7 ) {
        case 0:
          mask = 9;
          break;
        case 1:
          mask = 37;
          break;
        case 2:
          mask = 79;
          break;
        case 3:
          mask = 52;
          break;
        case 4:
          mask = 4;
          break;
        case 5:
          mask = 109;
          break;
        default:
          mask = 31;
          break;
      }
      chars[ii] = (char) (chars[ii] ^ (key ^ mask));
    }
    // Interning returns the canonical String instance, so equal entries in the table share one
    // object.
    return new String( chars ).intern();
  }

}
