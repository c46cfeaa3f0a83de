package seq;

import java.io.File;
import seq.app.AppDriver;

public class SamAlignmentTest extends BaseTestCase 
{
   private AppDriver harness;
   private static final String[] STRINGS;

   // builds the string table from the encoded blobs
   static
   {
      String[] table = new String[101];
      int count = 0;
      String blob = "";
      int blobLength = "".length();
      char chunk = '\u0007';
      int pos = -1;
      if (blobLength > 0) outer: while (true)
      {
         int key = 29;
         pos++;
         String part = blob.substring(pos, pos + chunk);
         int stage = -1;
         while (true)
         {
            String text = decode(key, prepare(part));
            switch (stage)
            {
               case 0:
                  table[count++] = text;
                  if ((pos += chunk) < blobLength)
                  {
                     chunk = blob.charAt(pos);
                     break;
                  }
                  break outer;
               default:
                  table[count++] = text;
                  if ((pos += chunk) < blobLength)
                  {
                     chunk = blob.charAt(pos);
                     continue outer;
                  }
                  blob = "";
                  blobLength = "".length();
                  chunk = '\u000e';
                  pos = -1;
                  break;
            }
            key = 123;
            pos++;
            part = blob.substring(pos, pos + chunk);
            stage = 0;
         }
      }
      STRINGS = table;
   }

   protected void setUp() 
   { 
      logOncePerClass(STRINGS[89]);
      harness = (AppDriver) AppDriver.getInstance();
   }

   protected void tearDown()
   { 
      harness.shutdown();
   }

   public void testSamPartialReadPairs()
   {
      reportError(STRINGS[71]);

      harness.reset();
      String content = STRINGS[93];
      String fileName = STRINGS[55];
      File samFile = new File(TestPaths.outputDir(), fileName);
      try
      {
         harness.writeFile(samFile, content);
         harness.importFiles(new String[] {fileName}, TestPaths.outputDir());
         ReadStats stats = harness.getWorkspace().getReadStats();
         int expected = 12;
         int actual = stats.getCount();
         if (actual != expected)
         {
            harness.fail(STRINGS[80] + expected + STRINGS[45] + actual);
         }
      }
      finally
      {
         harness.deleteFile(samFile);
      }
   }
   
   public void testSamUnaligned()
   {
      reportError(STRINGS[27]);

      harness.reset();
      harness.importFiles(new String[] {STRINGS[72]}, TestPaths.dataDir());
      harness.checkUnassembledCount(14);
      harness.checkSequenceLength(STRINGS[56], 174);
      harness.checkSequenceLength(STRINGS[81], 173);
   }
   
   public void testSamUnalignedQuals()
   {
      reportError(STRINGS[58]);

      harness.reset();
      harness.importFiles(new String[] {STRINGS[98]}, TestPaths.dataDir());
      harness.checkUnassembledCount(14);
      
      harness.checkSequenceLength(STRINGS[56], 174);
      harness.checkSequenceLength(STRINGS[81], 173);
      
      byte[] qpoly = harness.findSource(STRINGS[56]).getQualities();
      checkByte(qpoly, 0, 30);
      checkByte(qpoly, 1, 33);
      checkByte(qpoly, 109, 34);
      checkByte(qpoly, 173, 30);
      
      byte[] q5poly = harness.findSource(STRINGS[81]).getQualities();
      checkByte(q5poly, 0, 15);
      checkByte(q5poly, 1, 11);
      checkByte(q5poly, 100, 40);
      checkByte(q5poly, 172, 35);
   }

