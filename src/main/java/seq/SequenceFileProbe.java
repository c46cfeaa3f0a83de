package seq;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import seq.app.Application;
import seq.utilities.BZip2InputStream;

public class SequenceFileProbe
{
	private final boolean strict=false;
	private int compression=0;

	private final String primaryChars;
	private final String secondaryChars;
	private final String tertiaryChars;
	private final String separatorChars;
	private final String altSeparatorChars;



	private final byte headerMarker;

	private File file;
	private String content;
	private int bufferSize, bytesRead;
	private byte[] buffer;
	private boolean valid;
	private int format;
	private int averageLineLength;

	private int primaryCount, secondaryCount, tertiaryCount, letterCount, separatorCount, headerSeparatorCount,
	digitCount, altSeparatorCount, tabCount, otherCount;

	private static final String[] strings;
	// Decodes the string table from two length-prefixed key segments.
	static {
		String[] dest=new String[44];
		int dix=0;
		String key="";
		int len=key.length();
		char offset='\u0017';
		int ix=-1;
		if (len > 0) outer:
		for (;;) {
			int seed=86;
			ix++;
			String val=key.substring(ix,ix+offset);
			int part=-1;
			for (;;) {
				String decoded=decode(seed,toChars(val));
				switch (part) {
				case 0:
					dest[dix++]=decoded;
					if ((ix+=offset)<len) {
						offset=key.charAt(ix);
						break;
					}
					break outer;
				default:
					dest[dix++]=decoded;
					if ((ix+=offset)<len) {
						offset=key.charAt(ix);
						continue outer;
					}
					key="";
					len=key.length();
					offset='\u0003';
					ix=-1;
					break;
				}
				seed=99;
				ix++;
				val=key.substring(ix,ix+offset);
				part=0;
			}
		}
		strings=dest;
	}
	public SequenceFileProbe(File file) throws FileNotFoundException,IOException{
		this.file=file;
		primaryChars=strings[8];
		secondaryChars=strings[32];
		tertiaryChars=strings[43];
		separatorChars=strings[29];
		altSeparatorChars=strings[28];
		headerMarker='>';
		bufferSize=2048;
		buffer=new byte[bufferSize];
		valid=false;
		format=-1;
		averageLineLength=0;
		openFile();
	}
	public SequenceFileProbe(String in) throws FileNotFoundException,IOException 	{
		this.content=in;
		primaryChars=strings[8];
		secondaryChars=strings[32];
		tertiaryChars=strings[43];
		separatorChars=strings[29];
		altSeparatorChars=strings[28];
		headerMarker='>';
		bufferSize=2048;
		buffer=new byte[bufferSize];
		valid=false;
		format=-1;
		averageLineLength=0;
		InputStream inStream=new ByteArrayInputStream(in.getBytes());
		file=null;
		readStream(inStream);

	}
	public boolean isValid()
	{
		return valid;
	}
	public boolean isKnownFormat()
	{
		switch (format) {
		case 11:case 12:case 17:case 13:case 15:case 16:case 2:case 1:case 14:return true;
		default: return false;
		}
	}
	public int getFormat()
	{
		return format;
	}
	private void openFile() throws IOException
	{
		if (!file.exists())
			throw new FileNotFoundException(strings[41]
					+getFileName()+strings[0]);

		
		InputStream inStream=new FileInputStream(file);
		readStream(inStream);

	}
	private void readStream(InputStream inStream) throws IOException{
		if (inStream.available() <= 0) {
			IOException ioe
			= new IOException(strings[11]
					+getFileName()+strings[6]);
			closeQuietly(inStream);
			throw ioe;
		}
		try {
			bytesRead=inStream.read(buffer);
		}
		finally {
			closeQuietly(inStream);
		}

		validateCharacters();
		if (isValid()){

			detectFormat();
			return;
		}
		detectMagicBytes();
		if (isCompressed()) {
			readDecompressedBuffer();
			validateCharacters();
			if (!isValid()) return;
			detectFormat();
			return;
		}
	}
	private void readDecompressedBuffer() throws IOException
	{
		InputStream inTemp=new FileInputStream(file);
		try {
			InputStream decompressed=openDecompressor(inTemp,getFileName(),
					compression);
			try {
				bytesRead=decompressed.read(buffer,0,buffer.length);
			}
			finally {
				closeQuietly(decompressed);
			}
		}
		finally {
			closeQuietly(inTemp);
		}
	}
	private void closeQuietly(InputStream stream)
	{
		if (stream==null) return;
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			Application.logError(e,strings[20],null);
		}
	}
	public static InputStream openDecompressor(InputStream in,String filename,
			int compression) throws IOException
	{
		InputStream inStream;
		if (compression==1)
			inStream=new GZIPInputStream(in);
		else if (compression==2)
			inStream=new BZip2InputStream(in);
		else throw new IOException(strings[33]+filename
				+"");
		return inStream;
	}
	public boolean isCompressed(){
		if (compression==0) return false;
		return true;
	}
	private void detectFormat() throws IOException
	{
		String line;
		BufferedReader r;
		if (file==null) {
			r=new BufferedReader(new StringReader(content));
		}
		else if (isCompressed()) {
			InputStream inCompressed=new FileInputStream(file);
			inCompressed=openDecompressor(inCompressed,
					file.getAbsolutePath(),compression);
			r=new BufferedReader(new InputStreamReader(inCompressed));
		}
		else {
			r=new BufferedReader(new FileReader(file));
		}
		try {
			line=readNonBlankLine(r);
			if (line.indexOf(strings[26])>=0)
				format=13;
			else if(line.trim().startsWith(strings[19]))
				format=15;
			else if(line.trim().startsWith("")

					&&line.indexOf(strings[4])>=0)
				throw new IOException(strings[24]
						+getFileName()+"");
			else if (line.trim().startsWith(""))
			{
				format=11;
				averageLineLength=this.bytesRead/(this.headerSeparatorCount>0
						? this.headerSeparatorCount:1);
			}
			else if (line.indexOf(strings[2])>=0)
				format=12;
			else if (line.trim().startsWith(strings[16])

					&&line.trim().endsWith(strings[42]))
				format=16;
			else if (line.trim().startsWith(""))
				format=detectLineFormat(line.trim());
			else if (isNumericRecord(line))
				format=18;
			else if ((format=detectTabularFormat(line,r))!=-1)
				return;
			else if (primaryCount+secondaryCount>0
					&&letterCount<=this.letterLimit()
					&&separatorCount<=this.separatorLimit()

					&&digitCount<=(bytesRead/2))
				format=14;
			else format=-1;
		}
		finally
		{
			if (r!=null)
				r.close();
		}
	}
	private boolean isNumericRecord(String line)
	{
		try
		{
			StringTokenizer tokens=new StringTokenizer(line);
			final int fieldCount=11;
			if (tokens.countTokens()!=fieldCount) return false;
			tokens.nextToken();
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			Integer.parseInt(tokens.nextToken());
			tokens.nextToken();
			tokens.nextToken();
			int label=Integer.parseInt(tokens.nextToken());

			if (label<0||label>1) return false;
			return true;
		}
		catch (RuntimeException e)
		{
			return false;
		}
	}

	private int detectLineFormat(String line)
	{
		StringTokenizer tokens=new StringTokenizer(line);
		String firstToken=tokens.nextToken();
		if (firstToken.length()>3)
			return 17;
		if (firstToken.equals(strings[40])

				&&line.contains(strings[22]))
			return 30;
		if (firstToken.equals(strings[36])

				&&line.contains(strings[39]))
			return 30;
		if (firstToken.equals(strings[37])

				&&line.contains(strings[12]))
			return 30;
		if (firstToken.equals(strings[23])

				&&line.contains(strings[12]))
			return 30;
		if (firstToken.equals(strings[9])&&tokens.hasMoreTokens())
			return 30;
		try
		{

			String ucFileName=file.getName().toLowerCase();
			if (ucFileName.endsWith(strings[1]))
				return 30;
			if (ucFileName.endsWith(strings[3])
				||ucFileName.endsWith(strings[13]))
				return 17;
		}
		catch (Exception e){}
		return 17;
	}
	private int detectTabularFormat(String line,BufferedReader r)
	{


		while (line!=null&&line.trim().startsWith(""))
		{
			try
			{
				line=r.readLine();
			}
			catch (IOException ioe)
			{
				line=null;
			}
		}
		if (line==null)
			return-1;
		StringTokenizer tokens=new StringTokenizer(line,"\t");
		int countTokens=tokens.countTokens();

		if ((countTokens==12||countTokens==14)
				&&isTabularRow(tokens)) return 20;
		return-1;
	}

	private boolean isTabularRow(StringTokenizer tokens)
	{
		try
		{
			int ntoks=tokens.countTokens();
			tokens.nextToken();
			tokens.nextToken();
			double bstep=Double.parseDouble(tokens.nextToken());
			if (ntoks==14)
			{
				double aStep=Double.parseDouble(tokens.nextToken());
				String stNo=tokens.nextToken();
				if (stNo.indexOf("")<0)
					throw new RuntimeException();
			}
			for (int i=0;i<7;i++)
				Integer.parseInt(tokens.nextToken());
			double left=Double.parseDouble(tokens.nextToken());
			double top=Double.parseDouble(tokens.nextToken());
		}
		catch (RuntimeException e)
		{
			return false;
		}
		return true;
	}

	private String readNonBlankLine(BufferedReader r) throws IOException
	{
		String line=r.readLine();
		if (line==null)
			throw new IOException(strings[11]
					+getFileName()+strings[17]);
		while (line.trim().length()==0)
		{
			line=r.readLine();
			if (line==null)
				throw new IOException(strings[11]
						+getFileName()+strings[15]);
		}
		return line;
	}
	private int otherLimit()
	{
		return(bytesRead*2)/100;
	}
	private int letterLimit()
	{
		return(bytesRead/100);
	}
	private int separatorLimit()
	{
		return(bytesRead/100);
	}
	private void validateCharacters()
	{
		primaryCount
		=secondaryCount
		=tertiaryCount
		=letterCount
		=separatorCount
		=digitCount
		=altSeparatorCount
		=otherCount
		=0;
		for (int i=0;i<bytesRead;i++)
		{
			countCharacter(buffer[i]);
		}
		if (this.otherCount<=this.otherLimit())
			this.valid=true;
		else this.valid=false;
	}
	// Recognizes the BZip2 ("BZ") and GZIP (0x1f 0x8b) signatures.
	private void detectMagicBytes()
	{
		int byte1=buffer[0];
		if (byte1<0) byte1+=256;
		int byte2=buffer[1];
		if (byte2<0) byte2+=256;
		if (byte1=='B'&&byte2=='Z')
			compression=2;
		else if (byte1==0x1f&&byte2==0x8b)
			compression=1;
	}
	private String getFileName()
	{
		if (file==null) return " ";
		return file.getName();
	}

	private void countCharacter(byte b)
	{
		char c=(char)b;
		String s=""+c;
		if (strings[8].indexOf(s)>=0)
			primaryCount++;
		else if (strings[32].indexOf(s)>=0)
			secondaryCount++;
		else if (strings[43].indexOf(s)>=0)
			tertiaryCount++;
		else if (Character.isLetter(c))
			letterCount++;
		else if (strings[29].indexOf(s)>=0)
		{
			separatorCount++;
			if (b==headerMarker)
				headerSeparatorCount++;
		}
		else if (Character.isDigit(c))
			digitCount++;
		else if (strings[29].indexOf(s)>=0)
			separatorCount++;
		else if (strings[28].indexOf(s)>=0)
		{
			altSeparatorCount++;
			if (c=='\t') tabCount++;
		}
		else otherCount++;
	}
	public String getFormatName()
	{
		if (this.format==-1) return strings[27];
		if (this.format==1) return strings[5];
		if (this.format==2) return strings[38];
		if (this.format==11) return strings[18];
		if (this.format==12) return strings[21];
		if (this.format==13) return strings[7];
		if (this.format==14) return strings[14];
		if (this.format==15) return strings[35];
		if (this.format==16) return strings[25];
		if (this.format==30) return strings[10];
		if (this.format==31) return strings[30];
		if (this.format==18) return strings[34];
		return strings[31];
	}
	public boolean isTabular()
	{
		return(format==20);
	}
	int getAverageLineLength()
	{
		return(averageLineLength);
	}

	public int getCompression()
	{
		return compression;
	}

	private static char[] toChars(String s)
	{
		char[] chars=s.toCharArray();
		if (chars.length<2)
			chars[0]^=0x3e;
		return chars;
	}

	private static String decode(int seed,char[] chars)
	{
		for (int i=0;i<chars.length;i++)
		{
			int mask;
			switch (i%7) {
			case 0: mask=99; break;
			case 1: mask=109; break;
			case 2: mask=121; break;
			case 3: mask=18; break;
			case 4: mask=30; break;
			case 5: mask=88; break;
			default: mask=62; break;
			}
			chars[i]=(char)(chars[i]^(seed^mask));
		}
		return new String(chars).intern();
	}
}
