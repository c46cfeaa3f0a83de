package seq;

import java.util.StringTokenizer;

/**
 * Represents an overall set of margins, left, top, right and bottom.
 */
public class Margins {	
	private int left;
	private int top;
	private int right;
	private int bottom;

	private static final String errorPrefix = xorDecode(77, toChars(""));
	
	/**
	 * Create with specific values.
	 */
	public Margins(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	/**
	 * Create from value returned by toText().
	 */
	public Margins(String text) {
		StringTokenizer tok = new StringTokenizer(text, "");
		left = Integer.parseInt(tok.nextToken());
		top = Integer.parseInt(tok.nextToken());
		right = Integer.parseInt(tok.nextToken());
		bottom = Integer.parseInt(tok.nextToken());
	}
	
	/**
	 * Converts to a tokenized text form.
	 */
	public String toText() {
		return left + "" + top + "" + right + "" + bottom;
	}
	
	/**
	 * Return the left margin.
	 */
	public int getLeft() {
		return left;
	}
	
	/**
	 * Return the top margin.
	 */
	public int getTop() {
		return top;
	}
	
	/**
	 * Return the right margin.
	 */
	public int getRight() {
		return right;
	}
	
	/**
	 * Return the bottom margin.
	 */
	public int getBottom() {
		return bottom;
	}
	
	public int getValue(int side) {
		if(side == 1) 
			return getLeft();
		if(side == 2) 
			return getTop();
		if(side == 3) 
			return getRight();
		if(side == 4) 
			return getBottom();
		System.err.println(errorPrefix + side);
		return 0;
	}

	private static char[] toChars(String _a){
		char _b[]=_a.toCharArray();
	if(_b.length==1)
		_b[0]^=0x50;
	return _b;
	}
	private static String xorDecode(int _k,char[] _b){
		for(int _j=0,_l=_b.length;_l>_j;++_j)
			_b[_j]^=_k^(_j%7==0?0x0D:_j%7==1?0x07:_j%7==2?0x26:_j%7==3?0x41:_j%7==4?0x58:_j%7==5?0x73:0x50);
		return new String(_b).intern();
	}
}
