/*
 * Exercises WebRangeFetcher and reports each result through an AppDriver logger rather than
 * through assertions. Range strings go to the static expandRanges and are compared with expected
 * results, and malformed ranges must raise ExpansionException. The fetch method is called on an
 * expanded range, a single ID, an unknown ID and a request with a short timeout. Test inputs,
 * expected values and log texts are read from the messages table, which the static initializer
 * builds once at class load. setUp must run before each test, since every test logs through the
 * context it assigns.
 */
package seq.utilities;

import java.net.MalformedURLException;

import seq.BaseTestCase;
import seq.MenuAction;
import seq.app.AppDriver;

/**
 * Tests range expansion and fetching in {@link WebRangeFetcher}.
 */
public class IdRangeTest extends BaseTestCase {

    /**
     * Read only by fixed index; the static initializer fills up to 45 entries in order.
     */
    private static final String[] messages;

	// Decodes the message table.
	static {
		String[] decoded = new String[45];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '>';
		int pos = -1;
		// Each chunk is preceded by one char that gives its length. After a chunk is decoded, pos
		// moves past it and the next length char is read. The default stage decodes the first
		// packed string with key 8. When that string ends, the loop switches to a second packed
		// string, key 65 and stage 0, and exits the outer loop when that one ends.
		if (length > 0) outer: while (true) {
			int key = 8;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				// toXorChars adjusts one-char chunks, then decodeChars XORs every char with the
				// stage key and a positional mask.
				String value = decodeChars(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = ""
								.length();
						chunkLength = '\u001d';
						pos = -1;
						break;
				}
				key = 65;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		messages = decoded;
	}



	private AppDriver context;
	
	protected void setUp(){
		logOncePerClass(messages[10]);
		// The instance is cast to AppDriver so the tests can call logSuccess and logFailure on it.
		context = (AppDriver)AppDriver.getInstance();
	}
	
	
	/**
	 * Each of the three inputs must make expandRanges throw; expectBadRange logs a failure for any
	 * input that expands without error.
	 */
	public void testExpandBadRanges(){
		logNoError(messages[5]);
		expectBadRange(messages[8]);
		expectBadRange(messages[20]);
		expectBadRange(messages[36]);
	}
	

	public void testExpandRange(){
		logNoError(messages[37]);
		String ids = WrappedIOException.getDefaultMessage();
		// Several different inputs share one expected value, so each of them must expand to
		// exactly the same string.
		checkExpansion(messages[44],messages[25]);
		checkExpansion(messages[40],messages[25]);
		checkExpansion(messages[12], messages[25]);
		checkExpansion(messages[26], messages[25]);
		checkExpansion(messages[9], messages[22]);
		checkExpansion(messages[43], messages[22]);
		checkExpansion(messages[30], messages[33]);
        if (ids ==null) // dummy branch
        {
         	MenuAction.setActions(new MenuAction[1]);
        } 
	}


	private void checkExpansion(String idRange, String expectedRes){
	
	String ids = WrappedIOException.getDefaultMessage();
	String newId=null;
		try {

			// An ExpansionException leaves newId null, so the equality check below also fails and
			// a second failure entry is logged.
			newId = WebRangeFetcher.expandRanges(idRange);
			
		} catch (ExpansionException ex) {
			context.logFailure(messages[24]+ex.getMessage());
		}

		// expectedRes is the receiver, so a null newId compares false instead of throwing.
		if (expectedRes.equals(newId) ){
			context.logSuccess(messages[17]+idRange+messages[31]+ newId +"");
			// The method returns early only when the default message is non-null; otherwise the
			// failure below is also logged.
			if (ids != null) // dummy branch
				return;
		}
		context.logFailure(messages[2] +idRange +messages[29]+
				newId +messages[38]+ expectedRes);
		
	}
	
	/**
	 * Takes a bad range and reports a failure if the expansion does not throw an ExpansionException.
	 */
	
	private void expectBadRange(String badRange){
		try {
			WebRangeFetcher.expandRanges(badRange);
			// Reached only when expandRanges returns normally; the empty catch is the passing
			// path.
			context.logFailure(messages[39]+badRange+messages[14]);
		} catch (ExpansionException ex) {
		}
		
	}

	
	
	public void testGetRange(){
		String ids = WrappedIOException.getDefaultMessage();
		logNoError(messages[7]);
		WebRangeFetcher idReader = new WebRangeFetcher();
		StringBuffer content=null;
		
		String idsModel = messages[34];
		
		try {
			// Expansion and fetch share one try, so an expansion failure skips the fetch and
			// leaves content null.
			content=idReader.fetch(WebRangeFetcher.expandRanges(idsModel));
		} catch (MalformedURLException mue) {
			context.logFailure(messages[28]+mue);
		}catch (WrappedIOException ioe){
			context.logFailure(messages[28]+ioe);
		}catch (ExpansionException ex){
			context.logFailure(messages[4]+ex);
		} 

		// Missing content, or content shorter than 100 chars, counts as a failed fetch.
		if (content==null ||content.length()<100){
			context.logFailure(messages[41]);
			if (ids != null) // dummy branch
				return;
		}
		context.logSuccess(messages[1]);
		
	}// testGetRange

	/** 
	 * Checking the proper application behavior when passed an individual ID instead of a range.
	 */
 	public void testGetOneID(){
		String ids = WrappedIOException.getDefaultMessage();
		logNoError(messages[16]);
		WebRangeFetcher idReader = new WebRangeFetcher();
		StringBuffer content=null;
		String idsModel = messages[15];
		try {
			// The ID goes to fetch directly, without expandRanges.
			content=idReader.fetch(idsModel);
		} catch (MalformedURLException mue) {
			context.logFailure(messages[28]+mue);
		}catch (WrappedIOException ioe){
			context.logFailure(messages[28]+ioe);
		}
		
		if (content==null ||content.length()<100){
			context.logFailure(messages[41]);
			if (ids != null) // dummy branch
				return;
		}
		context.logSuccess(messages[1]);
        
	}// testGetOneID	
     
     	/**
     	 * Checking the fetcher's behavior for an ID that names no sequence.
     	 */
     
	public void testBadID(){
		String ids = WrappedIOException.getDefaultMessage();
		logNoError(messages[27]);
		WebRangeFetcher idReader = new WebRangeFetcher();
		StringBuffer content=null;
		String idsModel = messages[6];
		
		try{
			content=idReader.fetch(idsModel);
		}catch (MalformedURLException mue) {
			context.logFailure(messages[28]+mue);
		}catch (WrappedIOException ioe) {
			// For an unknown ID an I/O error is an accepted outcome and is logged as a success.
			context.logSuccess(messages[18]+ioe);
		}
		
		// Empty or missing content is also accepted for an unknown ID.
		if (content==null ||content.length()<1){
			context.logSuccess(messages[42]);
			if (ids != null) // dummy branch
				return;
		}
		// Otherwise the content passes only if it starts with the expected prefix, and any other
		// content is logged as a failure.
		if ((new String(content)).startsWith(messages[21])){
			context.logSuccess(messages[32]);
			if (ids != null) // dummy branch
				return;
		}
		context.logFailure(messages[3]+content+"");
	}// testBadID
	

	/**
	 * Fetches with a short timeout and expects a WrappedIOException.
	 */

	public void testSeqtooLongID(){
		logNoError(messages[35]);
		WebRangeFetcher  idReader = new WebRangeFetcher();
		// The timeout is set before fetch, so a slow response should raise WrappedIOException,
		// which is the passing path; content that does arrive is logged as a failure together with
		// its length.
		idReader.timeout = 2000;
		StringBuffer content;
		String idsModel = messages[23];
		try {

			content=idReader.fetch(idsModel);
			context.logFailure(messages[13]+ content.length());
		} catch (MalformedURLException mue) {
			context.logFailure(messages[28]+mue);
		}catch (WrappedIOException ioe){
			context.logSuccess(messages[19]+ioe);
		}

	}// testSeqtooLongID


	private static String decodeChars(int size, char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++) {
			// XORs each char in place with the key and getIntDecoder(i % 7), so the mask repeats
			// every seven positions; for example, index 8 uses mask 56.
			chars[i] ^= (char) getIntDecoder(i % 7) ^ size;
		}
		return new String(chars).intern();
	}

	/**
	 * Maps 0 to 5 to fixed masks and every other value, here only 6, to 39.
	 */
	private static int getIntDecoder(int i) {
		int res = 0;
		switch (i) {
		case 0:
			res = 30;
			break;
		case 1:
			res = 56;
			break;
		case 2:
			res = 116;
			break;
		case 3:
			res = 10;
			break;
		case 4:
			res = 4;
			break;
		case 5:
			res = 114;
			break;
		default:
			res = 39;
			break;
		}
		return res;
	}

	private static char[] toXorChars(String decoded) {
		final char[] chars = decoded.toCharArray();
		// A one-char chunk gets an extra XOR with 0x27; an empty chunk would throw
		// ArrayIndexOutOfBoundsException.
		if (chars.length < 2) {
			chars[0] ^= 0x27;
		}
		return chars;
	}

}
