/*
 * Tests how TextRangeMapper carries positions and ranges from one sequence to an edited copy of
 * it: bases dropped or added at either end, a single gap or deletion, mixed insertions and
 * deletions, and reverse complemented copies. Each test first hands a label from the string table
 * to reportError. It then builds mappers and checks them with four helpers: checkPosition,
 * expectAligned, checkBounds and expectRejected. These helpers report each mismatch through the
 * reporter fetched in setUp instead of throwing. Every fixed text comes from the static string
 * table, which is built once when the class loads.
 */
package seq;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

public class SequenceEditTest extends BaseTestCase
{
  /**
   * Set in setUp, and used by every helper to report a mismatch.
   */
  private AppDriver reporter;
  /**
   * Forty entries, filled once by the static initializer and only read after that.
   */
  private static final String[] strings;

  // decodes the packed string table
  static
  {
    // Entries are stored in the order they are decoded, and count is the next free slot.
    String[] decoded = new String[40];
    int count = 0;
    String packed = "";
    int packedLength = ""
            .length();
    // The first chunk's length is given here as a char; each later length is read from the
    // character just after a chunk.
    char chunkLength = 'i';
    int pos = -1;
    if (packedLength > 0) outer: while (true)
    {
      int seed = 5;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true)
      {
        // Each chunk goes through toCharsAdjusted and then toInternedString; seed 5 is used for
        // the first source and 116 once the code has switched sources.
        String value = toInternedString(seed, toCharsAdjusted(chunk));
        switch (stage)
        {
        case 0:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            break;
          }
          break outer;
        // Stage -1 handles the first source; when that source runs out, this branch loads the
        // second source and falls through to the stage 0 setup below.
        default:
          decoded[count++] = value;
          if ((pos += chunkLength) < packedLength)
          {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = ""
                  .length();
          chunkLength = 'p';
          pos = -1;
          break;
        }
        // From here on the loop stays in stage 0, where running out of input leaves the outer
        // loop.
        seed = 116;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  protected void setUp()
  {
    logOncePerClass(strings[20]);
    reporter = (AppDriver) AppDriver.getInstance();
  }

  public void testDeletedBasesAtStart()
  {
    reportError(strings[33]);

    final String uniprot = strings[2];
    final String pdb = strings[3];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);

    // The expected residues are the position minus 5, for example 20 to 15 and 80 to 75, so the
    // same shift applies across the whole sequence.
    checkPosition(aligned, 20, 20 - 5);
    checkPosition(aligned, 35, 35 - 5);
    checkPosition(aligned, 80, 80 - 5);
  }

  public void testExtraBasesAtStart()
  {
    reportError(strings[15]);

    final String uniprot = strings[2];
    final String pdb = strings[10];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);

    // The expected residues are the position plus 4, for example 20 to 24.
    checkPosition(aligned, 20, 20 + 4);
    checkPosition(aligned, 35, 35 + 4);
    checkPosition(aligned, 80, 80 + 4);
  }

  public void testSingleGapInsertion()
  {
    reportError(strings[39]);

    final String uniprot = strings[2];
    final String pdb = strings[11];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);

    // Position 20 stays put while 35 and 80 move up by one, so the expectations place the single
    // extra position between 20 and 35.
    checkPosition(aligned, 20, 20);

    checkPosition(aligned, 35, 35 + 1);

    checkPosition(aligned, 80, 80 + 1);

    // mapped sequence truncated at its start
    int end = 2;
    // Dropping the first end characters lowers later results by end: 80 + 1 - 2 = 79.
    String pdbSequence2 = pdb.substring(end);
    final TextRangeMapper aligned2 =
            new TextRangeMapper(uniprot, pdbSequence2);
    checkPosition(aligned2, 80, 80 + 1 - end);

