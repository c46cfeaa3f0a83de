package seq;

import java.io.File;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.Callback;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

public class AlignmentTask3 extends Thread implements LoadContext
{
   private static ItemTree itemTree;
   private boolean logEnabled;
   private static final String strings[];
   private int[] selectedIndices;
   private AlignmentExporter alignmentFile;
   private String names[];
   private int gapPenalty;
   private int endGapPenalty;
   private int minBlockLength;
   private int windowStart;
   private int windowEnd;
   private ScanSettings progressDialog;
   private boolean verboseOutput=false;
   private static ConfigSettings settings;
   private Sequence sequences[];
   private Sequence referenceSequences[];
   private SequenceEntry2 trimInfos[];
   private static StatusMessageInterface statusMessages;
   private boolean running;

   //Decodes the string table once when the class is loaded.
   static
    {
     String decoded[]=new String[50];
     int count=0;
     String encoded="";
     int encodedLength="".length();
     char partLength='\u000f';
     int pos=-1;
     if (encodedLength > 0) outer:
     while(true)
      {
       int key=7;
       pos++;
       String part=encoded.substring(pos,pos+partLength);
       int stage=-1;
       while(true)
        {
         String plain=decode(key,toChars(part));
         switch(stage)
          {
           case 0:
             decoded[count++]=plain;
             if((pos+=partLength)<encodedLength)
              {
               partLength=encoded.charAt(pos);
               break;
              }
             break outer;
           default:
             decoded[count++]=plain;
             if((pos+=partLength)<encodedLength)
              {
               partLength=encoded.charAt(pos);
               continue outer;
              }
             encoded="";
             encodedLength="".length();
             partLength=')';
             pos=-1;
             break;
          }
         key=67;
         pos++;
         part=encoded.substring(pos,pos+partLength);
         stage=0;
        }
      }
     strings=decoded;
    }

   public AlignmentTask3(boolean doLog)
    {
     super(strings[26]);
     logEnabled=doLog;
    }

   private void confirmAndReport(int trimmed)
    {
     int selected=trimInfos.length;
     String msgTitle;
     String outputProgressMsg;
     SequenceInfoDialog infoDialog;

     boolean doTrim;
     if(trimmed<=0)
      {
       statusMessages.showMessage(strings[45],1);
       msgTitle=strings[34];
       outputProgressMsg=strings[42]+(selected>1 ? "" : "")+"";
       new WarningDlg(AlignIRApp.getMainFrame(),msgTitle,outputProgressMsg,0,false);
       doTrim=false;
      }
     else
      {
       statusMessages.showMessage(strings[41]+trimmed+strings[16]+(trimmed>1 ? "" : ""),1);
       //Show the determined trimming bounds and request permission to commit changes.
       infoDialog=new SequenceInfoDialog(AlignIRApp.getMainFrame(),sequences,trimInfos,0,0);
       infoDialog.show();
       if(infoDialog.isCancelled())
        {
         doTrim=false;
         statusMessages.showMessage(strings[31],1);
         infoDialog.dispose();
        }
       else doTrim=true;
       infoDialog=null;
      }
     if(doTrim) reportOutcome(trimmed);
    }


   private void reportOutcome(int trimmed)
    {
     String outputProgressMsg;
     if(trimmed>0)
      {
       outputProgressMsg=buildSummary(trimmed,sequences,trimInfos);
       statusMessages.showMessage(outputProgressMsg,1);
      }
     else
      {
       statusMessages.showMessage(strings[45],1);
      }
    }

   @Override
   public void run()
    {
     int sequenceCount;
     int trimmed;
     try
      {
       Application.setBusyState(9);
       running=true;
       //Alignment of sequences
       alignAll();
       if(running)
        {
         for(sequenceCount=0,trimmed=0;trimmed<trimInfos.length;trimmed++)
          {
           if(trimInfos[trimmed].trimStart>0||trimInfos[trimmed].trimEnd>0) sequenceCount++;
          }
         if(logEnabled)
          {
           this.confirmAndReport(sequenceCount);
          }
         else
          {
           this.reportOutcome(sequenceCount);
          }
        }
       progressDialog.markDone();
      }
     catch(OutOfMemoryError e)
      {
       Application.reportError(e,strings[47],null);
       progressDialog.markDone();
      }
     finally
      {
       Application.setBusyState(0);
       closeSequences(referenceSequences);
      }
    }

