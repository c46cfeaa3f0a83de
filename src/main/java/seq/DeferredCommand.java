package seq;

import java.sql.SQLException;

public class DeferredCommand
  extends BaseStatement
{
    private int number;
    private String text;    
    private static final String[] labels;
    static { String[] t = new String[3]; int h=0; String s=""; int j=s.length(); char w=6; int q=-1;
      if (j > 0) while (true) { t[h++]=unmask(15,toMaskedChars(s.substring(++q,q+w)));
      if ((q+=w)>=j) break; w=s.charAt(q); } labels=t; }    
    
    public DeferredCommand (Database owner,int number,String text)
    {
        init(owner,number,text,labels[1]);
    }
    
    public void setNumber (int number)
    {
        this.number = number;
    }
    public int getNumber ()
    {
        return number;
    }
    
    public void setText (String text)
    {
        this.text = text;
    }
    public String getText ()
    {
        return text;
    }
    
    @Override
    public String resolve (Query q,String s)
    {
        throw ErrorFactory.unsupported();
    }
    
    @Override
    public String getTemplate ()
    {
        return null;
    }
    
    @Override
    public String getSql ()
    {
        int sentinel = BaseStatement.getSentinel();
        StringBuilder builder = new StringBuilder(labels[2]);
        builder.append(getQuotedLabel()).append(' ');
        if (text != null) {
            builder.append(text);
            if (sentinel != 0) 
            builder.append(number);
        }
        else builder.append(number);
        return builder.toString();
    }
    
    @Override
    public int getType ()
    {
        return 6;
    }
    
    @Override
    public void bind (Session2 session) throws SQLException
    {
        owner.bind(session,getIndex());
        clear();
    }
    
    @Override
    public void flush () throws SQLException
    {
        throw ErrorFactory.error(labels[0]);
    }

    private static char[] toMaskedChars (String s)
    {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x3b;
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
                  c = '\u0005';
                  break;
              }
              case 1: {
                  c = '}';
                  break;
              }
              case 2: {
                  c = '\020';
                  break;
              }
              case 3: {
                  c = '.';
                  break;
              }
              case 4: {
                  c = 'p';
                  break;
              }
              case 5: {
                  c = '8';
                  break;
              }
              default : {
                  c = ';';
                  break;
              }
            }
          c = (char)(xyz[i] ^ (abcde ^ c));
          xyz[i] = c;
        }
        return new String(xyz).intern();
    }
}