    // truncated sequence with a prefix put back in front of it
    String uniprot2 = strings[7] + pdbSequence2;
    int extra = 2;
    final TextRangeMapper aligned3 =
            new TextRangeMapper(uniprot, uniprot2);
    // Expected value traced: 80 + 1 - 2 + (2 + 2) = 83, mapping uniprot onto the prefixed copy.
    checkPosition(aligned3, 80, 80 + 1 - end + (end + extra));
  }

  public void testSingleBaseDeletion()
  {
    reportError(strings[4]);

    final String uniprot = strings[19];
    final String pdb = strings[13];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);

    // 20 is unchanged while 35 and 80 drop by one, so the deleted base lies between them.
    checkPosition(aligned, 20, 20);

    checkPosition(aligned, 35, 35 - 1);

    checkPosition(aligned, 80, 80 - 1);

    // mapped sequence truncated at its start
    int offset = 2;
    String pdbSequence2 = pdb.substring(offset);
    TextRangeMapper aligned2 = new TextRangeMapper(uniprot, pdbSequence2);
    // Expected value traced: 80 - 1 - 2 = 77.
    checkPosition(aligned2, 80, 80 - 1 - offset);

    // truncated sequence with a prefix put back in front of it
    String uniprot2 = strings[7] + pdbSequence2;
    int extra = 2;
    TextRangeMapper aligned3 = new TextRangeMapper(uniprot, uniprot2);
    // Expected value traced: 80 - 1 - 2 + (2 + 2) = 81.
    checkPosition(aligned3, 80, 80 - 1 - offset + (offset + extra));
  }

  public void testTagDeletion() throws AlignmentException2
  {
    reportError(strings[17]);

    final String uniprot = strings[19];
    final String pdb = strings[13];
    SequenceFeature sf = makeTag(31, 32);
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);
    // The two-residue tag 31..32 must map; this call is outside any try, so an AlignmentException2
    // here leaves the test.
    aligned.mapRange(sf);
    sf.setRawStart(31);
    sf.setRawEnd(31);
    // Narrowed to position 31 alone, the same feature must now be refused by mapRange.
    expectRejected(sf, aligned);
  }

  public void testDeletedInNewSequence()
  {
    reportError(strings[23]);

    final String uniprot = strings[19];
    final boolean notStrict = SequenceFeature.isNotStrict();

    final String pdbOriginal = strings[13];
    TextRangeMapper alm = new TextRangeMapper(uniprot, pdbOriginal);

    // Against alm only the lone position 31 counts as inside a marker; any range that reaches past
    // it on either side does not.
    expectAligned(alm, 1, 30, false);
    expectAligned(alm, 30, 30, false);
    expectAligned(alm, 30, 31, false);
    expectAligned(alm, 31, 31, true);
    expectAligned(alm, 31, 32, false); 
    expectAligned(alm, 32, 32, false);
    expectAligned(alm, 32, 40, false);
    expectAligned(alm, 20, 40, false);

    String uniprot2 = strings[21];
    String pdbOriginal2 = strings[13];

    final TextRangeMapper alm2 = new TextRangeMapper(uniprot2, pdbOriginal2);
    expectAligned(alm2, 1, 30, false);
    expectAligned(alm2, 1, 32, false);
    expectAligned(alm2, 30, 30, false);
    expectAligned(alm2, 31, 31, true);
    expectAligned(alm2, 32, 32, true);
    expectAligned(alm2, 31, 33, true);
    expectAligned(alm2, 32, 33, true);
    expectAligned(alm2, 33, 36, false);
    expectAligned(alm2, 31, 37, false);

    final String uniprot3 = strings[35];
    final String pdbOriginal3 = strings[13];
    TextRangeMapper alm3 = new TextRangeMapper(uniprot3, pdbOriginal3);
    // Index of uniprot3's last character; the checks probe four positions at each end.
    int len1 = uniprot3.length() - 1;

    expectAligned(alm3, 0, 0, true);
    // (0,3) is inside but (0,4) is not, so the region at the start is indices 0 to 3, and the
    // region at the end is len1 - 3 to len1.
    expectAligned(alm3, 0, 3, true);
    expectAligned(alm3, 1, 3, true);
    expectAligned(alm3, 0, 4, false);
    expectAligned(alm3, 1, 10, false);
    expectAligned(alm3, 1, len1, false);
    expectAligned(alm3, len1 - 4, len1 - 4, false);
    expectAligned(alm3, len1 - 3, len1 - 3, true);
    expectAligned(alm3, len1 - 3, len1, true);
    expectAligned(alm3, len1, len1, true);
    expectAligned(alm3, 0, len1, false);
    expectAligned(alm3, 20, len1 - 1, false);
    expectAligned(alm3, 25, len1, false);

    String uniprot4 = strings[38];
    final String pdbOriginal4 = strings[13];
    final TextRangeMapper alm4 = new TextRangeMapper(uniprot4, pdbOriginal4);
    int len2 = uniprot4.length() - 1;

    // The same end regions as alm3, plus an isolated position 35 whose neighbours 34 and 36 fall
    // outside.
    expectAligned(alm4, 34, 34, false);
    expectAligned(alm4, 35, 35, true);
    expectAligned(alm4, 36, 36, false);
    expectAligned(alm4, 34, 35, false);
    expectAligned(alm4, 35, 36, false);
    expectAligned(alm4, 34, 36, false);
    expectAligned(alm4, 2, 35, false);
    expectAligned(alm4, 35, len2 - 3, false);

    expectAligned(alm4, 0, 0, true);
    expectAligned(alm4, 0, 3, true);
    expectAligned(alm4, 1, 3, true);
    expectAligned(alm4, 0, 4, false);
    expectAligned(alm4, 1, 10, false);
    expectAligned(alm4, 1, len2, false);
    expectAligned(alm4, len2 - 4, len2 - 4, false);
    expectAligned(alm4, len2 - 3, len2 - 3, true);
    expectAligned(alm4, len2 - 3, len2, true);
    expectAligned(alm4, len2, len2, true);
    expectAligned(alm4, 0, len2, false);
    expectAligned(alm4, 20, len2 - 1, false);
    expectAligned(alm4, 25, len2, false);
    if (!notStrict)
    {
      MenuAction.setActions(new MenuAction[2]);
    }
  }

  /**
   * Checks the range against the mapping and reports when the result differs
   * from the specified boolean.
   * 
   * @param aMapping
   * @param beg
   * @param end
   * @param expect
   */
  private void expectAligned(TextRangeMapper aMapping, int beg, int end,
          boolean expect)
  {
    final boolean notStrict = SequenceFeature.isNotStrict();
    // The result is compared with expect in both directions, so a wrong true and a wrong false are
    // each reported.
    boolean found = aMapping.isInsideMarker(beg, end);
    if (expect && !found)
    {
      reporter.report(strings[12]);
      if (notStrict)
      {
        return;
      }
    }
    if (found && !expect)
    {
      reporter.report(strings[22]);
    }
  }

  public void testInsertionsAndDeletions()
  {
    reportError(strings[31]);

    final String uniprot = strings[0];
    final String pdb = strings[27];
    TextRangeMapper alm = new TextRangeMapper(uniprot, pdb);

    // Positions up to 30 map to themselves; 32 to 31 through 47 to 46 show one position lost after
    // 30, which is made up again by 48.
    checkPosition(alm, 20, 20);

    checkPosition(alm, 30, 30);

    checkPosition(alm, 32, 31);

    checkPosition(alm, 35, 34);

    checkPosition(alm, 47, 46);

    checkPosition(alm, 48, 48);

    checkPosition(alm, 49, 49);

    checkPosition(alm, 62, 62);

    // A second one-position shift runs from 64 (to 63) through 85 (to 84) and is cleared by 86.
    checkPosition(alm, 64, 63);

    checkPosition(alm, 65, 64);

    checkPosition(alm, 85, 84);

    checkPosition(alm, 86, 86);
  }

  public void testDeletedBasesAtEnd()
  {
    reportError(strings[37]);

    final String uniprot = strings[2];
    final String pdb = strings[6];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);
    // Last valid index of pdb, which the checks below treat as the limit for positions.
    int finalpos = pdb.length() - 1;

    // final residue number
    checkPosition(aligned, finalpos, finalpos);

    // positions past the end map to the last residue
    checkPosition(aligned, finalpos + 1, finalpos);
    checkPosition(aligned, finalpos + 2, finalpos);
    checkPosition(aligned, finalpos + 3, finalpos);
  }

  public void testExtraBasesAtEnd()
  {
    reportError(strings[1]);

    final String uniprot = strings[2];
    final String pdb = strings[26];
    TextRangeMapper aligned = new TextRangeMapper(uniprot, pdb);

    // Every checked position, up to uniprot's last index, maps to itself, so the extra characters
    // at the end of pdb shift nothing.
    checkPosition(aligned, 1, 1);
    checkPosition(aligned, 30, 30);
    checkPosition(aligned, uniprot.length() - 1, uniprot.length() - 1);
  }

  /**
   * test handling of reverse complemented sequence mappings with deletions
   */
  public void testReverseComplementedDeletions() throws AlignmentException2
  {
    reportError(strings[25]);

    final String proteinA = strings[29];

    // three residues removed before reverse complementing
    String proteinB = NucleotideUtils.reverseComplement(proteinA
            .substring(0, 38) + proteinA.substring(41));

    // Number of residues removed: substring(0, 38) + substring(41) drops indices 38, 39 and 40.
    int offset = 3;
    SequenceFeature f = makeTag(65, 70);
    TextRangeMapper map = new TextRangeMapper(proteinA, proteinB);

    map.mapRange(f);
    // Tag 65..70 lies after the removed block, so both ends drop by 3; on the mirrored copy the
    // mapped start comes from the old end and the mapped end from the old start.
    checkBounds(f, map.mirrorIndex(70 - offset,
            proteinB.length()),
            map.mirrorIndex(65 - offset,
                    proteinB.length()));

    SequenceFeature f2 = makeTag(20, 20);
    TextRangeMapper map2 = new TextRangeMapper(proteinA, proteinB);
    map2.mapRange(f2);
    // Residue 20 lies before the removed block, so it is only mirrored.
    checkBounds(f2, map2.mirrorIndex(20,
            proteinB.length()),
            map2.mirrorIndex(20, proteinB.length()));

    SequenceFeature f3 = makeTag(30, 50);
    TextRangeMapper map3 = new TextRangeMapper(proteinA, proteinB);
    map3.mapRange(f3);
    // The tag spans the block, so only its end, 50, shifts by 3.
    checkBounds(f3, map3.mirrorIndex(50 - offset,
            proteinB.length()),
            map3.mirrorIndex(30,
                    proteinB.length()));

    SequenceFeature f4 = makeTag(30, 39);
    TextRangeMapper map4 = new TextRangeMapper(proteinA, proteinB);
    map4.mapRange(f4);
    // End 39 falls in the removed block, so the expected end is 39 - 2 = 37, the last kept residue
    // before it.
    checkBounds(f4,
            map4.mirrorIndex(39 - 2, proteinB.length()),
            map4.mirrorIndex(30, proteinB.length()));

    SequenceFeature f5 = makeTag(39, 50);
    TextRangeMapper map5 = new TextRangeMapper(proteinA, proteinB);
    map5.mapRange(f5);
    // Start 39 falls in the block, so the expected start is the first kept residue after it: 39 +
    // 2 - 3 = 38.
    checkBounds(f5,
            map5.mirrorIndex(50 - offset,
                    proteinB.length()),
            map5.mirrorIndex(39 + 2 - offset,
                    proteinB.length()));
  }

  private void expectRejected(SequenceFeature f, TextRangeMapper map)
  {
    // Passes only when mapRange throws AlignmentException2; a normal return is reported as a
    // failure.
    try
    {
      map.mapRange(f);
      reporter.report(strings[9]);
    } catch (AlignmentException2 e)
    {
      // expected
    }
  }

  private void checkBounds(SequenceFeature f, int start, int end)
  {
    int af = f.getStart();
    int bf = f.getEnd();
    // Start and end are checked on their own, so one call can report both sides, each with its
    // expected and actual value.
    if (af != start)
    {
      reporter.report(strings[32] + start + strings[8] + af);
    }
    if (bf != end)
    {
      reporter.report(strings[28] + end + strings[8] + bf);
    }
  }

  /**
   * return a sequence feature with token text and specified start/end
   * 
   * @param start
   *          start of the returned feature
   * @param end
   *          end of the returned feature
   * @return
   */
  private SequenceFeature makeTag(int start, int end)
  {
    SequenceFeature sf = SequenceFeature.create(strings[34], null);
    sf.setRawStart(start);
    sf.setRawEnd(end);
    return sf;
  }

  public void testReverseComplemented() throws AlignmentException2
  {
    reportError(strings[14]);

    final String proteinA = strings[29];
    final String proteinB = NucleotideUtils.reverseComplement(proteinA);
    SequenceFeature f = makeTag(3, 8);
    TextRangeMapper aligned = new TextRangeMapper(proteinA, proteinB);
    try
    {
      aligned.mapRange(f);
    } catch (AlignmentException2 ex)
    {
      reporter.report(strings[30]);
    }
    // With a plain reverse complement, tag 3..8 should land on the mirror of 8 as its start and
    // the mirror of 3 as its end.
    checkBounds(f, aligned.mirrorIndex(8, proteinB.length()), aligned.mirrorIndex(3, proteinB.length()));


    int off = 2;
    // The first off residues are removed before reversing, so indices drop by 2 before mirroring:
    // 8 becomes 6 and 3 becomes 1.
    String proteinBdel = NucleotideUtils.reverseComplement(proteinA.substring(off));
    f = makeTag(3, 8);
    aligned = new TextRangeMapper(proteinA, proteinBdel);
    try
    {
      aligned.mapRange(f);
    } catch (AlignmentException2 ex)
    {
      reporter.report(strings[30]);
    }
    checkBounds(f, aligned.mirrorIndex(8 - off, proteinBdel.length()), aligned.mirrorIndex(3 - off, proteinBdel.length()));

    f = makeTag(1, 7);
    aligned = new TextRangeMapper(proteinA, proteinBdel);
    try
    {
      aligned.mapRange(f);
    } catch (AlignmentException2 ex)
    {
      reporter.report(strings[30]);
    }
    // Start 1 lies in the removed prefix, so the expected end is clamped to the mirror of index 0.
    checkBounds(f, aligned.mirrorIndex(7 - off, proteinBdel.length()), aligned.mirrorIndex(0, proteinBdel.length()));

    // sequence with an insertion in the middle
    off = 2;
    String proteinBdelMid = NucleotideUtils.reverseComplement(proteinA.substring(0, 45) + strings[36]
            + proteinA.substring(45));
    f = makeTag(93, 99);
    aligned = new TextRangeMapper(proteinA, proteinBdelMid);
    aligned.mapRange(f);
    // Tag 93..99 is expected to become 0..6, a span of the same width (99 - 93 = 6) starting at
    // index 0.
    checkBounds(f, 0, (99 - 93));

    f = makeTag(43, 48);
    aligned = new TextRangeMapper(proteinA, proteinBdelMid);
    aligned.mapRange(f);
    int start = 48, end = 43;
    // The tag straddles the text inserted at 45; the start comes from mirroring 48 + off = 50, and
    // the end from mirroring 43.
    checkBounds(f, aligned.mirrorIndex(start + off, proteinBdelMid.length()), aligned.mirrorIndex(end, proteinBdelMid.length()));
  }

  public void testReverseComplementedTagDeletion() throws AlignmentException2
  {
    reportError(strings[24]);

    final String proteinPlus = strings[29];
    final String proteinPlusDelStart = NucleotideUtils
            .reverseComplement(proteinPlus.substring(2));

    int end = 1;
    int start = 0;
    SequenceFeature f = makeTag(start, end);
    TextRangeMapper aligned = new TextRangeMapper(proteinPlus,
            proteinPlusDelStart);
    // Tag 0..1 lies wholly in the two removed residues and must be refused, while any tag that
    // reaches index 2 maps; those mapRange calls have no try, so a throw fails the test.
    expectRejected(f, aligned);
    aligned.mapRange(makeTag(0, 2));
    aligned.mapRange(makeTag(2, 2));
    aligned.mapRange(makeTag(3, 3));
    aligned.mapRange(makeTag(4, 9));

    int mid2 = 45;

    // residues mid2 to mid3 - 1 removed
    int mid3 = mid2 + 5;
    String proteinPlusDel = NucleotideUtils
            .reverseComplement(proteinPlus.substring(0, mid2)
                    + proteinPlus.substring(mid3));

    TextRangeMapper aligned2 = new TextRangeMapper(proteinPlus,
            proteinPlusDel);
    // Residues 45 to 49 are gone: tags wholly inside that block are refused, and tags reaching 44
    // or 50 map.
    expectRejected(makeTag(mid2, mid2), aligned2);
    expectRejected(makeTag(mid2 + 1, mid2 + 3), aligned2);
    expectRejected(makeTag(mid2, mid2 + 4), aligned2);
    expectRejected(makeTag(mid2 + 4, mid2 + 4), aligned2);
    aligned2.mapRange(makeTag(0, 2));
    aligned2.mapRange(makeTag(mid2 - 1, mid2));
    aligned2.mapRange(makeTag(mid2 - 1, mid2 + 4));
    aligned2.mapRange(makeTag(mid2, mid2 + 5));
    aligned2.mapRange(makeTag(mid2 + 1, mid2 + 14));
    aligned2.mapRange(makeTag(mid2 + 5, mid2 + 5));
    aligned2.mapRange(makeTag(mid2 + 5, mid2 + 24));

    int mid4 = 95;
    String proteinDel2 = NucleotideUtils.reverseComplement(proteinPlus
            .substring(0, mid4));
    TextRangeMapper aligned3 = new TextRangeMapper(proteinPlus, proteinDel2);
    // Only residues 0..94 are kept, so tags starting at 95 or later are refused, while tags that
    // include 94 still map.
    expectRejected(makeTag(mid4, mid4), aligned3);
    expectRejected(makeTag(mid4 + 1, mid4 + 2), aligned3);
    expectRejected(makeTag(mid4, mid4 + 4), aligned3);

    aligned3.mapRange(makeTag(mid4 - 1, mid4 - 1));
    aligned3.mapRange(makeTag(mid4 - 1, mid4 + 4));
    aligned3.mapRange(makeTag(1, 2));

    int mid5 = 20;
    // Text is inserted before original indices 20 and 70, and residues 45 to 49 are dropped; the
    // expectations repeat those for aligned2, so the insertions do not change which tags are
    // refused.
    String proteinPlusDel3 = proteinPlus.substring(0, mid5) + strings[36]
            + proteinPlus.substring(mid5, 45) + proteinPlus.substring(50, 70)
            + strings[36] + proteinPlus.substring(70);
    String inverted = NucleotideUtils.reverseComplement(proteinPlusDel3);

    TextRangeMapper aligned4 = new TextRangeMapper(proteinPlus, inverted);
    expectRejected(makeTag(mid2, mid2), aligned4);
    expectRejected(makeTag(mid2 + 1, mid2 + 3), aligned4);
    expectRejected(makeTag(mid2, mid2 + 4), aligned4);
    expectRejected(makeTag(mid2 + 4, mid2 + 4), aligned4);
    aligned4.mapRange(makeTag(0, 2));
    aligned4.mapRange(makeTag(mid2 - 1, mid2));
    aligned4.mapRange(makeTag(mid2 - 1, mid2 + 4));
    aligned4.mapRange(makeTag(mid2, mid2 + 5));
    aligned4.mapRange(makeTag(mid2 + 1, mid2 + 14));
    aligned4.mapRange(makeTag(mid2 + 5, mid2 + 5));
    aligned4.mapRange(makeTag(mid2 + 5, mid2 + 24));
  }

  private void checkPosition(TextRangeMapper aligned, int pos,
          int expectedResidue)
  {
    int result = 0;
    try
    {
      // If findBoundary throws, the exception is reported and result stays 0, so the mismatch
      // check below reports as well unless 0 was expected.
      result = aligned.findBoundary(pos, true);
    } catch (AlignmentException2 e)
    {
      reporter.report(strings[16] + e);
    }
    if (result != expectedResidue)
    {
      reporter.report(strings[18] + expectedResidue + strings[5] + result);
    }
  }


  private static char[] toCharsAdjusted(String s)
  {
    char[] chs = s.toCharArray();
    // Only one-character arrays are changed, by xoring their single character with 10; longer
    // arrays pass through as they are.
    if (chs.length < 2)
    {
      chs[0] ^= 10;
    }

    return chs;
  }


  // xors each character with the seed and a repeating 7-value pattern
  private static String toInternedString(int i, char[] cs)
  {
    int j = cs.length, k = i, l = 0;
    while (j > l) {
      // The mask for index l is the seed xored with entry l % 7 of the pattern, so index 8 uses
      // entry 1; the array is changed in place.
      cs[l] ^= (char) (k ^ new int[] { 71, 84, 1, 126, 86, 72, 10 }[l % 7]);

      l++;
    }
    // Interning makes equal decoded values share a single String instance.
    return new String(cs).intern();
  }
}
