/*
 * Holds a fixed map of string keys to string values, built once in a static initializer and read
 * through lookup. The initializer splits a packed source string into length-prefixed chunks, runs
 * each chunk through toPaddedChars and then decode, and stores the results in order in a 148-slot
 * array. Fixed index pairs from that array then fill the shared table. Because the table is static
 * and filled during class initialization, lookup sees the finished map on its first call.
 */
package seq;

import java.util.Hashtable;

public class StringTable2
{

/**
 * Shared static map, filled only by the initializer below; Hashtable methods are synchronized.
 */
static Hashtable table;

static
{
	String as[] = new String[148];
	int i = 0;
	String s = "";
	// j is the source length; when it is zero the decoding loop is skipped and the table below
	// stays unfilled.
	int j = "".length();
	// c is the length of the next chunk; after the first chunk, each length is read from the char
	// just before that chunk, so k moves from prefix to prefix.
	char c = '\025';
	int k = -1;
if (j > 0) label0:
	do
	{
		k++;
		// Seed passed to decode for the first source; the second source switches to a different
		// seed.
		int l = 110;
		String s1 = s.substring(k, k + c);
		int i1 = -1;
		do
		{
			do
			{
				String s2 = decode(l, toPaddedChars(s1));
				// i1 picks the handling: -1 (default) for the first source, which on running out
				// resets the state for a second source; 0 for that second source, which leaves the
				// outer loop when its chunks run out.
				switch(i1)
				{
				default:
					as[i++] = s2;
					k += c;
					if(k < j)
					{
						c = s.charAt(k);
						continue label0;
					}
					s = "";
					j = "".length();
					c = '\006';
					k = -1;
					break;

				case 0: // '\0'
					as[i++] = s2;
					k += c;
					if(k < j)
						c = s.charAt(k);
					else
						break label0;
					break;
				}
				break;
			} while(true);
			l = 11;
			k++;
			s1 = s.substring(k, k + c);
			i1 = 0;
		} while(true);
	} while(true);
	String as1[] = as;
	table = new Hashtable();
	// Entries are stored only when at least one chunk was decoded.
	if (as1[0] != null) {
	table.put(as1[32], as1[126]);
	table.put(as1[78], as1[77]);
	table.put(as1[110], "");
	table.put(as1[56], "");
	table.put(as1[22], "");
	table.put(as1[2], "");
	table.put(as1[79], as1[117]);
	table.put(as1[36], as1[121]);
	table.put(as1[127], as1[105]);
	table.put(as1[95], as1[11]);
	table.put(as1[47], as1[5]);
	table.put(as1[40], as1[46]);
	table.put(as1[108], as1[120]);
	table.put(as1[82], as1[113]);
	table.put(as1[72], as1[134]);
	table.put(as1[52], as1[25]);
	table.put(as1[83], as1[111]);
	table.put(as1[81], as1[87]);
	table.put(as1[27], as1[91]);
	table.put(as1[130], as1[104]);
	table.put(as1[16], as1[16]);
	table.put(as1[103], as1[113]);
	table.put(as1[38], as1[134]);
	table.put(as1[139], as1[12]);
	table.put(as1[96], as1[80]);
	table.put(as1[85], as1[59]);
	table.put(as1[29], as1[24]);
	table.put(as1[6], as1[113]);
	table.put(as1[123], as1[134]);
	table.put(as1[30], as1[100]);
	table.put(as1[84], as1[62]);
	table.put(as1[65], as1[70]);
	table.put(as1[147], as1[132]);
	table.put(as1[15], as1[131]);
	table.put(as1[116], as1[0]);
	table.put(as1[53], as1[49]);
	table.put(as1[129], as1[146]);
	table.put(as1[136], as1[14]);
	table.put(as1[21], as1[69]);
	table.put(as1[125], as1[90]);
	table.put(as1[64], as1[141]);
	table.put(as1[138], as1[4]);
	table.put(as1[9], as1[106]);
	table.put(as1[144], as1[67]);
	table.put(as1[55], as1[133]);
	table.put(as1[93], as1[18]);
	table.put(as1[23], as1[16]);
	table.put(as1[119], as1[132]);
	table.put(as1[142], as1[1]);
	table.put(as1[43], as1[97]);
	table.put(as1[33], "");
	table.put(as1[122], "");
	table.put(as1[66], as1[113]);
	table.put(as1[92], as1[34]);
	table.put(as1[68], as1[28]);
	table.put(as1[3], as1[101]);
	table.put(as1[61], as1[140]);
	table.put(as1[71], as1[8]);
	table.put(as1[54], as1[143]);
	table.put(as1[50], as1[48]);
	table.put(as1[115], as1[37]);
	table.put(as1[89], as1[118]);
	table.put(as1[145], as1[20]);
	table.put(as1[114], as1[26]);
	table.put(as1[10], as1[124]);
	table.put(as1[112], as1[113]);
	table.put(as1[73], as1[44]);
	table.put(as1[109], as1[76]);
	table.put(as1[35], as1[39]);
	table.put(as1[7], as1[19]);
	table.put(as1[88], as1[60]);
	table.put(as1[42], as1[107]);
	// Reads back the value stored for as1[42] just above, so that put must come first; otherwise
	// lookup returns null and the concatenation contains "null".
	table.put(as1[13], as1[86] + lookup(as1[42]) + as1[17]);
	table.put(as1[57], as1[58]);
	table.put(as1[128], as1[94]);
	table.put(as1[75], as1[51]);
	table.put(as1[74], as1[41]);
	table.put(as1[45], as1[137]);
	table.put(as1[135], as1[98]);
	table.put(as1[63], as1[99]);
	table.put(as1[102], as1[31]);
	}
}

/**
 * Returns the value mapped to s, or null for an unknown key; Hashtable.get throws
 * NullPointerException for a null key.
 */
public static String lookup(String s)
{
	return (String)table.get(s);
}

private static char[] toPaddedChars(String s)
{
	char ac[] = s.toCharArray();
	// A one-char chunk gets its char XORed with a fixed constant before decode.
	if(ac.length < 2)
		ac[0] ^= 0x3c;
	return ac;
}

// XORs each char with the seed combined with a repeating seven-value key
private static String decode(int i, char ac[])
{
	// Rewrites ac in place, so the caller's array is changed; index 9 uses the same key entry as
	// index 2, since the key repeats every seven chars.
	int j = ac.length;
	char ac1[] = ac;
	int k = i;
	for(int i1 = 0; j > i1; i1++)
	{
		int l;
		switch(i1 % 7)
		{
		case 0:
			l = 122;
			break;
		case 1:
			l = 95;
			break;
		case 2:
			l = 72;
			break;
		case 3:
			l = 18;
			break;
		case 4:
			l = 80;
			break;
		case 5:
			l = 2;
			break;
		default:
			l = 60;
			break;
		}
		ac1[i1] = (char)(ac1[i1] ^ (k ^ l));
	}

	// Interned, so equal decoded strings share one instance.
	return (new String(ac)).intern();
}
}
