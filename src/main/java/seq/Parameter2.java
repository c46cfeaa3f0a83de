package seq;

import java.sql.SQLException;

/**
 *  Used to hold a parameter value.
 */
public class Parameter2 extends ColumnType implements ParamValue {
    
    /**
     * value object.
     */
    private Row5 value;

    /**
     * Metadata source consulted when no value is set.
     */
    private ColumnBinder resultSet;

    /**
     * Parameter position index; ordinal number within a Statement;
     * zero based.
     */
    private int index;
    
    /**
     * message prefix marker string
     */
     private static final String messagePrefix = decode(65, toXorChars(""));

    /**
     * Constructor.
     *
     * @param index parameter position index; ordinal number within a
     *        Statement; zero based.
     */
    public Parameter2(int index) {

        super();

        this.index = index;
    }

    /**
     * Always 0.
     */
    @Override
    public int getCode() {
        return 0;
    }

    @Override
    public String getTypeName() {
        return "" + (index + 1);
    }

    /**
     * Sets the value; the flag is ignored.
     */
    public void setValue(Row5 arg, boolean sync) {
        value = arg;
    }

    public void setValue(Row5 arg) {
        value = arg;
    }

    /**
     * Retrieves the value object.
     *
     * @return Row5 parameter value, or ValueConstants.NULL when unset
     */
    public Row5 getValue() {
        if (value == null) return ValueConstants.NULL;

        return value;
    }

    @Override
    public Row5 resolve(Session2 session) {
        return getValue();
    }

    
    /**
     * Returns the size of the value, or that of the metadata, or -1.
     */
    @Override
    public int getSize() {
        if (value != null) {
            return value.getType();
        } else if (resultSet != null) {
            return resultSet.getType();
        }

        return -1;
    }

    /**
     * Does nothing.
     */
    @Override
    public void bind(Columned columns, int offset) {};
    
    
    /**
     * Lets go of the value.
     */
    public void close() {
        value = null;
    }

    public void checkSet() throws SQLException {
        if (value == null) {
            throw ErrorFactory.create(90012, "" + (index + 1));
        }
    }
    
    @Override
    public ColumnType derive(Session2 session) { return this; }

    
     @Override
     public boolean isNullable() {return false;}  

     @Override
     public boolean isArray() {return value != null;}
     
    @Override
    public void flush(Index target, boolean descending) {};   

    @Override
    public int getWidth() {
        if (value != null) {
            return value.getDisplaySize();
        } else if (resultSet != null) {
            return resultSet.getDisplaySize();
        }

        return 0;
    }

    @Override
    public long getTimestamp(){
        if (value != null) {
            return value.getPrecision();
        } else if (resultSet != null) {
            return resultSet.getPrecision();
        }
        return 0;
    }

    @Override
    public int getFlags() {
        if (value != null) {
            return value.getScale();
        } else if (resultSet != null) {
            return resultSet.getScale();
        }
        
        return 0;
     }
    
    
    @Override
    public void validate(Session2 session){}
  
    @Override
    public boolean  accepts(RunStats stats){
            switch(stats.getId()) {
                case 0:
                    return value != null;
                case 1:
                    return true;
                case 2:
                case 5:
                    return true;
                case 3:
                    return true;
                case 4:
                    return true;
                case 6:
                    return true;
                case 7:
                    return true;
                default:
                    throw ErrorFactory.unsupported(messagePrefix + stats.getId());
            }    
    }

    @Override
    public ColumnType getElement(Session2 session) {
        return new ElementColumnType(session, 0,  this, Session3.of(BoolValues.of(false)));
    }
    
    public void setResultSet(ColumnBinder set) {
        resultSet = set;
    }

    /**
     * Returns the parameter's positional index.
     */
    public int getIndex() {
        return index;
    }
    
   
private static char[] toXorChars(String encoded)
    {
        char[] enc = encoded.toCharArray();
        
        if (enc.length == 1)
        {
            enc[0] ^= 97;
        }
        
        return enc;
    }
    
    // XORs every character with the key and a mask chosen by position
    private static String decode(final int key, final char[] arr) 
        
    {
        char[] dec = arr;
        
        int i = 0;
        int k = key;
        int len = dec.length;
        
        while (len > i)
        {
            int mask = 0;
            
            switch (i % 7)
            {
                case 0:  mask = 93;  break;
                case 1:  mask = 43; break;
                case 2:  mask = 52; break;
                case 3:  mask = 74; break;
                case 4:  mask = 12; break;
                case 5:  mask = 86; break;
                case 6:  mask = 97; break;
            }
            
            dec[i] = (char)(mask ^ (int)dec[i] ^ k);
            i ++;
        }
        
        return new String(dec).intern();
    }
   
}
