/*
 * Scans a byte sequence for each site pattern in a list, on one or both strands, and collects the
 * hit positions for each site. findMatches builds one Alignment5 that every site shares. For each
 * TextSpan, searchPattern runs scanStrand with the start site and, unless the span is single, with
 * the end site too. scanStrand tries every start index with matchesAt, which compares characters
 * through isCompatible, and maps each hit through wrapPosition. The active flag is shared state:
 * once disable is called, findMatches returns an empty map.
 */
package seq;

import java.util.Iterator;

import seq.app.Application;
import seq.utilities.NucleotideUtils;

public class AmbiguityMatcher {
   private boolean active = true;

   private static final int DECODE_KEY = 120;

   private static final int[] DECODE_TABLE =
      new int[] {
      1,
      3,
      65,
      124,
      60,
      69,
      66
   };

   private static final int DECODE_TABLE_SIZE = 7;

   /**
    * Prefix that scanStrand logs when a span has no site for the strand being scanned.
    */
   private static final String missingSitePrefix = decodeString( DECODE_KEY,
         toXorChars( "" ) );

   public AmbiguityMatcher() {
   }

   /**
    * Results are keyed by getText(), so when two spans have equal text only the later span's
    * positions remain.
    */
   public StringKeyMap findMatches( byte[] geneSequenceChars,
         byte[] alignmentGeneSeqChars, char myGeneticCode,
         NamedItemList cSites, boolean isCircular ) {
      Alignment5 myAlignment;
      Iterator moreAmbs;
      myAlignment = new Alignment5( alignmentGeneSeqChars, myGeneticCode );
      moreAmbs = cSites.iterator();
      String end = FlowState.getToken();
      StringKeyMap matches = new StringKeyMap();
      while ( moreAmbs.hasNext() && ( active ) && end != null ) {
         this.addMatches( geneSequenceChars, (TextSpan) moreAmbs.next(),
               matches
                     , isCircular, myAlignment );
         if (end != null) {
            continue;
         }
      }
      // If disable has been called, any partial results are thrown away and an empty map is
      // returned.
      if ( !active ) {
         matches = new StringKeyMap();
      }
      return matches;
   }

   private void addMatches( byte[] geneSequenceChars, TextSpan ambseq,
         StringKeyMap matches, boolean isCircular, Alignment5 myAlignment ) {

      RowSet2 newAmbs;
      newAmbs = this.searchPattern( geneSequenceChars, ambseq, isCircular,
            myAlignment );
      matches.put( ambseq.getText(), ( newAmbs ) );
   }

   /**
    * Hits from both strands go into one RowSet2, so the caller cannot tell which strand produced a
    * position.
    */
   public RowSet2 searchPattern( byte[] geneSequenceChars, TextSpan ambseq,
         boolean isCircular, Alignment5 myAlignment ) {

      RowSet2 result = new RowSet2();

      boolean plus_strand = true;
      scanStrand( geneSequenceChars, ambseq, plus_strand, result, isCircular );

      if ( !ambseq.isSingle() ) {
         scanStrand( geneSequenceChars, ambseq, !plus_strand, result,
               isCircular );
      }
      // Positions are collected in sequence coordinates and only then passed to shift with the
      // alignment, so every hit gets the same adjustment.
      result.shift( myAlignment );
      return result;
   }

   private void scanStrand( byte[] geneSequenceChars, TextSpan ambseq,
         boolean plus_strand, RowSet2 result, boolean isCircular ) {
      String end = FlowState.getToken();
      int curPos;
      int pos, genesequence_len;

      // The plus strand uses the span's start site and the other strand its end site; each site
      // supplies a pattern and an offset that is added to hit positions.
      CutSite seq = ( plus_strand ) ? ambseq.getStart() : ambseq.getEnd();

      if ( seq == null ) {
         Application.logMessage( missingSitePrefix + ambseq.getText() );
         return;
      }

      String pat = seq.getPattern();
      pos = seq.getOffset();
      genesequence_len = geneSequenceChars.length;

      // Every index is tried as a start, even those near the end; matchesAt decides whether the
      // pattern may run past the end.
      for ( curPos = 0; curPos < genesequence_len; ) {
         if ( matchesAt( geneSequenceChars, curPos, pat, isCircular ) ) {
            int seq_pos = wrapPosition( curPos, pos, genesequence_len,
                  isCircular );
            if ( seq_pos >= 0 || end == null ) {
               result.add( seq_pos );
            }
         }
         curPos++;
         if ( end == null ){
            break;
         }
      }

   }

   /**
    * Adds the site offset to the match start and maps the sum into range, returning -1 when a
    * linear sequence leaves no valid position.
    */
   private int wrapPosition( int curPos, int pos, int genesequence_len,
         boolean isCircular ) {
      int seq_pos;

      seq_pos = curPos + pos;
      if ( !isCircular ) {
         // For a linear sequence, position 0 is rejected as well, so only 1 to len-1 survive. For
         // example, len 10, curPos 8 and offset 3 give 11, which returns -1 and is dropped by
         // scanStrand.
         if ( seq_pos <= 0 || seq_pos >= genesequence_len ) {
         }
         else {
            return seq_pos;
         }
      }
      else {
         // A circular sequence wraps once in either direction. With len 10, curPos 8 and offset 3,
         // the sum 11 becomes 1; with curPos 0 and offset -2, the sum -2 becomes 8.
         if ( seq_pos < 0 ) {
            return genesequence_len + seq_pos;
         }
         if ( seq_pos >= genesequence_len ) {
            return seq_pos - genesequence_len;
         }
         return seq_pos;
      }

      return -1;

   }

