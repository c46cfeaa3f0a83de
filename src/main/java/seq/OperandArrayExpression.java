/*
 * Base for expressions over a fixed list of operand columns. The constructor passes everything to
 * init, the cost estimate depends on a flag bit in each operand column's cost entry, and
 * evaluateOperands reads operand values from a row, packing several of them into an array value.
 * Direct evaluation through evaluateValue is not supported and always throws.
 */
package seq;

import java.sql.SQLException;

public abstract class OperandArrayExpression extends BaseResult {

    public OperandArrayExpression(
        RowSource2 rowSrc, int operator, String alias, RecordEntry[] operands, TypeDescriptor type
    ) {
        init( rowSrc, operator, alias, operands, type );
    }

    @Override
    public double costEstimate( Session2 session, int[] costs ) {
        // Maximal cost unless flag bit 1 is set for every operand column.
        for( ColumnBinder col: operands ) {
            // For example, costs[c] = 3 passes because 3 & 1 = 1, while 2 gives 0 and returns
            // about 9.22e18; with no operands the loop is skipped and the result is 2.0.
            if( (costs[col.getColumnIndex()] & 1) != 1 ) {
                return 9.223372036854776E18;
            }
        }
        return 2.0;
    }

    @Override
    public boolean isEvaluatable() {
        return true;
    }

    @Override
    public boolean isAggregate() {
        return false;
    }

    @Override
    public void visitStart( Session2 session ) {
    }

    @Override
    public void visitEnd( Session2 session ) {
    }

    @Override
    public void clearCache() {
    }

    protected Row5 evaluateOperands( Row4 row )  {
        // A single operand yields its value directly instead of a one-element array; two or more
        // are collected in operand order and wrapped with ArrayValue.of.
        if( operands.length == 1 ) return row.getValue( operands[0].getIndex() );
        Row5[] args = new Row5[operands.length];
        for( int i = 0; i < args.length; ++i ) {
            args[i] = row.getValue( operands[i].getIndex() );
        }
        return ArrayValue.of( args );
    }

    @Override
    public Cursor3 evaluateValue( Session2 session, boolean fetch ) throws SQLException {
        throw ErrorFactory.create( unsupportedMessage );
    }

    /**
     * Built once at class load by decodeString with len 123, so each char's mask is 123 XOR the
     * key for i % 7.
     */
    private static final String unsupportedMessage = decodeString(123
        ,xorChars(""
        ));

    private static char[] xorChars(final String src) {

        final char[] chars = src.toCharArray();

        if( chars.length == 1 ) {
            chars[0] = (char) (chars[0] ^ 0x10);
        }

        return chars;
    }

    private static String decodeString( final int len,  final char[] encoded
    ) {

        final char[] chars = encoded;

        for( int i = 0; i < chars.length; ++i ) {
            chars[i] = (char) (
                chars[i] ^ (
                    len ^ switch( i % 7 ) {
                      case 0 -> 25;
                      case 1 -> 25;
                      case 2 -> 51;
                      case 3 -> 17;
                      case 4 -> 5;
                      case 5 -> 46;
                      default -> 16;
                    }
                )
            );
        }

        return new String(chars).intern();
    }
}