   private static void closeSequences(Sequence sequences[])
    {
     String msg;

     try
      {
       if(sequences!=null)
        {
         for(final Sequence sequence:sequences)
          {
           sequence.dispose();
          }
        }
      }
     catch(Exception sixthEx)
      {
       msg=strings[35];
       Application.logError(sixthEx,msg,null);
      }
    }

   public void alignAll()
    {
     float increment;
     float progress=0;
     trimInfos=new SequenceEntry2[sequences.length];
     increment=(float)100/(float)sequences.length;

     for(int i=0;i<sequences.length&&running;i++)
      {
       AlignItemList itemList=new AlignItemList();
       trimInfos[i]=new SequenceEntry2();
       SeqAligner seqAligner=new SeqAligner(sequences[i]);
       for(int j=0;j<referenceSequences.length&&running;j++)
        {
         AlignItemList list2=seqAligner.align(referenceSequences[j]);
         this.setProgress((int)(progress+(increment*(j+1)/referenceSequences.length)));
         if(list2!=null)
          {
           itemList.addAll(list2);
           itemList.filterItems(gapPenalty,minBlockLength,endGapPenalty,endGapPenalty);
           if((itemList.size()>=1)&&verboseOutput)
            {
             itemList.printAll(System.err);
            }
          }
        }
       itemList.clip(sequences[i].getLength(),windowStart,windowEnd);
       itemList.trimTo(windowEnd);
       itemList.sortByStart();
       storeTrimBounds(sequences[i],itemList,trimInfos[i]);
       progress=100.0F*(i+1)/sequences.length;
       this.setProgress((int)progress);
      }
     this.setProgress(100);
    }

   private void storeTrimBounds(Sequence sequence,AlignItemList itemList,SequenceEntry2 sequenceEntry2)
    {
     Alignment4 alignedSequences;

     if((itemList==null)||(itemList.size()<1))
      {
       //No alignments: leave the trim bounds unset.
       return;
      }
     alignedSequences=itemList.getFirst();
     if(alignedSequences!=null)
      {
       sequenceEntry2.trimStart=(alignedSequences.getEnd2()+1)-alignedSequences.getStart1();
       if(sequenceEntry2.trimStart>0) sequenceEntry2.startScore=alignedSequences.getIdentity();
      }
     alignedSequences=itemList.getLast();
     if(alignedSequences!=null)
      {
       sequenceEntry2.trimEnd=sequence.getLength()-alignedSequences.getStart2();
       if(sequenceEntry2.trimEnd>0) sequenceEntry2.endScore=alignedSequences.getIdentity();
      }
    }

