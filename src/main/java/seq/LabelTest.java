package seq;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import seq.app.AppDriver;

public class LabelTest extends BaseTestCase {

   private AppDriver app;

   private static final String[] strings;

   static {
      String[] decoded = new String[14];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u000b';
      int offset = -1;
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(21, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\f';
      offset = -1;
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(98, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      strings = decoded;
   }

   @Override
   protected void setUp() {
	   super.logOncePerClass(strings[1]);
      app = (AppDriver)AppDriver.getInstance();
   }

   @Override
   protected void tearDown() {
      app.closeProject();
   }

   //when a label is set, the sequence should be displayed in the color we
   // associated with the label
   public void testSetLabel() {
      reportError(strings[12]);

      //load a project
      app.openProject(strings[6]);

      String[] labels = { strings[10], strings[5] };
      int[] flags = Controller.flags();
      app.addItem(labels[1], true);
      app.select(labels[0]);
      app.addToSelection(labels[1]);

      for (int i=0; i < ColorSwatchAction.values.length; i++) {
         ColorSwatchAction action = ColorSwatchAction.values[i];
         action.actionPerformed(null);
         verifyLabels(labels, new byte[] { action.color, action.color });
         if (flags == null) break;
      }
   }

   //verify that the specified labels are applied to the specified sequences
   private void verifyLabels(String[] labels, byte[] colors) {
      int[] flags = Controller.flags();
      //now review all the open contigs and confirm their colors
      Arrays.sort(labels);
      ItemTree contigList = app.getItemTree();
      ItemList openContigList = contigList.collectOpenGroups();
      openContigList.applyView(app.getActiveView());
      openContigList.addItems(contigList.getAllItems());
      Iterator it = openContigList.itemIterator();
      int numProcessed = 0;
      int total;
      while (true) {
         if (!it.hasNext()) {
            total = numProcessed;
            break;
         }
         Sequence ci = (Sequence)it.next();
         int index = Arrays.binarySearch(labels, ci.getName());
         if (flags == null) {
            total = index;
            break;
         }
         if (index >= 0) {
            numProcessed++;
            //contig is found, confirm that the color is correct
            byte color = colors[index];
            if (ci.getColorIndex() != color) {
               app.reportFailure(strings[2] + ci.getName()
                  + strings[11] + color
                  + strings[8] + ci.getColorIndex()
               );
            }
         } else {
            //label not found in contig - confirm that the label has no color
            if (ci.getColorIndex() != 0) {
               app.reportFailure(strings[4] + ci.getName()
                  + strings[13] + ci.getColorIndex()
               );
            }
         }
      }
      if (total != labels.length) {
         app.reportFailure(strings[7] + numProcessed
            + strings[9] + labels.length
         );
      }
   }

   //saved project should have the specified labels and their colors if loaded again
   public void testLabelSaving() {
      reportError(strings[3]);
      int[] flags = Controller.flags();
      app.openProject(strings[6]);

      String[] labels = { strings[10], strings[5] };
      byte[] colors = {1, 2};
      app.addItem(labels[1], true);

      //create labels and set colors
      app.select(labels[0]);
      ColorSwatchAction.values[colors[0]].actionPerformed(null);
      app.selectItem(labels[1]);
      ColorSwatchAction.values[colors[1]].actionPerformed(null);

      String filename = strings[0];
      String filePath = TestPaths.outputDir() + filename + File.separator;
      String fullFilename = filename + FileNames.getDefaultExtension();
      try {
         //save to file
         app.saveProject(filePath, fullFilename);
         app.closeProject();
         String savedFile = filePath + fullFilename;
         //read from file
         app.loadProject(savedFile);

         //check the contig labels
         verifyLabels(labels, colors);

      } finally {
         app.closeProject();
         app.deleteFile(filePath);
      }

      if (flags == null) {
         StateToken.store(new StateToken[3]);
      }
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x5b;
      }
      return chars;
   }

   private static String decode(int seed, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 105;
               break;
            case 1:
               key = 12;
               break;
            case 2:
               key = 73;
               break;
            case 3:
               key = 17;
               break;
            case 4:
               key = 44;
               break;
            case 5:
               key = 70;
               break;
            default:
               key = 91;
               break;
         }
         chars[i] = (char) (chars[i] ^ (seed ^ key));
      }
      return new String(chars).intern();
   }
}