   public void testSamAlignedNoIndels()
   {
      reportError(STRINGS[77]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[46]}, TestPaths.dataDir());
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(3);
   }
   
   public void testSamAligned2Contigs()
   {
      reportError(STRINGS[42]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[70]}, TestPaths.dataDir());
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(4);
   }
   
   public void testSamAlignedDeletions()
   {
      reportError(STRINGS[29]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[13]}, TestPaths.dataDir());
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(3);
      
      harness.checkContigLength(STRINGS[88], 23);
      harness.checkReversed(STRINGS[56], true);
      harness.checkReversed(STRINGS[60], false);
      harness.checkReversed(STRINGS[78], true);
      harness.checkReversed(STRINGS[39], false);
      
      harness.checkDifferences(STRINGS[38], new int[]{}, true);
      harness.checkDifferences(STRINGS[68], new int[]{}, true);
      harness.checkDifferences(STRINGS[75], new int[]{}, true);
      harness.checkDifferences(STRINGS[18], new int[]{}, true);
   }
   
   public void testSamSimpleInsertions()
   {
      reportError(STRINGS[47]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[28]}, TestPaths.dataDir());
      
      int nAligns = 7;
      int samContigLen = 14;
      
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(nAligns+2);
      
      harness.checkContigLength(STRINGS[15], samContigLen);
      
      harness.checkDifferences(STRINGS[92], new int[]{}, true);
      harness.checkDifferences(STRINGS[54], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[57], 8);
      
      harness.checkDifferences(STRINGS[61], new int[]{}, true);
      harness.checkDifferences(STRINGS[6], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[10], 10);      

      harness.checkDifferences(STRINGS[0], new int[]{}, true);
      harness.checkDifferences(STRINGS[94], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[53], 8);      

      harness.checkDifferences(STRINGS[62], new int[]{}, true);
      harness.checkDifferences(STRINGS[32], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[73], 8);      

      harness.checkDifferences(STRINGS[65], new int[]{}, true);
      harness.checkDifferences(STRINGS[41], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[44], 8);      

      harness.checkDifferences(STRINGS[26], new int[]{}, true);
      harness.checkDifferences(STRINGS[86], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[79], 9); 
      
      harness.checkDifferences(STRINGS[40], new int[]{}, true);
      harness.checkDifferences(STRINGS[100], new int[]{}, true);
      harness.checkSequenceLength(STRINGS[9], 8);      
   }   
   
   public void testSamSimpleDeletions()
   {
      reportError(STRINGS[24]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[59]}, TestPaths.dataDir());
      
      harness.checkDifferences(STRINGS[91], new int[]{}, true);
      harness.checkDifferences(STRINGS[37], new int[]{}, true);
      harness.checkDifferences(STRINGS[16], new int[]{}, true);
      harness.checkDifferences(STRINGS[96], new int[]{}, true);
      
      harness.checkDifferences(STRINGS[49], new int[]{}, true);
      harness.checkDifferences(STRINGS[5], new int[]{}, true);
      harness.checkDifferences(STRINGS[2], new int[]{}, true);
      harness.checkDifferences(STRINGS[48], new int[]{}, true);
   }   
   
   public void testSamInsertions()
   {
      reportError(STRINGS[83]);
      
      harness.reset();
      harness.importFiles(new String[] {STRINGS[82]}, TestPaths.dataDir());
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(3);
      
      harness.checkContigLength(STRINGS[74], 8);
      
      harness.checkDifferences(STRINGS[99], new int[]{}, true);
      harness.checkDifferences(STRINGS[7], new int[]{}, true);
      
      harness.checkDifferences(STRINGS[56], new int[]{}, true);
      harness.checkDifferences(STRINGS[97], new int[]{}, true);
      
      harness.checkDifferences(STRINGS[23], new int[]{}, true);
      harness.checkDifferences(STRINGS[22], new int[]{}, true);
      
      harness.checkDifferences(STRINGS[60], new int[]{}, true);
      harness.checkDifferences(STRINGS[14], new int[]{}, true);
   }
   
   public void testSamInsertionsBefore()
   {
      reportError(STRINGS[90]);
 
      harness.reset();
      harness.importFiles(new String[] {STRINGS[66]}, TestPaths.dataDir());
      harness.checkUnassembledCount(0);
      harness.checkAssemblyCount(3);
      
      harness.checkContigLength(STRINGS[84], 3);
      harness.checkDifferences(STRINGS[1], new int[]{}, true);
   }
   
   public void testSamMixedImport()
   {
      reportError(STRINGS[50]);

      harness.reset();
      harness.importFiles(new String[] {STRINGS[43]}, TestPaths.dataDir());
      harness.checkUnassembledCount(42);
      harness.checkAssemblyCount(3);
      harness.checkContigLength(STRINGS[84], 750);
   }
   
   public void testSamGapPlacement()
   {
      reportError(STRINGS[36]);
      
      harness.reset();
      harness.importFiles(new String[] { STRINGS[3] }, TestPaths.dataDir());
      harness.checkDifferences(STRINGS[11], new int[]{}, true);
      harness.checkDifferences(STRINGS[85], new int[]{}, true);
   }
   
   public void testCreateAlignment()
   {
      reportError(STRINGS[35]);
      
      harness.reset();
      
      String trusCont = STRINGS[63];
      String trusRead = STRINGS[51];
      String reference = "" + trusCont + "\n" + trusRead + "\n";
      harness.createSources(reference);
      harness.findSource(trusCont);
      harness.importFiles(new String[] { STRINGS[3] }, TestPaths.dataDir());
      
      String refAssem = trusCont + STRINGS[67];
      if (!harness.findSource(refAssem).hasAlignment())
      {
         harness.fail(STRINGS[95] + refAssem + STRINGS[21]);
      }
      
      int[] emptySum = new int[] { };
      String consSrcId = trusCont + STRINGS[76];
      harness.checkDifferences(consSrcId, emptySum, true);
   }
   
   public void testLocalAlignments()
   {
      reportError(STRINGS[33]);
      
      harness.reset();
      
      ConfigSettings settings = harness.getAlignSettings();
      String prevRegexp = settings.getResultRegexp();
      boolean prevUseContigs = settings.isUseContigs();
      
      String origCont = STRINGS[63];
      String origRead = STRINGS[4];
      String reference = "" + origCont + "\n" + origRead + "\n";
      harness.createSources(reference);
      harness.commitSources();
      
      String binPath = STRINGS[30];
      
      String alignFile = STRINGS[69];
      File alignOut = new File(TestPaths.outputDir(), alignFile);
      try
      {
         settings.setResultRegexp(STRINGS[64]);
         settings.setUseContigs(true);
         harness.writeFile(alignOut, binPath);
         harness.importFiles(new String[] { }, TestPaths.outputDir());
         
         String contig = STRINGS[34];
         harness.checkReadCount(contig, 86);
         harness.checkGapCount(contig, 2);
         int[] expected = new int[] { };
         harness.checkDifferences(contig, expected, true);
         harness.checkConsensusLength(contig, 70);
         
         harness.selectAll();
         harness.createReferenceSource();
         harness.closeAlignments();
         harness.deleteFile(alignOut);
         
         binPath = binPath+STRINGS[19];
         harness.writeFile(alignOut, binPath);
         harness.importFiles(new String[] { }, TestPaths.outputDir());
         
         contig = STRINGS[25];
         harness.checkReadCount(contig, 66);
         harness.checkGapCount(contig, 0);
         harness.checkConsensusLength(contig, 82);
         
         harness.selectAll();
         harness.createReferenceSource();
         harness.closeAlignments();
         harness.deleteFile(alignOut);
         
         binPath = binPath+STRINGS[17];
         harness.writeFile(alignOut, binPath);
         harness.importFiles(new String[] { }, TestPaths.outputDir());
         
         harness.checkReadCount(contig, 66);
         harness.checkGapCount(contig, 0);
         harness.checkConsensusLength(contig, 84);
      }
      finally
      {
         settings.setResultRegexp(prevRegexp);
         settings.setUseContigs(prevUseContigs);
         harness.deleteFile(alignOut);
      }
   }
   
   public void testCreateAlignmentRefTooShort()
   {
      reportError(STRINGS[31]);
      
      harness.reset();
      
      String trusCont = STRINGS[63];
      String trusRead = STRINGS[12];
      String reference = "" + trusCont + "\n" + trusRead + "\n";
      harness.createSources(reference);
      harness.findSource(trusCont);
      harness.importFiles(new String[] { STRINGS[3] }, TestPaths.dataDir());
      
      String refAssem = trusCont + STRINGS[67];
      if (harness.findSource(refAssem).hasAlignment())
      {
         harness.fail(STRINGS[95] + refAssem + STRINGS[8]);
      }
   }   
   
   private void checkByte(byte[] qpoly, int index, int value)
   {
      if(qpoly[index] != value)
      {
         harness.fail(STRINGS[20] + index + STRINGS[52] + value + 
                   STRINGS[87] + qpoly[index]);
      }
   }

   private static char[] prepare(String part)
   {
      char[] chars = part.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x62;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int index = 0; index < chars.length; index++)
      {
         int mask;
         switch (index % 7)
         {
            case 0:
               mask = 74;
               break;
            case 1:
               mask = 18;
               break;
            case 2:
               mask = 29;
               break;
            case 3:
               mask = 92;
               break;
            case 4:
               mask = 25;
               break;
            case 5:
               mask = 42;
               break;
            default:
               mask = 98;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }

}