   private String buildSummary(int trimmed,Sequence sequences[],SequenceEntry2 trimInfos[])
    {
     ItemList dismissedItems;
     String outputProgressMsg=null;
     String itemMsg;
     String toolbarReport;
     int trimLeft;
     int trimRight;
     boolean stateLoadFilter;
     int trimmedLength;
     int currentLength;
     int sequenceCount=sequences.length;
     int maximumDisplayed;
     int rejectedCount=0;
     int itemCount=0;
     int totalTrim=0;
     int rightTrimCount=0;
     int totalRightTrim=0;
     int totalLeftTrim=0;
     int toContext;
     boolean clearRejected=((settings.isRejectShortSequences()));
     toContext=settings.getMinimumLength();
     int displayInterval=statusMessages.toDisplayValue(sequenceCount);
     dismissedItems=new ItemList();
     maximumDisplayed=100;
     int checkedInterval=Math.max(1,sequenceCount/100);
     boolean progressViaSBar=sequenceCount>5000;
     if(progressViaSBar)
      {
       StatusMessageInterface progressMessages=Application.getStatusMessageInterface();
       progressMessages.startProgressIndicator(strings[5],true);
       progressMessages.setProgressIndicatorMaximum(sequenceCount);
      }
     try
      {
       Sequence sequence;
       for(int i=0,trimmedCount;i<sequenceCount;i++)
        {
         if(trimInfos!=null)
          {
           sequence=sequences[i];
           sequence.beginEdit();
           trimmedCount=0;
           stateLoadFilter=false;
           trimmedLength=sequence.getLength();
           trimRight=trimmedLength-trimInfos[i].trimEnd;
           if(trimRight<=trimmedLength-1)
            {
             RangeEditor.buildEdit(sequence,trimRight,false);
             stateLoadFilter=true;
            }
           trimLeft=trimInfos[i].trimStart-1;
           if(trimLeft>=0)
            {
             currentLength=sequence.getLength();
             if(trimLeft>=currentLength)
              {
               trimLeft=currentLength-1;
              }
             RangeEditor.buildEdit(sequence,trimLeft,true);
             trimmedCount=1;
            }
           toolbarReport="";
           if(trimmedCount!=0)
            {
             totalTrim++;
             totalLeftTrim+=trimInfos[i].trimStart;
             toolbarReport+=(trimInfos[i].trimStart+strings[13]+trimInfos[i].startScore+"");
             if(stateLoadFilter) toolbarReport+=strings[43];
            }
           if(stateLoadFilter)
            {
             rightTrimCount++;
             totalRightTrim+=(trimmedLength-trimRight);
             toolbarReport+=(trimmedLength-trimRight)+strings[1]+trimInfos[i].endScore+"";
            }
           if(clearRejected&&sequence.getLength()<toContext)
            {
             dismissedItems.add(sequence);
             toolbarReport+=strings[28];
             rejectedCount++;
            }
           if(trimmedCount!=0||stateLoadFilter)
            {
             ToolbarItem.install(sequence,strings[15],toolbarReport);
             if(itemCount<maximumDisplayed)
              {
               itemMsg=strings[39]+sequence.getName()+strings[23]+toolbarReport+"";
               statusMessages.showMessageWithFlag(itemMsg,1,(i%displayInterval==0));
              }
             else if(itemCount==maximumDisplayed)
              {
               statusMessages.showMessageWithFlag(strings[17],1,true);
              }
             itemCount++;
            }
           sequence.endEdit();
           SequenceListEvent e=new SequenceListEvent(sequence,3);
           e.setLast(i+1>=sequenceCount);
           sequence.fireChange(e);
          }
         if(progressViaSBar)
          {
           if(statusMessages.isProcessCanceled())
            {
             outputProgressMsg=strings[32]+(i+1)+strings[24];
             break;
            }
           else if(i%checkedInterval==checkedInterval-1)
            {
             statusMessages.incrementProgressBy(checkedInterval);
            }
          }
        }
       if(outputProgressMsg==null)
        {
         outputProgressMsg=strings[12]+trimmed+strings[16]+(trimmed>1 ? "" : "")+"";
        }
       if((totalLeftTrim>0)||(totalRightTrim>0))
        {
         outputProgressMsg=outputProgressMsg+strings[49];
         if(totalTrim>0) outputProgressMsg+=(totalLeftTrim+strings[44]+totalTrim+strings[16]+(totalTrim==1 ? "" : "")+(rightTrimCount>0 ? strings[43] : ""));
         if(rightTrimCount>0) outputProgressMsg+=(totalRightTrim+strings[0]+rightTrimCount+strings[16]+(rightTrimCount==1 ? "" : ""));
         if(rejectedCount>0) outputProgressMsg+=strings[11]+rejectedCount+strings[16]+(rejectedCount==1 ? "" : "")+strings[14];
        }
       //Itemize dismissed items.
       itemTree.removeItems(dismissedItems.toItemArray());
       return outputProgressMsg;
      }
     finally
      {
       statusMessages.stopProgressIndicator();
      }
    }

