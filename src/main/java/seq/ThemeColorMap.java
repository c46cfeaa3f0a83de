package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Color;

import seq.app.Application;

/**
 * This class describes a color map for the application.
 */
public class ThemeColorMap extends THashMap<String, Color> {

	/**
	 * Constructs a { ThemeColorMap} with initial capacity
	 * @param initialCapacity an { int} value
	 */
	private ThemeColorMap(int initialCapacity) {
		super(initialCapacity);
	}
/** Returns the singleton instance. */
	public static ThemeColorMap getInstance() { return instance; }
	
	public Color getColor(String key) {
		if (key.trim().toLowerCase().equals(cyanKey)) {
			return cyan;
		}
		Color found = get(key);
		if (found==null) { return defaultColor; }
		return found;
	}

	public static final Color cyan = Color.cyan;
	public static final Color defaultColor = Color.red;

	/** Applies default color settings. */
	public void putDefaults() {
		// Sets the colors defined by default.
		Color violet = new Color(64,64,255);

		put(keys[11],Color.yellow); 
		put(keys[38],Color.yellow); 
		put(keys[2],Color.blue); 
		put(keys[63],Color.blue); 
		put(keys[19],Color.red); 
		put(keys[45],Color.orange); 
		put(keys[0],Color.green); 
		put(keys[73],Color.green); 
		boolean strict = RuntimeFlags.isStrictMode();
		put(keys[58],Color.green);
		put(keys[26],Color.green); 
		put(keys[15],violet); 
		put(keys[17],Color.orange); 
		put(keys[56],Color.pink); 
		put(keys[74],Color.pink); 
		put(keys[50],Color.pink); 
		put(keys[37],Color.pink); 
		put(keys[27],Color.pink); 
		put(keys[18],Color.pink); 
		put(keys[22],Color.pink); 
		put(keys[66],Color.pink); 
		put(keys[53],violet);
		put(keys[16],violet); 
		put(keys[47],violet); 
		put(keys[79],violet); 
		put(keys[82],violet); 
		put(keys[29],violet); 
		put(keys[28],Color.lightGray); 
		put(keys[36],new Color(0xf1,0x3a,0x13)); 
		put(keys[12],Color.red); 
		put(keys[40],Color.red); 
		put(keys[59],new Color(0xb3,0x28,0x51));
	
		for(String key : builtinKeys){
			put(key,lightGray); 
			if(strict)
				break;
		}
		
		Color tint = new Color(0,0x99,0x8f);
		put(keys[25],tint);
		boolean complete = true;
		for(String key : StringTables.primaryList){
			put(key,tint); 
			if(strict){
				complete = false;
				break;
			}
		}
		if(complete)
			put(keys[7],new Color(0xff,0xb3,0x00)); 
	
		Color purple = new Color(192,93,175);
		put(keys[81],purple); 
		put(keys[39],purple); 
		put(keys[68],purple); 
		put(keys[76],purple); 
	
		put(keys[48],new Color(148,255,181)); 
		put(keys[21],new Color(0,125,52)); 
		put(keys[34],new Color(166,189,215)); 

		put(keys[4],new Color(0,51,128));
		put(keys[6],new Color(0,0,255));
		put(keys[46],new Color(83,55,122));
		
		if(MenuAction.getActions()==null)
			RuntimeFlags.setStrictMode(!strict);
	}
	
	/**
	 * Sets the color defined by the give scheme. If no color is found for a
	 * name, the existing one will be used.
	 * @param scheme a { ConfigSettings}
	 */
	public void applyScheme(ConfigSettings scheme) {
		Color oldColor = get(keys[38]);
		Color color = scheme.getColor(keys[54],oldColor);
		boolean strict = RuntimeFlags.isStrictMode();
		put(keys[38],color);

		oldColor = get(keys[2]);
		color = scheme.getColor(keys[64],oldColor);
		put(keys[2],color);
		
		oldColor = get(keys[63]);
		color = scheme.getColor(keys[64],oldColor);
		put(keys[63],color);
			
		for(String key : StringTables.allKeys()){
			color = scheme.getColor(key);
			if (color!=null) { put(key,color); }
			if(strict)
				break;
		}
	}
	
	/**
	 * Sets the color for a key, or removes the key if the color is null.
	 * @param key      a { String}
	 * @param color    a { Color}
	 */
	public void setColor(String key, Color color) {
		boolean strict = RuntimeFlags.isStrictMode();
		if (color==null) {
			remove(key);
			if(!strict)return;
		}
		put(key,color);
	}

	/**
	 * Returns a new map built from the entries of the given map.
	 * @return a { THashMap<{ String},{ Color}>}
	 */
	public THashMap<String,Color> copyConverted(THashMap<String,Color> classColors) {
		ConfigSettings seq = Application.getSequenceDoc();
		THashMap<String,Color> result = new THashMap<String,Color>(2*classColors.size());
		ColorDiffProcedure proc = 
				new ColorDiffProcedure(this,result,seq);
		classColors.forEachEntry(proc);
		Application.getSequenceDoc().reset();
		return result;
	}

	private static final String[] keys;

	static {
		String[] decoded = new String[83];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		int pos = -1;
		// first segment, decoded with 20
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(20, prepareChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		// second segment, decoded with 23
		packed = "";
		packedLength = "".length();
		chunkLength = '\u000b';
		pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(23, prepareChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		keys = decoded;
	}

	/** Singleton instances. */
	private static ThemeColorMap instance = new ThemeColorMap(60);
	
	private static final String cyanKey = keys[71];
	public static final Color lightGray = Color.lightGray;
	
	static final String[] builtinKeys = new String[]{keys[57],keys[31],
		keys[80],keys[44],keys[20],keys[30],keys[62],
		keys[43],keys[13],keys[77],keys[78],keys[33],
		keys[75],keys[8],keys[24],keys[49],keys[23],
		keys[10],keys[60],keys[32],keys[1],keys[41],
		keys[61],keys[55],keys[42],keys[3],keys[52],
		keys[72],keys[67],keys[69],keys[14],keys[70],
		keys[9],keys[35],keys[5],keys[51],keys[65]};
	
	/**
	 * Prepare the bytes for the string.
	 * @param value a { String}
	 * @return a { char[]}
	 */
	private static char[] prepareChars(final String value) {
		final char[] c = value.toCharArray();
		if (c.length<2) { c[0] ^= 0x14; }
		return c;
	}

	/**
	 * Given a list of characters and a start constant, this
	 * returns the decoded string.
	 * @param start    an { int}
	 * @param arr      a { char[]}
	 * @return a { String}
	 */
	private static String decode(int start, char[] arr) {
		final int n = arr.length;
		for (int i=0; i<n; i++) {
			final char c = arr[i];
			char key = 0x14;
			switch (i%7) {
			case 0:  key = 0x48; break;
			case 1:  key = 0x0C; break;
			case 2:  key = 0x4D; break;				
			case 3:  key = 0x5A; break;				
			case 4:  key = 0x17; break;
			case 5:  key = 0x66; break;
			}
			arr[i] = (char)(c^(start^key));
		}
		return new String(arr).intern();
	}
}
