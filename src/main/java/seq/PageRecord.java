/*
 * Holds one file's id, page count, page size and path, and moves them between a four-column Row4,
 * an Item2 and an open PageFile. Rows are read and written in one column order: file id, page
 * count, page size, path. applyTo pushes the stored id and page count onto the file opened at the
 * path and reports failures with the path attached.
 */
package seq;

import java.sql.SQLException;

public class PageRecord {

	private static final String       keyPrefix = decodeString( 7,
			toXorChars( "" ) );
	private int                       fileId;
	private int                       pageSize;
	private int                       pageCount;
	private String                    path;

	public PageRecord( Row4 row ) throws SQLException {
		this.fileId = row.getValue( 0 ).getInt();
		this.pageCount = row.getValue( 1 ).getInt();
		this.pageSize = row.getValue( 2 ).getInt();
		this.path = row.getValue( 3 ).getString();
	}

	PageRecord( Item2 roller ) {
		this.fileId = roller.getFileId();
		this.pageSize = roller.getPageSize();
		this.pageCount = roller.getPageCount();
		this.path = roller.getPath();
	}

	public static void registerType( ValueList<PageRecord> rollerTypes ) {
		rollerTypes.add( new PageRecordType() );
	}

	/**
	 * Column order must match the Row4 constructor, or a round trip swaps page count and page
	 * size.
	 */
	void writeTo( Row4 row ) {
		row.setValue( 0, IntValue.get( this.fileId ) );
		row.setValue( 1, IntValue.get( this.pageCount ) );
		row.setValue( 2, IntValue.get( this.pageSize ) );
		row.setValue( 3, StringValue.get( this.path ) );
	}

	/**
	 * On failure the error is logged to the database log and, if a sink is given, to the sink too;
	 * it is then rethrown unless a sink is present and the flag read at entry is non-zero.
	 */
	void applyTo( Database db, Session2 session, LogSink sink ) throws SQLException {
		try {
			int flag = RuntimeFlags.getFlag();
			try {
				PageFile file = session.openFile( this.path );
				file.setFileId( this.fileId );
				file.setPageCount( this.pageCount );
				file.update();
				return;
			} catch ( Exception e ) {
				SQLException error = ErrorFactory.withContext(
						ErrorFactory.convert( e ), this.path );
				try {
					db.getLog( keyPrefix )
							.error( this.path, error );
					if ( sink != null ) {
						sink.logError(
								error, this.path );
						// With the runtime flag set, a reported error is not rethrown.
						if ( flag != 0 ) {
							return;
						}
					}
				} catch ( Exception caught ) {
					// A failure while logging replaces the original error.
					throw wrapException( caught );
				}
				throw wrapException( error );
			}
		} catch ( Throwable unchecked ) {
			// Catching Throwable here lets the plain Exception thrown above leave a method that
			// declares only SQLException.
			throw rethrowUnchecked( unchecked );
		}
	}

	public int getFileId() {
		return this.fileId;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public String getPath() {
		return this.path;
	}

	private static Exception wrapException( Exception exception ) {
		return exception;
	}

	// Decodes the class's obfuscated string constants.
	private static char[] toXorChars( String value ) {
		char[] chars = value.toCharArray();
		if ( chars.length == 1 ) {
			chars[0] ^= '*';
		}
		return chars;
	}

	private static String decodeString( int key, char[] chars ) {
		for ( int i = 0; i < chars.length; i++ ) {
			int mask = key ^ switch ( i % 7 ) {
				case 0 -> 79;
				case 1 -> 112;
				case 2 -> 85;
				case 3 -> 23;
				case 4 -> 104;
				case 5 -> 122;
				default -> 42;
			};
			chars[i] = ( char ) ( chars[i] ^ mask );
		}
		return new String( chars ).intern();
	}

	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable throwable ) throws T {
		throw ( T ) throwable;
	}
}