   public String[] loadSelectedNames() throws SizeException
    {
     int rowsToDraw;
     String namesFileName;
     Vector nameList;
     String record[];

     rowsToDraw=Settings.getMode();

     selectedIndices=Settings.getSelectedIndices();
     if((selectedIndices==null)||(selectedIndices.length<1))
      {
       statusMessages.showMessage(strings[48],4);
       return null;
      }
     namesFileName=Settings.getFilePath();
     alignmentFile=openAlignmentFile(rowsToDraw,namesFileName);
     if(alignmentFile==null)
      {
       return null;
      }

     nameList=new Vector();
     fillNameVector(alignmentFile,nameList);
     if(nameList.size()<selectedIndices.length)
      {
       statusMessages.showMessage(strings[3],4);
       return null;
      }
     record=new String[selectedIndices.length];
     for(int i=0;i<selectedIndices.length;i++)
      {
       if(selectedIndices[i]<0||selectedIndices[i]>=nameList.size())
        {
         Application.logMessage(strings[20]+selectedIndices[i]+strings[21]+nameList.size()+"");
         return null;
        }
       record[i]=(String)nameList.elementAt(selectedIndices[i]);
      }
     return record;
    }

   private Sequence createSequence(String name,String sequenceText)
    {
     Sequence sequence=new Sequence(sequenceText.length());
     sequence.setName(name);
     int i=0;
     while(i<sequenceText.length())
      {
       if(NucleotideUtils.isGap(sequenceText.charAt(i)))
        {
         sequence.appendGap();
        }
       else
        {
         sequence.append(sequenceText.charAt(i));
        }
       i++;
      }
     return sequence;
    }

   public static String[] readSelectedNames(AlignmentExporter alignmentFile,int selectedIndices[]) throws SizeException
    {
     if((selectedIndices==null)||(selectedIndices.length<1)) return null;
     Sequence[] sequenceArray= alignmentFile.getSequences();
     alignmentFile.setOption(strings[2],true);
     alignmentFile.refresh();
     String[] recordArray=new String[selectedIndices.length];
     for(int i=0;i<recordArray.length;i++)
      {
       recordArray[i]=sequenceArray[selectedIndices[i]].getSequenceText();
      }
     closeSequences(sequenceArray);
     return recordArray;
    }


   public static AlignmentExporter openAlignmentFile(int spinnerValue,String namesFileName) throws SizeException
    {
     File locatedAlignmentFile=null;

       if(settings==null) settings=AlignIRApp.getSettings();
       AlignmentExporter exporter=new AlignmentExporter();
       exporter.setInteractive(false);
       if(spinnerValue==2)
        {
         locatedAlignmentFile=new File(namesFileName);
        }
       else if(spinnerValue==0)
        {
         locatedAlignmentFile=new File(Settings.getGlobalSourceName());
        }
       else locatedAlignmentFile=new File(Settings.getLocalSourceName());
       if(locatedAlignmentFile.exists())
        {
         try
          {
           exporter.open(locatedAlignmentFile.getParent(),locatedAlignmentFile.getName());
           exporter.setOption(strings[25],true);
           exporter.refresh();
          }
         catch(LoadException e)
          {
           //The exporter is returned even when loading fails.
          }
         return exporter;
        }
       StatusMessageInterface messages;
       messages=AlignIRApp.getStatusMessageInterface();
       messages.showMessage(strings[40]+locatedAlignmentFile+strings[33],4);
       return null;
   }

