/*
 * Converts a Cigar to and from text, where each element is written as its length in digits
 * followed by its operator. serialize walks the elements in order and appends length then
 * operator. parse scans the bytes, building a length from a run of in-range bytes and then reading
 * one operator byte, repeating until the input ends. The digit range bounds and the error prefix
 * are set once when the class loads, and a single shared instance is handed out by getInstance.
 */
package seq;

public class  NameCodec {

        /**
         * Lower bound of the digit byte range; parse subtracts it from each digit byte to get that
         * digit's value.
         */
        private static final byte INSTANCE;
        /**
         * Upper bound, inclusive, of the digit byte range checked by isInRange.
         */
        private static final byte MAX_BYTE;
        private static final NameCodec INSTANCE2;


        /**
         * Built once at class load by passing the raw text through toXorChars and then xorDecode
         * with key 113.
         */
        private static final String INVALID_INPUT_PREFIX = xorDecode(113, toXorChars(""));


        static {

                byte oneDigit= "".length() == 0 ? 0 : "".getBytes()[0];
                INSTANCE = oneDigit;

                byte maxDig= "".length() == 0 ? 0 : "".getBytes()[0];
                MAX_BYTE = maxDig;

                INSTANCE2 = new NameCodec();
        }
        
        public static NameCodec getInstance(){
                return INSTANCE2;
        }

        /**
         * An empty cigar gives the empty string, and parse maps the empty string back to a new
         * empty Cigar, so the two methods agree on that case.
         */
        public String serialize(final Cigar cigar){
                if (cigar.isEmpty()){
                        return "";
                }

                final StringBuilder string = new StringBuilder();

                for (final CigarElement ce : cigar.getElements()){
                        string.append(ce.getLength())
                                .append(ce.getOperator());
                }

                return string.toString();
        }

        /**
         * Reads each element as a digit run for the length followed by one operator byte, adding
         * elements in input order.
         */
        public Cigar parse(final String cigar){

                if ("".equals(cigar)){
                        return new Cigar();
                }

                final Cigar buffer = new Cigar();
                final byte[] bytes = StringUtil.toBytes(cigar);
                final int limit = bytes.length;

                int location = 0;

                while ( location < limit ){

                        // Every element must begin with a digit, so an operator byte where a
                        // length should start ends the parse with the whole input in the message.
                        if (!isInRange(bytes[location])){
                                // sanity assertion
                                throw new IllegalArgumentException( INVALID_INPUT_PREFIX + cigar );
                        }

                        // The first digit is taken before the loop so that the loop below only
                        // handles the extra digits of a length.
                        int nextLength = bytes[location] - INSTANCE;
                        ++location;

                        while ( isInRange(bytes[location]) ){
                                // Each further digit shifts the total one decimal place, so digit
                                // offsets 1 then 2 give 10 * 1 + 2 = 12.
                                nextLength = (10 * nextLength) + (bytes[location] - INSTANCE);
                                ++location;
                        }

                        // The byte right after the digit run is the operator code, and the
                        // increment below steps past it to the next element.
                        final CigarOperator nextOp = CigarOperator.fromCode( bytes[location] );
                        buffer.add(new CigarElement(nextLength, nextOp));

                        ++location;
                }

                return buffer;
        }

        /**
         * Both bounds are inclusive.
         */
        private boolean isInRange( final byte asByte ){
                return asByte >= INSTANCE && asByte <= MAX_BYTE;
        }
        
        /**
         * Only a one-character input is changed, its single char XORed with 'u'; longer input is
         * returned as its char array unchanged.
         */
        private static char[] toXorChars(final String raw) {
            final char[] value = raw.toCharArray();
            if (value.length == 1) {
                value[0] ^= 'u';
            }
            return value;
        }
        
        /**
         * Each char is XORed with key ^ mask, where the mask cycles through seven fixed chars by
         * index % 7. The result is interned so that equal results share one String instance.
         */
        private static String xorDecode(final int key, final char[] payload) {
            for (int index = 0; index < payload.length; index++) {
                final char mask;
                switch (index % 7) {
                    case 0:
                        mask = '.';
                        break;
                    case 1:
                        mask = 'x';
                        break;
                    case 2:
                        mask = '\u001e';
                        break;
                    case 3:
                        mask = 'm';
                        break;
                    case 4:
                        mask = '\f';
                        break;
                    case 5:
                        mask = '\u0017';
                        break;
                    default:
                        mask = 'u';
                        break;
                }
                payload[index] ^= (char) (key ^ mask);
            }
            return new String(payload).intern();
        }

}
