/*
 * Describes the parameters of a prepared statement through the JDBC ParameterMetaData interface,
 * reading each parameter's descriptor from the list that the ParamSource supplies at construction.
 * Each per-parameter getter logs its entry and resolves the 1-based index through getParameter.
 * getParameter first checks that the owning statement is still open and then bounds-checks the
 * index. Any exception is turned into an SQLException by toSqlException. The three type lookups
 * share one rule: a descriptor type of -1 is replaced by 13 before it reaches SqlType. Log and
 * message text comes from a static string table that is filled once when the class loads.
 */
package seq;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

/**
 * An implementation of {@link ParameterMetaData}.
 */
public class ParameterMetaDataImpl extends  BaseMetaData implements ParameterMetaData
{
    ///////////////////////////////////////////////////////////////////////////////////
    // INSTANCE STATE
    ///////////////////////////////////////////////////////////////////////////////////

    private ResultHandle  statement;
    /**
     * Captured once from params.size() at construction; getParameter bounds-checks against this
     * cached count, not against the live list size.
     */
    private int paramCount;
    private ValueList<? extends ParamValue> params;
    
    ///////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    ///////////////////////////////////////////////////////////////////////////////////

    /** Construct from ParamSource */
    ParameterMetaDataImpl( TaggedLogger logger, ResultHandle statement, ParamSource paramSource, int connectionID )
    {
        // Passes the logger, the fixed value 11 and the connection id to BaseMetaData before any
        // state of this class is set.
        setup( logger, 11, connectionID );
        
        this.statement = statement;
        this.params = paramSource.getParams();
        paramCount = params.size();
    }
    
    ///////////////////////////////////////////////////////////////////////////////////
    // ParameterMetaData BEHAVIOR
    ///////////////////////////////////////////////////////////////////////////////////
    
