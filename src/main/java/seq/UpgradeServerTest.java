package seq;

import junit.framework.Assert;

public class UpgradeServerTest
  extends BaseTestCase
{
    private final String title = strings[25];
    private TestHelper client;
    
    private static final String[] strings;
    static { String[] t = new String[36]; int h=0; String s=""; int j=s.length(); char w=21; int q=-1;
      if (j > 0) l0: while (true) {
        int key = 49; q++;
        String q0 = s.substring(q,q+w);
        int part = -1;
        // the first table is decoded with key 49, the following one with key 89
        while (true) {
          String r = unmask(key,toMaskedChars(q0));
          switch (part) {
            case 0:
              t[h++]=r;
              if ((q+=w)<j) {
                w=s.charAt(q);
                break;
              }
              break l0;
            default : {
              t[h++]=r;
              if ((q+=w)<j) {
                w=s.charAt(q);
                continue l0;
              }
              s="";j=s.length();w='0';q=-1;
              break;
            }
          }
          key = 89; q++;
          q0 = s.substring(q,q+w);
          part = 0;
        }
      }
      strings=t; }
    
    protected void setUp ()
    {
        logOncePerClass(title);
        client = new TestHelper();
    }
    
    /**
     * If the ability to execute upgrades is not granted
     */
    public void testNotAllowedByServer ()
    {
        reportError(strings[10]);
        checkUpgradeRejected(strings[8],1);
        checkUpgradeRejected(strings[15],2);
    }
    
    private void checkUpgradeRejected (String canDo,int type)
    {
        ConfigStore2 context = client.getContext();
        boolean originalCanDo = context.getBoolean(canDo,false);
        context.setBoolean(canDo,false);
        
        TimedRecord item = null; try {
            SourceLocator ref = client.sendRequest(strings[19],123,321L);
            Assert.assertTrue(strings[32],ref.isRefMode());
            item = ref.getRef();
            assertStatusFor(type);
            
            long duration = durationFor(type);
            ref = client.updateItem(item,type,duration,"");
            Assert.assertTrue(strings[21],!ref.isRefMode());
            Assert.assertTrue(strings[28],ref.getLabel3().length() > 0);
        } 
        finally {
            client.deleteItem(item);
            context.setBoolean(canDo,originalCanDo);
        }
    }
    
    private long durationFor (int type)
    {
        int phase = Clock.getPhase();
        if (type == 1 && phase == 0) {
            return 14400000L;
        }
        return 345600000L;
    }
    
    private void assertStatusFor (int type)
    {
        int mode = Clock.getMode();
        ParsedRecord info = client.fetchRecord(type);
        boolean endOrStart;
        String startOrEnd;
        if (type == 1) {
            endOrStart = info.hasStartValue();
            startOrEnd = info.getStartName();
            if (mode == 0) 
            {
                endOrStart = info.hasEndValue();
                startOrEnd = info.getEndName();
            }
        }
        else {
            endOrStart = info.hasEndValue();
            startOrEnd = info.getEndName();
        }
        Assert.assertTrue(strings[31],!endOrStart);
        Assert.assertTrue(strings[28],startOrEnd.length() > 0);
    }
    
    /**
     * If an upgrade has already been issued for the given upgrade type
     */
    public void testAllUpgradesAlreadyIssued ()
    {
        reportError(strings[7]);
        checkMultipleUpgrades(strings[8],strings[2],1);
        checkMultipleUpgrades(strings[15],strings[13],2);
    }
    
    private void checkMultipleUpgrades (String canDo,String maxNum,int type)
    {
        ConfigStore2 context = client.getContext();
        boolean originalCanDo = context.getBoolean(canDo,false);
        int originalMaxNum = context.getInt(maxNum,1);
        
        context.setBoolean(canDo,true);
        context.setInt(maxNum,1);
        
        TimedRecord item1 = null;
        TimedRecord item2 = null;
        try {
            SourceLocator ref = client.sendRequest(strings[6],432,128L);
            Assert.assertTrue(strings[22],ref.isRefMode());
            item1 = ref.getRef();
            ref = client.sendRequest(strings[5],823,874L);
            Assert.assertTrue(strings[16],ref.isRefMode());
            item2 = ref.getRef();
            
            long duration = durationFor(type);
            ref = client.updateItem(item1,type,duration,"");
            Assert.assertTrue(strings[14],ref.isRefMode());
            item1 = ref.getRef();
            Assert.assertEquals(strings[12],type,item1.getType());
            
            assertStatusFor(type);
            
            ref = client.updateItem(item2,type,duration,"");
            Assert.assertTrue(strings[3],!ref.isRefMode());
            Assert.assertTrue(strings[20],ref.getLabel3().length() > 0);
        }
        finally {
            client.deleteItem(item1);
            client.deleteItem(item2);
            
            context.setBoolean(canDo,originalCanDo);
            context.setInt(maxNum,originalMaxNum);
        }
    }
    
    /**
     * Check whether the various expected upgrades work
     */
    public void testSuccessfulUpgrade ()
    {
        reportError(strings[27]);
        long fourHours = 14400000L;
        long fourDays = 345600000L;
        long period = runUpgradeDuration(strings[8],strings[2],strings[0],1,fourHours);
        if (period != fourHours) {
            client.fail(strings[11] + fourHours + strings[29] + period);
        }
        period = runUpgradeDuration(strings[15],strings[13],strings[30],2,fourDays);
        if (period != fourDays) {
            long days1 = fourDays/1000/60/60/24;
            long days2 = period/1000/60/60/24;
            
            client.fail(strings[18] +fourDays+""+days1+
                  strings[34]+period+strings[33]+days2+strings[35]);
        }
    }
    
    public void testDurationLimits ()
    {
        reportError(strings[4]);
        long oneHour = 60 * 60 * 1000;
        long eightHours = oneHour * 8;
        long sixHours = oneHour * 6;
        long twentyFourHours = oneHour * 24;
        long eightDays = twentyFourHours * 8;
        long sixDays = twentyFourHours * 6;
        
        long period = runUpgradeDuration(strings[8],strings[2],strings[0],1,eightHours);
        if (period != sixHours) {
            client.fail(strings[17] + sixHours + strings[29] + period);
        }
        
        period = runUpgradeDuration(strings[15],strings[13],strings[30],2,eightDays);
        if (period != sixDays) {
            client.fail(strings[26] + sixDays + strings[29] + period);
        }
    }
    
    private long runUpgradeDuration (String canDo,String maxNum,String specifies,int type,long duration)
    {
        ConfigStore2 context = client.getContext();
        int phase = Clock.getMode();
        
        boolean originalCanDo = context.getBoolean(canDo,false);
        int originalMaxNum = context.getInt(maxNum,1);
        int originalAccessLevel = context.getInt(specifies,3);
        
        context.setBoolean(canDo,true);
        context.setInt(maxNum,1);
        context.setInt(specifies,6);
        
        TimedRecord item = null;
        try {
            SourceLocator ref = client.sendRequest(strings[1],1234,8342L);
            Assert.assertTrue(strings[9],ref.isRefMode());
            item = ref.getRef();
            
            ParsedRecord info = client.fetchRecord(type);
            boolean canUpgrade;
            if (type == 1) {
                canUpgrade = info.hasStartValue();
                if (phase == 0) {
                    canUpgrade = info.hasEndValue();
                }
            }
            else {
                canUpgrade = info.hasEndValue();
            }
            Assert.assertTrue(strings[23],canUpgrade);
            
            ref = client.updateItem(item,type,duration,"");
            Assert.assertTrue(strings[24],ref.isRefMode());
            item = ref.getRef();
            return item.getFinishTime();
        }
        finally {
            if (item != null) {
                client.deleteItem(item);
            }
            
            context.setBoolean(canDo,originalCanDo);
            context.setInt(maxNum,originalMaxNum);
            context.setInt(specifies,originalAccessLevel);
        }
    }

    private static char[] toMaskedChars (String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0xa;
        }
        return arr;
    }
    
    // XORs every character with the key and a repeating seven-step pattern
    private static String unmask (int abcde, char[] xyz)
    {
        char c;
        
        int bignum = xyz.length;
        for (int i = 0;i < bignum;i++) {
            switch (i % 7) {
              case 0: {
                  c = '\u0003';
                  break;
              }
              case 1: {
                  c = '-';
                  break;
              }
              case 2: {
                  c = 'I';
                  break;
              }
              case 3: {
                  c = '.';
                  break;
              }
              case 4: {
                  c = 'x';
                  break;
              }
              case 5: {
                  c = '.';
                  break;
              }
              default : {
                  c = '\n';
                  break;
              }
            }
          c = (char)(xyz[i] ^ (abcde ^ c));
          xyz[i] = c;
        }
        return new String(xyz).intern();
    }
}