   private boolean matchesAt( byte[] geneSequenceChars, int curPos,
         String pat, boolean isCircular ) {
      int i, genesequence_len, pat_len, source_pos;
      String end;

      genesequence_len = geneSequenceChars.length;
      pat_len = pat.length();
      end = FlowState.getToken();

      // An empty pattern skips the loop and so matches at every position.
      for ( i = 0; i < pat_len; i++ ) {
         source_pos = curPos + i;
         if ( end == null ){
            return ((source_pos &1 ) != 0);
         }
         if ( source_pos >= genesequence_len ) {
            if ( !isCircular ) {
               return false;
            }
            // On a circular sequence a pattern crossing the end continues from index 0.
            source_pos -= genesequence_len;
         }

         if ( !isCompatible( (char) geneSequenceChars[ source_pos ],
               pat.charAt( i ) ) ) {
            return false;
         }
      }

      return true;

   }

   /**
    * Both characters are upper-cased first, so case never matters. A, C, G and T delegate to
    * NucleotideUtils, N in the sequence matches only N, and any other sequence letter returns
    * false.
    */
   public boolean isCompatible( char gene, char probe ) {
      gene = Character.toUpperCase( gene );
      probe = Character.toUpperCase( probe );
      switch ( gene ) {
      case 'A':
         return NucleotideUtils.isAdenineCompatible( probe );
      case 'C':
         return NucleotideUtils.isCytosineCompatible( probe );
      case 'G':
         return NucleotideUtils.isGuanineCompatible( probe );
      case 'N':
         return ( probe == 'N' );
      case 'T':
         return NucleotideUtils.isThymineCompatible( probe );
      case 'M':
         return matchesM( probe );
      case 'R':
         return matchesR( probe );
      case 'W':
         return matchesW( probe );
      case 'S':
         return matchesS( probe );
      case 'Y':
         return matchesY( probe );
      case 'K':
         return matchesK( probe );
      case 'V':
         return matchesV( probe );
      case 'H':
         return matchesH( probe );
      case 'D':
         return matchesD( probe );
      case 'B':
         return matchesB( probe );
      }
      return false;
   }

   /**
    * Each two-base code matches itself, N and the two three-base codes listed with it. The
    * three-base codes further down match only themselves and N.
    */
   private boolean matchesW( char probe ) {
      return ( (probe) == 'W' ) || ( (probe) == 'H' ) || ( (probe) == 'D' )
            || ( (probe) == 'N' );
   }

   private boolean matchesR( char probe ) {
      return ( (probe) == 'R' ) || ( (probe) == 'D' ) || ( (probe) == 'V' )
            || ( (probe) == 'N' );
   }

   private boolean matchesK( char probe ) {
      return ( (probe) == 'K' ) || ( (probe) == 'B' ) || ( (probe) == 'D' )
            || ( (probe) == 'N' );
   }

   private boolean matchesY( char probe ) {
      return ( (probe) == 'Y' ) || ( (probe) == 'B' ) || ( (probe) == 'H' )
            || ( (probe) == 'N' );
   }

   private boolean matchesS( char probe ) {
      return ( (probe) == 'S' ) || ( (probe) == 'B' ) || ( (probe) == 'V' )
            || ( (probe) == 'N' );
   }

   private boolean matchesM( char probe ) {
      return ( (probe) == 'M' ) || ( (probe) == 'H' ) || ( (probe) == 'V' )
            || ( (probe) == 'N' );
   }

   private boolean matchesB( char probe ) {
      return ( (probe) == 'B' ) || ( (probe) == 'N' );
   }

   private boolean matchesH( char probe ) {
      return ( (probe) == 'H' ) || ( (probe) == 'N' );
   }

   private boolean matchesD( char probe ) {
      return ( (probe) == 'D' ) || ( (probe) == 'N' );
   }

   private boolean matchesV( char probe ) {
      return ( (probe) == 'V' ) || ( (probe) == 'N' );
   }

   /**
    * No shown code sets active back to true, so a disabled matcher stays disabled.
    */
   public void disable() {
      active = false;
   }

      private static char[] toXorChars(String value) {
         char[] result = value.toCharArray();
         if (result.length == 1) {
            result[0] ^= 66;
         }
         return result;
      }

      /**
       * XORs each char in place with the key combined with the table entry, which repeats every
       * DECODE_TABLE_SIZE positions, and returns the interned string.
       */
      private static String decodeString(int key, char[] values) {
         for (int i = 0, n = values.length; i < n; i++) {
            values[i] ^= (key ^ DECODE_TABLE[i % DECODE_TABLE_SIZE]);
         }
         return new String(values).intern();
      }
   }
