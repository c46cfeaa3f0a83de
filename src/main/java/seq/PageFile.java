package seq;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * A file of pages: its header holds the id of the file and the number of its
 * pages; update writes them.
 */
public class PageFile {

	private final String path;
	private int fileId;
	private int pageCount;

	public PageFile( String path ) {
		this.path = path;
	}

	public void setFileId( int fileId ) {
		this.fileId = fileId;
	}

	public void setPageCount( int pageCount ) {
		this.pageCount = pageCount;
	}

	// writes the header
	public void update() throws SQLException {
		try ( RandomAccessFile file = new RandomAccessFile( path, "rw" ) ) {
			file.seek( 0 );
			file.writeInt( fileId );
			file.writeInt( pageCount );
		} catch ( IOException e ) {
			throw ErrorFactory.create( e, path );
		}
	}
}
