package seq.commondialogs;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import seq.ArgumentSpec;
import seq.Environment2;
import seq.ItemGroup;
import seq.app.Application;
import seq.utilities.Platform;

//===========================================================================
//Inner class OptionsPage
//===========================================================================
class OptionsPage extends ItemGroup
{
   //-------------------------------------------
   //Constructor
   //-------------------------------------------
   OptionsPage()
   {
      name = strings[41];
      path = strings[81];
      
      items = new Vector();
      
      String strValue1;
      String[] strArray;
      
      int maxProcessors = Runtime.getRuntime().availableProcessors();
      if ( Platform.isMac() && !Platform.isSpecialDescriptor() )
      {
         threadOption = new ArgumentSpec(strings[22],
            strings[45], 1, 1, 1, 1, 1,strings[25]);
      }
      else
      {
         int defaultProcessors = Math.min(maxProcessors, Application.getSequenceDoc().getMaxThreads());
         threadOption = new ArgumentSpec(strings[22],
            strings[49], 1, maxProcessors, 1, defaultProcessors,
            1,strings[25]);
      }
      items.add(threadOption);
      
      firstFlag = new Environment2(strings[77],
         strings[46], false, Boolean.valueOf(false));
      items.add(firstFlag);
      
      secondFlag = new Environment2(strings[57],
         strings[12], false, Boolean.valueOf(false));
      items.add(secondFlag);
      
      items.add(new ArgumentSpec(strings[28],
         strings[69], 0, 1000, 1, 0, 0,strings[52]));
      
      items.add(new ArgumentSpec(strings[50],
         strings[32], 0, 1000, 1, 0, 0,strings[17]));
      
      strValue1 = strings[67];
      strArray = new String[] { strValue1,strings[3],
         strings[76],strings[82],strings[56],
         strings[68],strings[64],strings[54],
         strings[5] };
      items.add(new ArgumentSpec(strings[23],
         strings[15], strArray, strValue1));
      
      items.add(new ArgumentSpec(strings[71],
         strings[24], 0, 999999999, 1000, 0, 0,strings[34]));
      
      strValue1 = strings[10];
      strArray = new String[] { strValue1,strings[37],
         strings[61],strings[48] };
      items.add(new ArgumentSpec(strings[20],
         strings[8], strArray, strValue1, 4,
         strings[66]));
      
      items.add(new ArgumentSpec(strings[83],
         strings[43], 0, 99, 1, 2, 2,strings[84]));
      
      strValue1 = strings[27];
      strArray = new String[] { strValue1,strings[39] };
      items.add(new ArgumentSpec(strings[33],
         strings[80], strArray, strValue1, 2, strings[2]));
      
      items.add(new ArgumentSpec(strings[79],
         strings[1], 1, 99, 1, 1, 1,strings[74]));
      
      strValue1 = strings[31];
      strArray = new String[] { strValue1,strings[19],
         strings[6],strings[14] };
      items.add(new ArgumentSpec(strings[42],
         strings[59], strArray, strValue1, 1,strings[55]));
      
      items.add(new ArgumentSpec(strings[9],
         strings[29], strArray, strValue1, 1,strings[36]));
      
      strValue1 = strings[67];
      strArray = new String[] { strValue1,strings[70],
         strings[16] };
      items.add(new ArgumentSpec(strings[44],
         strings[30], strArray, strValue1, 3,strings[0]));
      
      strArray = new String[] { strValue1,strings[13] };
      items.add(new ArgumentSpec(strings[62],
         strings[18], strArray, strValue1, 3,strings[75]));
      
      items.add(new ArgumentSpec(strings[78],
         strings[4], 1, 99, 1, 15, 15,strings[72]));
      
      items.add(new ArgumentSpec(strings[38],
         strings[40], 1, 99, 1, 4, 4,strings[47]));
      
      strValue1 = strings[85];
      strArray = new String[] { strValue1,strings[21],
         strings[58] };
      items.add(new ArgumentSpec(strings[53],
         strings[73], strArray, strValue1));
      
      strValue1 = strings[11];
      strArray = new String[] { strValue1,strings[63],
         strings[35] };
      items.add(new ArgumentSpec(strings[51],
         strings[65], strArray, strValue1));
      
      items.add(new ArgumentSpec(strings[26],
         strings[7], false,strings[60]));
      
   }
   
   //-------------------------------------------
   //collectValues
   //-------------------------------------------
   public String[] collectValues()
   {
      Vector values = new Vector();
      String[] localValues;
      ArgumentSpec spec;
      
      boolean skipValues = SelectionDialog.isSuppressed();
      Iterator iterator = items.iterator();
      while ( iterator.hasNext() )
      {
         Environment2 item = (Environment2) iterator.next();
         if ( item instanceof ArgumentSpec )
         {
            spec = (ArgumentSpec) item;
            localValues = spec.buildArgs();
            if ( localValues != null )
            {
               Collections.addAll(values, localValues);
            }
         }
         
         if ( skipValues )
         {
            break;
         }
      }
      
      return (String[]) values.toArray(new String[values.size()]);
   }
   
   private Environment2 threadOption;

   static Environment2 threadOptionOf(OptionsPage page)
   {
      return page.threadOption;
   }

   private Environment2 firstFlag;
   private Environment2 secondFlag;

private static final String[] strings;static{String[]decoded=new String[86];int index=0;
String encoded="";int encodedLen="".length();
int offset='\u000b';int pos=-1;int key=18;
//Two encoded blocks, each decoded with its own key.
if(encodedLen>0)while(true){pos++;
String substr=encoded.substring(pos,pos+offset);
decoded[index++]=decodeString(key,prepareKey(substr));
pos+=offset;if(pos<encodedLen){offset=encoded.charAt(pos);}
else if(key==18){encoded="";encodedLen="".length();offset='\u0004';pos=-1;key=47;}
else{break;}}strings=decoded;}
private static char[] prepareKey(String keyStr){char[]keyChars=keyStr.toCharArray();
if(keyChars.length<2){keyChars[0]^=0x65;}return keyChars;}
private static String decodeString(int key,char[]chars){
int len=chars.length;int code=key;
int i=0;while(len>i){char c=chars[i];
int mask;switch(i%7){case 0:mask=19;break;
case 1:mask=33;break;case 2:mask=104;break;
case 3:mask=3;break;case 4:mask=4;break;
case 5:mask=20;break;default:mask=101;break;}
c=(char)(c^(code^mask));chars[i]=c;i++;}
String result=new String(chars);return result.intern();}}