   public static void fillNameVector(AlignmentExporter alignmentFile,Vector vector)
    {
     String name;
     String names[];
     names=alignmentFile.getRecordLabels();
     String desc;
     int delimiterIndex;
     vector.removeAllElements();
     String record[];
     int recordCount;
     recordCount=0;
     record=alignmentFile.getRecordNames();
     for(String entry:names)
      {
       name=record[recordCount];
       if(name==null)
        {
         name="";
        }
       if(name.length()>50) name=name.substring(0,47)+strings[27];
       desc=names[recordCount];
       if(desc==null) desc="";
       delimiterIndex=desc.lastIndexOf("");
       if((delimiterIndex!=-1)&&(delimiterIndex<desc.length()))
        {
         desc=desc.substring(delimiterIndex+1);
        }
       desc=strings[10]+desc+"";
         vector.addElement(name+desc);
         recordCount++;
      }
    }

   @Override
   public int getTaskType()
    {
     return 3;
    }

   @Override
   public String getTitle()
    {
     return strings[19];
    }

   @Override
   public String getSummary()
    {
     return strings[18];
    }

   @Override
   public int getPhaseCount()
    {
     return 1;
    }

   @Override
   public ProgressItem getStep(int setTo)
    {
     return progressDialog;
    }

   @Override
   public boolean initialize(ResultListener listener,Callback callback)
    {
     itemTree=AlignIRApp.getItemTree();
     settings=AlignIRApp.getSettings();
     statusMessages=AlignIRApp.getStatusMessageInterface();
     gapPenalty=settings.getGapPenalty();
     endGapPenalty=settings.getEndGapPenalty();
     minBlockLength=settings.getMinBlockLength();

     windowStart=settings.getWindowStart();

     windowEnd=settings.getWindowEnd();
     sequences=itemTree.getSelectedItems();
     if(sequences==null||sequences.length<1)
      {
       statusMessages.showMessage(strings[30],4);
       return false;
      }
     try
      {
       names=this.loadSelectedNames();
      }
     catch(SizeException ex2)
      {
       Application.reportError(ex2,strings[38],null);
       return false;
      }
     if(names==null)
      {
       //Errors should have been logged by loadSelectedNames.
       statusMessages.showMessage(strings[37],strings[7],4);
       return false;
      }
     String selectedNames[];
     try
      {
       selectedNames=readSelectedNames(alignmentFile,selectedIndices);
      }
     catch(SizeException ex)
      {
       Application.reportError(ex,strings[36],null);
       return false;
      }
     if(selectedNames==null)
      {
       statusMessages.showMessage(strings[46],4);
       return false;
      }
     referenceSequences=new Sequence[selectedNames.length];
       for(int j=0;j<selectedNames.length;j++)
        {
         referenceSequences[j]=createSequence(names[j],selectedNames[j]);
        }
     progressDialog=new ScanSettings(strings[4],strings[29],false,false,0);
     if(callback!=null) progressDialog.addObserver(callback);

     if(statusMessages!=null) statusMessages.showMessage(strings[22],1);
     return true;
    }

   @Override
   public void cancel()
    {
     running=false;
     if(progressDialog!=null) progressDialog.markDone();
    }

   @Override
   public void setProgress(int percentCompleted)
    {
     progressDialog.setDepth(percentCompleted);
     if(percentCompleted>=100)
      {
       progressDialog.setFilter(progressDialog.getName()+strings[6]);
       progressDialog.setHidden(true);
       return;
      }
     progressDialog.setFilter(progressDialog.getName()+strings[9]+percentCompleted+strings[8]);
   }

  @Override
  public boolean supportsCancel()
   {
    return true;
   }

   private static char[] toChars(String text)
    {
     char chars[]=text.toCharArray();
     if(chars.length<2) chars[0]^=0x53;
     return chars;
    }

   private static String decode(int key,char chars[])
    {
     int mask;
     for(int i=0;i<chars.length;i++)
      {
       switch(i%7)
        {
         case 0:
           mask=96;
           break;
         case 1:
           mask=59;
           break;
         case 2:
           mask=127;
           break;
         case 3:
           mask=103;
           break;
         case 4:
           mask=61;
           break;
         case 5:
           mask=66;
           break;
         default:
           mask=83;
           break;
        }
       chars[i]=(char)(chars[i]^(key^mask));
      }
     return new String(chars).intern();
    }
}
