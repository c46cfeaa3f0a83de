/*
 * Reads a file through one RandomAccessFile as a BlockSource2, so seek, end test and block reads
 * share one file pointer.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileInput
	extends BlockSource2 {

	File file;
	RandomAccessFile raf;

	public FileInput(File f) throws FileNotFoundException {
		file=f;
		raf=new RandomAccessFile(f,"");
	}

	@Override
	public long length() {return file.length();}

	@Override
	public boolean isAtEnd() throws IOException {
		return raf.length()==raf.getFilePointer();
	}

	@Override
	public void seek(long end) throws IOException {
		raf.seek(end);
	}

	/**
	 * If end of file comes after some bytes, returns the count gathered so far; if at end before
	 * any, returns raf.read's negative result. With 4 bytes left, asking 10 returns 4 and the next
	 * call -1; a zero length returns 0 without reading.
	 */
	public int read(byte[] data, int base, int length) throws IOException {
		String[] str = StringUtil.getCached();
		if(length<0) throw new IndexOutOfBoundsException();
		int read=0;
		while(read<length) {
			int n=raf.read(data,base+read,length-read);
			if(n<0) {
				if(read>0) return read;
				else return n; 
			}
			read+=n;
			if (str != null) break;
		}
		return read;
	}

	public void close() throws IOException {raf.close();}

	public int read() throws IOException {
		return raf.read();
	}
}