    /** Get the number of parameters. */
    public  int getParameterCount() throws SQLException
    {
        try {
            enter( strings[ 8 ]);
            
            // The count is already known, but the open check still runs, so a closed statement
            // makes this call fail rather than answer.
            ensureOpen();

            return paramCount;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /**
     * Get the mode of the parameter specifed by index. Always parameterModeIn.
     *
     * @param param position of parameter beginning at 1
     */
    public  int getParameterMode( int param) throws SQLException
    {
        try {
            enter( strings[ 10 ], param );
            // The descriptor is fetched only for its checks (open statement, index in range); its
            // contents do not affect the fixed IN mode returned.
            getParameter( param );
            return ParameterMetaData.parameterModeIn;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /**
     * Get the SQL type (java.sql.Types) for the parameter specified
     * by param.
     *
     * @param param position of parameter beginning at 1
     */
    public  int getParameterType( int param) throws SQLException
    {
        try {
            enter( strings[ 1 ], param );
            int derbyType = getParameter( param).getType();
            // A type of -1 is looked up as 13; getParameterClassName and getParameterTypeName
            // apply the same substitution, so all three must change together.
            if ( derbyType == -1 ) { derbyType = 13; }
            return SqlType.lookup( derbyType).jdbcType;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /**
     * Get the precision for the parameter specified by param.
     *
     * @param param position of parameter beginning at 1
     */
    public  int getPrecision( int param) throws SQLException
    {
        try {
            enter( strings[ 9 ], param );
            // The descriptor length goes through TypePrecision.toInt to become the int precision
            // JDBC expects.
            return TypePrecision.toInt( getParameter( param).getLength() );
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /**
     * Get the scale for the parameter specified by param.
     *
     * @param param position of parameter beginning at 1
     */
    public  int getScale( int param) throws SQLException
    {
        try {
            enter( strings[ 3 ], param );
            return getParameter( param).getScale();
        }
        catch( Exception e) { throw toSqlException( e ); }
    }
    
    /**
     * Get the nullability of the parameter specified.
     *
     * @param param position of parameter beginning at 1
     */
    public  int  isNullable( int param) throws SQLException
    {
        try {
            enter( strings[ 2 ], param );
            // Only two answers are possible: true maps to parameterNullable and false to
            // parameterNoNulls, so parameterNullableUnknown is never returned.
            return getParameter( param).isNullable() ? ParameterMetaData.parameterNullable : ParameterMetaData.parameterNoNulls;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /*
     * Is the parameter specified signed? Always true.
     *
     * @param param position of parameter beginning at 1
     */
    public  boolean isSigned( int param) throws SQLException
    {
        try {
            enter( strings[ 7 ], param );
            // Called for validation only; every valid index answers true.
            getParameter( param);
            return true;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /**
     * Get the mapping to a Java class.
     *
     * @param param position of parameter beginning at 1
     */
    public  String getParameterClassName( int param) throws SQLException
    {
        try {
            enter( strings[ 6 ], param );
            int derbyType = getParameter( param).getType();
            if ( derbyType == -1 ) { derbyType = 13; }
            return SqlType.className( derbyType );
        }
        catch( Exception e) { throw toSqlException( e ); }
    }
    
    /** Get the type name */
    public  String getParameterTypeName( int param) throws SQLException
    {
        try {
            enter( strings[ 0 ], param );
            int derbyType = getParameter( param).getType();
            if ( derbyType == -1 ) { derbyType = 13; }
            return SqlType.lookup( derbyType ).typeName;
        }
        catch( Exception e) { throw toSqlException( e ); }
    }

    /** Get the parameter descriptor for the indicated (numbered from 1) parameter */
    private ParamValue getParameter( int param ) throws SQLException
    {
        ensureOpen();
        // Valid indexes run from 1 to paramCount. With three parameters, both 0 and 4 raise the
        // error built from the index text and string slot 4.
        if ( (param < 1) || (param > paramCount) ) { throw ErrorFactory.create( "" + param, ParameterMetaDataImpl.strings[ 4 ] ); }

        // Converts to the list's 0-based position, so parameter 3 reads element 2.
        return params.get( param - 1);
    }

    /**
     * Openness is tracked by the owning statement, not by this object.
     */
    private void ensureOpen() throws SQLException
    { statement.ensureOpen(); }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Only this object itself can be unwrapped; an interface it does not implement raises
        // SqlErrors.notSupported, consistent with isWrapperFor.
        if (iface.isInstance(this)) { return iface.cast(this); }
        throw SqlErrors.notSupported;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    { return iface.isInstance(this); }

    /** Get a description of this object */
    @Override
    public  String    toString()
    { return describe() + strings[ 5 ] + paramCount;    }
    
    //==================================================================================================================
    // Strings
    //==================================================================================================================
    private static final String[] strings;
    /**
     * Builds the 11-slot table from two packed sources. In each source the first chunk has a fixed
     * length (20, then 12), and each later chunk is preceded by one char holding its length. For
     * example, the first chunk covers indexes 0 to 19, the char at 20 gives the next length, and
     * the increment at the top of the loop moves to 21 where that chunk starts. Both loops write
     * through enc1_si, so the second source fills the slots after the first; the sources differ in
     * XOR key, 12 and 74.
     */
    static
    {
        String[] strs = new String[11];
        
        String enc1 = "";
        int enc1_length = enc1.length();
        char enc1_chunk = 20;
        int enc1_index = -1;
        int enc1_si = 0;

        if (enc1_length > 0) while (true){
            enc1_index++;
            String code =
                decodeString(12, toCharArrayXor(enc1.substring(enc1_index, enc1_index + enc1_chunk)));
            strs[enc1_si++] = code;
            enc1_index += enc1_chunk;
            if (enc1_index >= enc1_length) break;
            enc1_chunk = enc1.charAt(enc1_index);
        }

        String enc2 = "";
        int enc2_length = enc2.length();
        char enc2_chunk = 12;
        int enc2_index = -1;

        if (enc2_length > 0) while (true){
            enc2_index++;
            String code =
                decodeString(74, toCharArrayXor(enc2.substring(enc2_index, enc2_index + enc2_chunk)));
            strs[enc1_si++] = code;
            enc2_index += enc2_chunk;
            if (enc2_index >= enc2_length) break;
            enc2_chunk = enc2.charAt(enc2_index);
        }

        strings = strs;
    }
    private static char[] toCharArrayXor(String c)
    {
        char[] arr = c.toCharArray();
        // A one-char chunk gets an extra XOR with 111 before the per-position pass in
        // decodeString.
        if (arr.length < 2)
            arr[0] ^= 111;
        return arr;
    }
    private static String decodeString(int key, char[] arr) {
        for (int i = 0; arr.length > i; i++) {
            int mask;
            // The mask cycles through seven values by position, so positions 1 and 8 share mask
            // 124; with key 12 such a char is XORed with 12 ^ 124 = 112.
            switch (i % 7) {
                case 0:
                    mask = 1; break;
                case 1:
                    mask = 124; break;
                case 2:
                    mask = 104; break;
                case 3:
                    mask = 98; break;
                case 4:
                    mask = 69; break;
                case 5:
                    mask = 83; break;
                default:
                    mask = 111; break;
            }
            arr[i] ^= (key ^ mask);}
        // Interning makes equal table entries share one String instance.
        return new String(arr).intern();
    }
}
