/*
 * Runs on its own thread to start an external process, wait for it within a time limit, and turn
 * its output into a memory size. run goes through startProcess, then readProcess, which uses
 * parseMemory, findMemoryLine, parseUsed and parseTotal; the sum is scaled to bytes and stored in
 * a static field on Clock. Any exception on this path is logged and leaves that field as it was.
 */
package seq.utilities;

import java.io.IOException;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.ProcessRunner;

/**
 * Reads a memory size in megabytes from the output of a process and stores
 * it in bytes in {@link Clock#totalPhysicalMemory}.
 */
class MemoryChecker extends Thread{
	
	private static final String [] strings;
	private MemoryChecker(){ super(); }
	MemoryChecker(Placeholder placeholder){ this(); }
	
	@Override
	public void run() {
		
		try{
			ProcessRunner r = startProcess();
			// Polls every 80 ms; once more than 8000 ms have passed a message is printed and the
			// loop is left, and the output is read anyway.
			long start = System.currentTimeMillis();
			
			while(r.isFinished()){
				long curr = System.currentTimeMillis();
				if( (curr - start) > 8000L){
					Application.printLine(strings[4]);
					break;
				}
				try {
					Thread.sleep(80L);
				} catch (InterruptedException noMatter) {
				}
			}
			
			// The long literal makes the multiplication happen in long, so a large count cannot
			// overflow int: 512 becomes 536870912.
			Clock.totalPhysicalMemory = readProcess(r) * 1048576L;
			
		} catch (Exception e){
			Application.logError(e, strings[12], null);
		}
	}
	
	private int readProcess(ProcessRunner p) throws IOException{
		
		StringBuffer sb = new StringBuffer();
		p.readStdout(sb);
		// When parsing fails, stderr is read and appended to the message, so the logged error also
		// shows what the process reported.
		try {
			return parseMemory( new String(sb) );
		} catch (IOException e) {
			
			StringBuffer sb2 = new StringBuffer( 500 );
			p.readStderr(sb2);
			throw new IOException( e.getMessage() + " " + new String(sb2));
		}
	}
	
	private ProcessRunner startProcess() throws IOException{
		
		try {
			return new ProcessRunner( new String[]{strings[10], strings[9], 
					"", strings[11], ""});
		} catch (IOException e) {
			
			throw new IOException( strings[5] );
		}
	}
	
	private int parseMemory(String txt) throws IOException{
		
		String line = findMemoryLine( txt );
		
		// Each side returns 0 when its marker is absent, so the result can be one part alone, or
		// 0.
		return parseUsed(line) + parseTotal(line);
	}
	
	private int parseTotal(String line) {
		
		StringTokenizer stk = new StringTokenizer(line, strings[8]);
		while(stk.hasMoreTokens()){
			
			String token = stk.nextToken().trim();
			// Within each token the strings[2] marker is tried before strings[0]; the number is
			// whatever precedes the marker, and the first token that has one wins.
			int index = token.indexOf(strings[2]);
			if(index < 0){
				index = token.indexOf(strings[0]);
			}
			if(index >= 0){
				return Clock.parseValue( token.substring( 0, index ));
			}
			
		}
		return 0;
	}
	private int parseUsed(String line) {
		
		StringTokenizer stk = new StringTokenizer(line, strings[1]);
		while(stk.hasMoreTokens()){
			
			String token = stk.nextToken().trim();
			int index = token.indexOf(strings[6]);
			if(index >= 0){
				return Clock.parseValue( token.substring( 0, index ));
			}
			
		}
		return 0;
	}

	private String findMemoryLine(String txt) throws IOException {
		
		StringTokenizer stk = new StringTokenizer(  txt, "\n");
		
		while(stk.hasMoreTokens()){
			
			String line = stk.nextToken().trim();
			
			// Lines are trimmed before the prefix test, so leading spaces do not hide the line;
			// when none matches, the whole output goes into the exception message.
			if(line.startsWith( strings[7] )){
				return line;
			}
		}
		throw new IOException( strings[3] + txt + "" );
	}

	// decodes the string table from two packed pools of length-prefixed chunks
	static {
		String [] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunk = 6;
		int pos = -1;
		int key = 122;
		boolean secondPool = false;
		if (packedLength > 0) while(true){
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) < packedLength){
				chunk = packed.charAt(pos);
				continue;
			}
			if(secondPool){
				break;
			}
			secondPool = true;
			packed = "";
			packedLength = packed.length();
			chunk = 2;
			pos = -1;
			key = 95;
		}
		strings = decoded;
	}
	private static char[] toChars(String txt){

		char [] c = txt.toCharArray();

		if(c.length < 2){
			c[0] = (char)(c[0] ^ ((5)));
		}

		return c;
	}
	private static String decode(int k, char [] b){
		for(int i = 0, i1 = b.length ; i < i1 ; i++){
			int m;
			switch(i % (3+(0x04))){

			default: m = 5;
				break;
			case 1: m = 112;
				break;
			case 2: m = 62;
				break;
			case 3: m = 34;
				break;
			case 4: m = 34;
				break;
			case 5: m = 113;
				break;
			case 0: m = 35;
				break;
			}

			b[i] = (char) (b[i] ^ (k ^ m));				
		}

		return new String(b).intern();
	}
}
